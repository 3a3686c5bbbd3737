/*
 * Shows one news article in a WebView with like, favourite, report and share actions, reached from
 * an Intent that carries either a URL, a topic link or channel and article identifiers. initData
 * reads the extras and picks one of three paths: load the URL directly, call requestZT for a
 * topic, or call requestNe for an article. requestNe chains further requests from its success
 * callback: read count, then like count when liking is enabled, then favourite state. Every
 * request goes through XutilsRequestUtil.requestDataJiKe, and each reply body is passed through
 * Utils.decode3DES before being parsed as nested JSON. Fields such as chnlid, nid, bean, nn, num,
 * third and isClickRequest are the state shared between these callbacks, the click handlers and
 * the ShareSDK listener methods.
 */
package com.calbedor.jike.activity.jike;

import android.app.ActionBar;
import android.app.ProgressDialog;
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
import android.view.LayoutInflater;
import android.view.View;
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
import com.calbedor.jike.adapter.jike.ShareAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.view.jk.ObservableScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 资讯的详情
 */
public class RecommendDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    /**
     * Holds the external link from the "url" extra, and is later overwritten with the full HTML
     * document built by requestNe or requestZT.
     */
    public String urlRequest = "";//文章内容或者新闻的URL
    public String title = "";//新闻对象的标题
    /**
     * Read from the "isZT" extra; when true and no URL is given, the article is fetched by
     * requestZT instead of requestNe.
     */
    boolean isZT = false;
    boolean isleader = false;
    /**
     * Guard shared by the like and favourite buttons: while either request is in flight, taps on
     * both buttons are ignored until the callback clears it.
     */
    boolean isClickRequest = false;

    String chnlid = "";  //页面所属哪个频道 从上个页面获取
    /**
     * Article id sent as "newid" by every request; initData picks it from one of several fields of
     * the incoming item, and requestZT sets it from the response.
     */
    String nid = "";//新闻id
    int type = 0;//媒体类型

    /**
     * Time of the last tap on the top bar that was not treated as a double tap; compared against
     * the 500 ms window in initData.
     */
    private long mExitTime;//上一次点击屏顶的时间
    List<Chnl.New> recommes = new ArrayList<>();

    ObservableScrollView scrollView;//滑动监控
    TextView tvRecommend;
    TextView tvEnd;
    RelativeLayout top;//用于屏顶被点击到
    LinearLayout bottom;//底部功能区域

    TextView head;
    RelativeLayout agree;//点赞
    ImageView agreePic;//点赞图片
    TextView agreeNum;//点赞数量

    TextView edittor;//编辑
    TextView jubao;//举报

    RelativeLayout collect;//收藏
    ImageView collectPic;//收藏图片
    RelativeLayout share;//分享
    TextView newTitle;//新闻标题
    TextView newNum;//新闻阅读数量
    TextView newDate;//新闻时间显示

    WebView mWebView;
    /**
     * Parsed article from the detail response; share() and the praise checks read it, so they have
     * nothing to use until a response has arrived.
     */
    Chnl.New bean;
    /**
     * Item passed in through the "new" extra, or the topic bean after requestZT; its newtitle is
     * sent by the favourite and share-statistics requests.
     */
    Chnl.New nn;

    /**
     * Progress bar inside the share popup; it is only assigned once share() has run, so every use
     * checks for null first.
     */
    ProgressBar pb;
    String loginName = "";

    /**
     * Re-reads the login name on each resume, so a login finished in another screen is used by
     * later requests, and hides a share progress bar that may still be showing after returning
     * from a share target app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loginName = getSharedPreferences("test", 0).getString("name", "");
        if (pb != null && pb.getVisibility() == View.VISIBLE) {
            pb.setVisibility(View.GONE);
        }
    }

    /**
     * initView has to run before initData, because initData attaches listeners to the views that
     * initView looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        initView();
        initData();
    }

    /**
     * Builds a cancelable spinner dialog with a loading message; the dialog is returned to the
     * caller without being shown.
     */
    private ProgressDialog getProgressBar() {
        ProgressDialog mypDialog = new ProgressDialog(this);
        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mypDialog.setMessage("正在加载。。。");
        mypDialog.setIndeterminate(false);
        mypDialog.setCancelable(true);
        return mypDialog;
    }


    /**
     * Looks up every view used later and configures the WebView for zooming, JavaScript,
     * overview-width layout, the image-click bridge and download handling.
     */
    public void initView() {
        scrollView= (ObservableScrollView) findViewById(R.id.sv);
        tvRecommend= (TextView) findViewById(R.id.tv_recommend);
        tvEnd= (TextView) findViewById(R.id.tv_end);
        top= (RelativeLayout) findViewById(R.id.relativelayout);
        bottom= (LinearLayout) findViewById(R.id.ll_detail_bottom);
        head= (TextView) findViewById(R.id.tv_usual_activity_head);
        agree= (RelativeLayout) findViewById(R.id.rl_agree);
        agreePic= (ImageView) findViewById(R.id.iv_agree);
        agreeNum= (TextView) findViewById(R.id.tv_agree_num);
        edittor= (TextView) findViewById(R.id.tv_edittor);
        jubao= (TextView) findViewById(R.id.tv_jubao);
        collect= (RelativeLayout) findViewById(R.id.rl_collect);
        collectPic= (ImageView) findViewById(R.id.iv_collect);
        share= (RelativeLayout) findViewById(R.id.rl_share);
        newTitle= (TextView) findViewById(R.id.tv_new_title);
        newNum= (TextView) findViewById(R.id.tv_new_num);
        newDate= (TextView) findViewById(R.id.tv_new_date);

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.setInitialScale(5);//初始缩放比例为5%

        mWebView.getSettings().setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        //不显示WebView的缩放工具
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示拖动条
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示拖动条

        //设置网页自适应布局的参数
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置可以支持缩放
        mWebView.getSettings().setSupportZoom(true);
        //设置出现缩放工具
        mWebView.getSettings().setBuiltInZoomControls(true);
        // 启用JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置默认的字号大小
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        //当页面宽度大于WebView宽度时，缩小使页面宽度等于WebView宽度
        mWebView.getSettings().setUseWideViewPort(true);
        //当页面宽度小于WebView宽度时，放大使页面宽度等于WebView宽度
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // 添加js交互接口类，并起别名 imagelistner
        mWebView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        // A plain WebChromeClient is set so that the page's JavaScript dialogs and progress go
        // through the default Chrome client handling.
        mWebView.setWebChromeClient(new WebChromeClient());
        //下载监听
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        // 页面加载完成后注入图片点击监听
        mWebView.setWebViewClient(new WebViewClient() {
            // Runs after each page load, so the click handlers are re-injected into every page,
            // including the HTML loaded with loadDataWithBaseURL.
            @Override
            public void onPageFinished(WebView wvPicture, String webUrl) {
                super.onPageFinished(wvPicture, webUrl);
                addImageClickListner();//设置图片点击监听 图片的单击事件 使用js来动态加载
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


    // 注入js函数监听 为所有的图片注册点击方法
    private void addImageClickListner() {
        // Collects the src of every img into one comma-joined string with a trailing comma, and
        // gives each image an onclick that passes that list plus its own src to the imagelistner
        // bridge. This works only because JavaScript is enabled and the bridge was registered
        // under the same name.
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\");" +
                "var imgurl=''; " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "imgurl+=objs[i].src+',';    " +
                "objs[i].onclick=function()      " +
                "{          imagelistner.openImage(imgurl,this.src);" +
                "      }  }" +
                "})()");
    }

    // js通信接口  将点击的图片的地址传入到另一个Activity中 以新的浏览页面呈现
    public class JavascriptInterface {
        /**
         * Context used to start the image viewer; the activity passes itself in initView.
         */
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * The annotation is what lets page JavaScript call this method through the bridge.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String allImg, String img) {
            // String.split drops trailing empty strings, so "a.jpg,b.jpg," gives
            // ["a.jpg","b.jpg"]; a click on b.jpg then sends image_index 1. A src that is not in
            // the list gives index -1.
            String[] imgs = allImg.split(",");

            Intent intent = new Intent(context, WebImagePagerActivity.class);//添加新的Activity界面进行展示  并且将需要点击图片的信息传递过去
            intent.putExtra("image_urls", imgs);
            intent.putExtra("image_index", java.util.Arrays.asList(imgs).indexOf(img));
            context.startActivity(intent);
        }
    }

    // 监听下载动作
    private class MyWebViewDownLoadListener implements DownloadListener {
        /**
         * Logs the download details and then hands the URL to any app that handles ACTION_VIEW,
         * rather than downloading inside this screen.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Log.i("tag", "url=" + url);
            Log.i("tag", "userAgent=" + userAgent);
            Log.i("tag", "contentDisposition=" + contentDisposition);
            Log.i("tag", "mimetype=" + mimetype);
            Log.i("tag", "contentLength=" + contentLength);
            //下载交给第三方的APP处理
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Wires the click and scroll listeners, then reads the Intent extras to decide how the article
     * is loaded. It assumes the extras Bundle is present, since getExtras() is dereferenced
     * directly.
     */
    public void initData() {
        //点击事件的设置
        agree.setOnClickListener(this);
        collect.setOnClickListener(this);
        share.setOnClickListener(this);
        jubao.setOnClickListener(this);

        //读取登录名 不存在时为空
        SharedPreferences share = activity.getSharedPreferences("test", 0);
    // Same lookup as in onResume; it is done here too so that loginName is filled before the first
    // requests are sent.
    loginName = share.getString("name","");

        //双击屏顶跳转至顶部的监听
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: a tap at 1000 ms stores 1000; a second tap at 1300 ms differs by 300,
                // so it scrolls up. mExitTime is not updated on the double tap, so a third tap at
                // 1400 ms also scrolls.
                if ((System.currentTimeMillis() - mExitTime) > 500) { // 500ms 内的第二次点击视为双击
                    mExitTime = System.currentTimeMillis();
                } else {
                    // The title is set after the scroll call, so it replaces the hint text that
                    // the scroll listener puts into the head.
                    scrollView.scrollTo(10, 10);
                    head.setText(title);
                }
            }
        });

        scrollView.setScrollViewListener(new ObservableScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Any scroll shows the head with the double-tap hint, and the head is hidden again
                // only at the exact origin (0,0).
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
        urlRequest = getIntent().getExtras().getString("url");//外连地址
        // An external URL takes priority: it is loaded as is, and no detail, count or favourite
        // request is made.
        if (!TextUtils.isEmpty(urlRequest)) {
            mWebView.loadUrl(urlRequest);
        } else {
            if (isZT) {
                requestZT();
            } else {
                // A Chnl extra supplies channel id, article id and media type directly; otherwise
                // the values come from "chnlid" and a Chnl.New extra, which must then be present.
                Chnl chnl = (Chnl) getIntent().getSerializableExtra("chnl");
                if (chnl != null) {
                    chnlid = chnl.chnlid;
                    nid = chnl.resumecid;
                    type = chnl.resumectype;
                } else {
                    chnlid = getIntent().getStringExtra("chnlid");
                    nn = (Chnl.New) getIntent().getSerializableExtra("new");
                    // Picks the article id from the first non-empty of newsid, newid and docid.
                    // Example: newsid "", newid "", docid "d1" gives nid "d1"; newsid "n1" is used
                    // whatever the other two hold.
                    if (TextUtils.isEmpty(nn.newsid) && !TextUtils.isEmpty(nn.newid)) {
                        nid = nn.newid;
                    } else if (TextUtils.isEmpty(nn.newsid)) {
                        nid = nn.docid;
                    } else {
                        nid = nn.newsid;
                    }

                    // A type of 0 means the item has no type set, so newtype is used instead.
                    if (nn.type == 0) {
                        type = nn.newtype;
                    } else {
                        type = nn.type;
                    }
                }
                // Runs only after chnlid, nid and type are set, because requestNe sends all three.
                requestNe();
            }
        }
    }









    /**
     * 获取新闻详情
     */
    public void requestNe() {
        // Sends chnlid, newid and type with code AE1002. On success it fills the title, source and
        // editor line and the date, wraps the article content in an HTML page, loads it, and
        // starts the count chain with requestReadNum.
        try {
            JSONObject body = new JSONObject();

            body.put("chnlid", chnlid);
            body.put("newid", nid);
            body.put("type", type);

            XutilsRequestUtil.requestDataJiKe(this, body, "AE1002", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // The reply body is passed through Utils.decode3DES using the value from
                    // SharePreferences.getJikePrivate, and the result wraps a further JSON string
                    // under "body".
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(RecommendDetailActivity.this, "")));
                    if ("0034".equals(new JSONObject(json.getString("header")).getString("error"))) {//0034 表示新闻栏目不存在
                        Toast.makeText(RecommendDetailActivity.this, "新闻栏目不存在", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject jo = new JSONObject(body.getString("body"));
                        bean = parserJson(jo.toString());
                        // praise "1" shows the bottom bar with like, favourite and share; any
                        // other value hides it. The same flag later decides whether like counts
                        // are fetched.
                        if ("1".equals(bean.praise)) {//是不是能被点赞 显示或者隐藏 点赞
                            bottom.setVisibility(View.VISIBLE);
                        } else {
                            bottom.setVisibility(View.GONE);
                        }
                        newTitle.setText(bean.title); //文章的标题
                        edittor.setText("据" + bean.source + "  ,  原文标题：《" + bean.originaltitle+"》。\n编辑："+bean.editor); //展示编辑信息
                        jubao.setVisibility(View.VISIBLE);
                        newDate.setText(bean.pubtime);//时间

                        // The style block sizes a videoArea element and its iframe to full width
                        // and 200px high, and limits images to the screen width so the page fits
                        // the WebView.
                        String headHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"><style type=\"text/css\"> #videoArea { width: 100%;height: 200px;padding: 0px; margin: 0px auto 0px; border: 0px;  position: relative; text-align: center;} #videoArea iframe{width: 100%;height: 200px;background:#fff;=marginwidth=0; padding: 0px; margin: 0px; border-width: 0px;  position: absolute; left: 0px; top: 0px; z-index: 999;} body{max-width:100%;background:#0f0; background-color:transparent;line-height:28px} img{max-width:100%;overflow:hidden; height:auto!important;}</style></head><body style=\"font-size:17px;font-family: helvetica;color: #3C3C3C;\">";
                        // The trailing script removes the inline style from the videoArea element
                        // and its first child, so the CSS above applies. It expects the content to
                        // contain an element with that id and at least one child.
                        String footHtml = "</body> <script type=\"text/javascript\"> var data = document.getElementById('videoArea'); data.removeAttribute('style'); var ifs = data.children; ifs[0].removeAttribute('style'); </script></html>";
                        urlRequest = headHtml + bean.content + footHtml;
                        // The null base URL means relative links in the content have no base to
                        // resolve against; the HTML string itself is kept in urlRequest.
                        mWebView.loadDataWithBaseURL(null, urlRequest, "text/html", "UTF-8", null);

                        requestReadNum(); //请求阅读数量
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
     * 获取阅读数量
     */
    public void requestReadNum() {
        try {
            JSONObject body = new JSONObject();

            body.put("chnlid", chnlid);
            body.put("newid", nid);

            // Sends chnlid and newid with code AM1002 and puts "num" into the read-count view when
            // the header error is "0000".
            XutilsRequestUtil.requestDataJiKe(this, body, "AM1002", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(RecommendDetailActivity.this, "")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    if ("0000".equals(header.getString("error"))) {
                        newNum.setText(jo.getString("num"));//显示阅读数量到界面
                    }
                    // Runs whatever the header error was, so the like count and the favourite
                    // state are still requested after a failed read-count reply.
                    if ("1".equals(bean.praise)) {
                        requestAgreeNum();//请求点赞人数到界面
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
     * Current like count shown in agreeNum; it is parsed from the server, changed by one on each
     * like or unlike, and returned to the caller by backClick.
     */
    int num = 0;
    /**
     * Sent as "isok" by requestAgreeClick.
     */
    int isok = 0;
    /**
     * Sent as "esc" by requestAgreeClick.
     */
    int esc = 0;

    /**
     * 获取点赞数量
     */
    public void requestAgreeNum() {
        try {
            JSONObject body = new JSONObject();

            body.put("chnlid", chnlid);
            body.put("newid", nid);

            // Code AL1001: "up" 1 shows the pressed like icon, 0 the normal icon, and -1 leaves
            // the icon unchanged; "agree" is parsed into num.
            XutilsRequestUtil.requestDataJiKe(this, body, "AL1001", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(RecommendDetailActivity.this, "")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    if ("0000".equals(header.getString("error"))) {
                        if (jo.getInt("up") == 1) {
                            agreePic.setImageResource(R.mipmap.icon_content_like_pre_news);
                        }
                        if (jo.getInt("up") == -1) {

                        }
                        if (jo.getInt("up") == 0) {
                            agreePic.setImageResource(R.mipmap.icon_content_like_nor_news);
                        }
                        // Integer.parseInt throws on a non-numeric "agree", which ends the
                        // callback before requestIsCollectClick below is reached.
                        num = Integer.parseInt(jo.getString("agree"));
                        agreeNum.setText(num+"");
                    }
                    // Placed outside the error check, so the favourite state is requested whatever
                    // the like-count header held.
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
     * 点赞和取消赞的实现
     */
    public void requestAgreeClick() {
        // Sends the like toggle with code AL1003, together with the current isok and esc values.
        try {
            JSONObject body = new JSONObject();

            body.put("chnlid", chnlid);
            body.put("newid", nid);
            body.put("isok", isok);
            body.put("esc", esc);

            XutilsRequestUtil.requestDataJiKe(this, body, "AL1003", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // The guard is cleared first in both callbacks, so a parse failure later in
                    // this callback does not leave the buttons blocked.
                    isClickRequest = false;
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(RecommendDetailActivity.this, "")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    if ("0000".equals(header.getString("error"))) {
                        // thumbs "1" means the like was added and "-1" means it was removed. num
                        // is changed locally by one instead of being fetched again, e.g. 12
                        // becomes 13 after a like.
                        if ("1".equals(jo.getString("thumbs"))) {
                            Toast.makeText(RecommendDetailActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                            num++;
                            agreeNum.setText(num+"");
                            agreePic.setImageResource(R.mipmap.icon_content_like_pre_news);
                        }
                        if ("-1".equals(jo.getString("thumbs"))) {
                            Toast.makeText(RecommendDetailActivity.this, "取消赞成功", Toast.LENGTH_SHORT).show();
                            num--;
                            agreeNum.setText(num+"");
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
     * 是否被收藏
     */
    public void requestIsCollectClick() {
        try {
            JSONObject body = new JSONObject();

            body.put("loginname", loginName);
            body.put("newid", nid);

            // Code AJ1005 with the login name; collect "0" shows the normal favourite icon and "1"
            // the pressed one. A reply with no inner body leaves the icon as it is.
            XutilsRequestUtil.requestDataJiKe(this, body, "AJ1005", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(RecommendDetailActivity.this, "")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    if (body.has("body")) {
                        JSONObject jo = new JSONObject(body.getString("body"));
                        if ("0000".equals(header.getString("error"))) {
                            if ("0".equals(jo.getString("collect"))) {
                                collectPic.setImageResource(R.mipmap.icon_content_collection_nor_news);
                            }
                            if ("1".equals(jo.getString("collect"))) {
                                collectPic.setImageResource(R.mipmap.icon_content_collection_pre_news);
                            }
                        }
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
     * 收藏或取消收藏
     */
    public void requestCollectClick() {
        // Sends a favourite toggle with code AJ1003; the reply's collect value says which state
        // the article is now in.
        try {
            JSONObject body = new JSONObject();

            body.put("loginname", loginName);
            body.put("newid", nid);
            body.put("chnlid", chnlid);
            // The title comes from the incoming item when there is one, otherwise from the loaded
            // bean, otherwise an empty string.
            body.put("newtitle", nn != null ? nn.newtitle : (bean != null ? bean.title : ""));

            XutilsRequestUtil.requestDataJiKe(this, body, "AJ1003", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    isClickRequest = false;
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(RecommendDetailActivity.this, "")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    if ("0000".equals(header.getString("error"))) {
                        if ("0".equals(jo.getString("collect"))) {
                            Toast.makeText(RecommendDetailActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
                            collectPic.setImageResource(R.mipmap.icon_content_collection_nor_news);
                        }
                        if ("1".equals(jo.getString("collect"))) {
                            Toast.makeText(RecommendDetailActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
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
     * 专题详情
     */
    public void requestZT() {
        // Sends the "newlink" extra with code AE1010. Unlike requestNe, it does not check the
        // header, change the bottom bar or start the count chain.
        String newlink = getIntent().getExtras().getString("newlink");
        try {
            JSONObject body = new JSONObject();

            body.put("newlink", newlink);

            XutilsRequestUtil.requestDataJiKe(this, body, "AE1010", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(RecommendDetailActivity.this, "")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    bean = parserJson(jo.toString());
                    // The parsed topic becomes both bean and nn, and chnlid and nid are taken from
                    // it, so the like, favourite, report and share requests target this article.
                    nn = bean;
                    chnlid = bean.chnlid;
                    nid = bean.newid;

                    // A smaller wrapper than requestNe's, with no video styling and no trailing
                    // script.
                    String headHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"><style type=\"text/css\">body{max-width:100%;background:#0f0; background-color:transparent;line-height:28px} img{max-width:100%;overflow:hidden;}</style></head><body style=\"font-size:17px;font-family: helvetica;color: #3C3C3C;\">";
                    String footHtml = "</body></html>";
                    urlRequest = headHtml + bean.content + footHtml;
                    mWebView.loadDataWithBaseURL(null, urlRequest, "text/html", "UTF-8", null);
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
     * 分享完成的统计
     * third:
     * 1-分享朋友圈
     * 2-分享给微信
     * 3-分享给QQ
     * 4-分享到QQ空间
     * 5-新浪微博
     * 6-支付宝好友
     * 7-短信
     * 8-收藏到微信
     */
    public void shareComplete() {
        // Reports a finished share with code AK1004, sending the platform code held in third. The
        // reply is decoded, but nothing is done with it.
        try {
            JSONObject body = new JSONObject();

            body.put("loginname", loginName);
            body.put("chnlid", chnlid);
            body.put("newid", nid);
            // nn must be set here: it comes from the "new" extra or from requestZT.
            body.put("newtitle", nn.newtitle);
            body.put("type", 1);
            body.put("rpid", "");
            body.put("third", third);

            XutilsRequestUtil.requestDataJiKe(this, body, "AK1004", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(RecommendDetailActivity.this, "")));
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
     * Maps the inner JSON string onto a Chnl.New with Gson; fields missing from the JSON keep
     * their Java defaults.
     */
    private Chnl.New parserJson(String json) {
        Gson gson = new Gson();
        Chnl.New bean = gson.fromJson(json, Chnl.New.class);
        return bean;
    }


    /***************************************************分享操作*******************************************************/
    /***************************************************分享操作*******************************************************/

    public void share() {
        // Builds and shows a bottom popup with a grid of share targets. A tap picks an image and
        // title from bean and passes them to sinaShare or shareAtPosition.
        View view = LayoutInflater.from(this).inflate(R.layout.show_popupwindow_share, null);
        //配置 view 以及宽度 高度  是否能够获取焦点
        final PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        // Stored in the field so that onResume and the share result handler can hide it later.
        pb = (ProgressBar) view.findViewById(R.id.share_pb);

        GridView gv = (GridView) view.findViewById(R.id.gv_share);
        TextView cancle = (TextView) view.findViewById(R.id.tv_cancle);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The progress bar is shown for every target except Email and ShortMessage.
                if (!Email.NAME.equals(plats[i]) && !ShortMessage.NAME.equals(plats[i])) {
                    pb.setVisibility(View.VISIBLE);
                }


                String imageUrl = "";
                // Uses the first entry of the comma-separated imgs list, or outlinepic when imgs
                // is empty; imageUrl stays empty when bean is null.
                if (bean != null && !TextUtils.isEmpty(bean.imgs)) {
                    String[] images = bean.imgs.split(",");
                    imageUrl = images[0];
                } else if (bean != null) {
                    imageUrl = bean.outlinepic;
                }


                // Nothing is shared until the article has loaded into bean.
                if(bean!=null){
                    if (SinaWeibo.NAME.equals(plats[i])) {
                        // third is set here because this branch does not go through
                        // shareAtPosition, which is where the other codes are set.
                        third = 5;
                        sinaShare(bean.title, bean.docpuburl, bean.summary, imageUrl, plats[i], RecommendDetailActivity.this);
                    } else {
                        shareAtPosition(bean.title, bean.docpuburl, bean.summary, imageUrl, plats[i]);
                    }
                }

            }
        });
        // A tap anywhere on the popup's root view closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // The grid position is used to index plats, so these labels must stay in the same order as
        // plats. The list is cleared first so that opening the popup again does not add the labels
        // twice.
        names.clear();
        names.add("微信好友");
        names.add("微信朋友圈");
        names.add("微信收藏");
        names.add("QQ好友");
        names.add("QQ空间");
        names.add("新浪微博");
        names.add("支付宝好友");
        names.add("短信");

        //传递列表数据 动态改变显示列表
        ShareAdapter adapter = new ShareAdapter(this, names);
        gv.setAdapter(adapter);
        popupWindow.setTouchable(true);
        // The popup is anchored at the bottom of the window, spanning the full width with its
        // natural height.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Share-target code sent by shareComplete, using the mapping in its comment; it keeps the last
     * target chosen and starts at 0.
     */
    int third = 0;

    /**
     * Sets third for the chosen platform, builds the ShareSDK parameters and starts the share,
     * with this activity receiving the result callbacks.
     */
    public void shareAtPosition(String title, String url, String txt, String imageUrl, String plat) {
        if (WechatMoments.NAME.equals(plat)) {
            third = 1;
        }
        if (Wechat.NAME.equals(plat)) {
            third = 2;
        }
        if (QQ.NAME.equals(plat)) {
            third = 3;
        }
        if (QZone.NAME.equals(plat)) {
            third = 4;
        }
        if (SinaWeibo.NAME.equals(plat)) {
            third = 5;
        }
        if (Alipay.NAME.equals(plat)) {
            third = 6;
        }
        if (ShortMessage.NAME.equals(plat)) {
            third = 7;
        }
        if (WechatFavorite.NAME.equals(plat)) {
            third = 8;
        }


        Platform.ShareParams sp = new Platform.ShareParams();
        // Only these four targets get SHARE_WEBPAGE; the others use ShareSDK's default share type.
        if (Wechat.NAME.equals(plat)
                || WechatMoments.NAME.equals(plat)
                || Alipay.NAME.equals(plat)
                || WechatFavorite.NAME.equals(plat)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }

        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        // SinaWeibo and ShortMessage get the URL appended to the text, e.g. summary "abc" and url
        // "u" give the text "abcu"; the others get the summary alone.
        if (SinaWeibo.NAME.equals(plat)
                || ShortMessage.NAME.equals(plat)) {
            sp.setAddress("");
            sp.setText(txt + url);
        } else {
            sp.setText(txt);
        }

        // SinaWeibo gets no image. Other targets use the app icon bitmap when imageUrl is empty,
        // and the URL otherwise.
        if (!SinaWeibo.NAME.equals(plat)) {
            if (TextUtils.isEmpty(imageUrl)) {
                sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.icon));
            } else {
                sp.setImageUrl(imageUrl);
            }
        }


        // Looks up the platform by the same NAME string used in the comparisons above.
        Platform plats = ShareSDK.getPlatform(plat);
        plats.setPlatformActionListener(this);
        plats.share(sp);
    }

    /**
     * Records the share through shareComplete, then posts what=1 so the success toast runs on the
     * handler's thread.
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
     * Passes the Throwable in msg.obj so the handler can choose a message by its type.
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

    @Override
    public void onCancel(Platform platform, int i) {
        System.out.println("onCancel=====================");
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the activity,
     * and the toast and visibility changes run there. Any what value other than 1, 2 or 3 closes
     * the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(RecommendDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                // Only a missing WeChat client gets a toast; the other error types are matched
                // without any visible action.
                if(msg.obj instanceof WechatClientNotExistException){
                    Toast.makeText(RecommendDetailActivity.this, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
                }else if(msg.obj instanceof WechatTimelineNotSupportedException){

                }else if(msg.obj instanceof NoSuchMethodError){

                }
            } else if (msg.what == 3) { //分享取消
            } else {
                finish();
            }

            // Runs for every message, so the progress bar is hidden after success, error, cancel
            // or finish.
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
        }
    };

    /***************************************************分享操作*******************************************************/


    public void jumpJuBao() {
        // Opens the report screen for the current article, with commentType "1".
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("newid", nid);
        intent.putExtra("commentType", "1");
        startActivity(intent);
    }

    /**
     * 返回按钮的实现
     *
     * @param view 控件
     */
    public void backClick(View view) {
        // Returns the current like count under "num" with result code 0, so the previous screen
        // can update its count.
        Intent intent = new Intent();
        intent.putExtra("num", num);
        RecommendDetailActivity.this.setResult(0, intent);
        finish();
    }

    /**
     * Report, like and favourite send users who are not logged in to LoginActivity; share is
     * available without a login.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jubao: //举报
                if (SharePreferences.getIsLoginApp(this, "isLogin", false)) {
                    jumpJuBao();
                } else startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.rl_agree: //点赞
                if (SharePreferences.getIsLoginApp(this, "isLogin", false)) {
                    // Shares the isClickRequest guard with the favourite button, so one in-flight
                    // request blocks both actions.
                    if (!isClickRequest) {
                        isClickRequest = true;
                        requestAgreeClick();
                    }
                } else startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.rl_share://分享
                share();
                break;
            case R.id.rl_collect://收藏
                if (SharePreferences.getIsLoginApp(this, "isLogin", false)) {
                    if (!isClickRequest) {
                        isClickRequest = true;
                        requestCollectClick();
                    }
                } else startActivity(new Intent(this, LoginActivity.class));
                break;
            default:
                break;
        }
    }


}
