/*
 * Shows one video item: it posts an AM1001 request with the item ids and login name, then fetches
 * the item, plays its video in a JCVideoPlayerStandard and renders its HTML body in a WebView, and
 * after that loads the read, like and collect state and a recommended list. The requests form a
 * callback chain: recordClick, then initData, then requestNe or requestZT, then requestReadNum,
 * then either requestAgreeNum and requestIsCollectClick or straight to getRecommend. The parsed
 * item in bean, the like count in num and the isClickRequest guard are shared by these callbacks
 * and the click handlers. Sharing goes through ShareSDK with this activity as listener, and its
 * results become toasts through handler. Playback state carries across pause and resume in the
 * static ISPLAY flag.
 */
package com.calbedor.jike.activity.jike;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.calbedor.jike.JC.JCMediaManager;
import com.calbedor.jike.JC.JCVideoPlayer;
import com.calbedor.jike.JC.JCVideoPlayerStandard;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.jike.RecommendAdapter;
import com.calbedor.jike.adapter.jike.ShareAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.view.jk.MyListView;
import com.calbedor.jike.view.jk.ObservableScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    /**
     * Static, so it is shared by every instance of this activity, including the ones jumpAsType
     * opens for type 7 items. onPause sets it when it paused a playing video, and onResume then
     * restarts the shared media player instead of rebuilding the player.
     */
    public static boolean ISPLAY = false;
    WebView mWebView;
    RelativeLayout share;
    /**
     * Holds the url extra when one was passed. After requestNe or requestZT succeeds it is
     * overwritten with the full HTML page handed to the WebView.
     */
    public String urlRequest = "";
    TextView newTitle;
    TextView newDate;
    TextView edittor;
    TextView head;
    TextView jubao;
    TextView tvRecommend;
    TextView tvEnd;
    RecommendAdapter adapter;
    ObservableScrollView scrollView;
    ProgressBar pb;

    public String title = "";
    RelativeLayout top;
    LinearLayout bottom;
    /**
     * Item parsed from the detail response. It stays null until requestNe or requestZT succeeds,
     * and it also stays null on the url-extra path, where neither request runs. share,
     * setVideoView in onResume and the title sent by the collect and share-complete requests all
     * read it.
     */
    Chnl.New bean;

    // 是否专题进来
    boolean isZT = false;
    // 是否领导视频
    boolean isleader = false;
    MyListView recommend;
    String chnlid = "";
    String newid = "";
    int type = 0;
    String loginName = "";
    /**
     * Recommended items. getRecommend replaces this reference with a new list, and the item click
     * listener reads the field at click time, so a tap indexes into the latest list.
     */
    List<Chnl.New> recommes = new ArrayList<Chnl.New>();
    /**
     * Turns ShareSDK callbacks into UI work. what 1 shows a success toast; 2 inspects the
     * throwable in obj and shows a toast only for WechatClientNotExistException; 3 does nothing;
     * any other value finishes the activity. Every message ends by hiding the share progress bar
     * once share has created one. Because it is built without a looper argument, it runs on the
     * looper of the thread that created the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(VideoDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                if (msg.obj instanceof WechatClientNotExistException) {
                    Toast.makeText(VideoDetailActivity.this, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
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
     * 控件
     */
    RelativeLayout agree;
    ImageView agreePic;
    TextView agreeNum;
    RelativeLayout collect;
    ImageView collectPic;
    TextView newNum;

    /**
     * initView must run first, because recordClick's callbacks call initData, which attaches
     * listeners to the views found there. chnlid and newid are read before recordClick because its
     * request body uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jk_activity_video_detail);
        initView();
        chnlid = getIntent().getStringExtra("chnlid");
        newid = getIntent().getStringExtra("newid");
        recordClick();
    }

    /**
     * Only binds views and configures the WebView. Listeners on the action buttons are attached
     * later in initData, so the buttons do nothing until the first AM1001 request has answered.
     */
    public void initView() {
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
        detail_jv_video = (JCVideoPlayerStandard) findViewById(R.id.detail_jv_video);
        // Makes the player's start button visible before any source is set; setVideoView supplies
        // the source once the detail arrives.
        detail_jv_video.startButton.setVisibility(View.VISIBLE);
        mWebView = (WebView) findViewById(R.id.web_view);
        // Starts at 5 percent scale. Together with the wide viewport and overview mode set below,
        // this fits the page to the screen width once it loads.
        mWebView.setInitialScale(5);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
        mWebView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // 添加js监听 这样html就能调用客户端
        mWebView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        mWebView.setWebChromeClient(new WebChromeClient());
        // Every finished page load, including the HTML loaded by loadDataWithBaseURL, injects the
        // image click script again, because the injected handlers live in the page and are lost
        // when the page is replaced.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                addImageClickListner();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * Injects a script that joins every img src into one comma-separated string. It gives each
     * image an onclick that calls openImage on the object registered as imagelistner, so that name
     * must match the addJavascriptInterface call. The string is complete before any click can
     * happen, so every handler passes the same list. For images a and b the list is a,b, with a
     * trailing comma, and the second argument is the clicked src.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        mWebView.loadUrl(
                "javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\");"
                        + "var imgurl=''; " + "for(var i=0;i<objs.length;i++)  " + "{"
                        + "imgurl+=objs[i].src+',';" + "    objs[i].onclick=function()  " + "     {  "
                        + "         imagelistner.openImage(imgurl,this.src);" + "     }  " + "}" + "})()");
    }

    /**
     * Sends AM1001 with newid, chnlid and the name stored in the test preferences, which is an
     * empty string when absent. initData runs from both the success and the failure callback, so
     * the page still loads when this request fails. If building the body throws, the exception is
     * only printed and initData never runs.
     */
    public void recordClick() {
        SharedPreferences preferences = activity.getSharedPreferences("test", Context.MODE_PRIVATE);
        String name = preferences.getString("name", ""); // 名称
        try {
            JSONObject body = new JSONObject();
            body.put("newid", newid);
            body.put("chnlid", chnlid);
            body.put("loginname", name);
            XutilsRequestUtil.requestDataJiKe(activity, body, "AM1001", "http://app.newsportal.example/App/mobile/api",
                    new CallBackJiKeResponseContent() {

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
     * Runs once the AM1001 request returns. It attaches all click listeners, then chooses the
     * content source from the intent extras and binds the recommendation list.
     */
    public void initData() {
        // 界面加载
        agree.setOnClickListener(this);
        collect.setOnClickListener(this);
        share.setOnClickListener(this);
        jubao.setOnClickListener(this);
        SharedPreferences preferences = activity.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Cached for the collect, collect-state and share requests. onResume refreshes it, so a
        // login done in LoginActivity is picked up on return.
        loginName = preferences.getString("name", ""); // 名称

        top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Double-tap detector. mExitTime starts at 0, so the first tap only records the
                // time, and a tap within 500 ms of the recorded time scrolls back. Example: taps
                // at 1000 and 1300 ms differ by 300, which is not above 500, so the view scrolls.
                // A third tap at 1600 is 600 after the stored 1000 and only records again.
                if (System.currentTimeMillis() - mExitTime > 500) {
                    mExitTime = System.currentTimeMillis();
                } else {
                    // Puts the title back in place of the hint text that the scroll listener
                    // writes into head.
                    scrollView.scrollTo(10, 10);
                    head.setText(title);
                }
            }
        });
        // Any scroll shows head with the double-tap hint; only a position of exactly 0,0 hides it
        // again.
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

        // Assumes the intent carries extras. title and url may be absent and come back null;
        // TextUtils.isEmpty treats null as empty, so a missing url falls through to the requests.
        isleader = getIntent().getExtras().getBoolean("isleader");
        isZT = getIntent().getExtras().getBoolean("isZT");
        title = getIntent().getExtras().getString("title");
        head.setText(title);
        urlRequest = getIntent().getExtras().getString("url");
        // A non-empty url extra loads that page directly. It skips the detail, read-count, like,
        // collect and recommendation requests and leaves bean null. Otherwise isZT chooses AE1010
        // by newlink or AE1002 by newid.
        if (!TextUtils.isEmpty(urlRequest)) {
            mWebView.loadUrl(urlRequest);
        } else {
            if (isZT) {
                requestZT();
            } else {
                requestNe();
            }
        }
        // listview
        if (adapter == null) {
            // Created here, right after the detail request is issued; getRecommend's callback
            // later calls updateData on it.
            adapter = new RecommendAdapter(recommes, activity);
            recommend.setAdapter(adapter);
        } else {
            adapter.updateData(recommes);
        }
        recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the tapped recommendation through recordClick(Chnl.New), which navigates
                // only after its AM1001 request succeeds.
                Chnl.New ne = recommes.get(i);
                recordClick(ne);
            }
        });
    }

    /**
     * Same AM1001 request as recordClick(), but for a recommended item. The id sent is newid, or
     * docid when newid is empty. Unlike the no-argument version, a failure is only logged and no
     * navigation happens.
     */
    public void recordClick(final Chnl.New n) {
        String nid;
        if (TextUtils.isEmpty(n.newid)) {
            nid = n.docid;
        } else {
            nid = n.newid;
        }
        SharedPreferences preferences = activity.getSharedPreferences("test", Context.MODE_PRIVATE);
        String name = preferences.getString("name", ""); // 名称
        try {
            JSONObject body = new JSONObject();
            body.put("newid", nid);
            body.put("chnlid", n.chnlid);
            body.put("loginname", name);
            XutilsRequestUtil.requestDataJiKe(activity, body, "AM1001", "http://app.newsportal.example/App/mobile/api",
                    new CallBackJiKeResponseContent() {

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
     * Maps the item's type to a detail screen. Types 1 and any unlisted type go to
     * NewsDetailActivity, 2 to the image pager, 3 to ZhuanTiDetailActivity, 4 to 6 to
     * H5DetailActivity, 7 to a new VideoDetailActivity and 8 to AudioDetailActivity. Types 7 and 8
     * pass only chnlid and an id string; the others pass the whole item under new.
     */
    public void jumpAsType(Chnl.New n) {
        Intent intent;
        if (n.type == 1) {// 新闻
            intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
        } else if (n.type == 2) {// 组图
            // img must be non-null here. Its comma-separated entries become the pager's urls and
            // their count becomes the image_msg extra; for example a.jpg,b.jpg gives two urls and
            // 2.
            String[] strs = n.img.split(",");
            intent = new Intent(activity, XinWenImagePagerActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
            intent.putExtra("image_urls", strs);
            intent.putExtra("image_title", "");
            intent.putExtra("image_time", "");
            intent.putExtra("image_msg", strs.length);
        } else if (n.type == 3) { // 专题
            intent = new Intent(activity, ZhuanTiDetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
        } else if (n.type == 4 || n.type == 5 || n.type == 6) {// h5
            intent = new Intent(activity, H5DetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
        } else if (n.type == 7) { // 视频
            // Chooses the id for newwid. It takes docid when newsid and newid are both empty, else
            // newid when newsid and docid are both empty, else newsid. Example: newsid empty,
            // newid 42 and docid empty give 42.
            if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.newid)) {
                newwid = n.docid;
            } else if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.docid)) {
                newwid = n.newid;
            } else {
                newwid = n.newsid;
            }
            // Opens another instance of this activity, which reads chnlid and newid in onCreate
            // and shares the static ISPLAY flag with this one.
            intent = new Intent(activity, VideoDetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("newid", newwid);
        } else if (n.type == 8) {// 音频
            if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.newid)) {
                newwid = n.docid;
            } else if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.docid)) {
                newwid = n.newid;
            } else {
                newwid = n.newsid;
            }
            intent = new Intent(activity, AudioDetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("newid", newwid);
        } else {// 其他
            intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("chnlid", n.chnlid);
            intent.putExtra("new", n);
        }
        startActivity(intent);
    }

    /**
     * Fetches the item with AE1002, sending chnlid, newid and type 7, then renders it and starts
     * the count requests. All UI work below runs inside the success callback, so a failed request
     * shows nothing and only logs a line.
     */
    public void requestNe() {
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnlid);
            body.put("newid", newid);
            body.put("type", 7);
            XutilsRequestUtil.requestDataJiKe(VideoDetailActivity.this, body, "AE1002",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            // The response carries header and body as JSON strings. body is
                            // decrypted with Utils.decode3DES using the key from
                            // SharePreferences.getJikePrivate, and the decrypted object holds the
                            // item as a further JSON string under body. Decryption comes before
                            // the header check, so a body that fails to decrypt or parse throws
                            // before 0034 is tested.
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),
                                    SharePreferences.getJikePrivate(VideoDetailActivity.this, "")));
                            // Header error 0034 stops here with a toast. The player, text and
                            // counts stay unset, and bean keeps its previous value.
                            if ("0034".equals(new JSONObject(json.getString("header")).getString("error"))) {
                                Toast.makeText(VideoDetailActivity.this, "新闻栏目不存在", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject jo = new JSONObject(body.getString("body"));
                                bean = parserJson(jo.toString());
                                // praise equal to 1 shows the bottom bar with the like and collect
                                // controls. The same value later decides whether requestReadNum
                                // goes on to the like count.
                                if ("1".equals(bean.praise)) {
                                    bottom.setVisibility(View.VISIBLE);
                                } else {
                                    bottom.setVisibility(View.GONE);
                                }
                                setVideoView();
                                newTitle.setText(bean.title);
                                // Non-leader items show the source, original title and editor
                                // together with the report link. Leader items hide the report link
                                // and show the end marker instead.
                                if (!isleader) {
                                    edittor.setText(
                                            "据" + bean.source + "  ,  原文标题：《" + bean.originaltitle + "》。\n编辑：" + bean.editor);
                                    jubao.setVisibility(View.VISIBLE);
                                    tvEnd.setVisibility(View.GONE);
                                } else {
                                    jubao.setVisibility(View.GONE);
                                    tvEnd.setVisibility(View.VISIBLE);
                                }
                                newDate.setText(bean.pubtime);
                                // Page template. The viewport meta fixes the scale at 1, and the
                                // styles size #videoArea and its iframe to full width and 200px,
                                // cap image width at 100 percent and set the body font.
                                String headHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"><style type=\"text/css\"> #videoArea { width: 100%;height: 200px;padding: 0px; margin: 0px auto 0px; border: 0px;  position: relative; text-align: center;} #videoArea iframe{width: 100%;height: 200px;background:#fff;=marginwidth=0; padding: 0px; margin: 0px; border-width: 0px;  position: absolute; left: 0px; top: 0px; z-index: 999;} body{max-width:100%;background:#0f0; background-color:transparent;line-height:28px} img{max-width:100%;overflow:hidden; height:auto!important;}</style></head><body style=\"font-size:17px;font-family: helvetica;color: #3C3C3C;\">";
                                // The footer script removes the inline style from the element with
                                // id videoArea and from its first child, so it expects the content
                                // to contain that element with at least one child.
                                String footHtml = "</body> <script type=\"text/javascript\"> var data = document.getElementById('videoArea'); data.removeAttribute('style'); var ifs = data.children; ifs[0].removeAttribute('style'); </script></html>";
                                urlRequest = headHtml + bean.content + footHtml;
                                // A null base URL loads the HTML without a page origin;
                                // onPageFinished then injects the image click script.
                                mWebView.loadDataWithBaseURL(null, urlRequest, "text/html", "UTF-8", null);
                                // Starts the count chain only after bean is set, because
                                // requestReadNum's callback reads praise from it.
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
     * Points the player at bean.videopath and loads bean.videoimg into its thumbnail. bean must be
     * set, which is why onResume calls this only when bean is non-null.
     */
    private void setVideoView() {
        detail_jv_video.setUp(bean.videopath, 1,
                new JCVideoPlayer.PriorityListener() {
                    @Override
                    public void refreshPriority() {
                    }
                });
        UniversalImageLoadTool.disPlay(bean.videoimg, detail_jv_video.thumbImageView, activity);
    }

    /**
     * AM1002 for the read count. The num field is shown only on header error 0000, but the chain
     * continues either way: to requestAgreeNum when praise is 1, else straight to getRecommend. A
     * parse failure before that point throws out of the callback and stops the chain.
     */
    public void requestReadNum() {
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnlid);
            body.put("newid", newid);
            XutilsRequestUtil.requestDataJiKe(VideoDetailActivity.this, body, "AM1002",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),
                                    SharePreferences.getJikePrivate(VideoDetailActivity.this, "")));
                            JSONObject header = new JSONObject(json.getString("header"));
                            JSONObject jo = new JSONObject(body.getString("body"));
                            if ("0000".equals(header.getString("error"))) {
                                newNum.setText(jo.getString("num"));
                            }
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
     * AL1001 for the like state and count. It then calls requestIsCollectClick whatever the header
     * error is.
     */
    public void requestAgreeNum() {
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnlid);
            body.put("newid", newid);
            XutilsRequestUtil.requestDataJiKe(VideoDetailActivity.this, body, "AL1001",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),
                                    SharePreferences.getJikePrivate(VideoDetailActivity.this, "")));
                            JSONObject header = new JSONObject(json.getString("header"));
                            JSONObject jo = new JSONObject(body.getString("body"));
                            if ("0000".equals(header.getString("error"))) {
                                // up equal to 1 shows the pressed icon and 0 shows the normal
                                // icon; -1 leaves the icon as it is.
                                if (jo.getInt("up") == 1) {
                                    agreePic.setImageResource(R.mipmap.icon_content_like_pre_news);
                                }
                                if (jo.getInt("up") == -1) {
                                }
                                if (jo.getInt("up") == 0) {
                                    agreePic.setImageResource(R.mipmap.icon_content_like_nor_news);
                                }
                                // Seeds num, which requestAgreeClick raises or lowers and
                                // backClick returns. agree must be a decimal integer string;
                                // otherwise parseInt throws and requestIsCollectClick is never
                                // reached.
                                num = Integer.parseInt(jo.getString("agree"));
                                agreeNum.setText("" + num);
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
     * Id chosen by jumpAsType for type 7 and 8 items and passed as the newid extra.
     */
    String newwid = "";
    /**
     * Like count shown in agreeNum.
     */
    int num = 0;
    // 赞/踩标志
    int isok = 0;
    // 取消标志
    int esc = 0;
    /**
     * Platform code set before each share and sent by shareComplete; it is 0 until the first share
     * starts.
     */
    int third = 0;
    /**
     * Set in onClick before a like or collect request and cleared in that request's callbacks.
     */
    boolean isClickRequest = false;

    /**
     * AL1003 toggles the like, sending the current isok and esc values. onClick sets
     * isClickRequest before calling, and both callbacks clear it first thing, so the like and
     * collect buttons accept a new tap even if parsing later throws.
     */
    public void requestAgreeClick() {
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnlid);
            body.put("newid", newid);
            body.put("isok", isok);
            body.put("esc", esc);
            XutilsRequestUtil.requestDataJiKe(VideoDetailActivity.this, body, "AL1003",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            isClickRequest = false;
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),
                                    SharePreferences.getJikePrivate(VideoDetailActivity.this, "")));
                            JSONObject header = new JSONObject(json.getString("header"));
                            JSONObject jo = new JSONObject(body.getString("body"));
                            if ("0000".equals(header.getString("error"))) {
                                // thumbs 1 means liked: num goes up by one, for example 5 to 6,
                                // and the pressed icon is shown. thumbs -1 reverses both. The
                                // count is adjusted here and not fetched again.
                                if ("1".equals(jo.getString("thumbs"))) {
                                    Toast.makeText(VideoDetailActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                                    num++;
                                    agreeNum.setText("" + num);
                                    agreePic.setImageResource(R.mipmap.icon_content_like_pre_news);
                                }
                                if ("-1".equals(jo.getString("thumbs"))) {
                                    Toast.makeText(VideoDetailActivity.this, "取消赞成功", Toast.LENGTH_SHORT).show();
                                    num--;
                                    agreeNum.setText("" + num);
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
     * AJ1005 for the collect state of this login name and newid. The body is parsed only when the
     * decrypted object has a body key, and getRecommend is called after that check whatever the
     * collect result is, so the list still loads without collect data.
     */
    public void requestIsCollectClick() {
        try {
            JSONObject body = new JSONObject();
            body.put("loginname", loginName);
            body.put("newid", newid);
            XutilsRequestUtil.requestDataJiKe(VideoDetailActivity.this, body, "AJ1005",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),
                                    SharePreferences.getJikePrivate(VideoDetailActivity.this, "")));
                            JSONObject header = new JSONObject(json.getString("header"));
                            if (body.has("body")) {
                                JSONObject jo = new JSONObject(body.getString("body"));
                                if ("0000".equals(header.getString("error"))) {
                                    // collect 0 shows the normal icon and 1 shows the pressed
                                    // icon; any other value leaves the icon unchanged.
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
     * AE1013 for the recommendations for this newid, with page and rows sent as empty strings. On
     * header error 0000 the list is replaced, and its heading is shown only when the list has
     * items.
     */
    public void getRecommend() {
        try {
            JSONObject body = new JSONObject();
            body.put("newid", newid);
            body.put("page", "");
            body.put("rows", "");
            XutilsRequestUtil.requestDataJiKe(VideoDetailActivity.this, body, "AE1013",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),
                                    SharePreferences.getJikePrivate(VideoDetailActivity.this, "")));
                            JSONObject header = new JSONObject(json.getString("header"));
                            JSONObject jo = new JSONObject(body.getString("body"));
                            if ("0000".equals(header.getString("error"))) {
                                Chnl bean = parserRecommendJson(jo.toString());
                                // Gson fills Chnl from the same nested body, and its news list
                                // becomes recommes, which both the adapter and the click listener
                                // then use.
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

    /**
     * Gson maps the JSON onto Chnl by field name. Keys with no matching field are ignored, and
     * fields missing from the JSON keep their defaults.
     */
    private Chnl parserRecommendJson(String json) {
        // 开始解析
        Gson gson = new Gson();
        // 返回通过解析获得的某个类型的对象
        Chnl bean = gson.fromJson(json, Chnl.class);
        return bean;
    }

    /**
     * AJ1003 collect toggle, sending the login name, both ids and bean's title, so bean must be
     * loaded. The collect value in the response, not a local flag, decides the toast and the icon.
     * isClickRequest is cleared at the start of both callbacks.
     */
    public void requestCollectClick() {
        try {
            JSONObject body = new JSONObject();
            body.put("loginname", loginName);
            body.put("newid", newid);
            body.put("chnlid", chnlid);
            body.put("newtitle", bean.getTitle());
            XutilsRequestUtil.requestDataJiKe(VideoDetailActivity.this, body, "AJ1003",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            isClickRequest = false;
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),
                                    SharePreferences.getJikePrivate(VideoDetailActivity.this, "")));
                            JSONObject header = new JSONObject(json.getString("header"));
                            JSONObject jo = new JSONObject(body.getString("body"));
                            if ("0000".equals(header.getString("error"))) {
                                if ("0".equals(jo.getString("collect"))) {
                                    Toast.makeText(VideoDetailActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
                                    collectPic.setImageResource(R.mipmap.icon_content_collection_nor_news);
                                }
                                if ("1".equals(jo.getString("collect"))) {
                                    Toast.makeText(VideoDetailActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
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
            e.printStackTrace();
        }
    }

    /**
     * Topic path: fetches the item with AE1010 by the newlink extra instead of newid, then renders
     * it as requestNe does. Unlike requestNe, it does not test the header for 0034 and does not
     * change the bottom bar's visibility.
     */
    public void requestZT() {
        String link = getIntent().getExtras().getString("newlink");
        try {
            JSONObject body = new JSONObject();
            body.put("newlink", link);
            XutilsRequestUtil.requestDataJiKe(VideoDetailActivity.this, body, "AE1010",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),
                                    SharePreferences.getJikePrivate(VideoDetailActivity.this, "")));
                            JSONObject header = new JSONObject(json.getString("header"));
                            JSONObject jo = new JSONObject(body.getString("body"));
                            bean = parserJson(jo.toString());
                            setVideoView();
                            newTitle.setText(bean.title);
                            if (!isleader) {
                                edittor.setText(
                                        "据" + bean.source + "  ,  原文标题：《" + bean.originaltitle + "》。\n编辑：" + bean.editor);
                                jubao.setVisibility(View.VISIBLE);
                                tvEnd.setVisibility(View.GONE);
                            } else {
                                jubao.setVisibility(View.GONE);
                                tvEnd.setVisibility(View.VISIBLE);
                            }
                            newDate.setText(bean.pubtime);
                            String headHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"><style type=\"text/css\"> #videoArea { width: 100%;height: 200px;padding: 0px; margin: 0px auto 0px; border: 0px;  position: relative; text-align: center;} #videoArea iframe{width: 100%;height: 200px;background:#fff;=marginwidth=0; padding: 0px; margin: 0px; border-width: 0px;  position: absolute; left: 0px; top: 0px; z-index: 999;} body{max-width:100%;background:#0f0; background-color:transparent;line-height:28px} img{max-width:100%;overflow:hidden; height:auto!important;}</style></head><body style=\"font-size:17px;font-family: helvetica;color: #3C3C3C;\">";
                            String footHtml = "</body> <script type=\"text/javascript\"> var data = document.getElementById('videoArea'); data.removeAttribute('style'); var ifs = data.children; ifs[0].removeAttribute('style'); </script></html>";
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
     * AK1004 reports a finished share with type 1, an empty rpid and third, the platform code set
     * by share or shareAtPosition just before. The response is decrypted, but nothing changes on
     * screen.
     */
    public void shareComplete() {
        try {
            JSONObject body = new JSONObject();
            body.put("loginname", loginName);
            body.put("chnlid", chnlid);
            body.put("newid", newid);
            body.put("newtitle", bean.getTitle());
            body.put("type", 1);
            body.put("rpid", "");
            body.put("third", third);
            XutilsRequestUtil.requestDataJiKe(VideoDetailActivity.this, body, "AK1004",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),
                                    SharePreferences.getJikePrivate(VideoDetailActivity.this, "")));
                            JSONObject header = new JSONObject(json.getString("header"));
                            if ("0000".equals(header.getString("error"))) {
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
     * Same Gson mapping as parserRecommendJson, but onto a single Chnl.New.
     */
    private Chnl.New parserJson(String json) {
        // 开始解析
        Gson gson = new Gson();
        // 返回通过解析获得的某个类型的对象
        Chnl.New bean = gson.fromJson(json, Chnl.New.class);
        return bean;
    }

    /**
     * Builds a new bottom popup on each call. pb is pointed at this popup's progress bar, which
     * handler and onResume later hide.
     */
    public void share() {

        View view = LayoutInflater.from(this).inflate(R.layout.show_popupwindow_share, null);
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pb = (ProgressBar) view.findViewById(R.id.share_pb);
        GridView gv = (GridView) view.findViewById(R.id.gv_share);
        TextView cancle = (TextView) view.findViewById(R.id.tv_cancle);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The progress bar is shown for every platform except Email and ShortMessage.
                if (!Email.NAME.equals(plats[i]) && !ShortMessage.NAME.equals(plats[i])) {
                    pb.setVisibility(View.VISIBLE);
                }
                // Nothing is shared while bean is null, as on the url-extra path or before the
                // detail arrives, and the popup stays open.
                if (null != bean) {
                    String img;
                    // Share image: the first entry of the comma-separated imgs, else outlinepic,
                    // which may be empty. shareAtPosition replaces an empty url with the app icon.
                    if (!TextUtils.isEmpty(bean.imgs)) {
                        String[] images = bean.imgs.split(",");
                        img = images[0];
                    } else {
                        img = bean.outlinepic;
                    }
                    // SinaWeibo takes its own sinaShare path, with third set to 5 beforehand;
                    // every other platform goes through shareAtPosition, which sets third itself.
                    if (SinaWeibo.NAME.equals(plats[i])) {
                        third = 5;
                        sinaShare(bean.title, bean.docpuburl, bean.summary, img, plats[i], VideoDetailActivity.this);
                    } else {
                        shareAtPosition(bean.title, bean.docpuburl, bean.summary, img, plats[i]);
                    }
                }
            }
        });
        // Tapping the popup's root view, outside the grid and the cancel button, dismisses it.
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
        // Eight labels in this fixed order fill the grid; the platform used for a tap is taken
        // from plats at the same position.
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
     * Sets third for the report that shareComplete sends: WechatMoments 1, Wechat 2, QQ 3, QZone
     * 4, SinaWeibo 5, Alipay 6, ShortMessage 7, WechatFavorite 8. Any other platform, such as
     * Email, keeps the previous value. It then fills ShareParams and shares with this activity as
     * listener.
     */
    public void shareAtPosition(String title, String url, String txt, String imageUrl,
                                String platform) {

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
        // Wechat, WechatMoments, WechatFavorite and Alipay share as a web page, so they rely on
        // the url set below.
        if (Wechat.NAME.equals(platform) || WechatMoments.NAME.equals(platform) || Alipay.NAME.equals(platform) || WechatFavorite.NAME.equals(platform)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        // SinaWeibo and ShortMessage get the url appended directly to the text; for example
        // summary Hello and url u give Hellou, with no separator.
        if (SinaWeibo.NAME.equals(platform) || ShortMessage.NAME.equals(platform)) {
            sp.setAddress("");
            sp.setText(txt + url);
        } else {
            sp.setText(txt);
        }


        // SinaWeibo gets no image. For any other platform, an empty image url is replaced by the
        // app icon bitmap decoded from resources.
        if (!SinaWeibo.NAME.equals(platform)) {
            if (TextUtils.isEmpty(imageUrl)) {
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
     * Reports the share with AK1004 on the callback's thread, then posts what 1 so that the toast
     * and the hiding of pb run on the handler's thread.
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
     * Passes the throwable as obj with what 2, so handler can check its type.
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
     * what 3 only leads handler to hide the progress bar.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        System.out.println("onCancel=====================");
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }

    /**
     * Opens ReportActivity for this newid, sending commentType as the string 1.
     */
    public void jumpJuBao() {
        Intent report = new Intent(this, ReportActivity.class);
        report.putExtra("newid", newid);
        // commentType 1:新闻
        report.putExtra("commentType", "1");
        startActivity(report);
    }

    /**
     * Returns num to the caller under the num extra with result code 0, then stops playback and
     * clears ISPLAY. The hardware back path through onBackPressed sets no result.
     */
    public void backClick(View view) {
        Intent agreeNumResult = new Intent();
        agreeNumResult.putExtra("num", num);
        setResult(0, agreeNumResult);
        finish();
        JCVideoPlayer.releaseAllVideos();
        ISPLAY = false;
    }

    /**
     * Time of the last recorded tap on the top bar, used by the double-tap check; it is 0 at
     * start.
     */
    private long mExitTime;

    /**
     * Report, like and collect require the isLogin preference; without it LoginActivity opens, and
     * onResume reloads loginName on return. Like and collect share isClickRequest, so while either
     * request is pending, taps on both are ignored. Share needs no login.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jubao:
                if (SharePreferences.getIsLoginApp(this, "isLogin", false)) {
                    jumpJuBao();
                } else {
                    Intent diyIntent = new Intent(this, LoginActivity.class);
                    startActivity(diyIntent);
                }
                break;
            case R.id.rl_agree:
                if (SharePreferences.getIsLoginApp(this, "isLogin", false)) {
                    if (!isClickRequest) {
                        isClickRequest = true;
                        requestAgreeClick();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rl_share:
                share();
                break;
            case R.id.rl_collect:
                if (SharePreferences.getIsLoginApp(this, "isLogin", false)) {
                    if (!isClickRequest) {
                        isClickRequest = true;
                        requestCollectClick();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    // -----------js--------
    public class JavascriptInterface {

        /**
         * The activity passed in from initView, used to start the image pager.
         */
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * The annotation exposes openImage to page scripts. The WebView calls it from its own
         * bridge thread, not the UI thread.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String allImg, String img) {

            // split drops the trailing empty entry left by the script's final comma, so a,b, gives
            // two urls. indexOf returns -1 when the clicked src is not in the list.
            String[] imgs = allImg.split(",");
            Intent intent = new Intent(context, WebImagePagerActivity.class);
            intent.putExtra("image_urls", imgs);
            intent.putExtra("image_index", Arrays.asList(imgs).indexOf(img));
            context.startActivity(intent);
        }
    }

    // 视频播放

    JCVideoPlayerStandard detail_jv_video;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a login or logout done in another screen updates the name
        // sent by later requests.
        loginName = getSharedPreferences("test", Context.MODE_PRIVATE).getString("name", "");
        // Hides a share spinner that is still showing when the activity comes back to the front.
        if (pb != null && pb.getVisibility() == View.VISIBLE) {
            pb.setVisibility(View.GONE);
        }
        if (detail_jv_video != null) {
            // ISPLAY true means onPause paused a playing video, so the shared JCMediaManager
            // player is resumed where it stopped. Otherwise the player view is set up again from
            // bean once bean is loaded.
            if (ISPLAY) {
                JCMediaManager.instance().mediaPlayer.start();
            } else {
                // 播放界面需要重新设置
                if (bean != null) {
                    setVideoView();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detail_jv_video != null) {
            // onEvent is called with 3 before the media player check. A playing video is then
            // paused and ISPLAY set, so onResume restarts it; if nothing was playing, ISPLAY keeps
            // its current value.
            detail_jv_video.onEvent(3);
            if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                JCMediaManager.instance().mediaPlayer.pause();
                ISPLAY = true;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when JCVideoPlayerStandard.backPress returns true, and the activity
        // stays. Otherwise normal handling runs and reaches onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && JCVideoPlayerStandard.backPress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Released after super.onBackPressed so playback stops when leaving by back. ISPLAY is
        // cleared so that an instance underneath does not resume the shared player because of it.
        JCVideoPlayer.releaseAllVideos();
        ISPLAY = false;
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on destroy as well, because the static flag would otherwise outlive this
        // instance.
        ISPLAY = false;
    }
}
