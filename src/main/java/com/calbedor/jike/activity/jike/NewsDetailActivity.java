/*
 * Shows one news article and its side data, with like, bookmark, report and share actions. Startup
 * runs recordClick, which logs the visit and then calls initData; initData loads a direct URL, a
 * topic link (requestZT) or an article id (requestNe) into the WebView. The fetched article then
 * starts a chain of calls: requestReadNum, then requestAgreeNum and requestIsCollectClick when
 * praise is "1", and finally getRecommend. The fields chnlid, nid, bean and nn carry the article's
 * identity through this chain, and num carries the like count back to the caller on exit. Share
 * results come back through PlatformActionListener and are posted to handler.
 */
package com.calbedor.jike.activity.jike;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.alipay.share.Alipay;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.jike.RecommendAdapter;
import com.calbedor.jike.adapter.jike.ShareAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.WIFIUtil;
import com.calbedor.jike.view.jk.MyGiftView;
import com.calbedor.jike.view.jk.MyListView;
import com.calbedor.jike.view.jk.ObservableScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 新闻详情页
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    /**
     * Holds the "url" extra when one was passed; after requestNe or requestZT it holds the full
     * HTML document built around the article body.
     */
    public String urlRequest = "";
    public String title = "";
    /**
     * Copied from the "isZT" extra; when no URL is given, true sends loading through requestZT
     * instead of requestNe.
     */
    boolean isZT = false;
    boolean isleader = false;
    /**
     * Set by onClick before a like or bookmark request and cleared in that request's callbacks.
     * Because one flag guards both buttons, a tap on either is ignored while the other's request
     * is pending.
     */
    boolean isClickRequest = false;
    TextView reload;
    LinearLayout llContent;
    MyGiftView loading;
    ObservableScrollView scrollView;
    RelativeLayout top, agree, collect, share;
    LinearLayout bottom;
    TextView head, agreeNum, edittor, jubao, newTitle, newNum, newDate, tvRecommend, tvEnd;
    ImageView agreePic, collectPic;
    WebView mWebView;
    MyListView recommend;
    RecommendAdapter adapter;
    /**
     * Channel id and article id sent with every follow-up request; initData fills them from the
     * intent, and requestZT fills them from the server response.
     */
    String chnlid = "", nid = "";
    /**
     * Article type sent with the detail request; it comes from the Chnl extra or from the "new"
     * extra's type/newtype fields.
     */
    int type = 0;
    /**
     * Article parsed from the detail or topic response; requestReadNum reads its praise flag, and
     * share() reads its title, URL, summary and images.
     */
    Chnl.New bean;
    String loginName = "";
    /**
     * Backing list of the recommendation list; getRecommend replaces it with the server list, and
     * the item-click listener reads this field at click time.
     */
    List<Chnl.New> recommes = new ArrayList<>();
    /**
     * Article passed in the "new" extra, or the parsed topic article in the topic path; its
     * newtitle is sent with bookmark and share reports.
     */
    Chnl.New nn;
    ProgressBar pb;
    /**
     * Time of the last tap on the top bar that started a double-tap window, used to detect a
     * second tap within 500 ms.
     */
    private long mExitTime;
    /**
     * Built with the no-argument constructor, so messages run on the thread that created the
     * activity. The share callbacks post here so their toasts and progress-bar changes happen on
     * that thread: what 1 means success, 2 means error with the throwable in obj, and 3 means
     * cancel. The progress bar is hidden after every message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(NewsDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                // Only the missing-client exception gets its own toast; the other error types fall
                // through silently to the progress-bar reset below.
                if (msg.obj instanceof WechatClientNotExistException) {
                    Toast.makeText(NewsDetailActivity.this, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
                } else if (msg.obj instanceof WechatTimelineNotSupportedException) {
                } else if (msg.obj instanceof NoSuchMethodError) {

                }
            } else if (msg.what == 3) {

            } else {
                finish();
            }

            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Id chosen by jumpAsType for the video and audio screens, which receive a plain "newid" extra
     * instead of the article object.
     */
    String newid = "";
    /**
     * Like count shown in agreeNum; it is set from the server, moved up or down by one on each
     * like toggle, and returned as the "num" extra on exit.
     */
    int num = 0;
    /**
     * Sent unchanged with each like request; nothing in this class assigns them after their
     * initial 0.
     */
    int isok = 0;
    int esc = 0;
    /**
     * Numeric code of the share target, set in shareAtPosition (or to 5 for SinaWeibo in share())
     * before sharing, and sent by shareComplete.
     */
    int third = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Views must be bound and the WebView client set before recordClick, because recordClick
        // may load content at once.
        initView();
        recordClick();
    }

    public void initView() {
        reload = (TextView) findViewById(R.id.iv_reload);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        loading = (MyGiftView) findViewById(R.id.mgv_loading);
        // Animated loading indicator; the WebView client shows it on page start and hides it on
        // finish or error.
        loading.setMovieResource(R.raw.loading_home03);
        scrollView = (ObservableScrollView) findViewById(R.id.sv);
        recommend = (MyListView) findViewById(R.id.lv_recommend);
        tvRecommend = (TextView) findViewById(R.id.tv_recommend);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        top = (RelativeLayout) findViewById(R.id.relativelayout);
        bottom = (LinearLayout) findViewById(R.id.ll_detail_bottom);
        head = (TextView) findViewById(R.id.tv_usual_activity_head);
        agree = (RelativeLayout) findViewById(R.id.rl_agree);
        agreePic = (ImageView) findViewById(R.id.iv_agree);
        agreeNum = (TextView) findViewById(R.id.tv_agree_num);
        edittor = (TextView) findViewById(R.id.tv_edittor);
        jubao = (TextView) findViewById(R.id.tv_jubao);
        collect = (RelativeLayout) findViewById(R.id.rl_collect);
        collectPic = (ImageView) findViewById(R.id.iv_collect);
        share = (RelativeLayout) findViewById(R.id.rl_share);
        newTitle = (TextView) findViewById(R.id.tv_new_title);
        newNum = (TextView) findViewById(R.id.tv_new_num);
        newDate = (TextView) findViewById(R.id.tv_new_date);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        // Single-column layout plus wide viewport and overview mode make the page fit the screen
        // width, while zoom stays enabled with the on-screen buttons hidden.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true); //可用JS
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //设置大图监听器
        mWebView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        //设置Web视图setWebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient());
        // Downloads started from the page are handed to another app through
        // MyWebViewDownLoadListener instead of being fetched here.
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load so that the injected script attaches click handlers
                // to the images that are now in the page. Each handler sends the full comma-joined
                // list of image sources and the clicked source to the "imagelistner" bridge, which
                // opens the image pager.
                addImageClickListner();
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading.setVisibility(View.VISIBLE);
            }
        });
        // Reload reruns the whole start path, including the network check and the visit log, not
        // just the page load.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordClick();
            }
        });
    }

    /**
     * Switches between the content area and the reload prompt based on connectivity. It does not
     * stop the requests that recordClick makes next.
     */
    public void checkNet() {
        boolean conn = WIFIUtil.isConnected(activity);
        if (conn) {
            loading.setVisibility(View.VISIBLE);
            reload.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
            llContent.setVisibility(View.GONE);
            reload.setVisibility(View.VISIBLE);
            Toast.makeText(NewsDetailActivity.this, "网络不可用，请检查您的网络设置", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs the visit to the article given in the "new" extra, then calls initData whether the log
     * request succeeds or fails. Without a "new" extra it skips the log and calls initData
     * directly. The id sent is newid, or docid when newid is empty.
     */
    public void recordClick() {
        checkNet();
        Chnl.New cn = (Chnl.New) getIntent().getSerializableExtra("new");
        String chnid = getIntent().getStringExtra("chnlid");
        if (cn == null) {
            initData();
            return;
        }
        String nnid;
        if (TextUtils.isEmpty(cn.newid))
            nnid = cn.docid;
        else
            nnid = cn.newid;
        // Login name read from the "test" preferences file; it is an empty string when nobody has
        // logged in.
        SharedPreferences pre = activity.getSharedPreferences("test", Context.MODE_PRIVATE);
        String name = pre.getString("name", "");
        try {
            final JSONObject body = new JSONObject();
            body.put("newid", nnid);
            body.put("chnlid", chnid);
            body.put("loginname", name);
            XutilsRequestUtil.requestDataJiKe(activity, body, "AM1001", "http://api.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    initData();
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                    initData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the action buttons and scroll behaviour, then chooses how to load content. A non-empty
     * "url" extra is loaded as a page; otherwise isZT picks requestZT, and the remaining case
     * takes its ids from a Chnl or a "new" extra and calls requestNe. It can run more than once
     * through the reload button, so the adapter is created on the first call and refreshed after
     * that.
     */
    public void initData() {
        agree.setOnClickListener(this);
        collect.setOnClickListener(this);
        share.setOnClickListener(this);
        jubao.setOnClickListener(this);
        SharedPreferences pre = activity.getSharedPreferences("test", Context.MODE_PRIVATE);
        loginName = pre.getString("name", "");

        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Double-tap detection: a tap more than 500 ms after mExitTime only restarts the
                // window, and a tap within it scrolls near the top. Example: taps at 1000 ms and
                // 1300 ms give a gap of 300, so the second tap scrolls. mExitTime is not updated
                // on a scroll, so a third tap at 1450 ms also scrolls.
                if ((System.currentTimeMillis() - mExitTime) > 500) {
                    mExitTime = System.currentTimeMillis();
                } else {
                    scrollView.scrollTo(10, 10);
                    head.setText(title);
                }
            }
        });
        // Any scroll shows the header with the double-tap hint; it is hidden again only at exactly
        // 0,0.
        scrollView.setScrollViewListener(new ObservableScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                head.setVisibility(View.VISIBLE);
                head.setText("双击此处返回顶部");
                if (x == 0 && y == 0) {
                    head.setVisibility(View.GONE);
                }
            }
        });
        isleader = getIntent().getExtras().getBoolean("isleader");
        isZT = getIntent().getExtras().getBoolean("isZT");
        title = getIntent().getExtras().getString("title");
        head.setText(title);
        urlRequest = getIntent().getExtras().getString("url");
        if (!TextUtils.isEmpty(urlRequest)) {
            mWebView.loadUrl(urlRequest);
        } else {
            if (isZT) {
                requestZT();
            } else {
                // A Chnl extra takes priority; its resume fields give the article id and type.
                Chnl chnl = (Chnl) getIntent().getSerializableExtra("chnl");
                if (chnl != null) {
                    chnlid = chnl.chnlid;
                    nid = chnl.resumecid;
                    type = chnl.resumectype;
                } else {
                    chnlid = getIntent().getStringExtra("chnlid");
                    nn = (Chnl.New) getIntent().getSerializableExtra("new");
                    // Id priority: newsid when present, otherwise newid, otherwise docid. Example:
                    // newsid "", newid "", docid "d7" gives nid "d7".
                    if (TextUtils.isEmpty(nn.newsid) && !TextUtils.isEmpty(nn.newid)) {
                        nid = nn.newid;
                    } else if (TextUtils.isEmpty(nn.newsid)) {
                        nid = nn.docid;
                    } else {
                        nid = nn.newsid;
                    }
                    // A type of 0 means the item carries its type in newtype instead.
                    if (nn.type == 0) {
                        type = nn.newtype;
                    } else {
                        type = nn.type;
                    }
                }
                requestNe();
            }
        }
        if (adapter == null) {
            adapter = new RecommendAdapter(recommes, activity);
            recommend.setAdapter(adapter);
        } else {
            adapter.updateData(recommes);
        }
        // Tapping a recommendation logs the visit first and opens it only when that log request
        // succeeds.
        recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Chnl.New ne = recommes.get(position);
                recordClick(ne);
            }
        });
    }

    /**
     * Same visit log as recordClick(), but for a tapped recommendation. A failed log request only
     * writes to the log and does not navigate.
     */
    public void recordClick(final Chnl.New n) {
        String nid;
        if (TextUtils.isEmpty(n.newid))
            nid = n.docid;
        else
            nid = n.newid;
        SharedPreferences pre = activity.getSharedPreferences("test", Context.MODE_PRIVATE);
        String name = pre.getString("name", "");
        try {
            final JSONObject body = new JSONObject();
            body.put("newid", nid);
            body.put("chnlid", n.chnlid);
            body.put("loginname", name);
            XutilsRequestUtil.requestDataJiKe(activity, body, "AM1001", "http://api.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    jumpAsType(n);
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the target screen from the item's type: 1 and unknown types open this screen, 2 opens
     * the image pager, 3 the topic screen, 4 to 6 the H5 screen, 7 video and 8 audio. Every branch
     * assigns an intent before startActivity.
     */
    public void jumpAsType(Chnl.New n) {
        Intent intent = null;
        if (n.type == 1) {
            intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
        } else if (n.type == 2) {
            // Comma-separated image URLs become the pager's array; image_msg passes their count.
            // Example: "a.jpg,b.jpg" gives 2.
            String[] strs = n.img.split(",");
            intent = new Intent(activity, XinWenImagePagerActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
            intent.putExtra("image_urls", strs);
            intent.putExtra("image_title", "");
            intent.putExtra("image_time", "");
            intent.putExtra("image_msg", strs.length);
        } else if (n.type == 3) {
            intent = new Intent(activity, ZhuanTiDetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
        } else if (n.type == 4 || n.type == 5 || n.type == 6) {
            intent = new Intent(activity, H5DetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
        } else if (n.type == 7) {
            // Video and audio take a single id. Both newsid and newid empty gives docid; newsid
            // and docid both empty gives newid; every other case gives newsid.
            if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.newid)) {
                newid = n.docid;
            } else if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.docid)) {
                newid = n.newid;
            } else {
                newid = n.newsid;
            }
            intent = new Intent(activity, VideoDetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("newid", newid);
        } else if (n.type == 8) {
            if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.newid)) {
                newid = n.docid;
            } else if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.docid)) {
                newid = n.newid;
            } else {
                newid = n.newsid;
            }
            intent = new Intent(activity, AudioDetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("newid", newid);
        } else {
            intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
        }
        startActivity(intent);
    }

    /**
     * Fetches the article body. The response body is decrypted with 3DES using the stored private
     * key and then parsed twice, because the inner "body" is itself a JSON string. Only header
     * error "0034" is handled as a failure; any other code is treated as a valid article. On
     * success it renders the page and starts the follow-up chain through requestReadNum.
     */
    public void requestNe() {
        try {
            final JSONObject body = new JSONObject();
            body.put("chnlid", chnlid);
            body.put("newid", nid);
            body.put("type", type);
            XutilsRequestUtil.requestDataJiKe(this, body, "AE1002", "http://api.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(NewsDetailActivity.this, "")));
                    JSONObject js = new JSONObject(json.getString("header"));
                    if ("0034".equals(js.getString("error"))) {
                        Toast.makeText(NewsDetailActivity.this, "新闻栏目不存在", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jo = new JSONObject(body.getString("body"));
                        bean = parserJson(jo.toString());
                        // The bottom action bar (like, bookmark, share) is shown only when the
                        // article's praise flag is "1".
                        if ("1".equals(bean.praise)) {
                            bottom.setVisibility(View.VISIBLE);
                        } else {
                            bottom.setVisibility(View.GONE);
                        }
                        newTitle.setText(bean.title);
                        edittor.setText("据" + bean.source + "  ,  " + "原文标题：《" + bean.originaltitle + "》。\n编辑：" + bean.editor);
                        jubao.setVisibility(View.VISIBLE);
                        newDate.setText(bean.pubtime);
                        String headHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\">" + "<style type=\"text/css\">" +
                                " #videoArea { width: 100%;height: 200px;padding: 0px; margin: 0px auto 0px; border: 0px;  position: relative; text-align: center;} " +
                                "#videoArea iframe{width: 100%;height: 200px;background:#fff;=marginwidth=0; padding: 0px; margin: 0px; border-width: 0px;  position: absolute; left: 0px; top: 0px; z-index: 999;} " +
                                "body{max-width:100%;background:#0f0; background-color:transparent;line-height:28px} " +
                                "img{max-width:100%;overflow:hidden; height:auto!important;}" + "</style></head>" +
                                "<body style=\"font-size:17px;font-family: helvetica;color: #3C3C3C;\">";
                        // The footer script removes inline styles from the element with id
                        // videoArea and from its first child, so that the CSS rules in the header
                        // apply to the embedded video.
                        String footHtml = "</body> <script type=\"text/javascript\"> " +
                                "var data = document.getElementById('videoArea'); " +
                                "data.removeAttribute('style'); " +
                                "var ifs = data.children; " +
                                "ifs[0].removeAttribute('style'); " +
                                "</script></html>";
                        urlRequest = headHtml + bean.content + footHtml;
                        // A null base URL loads the HTML as data, so relative links inside the
                        // content have no base to resolve against.
                        mWebView.loadDataWithBaseURL(null, getNewContent(urlRequest), "text/html", "UTF-8", null);
                        requestReadNum();
                    }
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the HTML with Jsoup and forces every img and iframe to full width with automatic
     * height through an inline style, which overrides the markup's own sizes. If parsing throws,
     * it returns the empty string, so the WebView shows a blank page.
     */
    private String getNewContent(String htmltext) {
        String s = "";
        try {
            Document doc = Jsoup.parse(htmltext);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("style", "width:100%;height:auto;");
            }
            Elements videoElements = doc.getElementsByTag("iframe");
            for (Element element : videoElements) {
                element.attr("style", "width:100%;height:auto;");
            }
            s = doc.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Fetches the read count and shows it when the header code is "0000". Whatever that code is,
     * it continues the chain, and it needs bean to be set before the response arrives.
     */
    public void requestReadNum() {
        try {
            final JSONObject body = new JSONObject();
            body.put("chnlid", chnlid);
            body.put("newid", nid);
            XutilsRequestUtil.requestDataJiKe(this, body, "AM1002", "http://api.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(NewsDetailActivity.this, "")));
                    JSONObject js = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    if ("0000".equals(js.getString("error"))) {
                        newNum.setText(jo.getString("num"));
                    }
                    // Articles that allow likes fetch the like state and the bookmark state before
                    // the recommendations; the others go straight to the recommendations.
                    if ("1".equals(bean.praise)) {
                        requestAgreeNum();
                    } else {
                        getRecommend();
                    }
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads whether this user has liked the article and the total like count. "up" 1 shows the
     * liked icon, 0 the unliked icon, and -1 leaves the icon unchanged. Whatever the header code
     * is, it continues to the bookmark check.
     */
    public void requestAgreeNum() {
        try {
            final JSONObject body = new JSONObject();
            body.put("chnlid", chnlid);
            body.put("newid", nid);
            XutilsRequestUtil.requestDataJiKe(this, body, "AL1001", "http://api.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(NewsDetailActivity.this, "")));
                    JSONObject js = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    if ("0000".equals(js.getString("error"))) {
                        if (jo.getInt("up") == 1) {
                            agreePic.setImageResource(R.mipmap.icon_content_like_pre_news);
                        }
                        if (jo.getInt("up") == -1) {

                        }
                        if (jo.getInt("up") == 0) {
                            agreePic.setImageResource(R.mipmap.icon_content_like_nor_news);
                        }
                        // Seeds num, which later like toggles and the exit result build on.
                        num = Integer.parseInt(jo.getString("agree"));
                        agreeNum.setText(num + "");
                    }
                    requestIsCollectClick();
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a like toggle; the server's "thumbs" value tells which way it went.
     */
    public void requestAgreeClick() {
        try {
            final JSONObject body = new JSONObject();
            body.put("chnlid", chnlid);
            body.put("newid", nid);
            body.put("isok", isok);
            body.put("esc", esc);
            XutilsRequestUtil.requestDataJiKe(this, body, "AL1003", "http://api.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // Cleared before parsing, so the buttons unlock even if parsing the response
                    // fails.
                    isClickRequest = false;
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(NewsDetailActivity.this, "")));
                    JSONObject js = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    if ("0000".equals(js.getString("error"))) {
                        if ("1".equals(jo.getString("thumbs"))) {
                            Toast.makeText(NewsDetailActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                            // Adjusted locally by one instead of being re-fetched. Example: num 12
                            // with thumbs "1" becomes 13, and with "-1" it becomes 11.
                            num += 1;
                            agreeNum.setText(num + "");
                            agreePic.setImageResource(R.mipmap.icon_content_like_pre_news);
                        }
                        if ("-1".equals(jo.getString("thumbs"))) {
                            Toast.makeText(NewsDetailActivity.this, "取消赞成功", Toast.LENGTH_SHORT).show();
                            num -= 1;
                            agreeNum.setText(num + "");
                            agreePic.setImageResource(R.mipmap.icon_content_like_nor_news);
                        }
                    }
                }

                @Override
                public void getFailContent(String result) {
                    isClickRequest = false;
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads whether the article is bookmarked and sets the icon. A response without an inner body
     * leaves the icon alone. It always proceeds to getRecommend.
     */
    public void requestIsCollectClick() {
        try {
            final JSONObject body = new JSONObject();
            body.put("loginname", loginName);
            body.put("newid", nid);
            XutilsRequestUtil.requestDataJiKe(this, body, "AJ1005", "http://api.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(NewsDetailActivity.this, "")));
                    JSONObject js = new JSONObject(json.getString("header"));
                    JSONObject jo;
                    if (body.has("body")) {
                        jo = new JSONObject(body.getString("body"));
                        if ("0000".equals(js.getString("error"))) {
                            if ("0".equals(jo.getString("collect"))) {
                                collectPic.setImageResource(R.mipmap.icon_content_collection_nor_news);
                            }
                            if ("1".equals(jo.getString("collect"))) {
                                collectPic.setImageResource(R.mipmap.icon_content_collection_pre_news);
                            }
                        }
                    }
                    getRecommend();
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads related articles with empty paging values. It replaces recommes with the server's
     * list, shows the heading only when that list has items, and pushes the list to the adapter
     * created in initData.
     */
    public void getRecommend() {
        try {
            final JSONObject body = new JSONObject();
            body.put("newid", nid);
            body.put("page", "");
            body.put("rows", "");
            XutilsRequestUtil.requestDataJiKe(this, body, "AE1013", "http://api.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(NewsDetailActivity.this, "")));
                    JSONObject js = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    if ("0000".equals(js.getString("error"))) {
                        Chnl bean = parserRecommendJson(jo.toString());
                        recommes = bean.news;
                        if (recommes.size() > 0) {
                            tvRecommend.setVisibility(View.VISIBLE);
                        } else {
                            tvRecommend.setVisibility(View.GONE);
                        }
                        adapter.updateData(recommes);
                    }
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Chnl parserRecommendJson(String json) {
        Gson gson = new Gson();
        Chnl bean = gson.fromJson(json, Chnl.class);
        return bean;
    }

    /**
     * Toggles the bookmark. The title comes from nn when it is set and from the parsed bean
     * otherwise. The response's "collect" value of "0" or "1" sets the toast and the icon.
     */
    public void requestCollectClick() {
        try {
            final JSONObject body = new JSONObject();
            body.put("loginname", loginName);
            body.put("newid", nid);
            body.put("chnlid", chnlid);
            body.put("newtitle", nn != null ? nn.newtitle : bean.title);
            XutilsRequestUtil.requestDataJiKe(this, body, "AJ1003", "http://api.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    isClickRequest = false;
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(NewsDetailActivity.this, "")));
                    JSONObject js = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    if ("0000".equals(js.getString("error"))) {
                        if ("0".equals(jo.getString("collect"))) {
                            Toast.makeText(NewsDetailActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
                            collectPic.setImageResource(R.mipmap.icon_content_collection_nor_news);
                        }
                        if ("1".equals(jo.getString("collect"))) {
                            Toast.makeText(NewsDetailActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
                            collectPic.setImageResource(R.mipmap.icon_content_collection_pre_news);
                        }
                    }
                }

                @Override
                public void getFailContent(String result) {
                    isClickRequest = false;
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            // Also cleared when building the request throws, because no callback would run to
            // clear it.
            isClickRequest = false;
            e.printStackTrace();
        }
    }

    /**
     * Loads a topic article from the "newlink" extra. Unlike requestNe, it does not check the
     * header code. It takes chnlid and nid from the response, and it points nn at the parsed bean
     * so that later bookmark and share reports have a title. The page uses a simpler wrapper with
     * no video script and no image rewriting.
     */
    public void requestZT() {
        String link = getIntent().getExtras().getString("newlink");
        try {
            final JSONObject body = new JSONObject();
            body.put("newlink", link);
            XutilsRequestUtil.requestDataJiKe(this, body, "AE1010", "http://api.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(NewsDetailActivity.this, "")));
                    JSONObject js = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    bean = parserJson(jo.toString());
                    nn = bean;
                    chnlid = bean.chnlid;
                    nid = bean.newid;
                    if ("1".equals(bean.praise)) {
                        bottom.setVisibility(View.VISIBLE);
                    } else {
                        bottom.setVisibility(View.GONE);
                    }
                    newTitle.setText(bean.title);
                    edittor.setText("据" + bean.source + "  ,  " + "原文标题：《" + bean.originaltitle + "》。\n编辑：" + bean.editor);
                    jubao.setVisibility(View.VISIBLE);
                    newDate.setText(bean.pubtime);
                    String headHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\">" + "<style type=\"text/css\">" +
                            "body{max-width:100%;background:#0f0; background-color:transparent;line-height:28px} " +
                            "img{max-width:100%;overflow:hidden;}" + "</style></head>" +
                            "<body style=\"font-size:17px;font-family: helvetica;color: #3C3C3C;\">";
                    String footHtml = "</body></html>";
                    urlRequest = headHtml + bean.content + footHtml;
                    mWebView.loadDataWithBaseURL(null, urlRequest, "text/html", "UTF-8", null);
                    requestReadNum();
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a finished share to the server, with the target code in third and the article's
     * title from nn. The result is parsed but not acted on.
     */
    public void shareComplete() {
        try {
            final JSONObject body = new JSONObject();
            body.put("loginname", loginName);
            body.put("chnlid", chnlid);
            body.put("newid", nid);
            body.put("newtitle", nn.newtitle);
            body.put("type", 1);
            body.put("rpid", "");
            body.put("third", third);
            XutilsRequestUtil.requestDataJiKe(this, body, "AK1004", "http://api.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(NewsDetailActivity.this, "")));
                    JSONObject js = new JSONObject(json.getString("header"));
                    if ("0000".equals(js.getString("error"))) {

                    }
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Chnl.New parserJson(String json) {
        Gson gson = new Gson();
        Chnl.New bean = gson.fromJson(json, Chnl.New.class);
        return bean;
    }

    /**
     * Opens a bottom popup grid of share targets. The grid position is used as an index into
     * plats, so the label order here must match the order of plats. The progress bar is kept in pb
     * so that the handler and onResume can hide it later. Nothing happens on a tap until bean has
     * been loaded.
     */
    public void share() {
        View view = LayoutInflater.from(this).inflate(R.layout.show_popupwindow_share, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pb = (ProgressBar) view.findViewById(R.id.share_pb);
        GridView gv = (GridView) view.findViewById(R.id.gv_share);
        TextView cancle = (TextView) view.findViewById(R.id.tv_cancle);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Email and SMS targets skip the progress indicator; every other target shows it
                // until a callback or onResume hides it.
                if (Email.NAME.equals(plats[position]) || ShortMessage.NAME.equals(plats[position])) {


                } else {
                    pb.setVisibility(View.VISIBLE);
                }
                if (bean != null) {
                    String img;
                    // The share image is the first of the comma-separated imgs, or outlinepic when
                    // imgs is empty.
                    if (!TextUtils.isEmpty(bean.imgs)) {
                        String[] images = bean.imgs.split(",");
                        img = images[0];
                    } else {
                        img = bean.outlinepic;
                    }
                    if (SinaWeibo.NAME.equals(plats[position])) {
                        third = 5;
                        sinaShare(bean.title, bean.docpuburl, bean.summary, img, plats[position], NewsDetailActivity.this);
                    } else {
                        shareAtPosition(bean.title, bean.docpuburl, bean.summary, img, plats[position]);
                    }
                }
            }
        });

        // A tap anywhere on the popup's root view, or on cancel, closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        names.clear();
        names.add("微信好友");
        names.add("微信朋友圈");
        names.add("微信收藏");
        names.add("QQ好友");
        names.add("QQ空间");
        names.add("新浪微博");
        names.add("支付宝好友");
        names.add("短信");
        ShareAdapter adapter = new ShareAdapter(this, names);
        gv.setAdapter(adapter);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sets third from the platform name (1 to 8), builds the share parameters, and shares with
     * this activity as the listener. Four targets get the webpage share type. SMS puts the URL
     * into the text because it carries text only. Every platform except SinaWeibo gets an image,
     * and the app icon bitmap stands in when no image URL is available.
     */
    public void shareAtPosition(String title, String url, String txt, String imageUrl, String platform) {
        if (WechatMoments.NAME.equals(platform)) {
            third = 1;
        }
        if (Wechat.NAME.equals(platform)) {
            third = 2;
        }
        if (QQ.NAME.equals(platform)) {
            third = 3;
        }
        if (QZone.NAME.equals(platform)) {
            third = 4;
        }
        if (SinaWeibo.NAME.equals(platform)) {
            third = 5;
        }
        if (Alipay.NAME.equals(platform)) {
            third = 6;
        }
        if (ShortMessage.NAME.equals(platform)) {
            third = 7;
        }
        if (WechatFavorite.NAME.equals(platform)) {
            third = 8;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        if (Wechat.NAME.equals(platform) || WechatMoments.NAME.equals(platform) ||
                Alipay.NAME.equals(platform) || WechatFavorite.NAME.equals(platform)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        if (ShortMessage.NAME.equals(platform)) {
            sp.setAddress("");
            sp.setText(txt + url);
        } else {
            sp.setText(txt);
        }
        if (!SinaWeibo.NAME.equals(platform)) {
            if (TextUtils.isEmpty(imageUrl)) {
                // Fallback image when the article has no picture.
                sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.icon));
            } else {
                sp.setImageUrl(imageUrl);
            }
        }
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    /**
     * Reports the share to the server before posting the success toast.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        shareComplete();
        System.out.println("onComplete=====================");
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Hands the throwable to handler, which picks the toast from its type.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        System.out.println("throwable=====================" + throwable);
        Message message = new Message();
        message.what = 2;
        message.obj = throwable;
        handler.sendMessage(message);
        throwable.printStackTrace();
    }

    /**
     * A cancel only leads to the progress bar being hidden.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        System.out.println("onCancel=====================");
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }

    /**
     * Opens the report screen for the current article; "commentType" "1" is passed unchanged.
     */
    public void jumpJuBao() {
        Intent report = new Intent(this, ReportActivity.class);
        report.putExtra("newid", nid);
        report.putExtra("commentType", "1");
        startActivity(report);
    }

    /**
     * Returns the current like count to the caller with result code 0, matching what the back key
     * does in onKeyDown.
     */
    public void backClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("num", num);
        setResult(0, intent);
        finish();
    }

    /**
     * Report, like and bookmark need a login flag; without it they open the login screen. Like and
     * bookmark share isClickRequest, so only one of those requests runs at a time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jubao:
                if (SharePreferences.getIsLoginApp(this, "isLogin", false)) {
                    jumpJuBao();
                } else {
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.rl_agree:
                if (SharePreferences.getIsLoginApp(this, "isLogin", false)) {
                    if (!isClickRequest) {
                        isClickRequest = true;
                        requestAgreeClick();
                    }
                } else {
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.rl_collect:
                if (SharePreferences.getIsLoginApp(this, "isLogin", false)) {
                    if (!isClickRequest) {
                        isClickRequest = true;
                        requestCollectClick();
                    }
                } else {
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.rl_share:
                share();
                break;
        }
    }

    /**
     * The back key is consumed here so that the like count is returned as the result; every other
     * key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("num", num);
            setResult(0, intent);
            finish();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Re-reads the login name so that a login made on another screen is used by later bookmark and
     * share requests. It also hides a progress bar left visible when returning from another
     * activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loginName = getSharedPreferences("test", Context.MODE_PRIVATE).getString("name", "");
        if (pb != null && pb.getVisibility() == View.VISIBLE) {
            pb.setVisibility(View.GONE);
        }
    }

    /**
     * 将图片的点击事件注入到网页
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        mWebView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\");"
                + "var imgurl=''; "
                + "for(var i=0;i<objs.length;i++)  "
                + "{" + "imgurl+=objs[i].src+',';"
                + "    objs[i].onclick=function()"
                + "      {"
                + "          imagelistner.openImage(imgurl,this.src);"
                + "      }" + "  }" + "})()");

    }

    /**
     * js通信接口
     */
    public class JavascriptInterface {

        /**
         * Context used to start the image pager; it is the activity passed in initView.
         */
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * 网页中的图片被点击时调用，打开大图浏览
         *
         * @param allImg 所有图片地址，以逗号分隔
         * @param img    当前图片地址
         */
        @android.webkit.JavascriptInterface
        public void openImage(String allImg, String img) {
            // The script's list ends with a comma, and Java's split drops trailing empty strings.
            // Example: "a.jpg,b.jpg," gives two entries. The index is -1 when the clicked source
            // is not among them.
            String[] imgs = allImg.split(",");

            Intent intent = new Intent(context, WebImagePagerActivity.class);
            intent.putExtra("image_urls", imgs);
            intent.putExtra("image_index", Arrays.asList(imgs).indexOf(img));
            context.startActivity(intent);
        }
    }

    /**
     * Passes any download link from the page to an app that can view it, through ACTION_VIEW,
     * after logging the download details.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Log.i("tag", "url=" + url);
            Log.i("tag", "userAgent=" + userAgent);
            Log.i("tag", "contentDisposition=" + contentDisposition);
            Log.i("tag", "mimetype=" + mimetype);
            Log.i("tag", "contentLength=" + contentLength);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }

    }
}
