/*
 * Shows one news item in a WebView and lets the user collect and share it. onCreate sets up the
 * WebView, then recordClick reports the click, and either outcome calls initData. initData loads a
 * "url" extra directly, or resolves chnlid, nid and type from the "new" extra and runs requestNe,
 * whose result is loaded and then followed by requestIsCollectClick. The collect and share taps go
 * through onClick. A finished share reaches this activity as the PlatformActionListener, is turned
 * into handler messages, and on success is reported by shareComplete using the platform code held
 * in third.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.calbedor.jike.view.jk.MyGiftView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * H5页面
 */
public class H5DetailActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener{
    /**
     * Only set up in initView; the page it shows is chosen by initData or by requestNe's response.
     */
    WebView mWebView;
    private InsideWebChromeClient mInsideWebChromeClient;
    /**
     * Filled from the "url" extra in initData; when it is non-empty, no detail request is made.
     */
    public String urlRequest = "";//地址
    TextView title;
    /**
     * chnlid, nid and type are filled in initData and then sent by requestNe,
     * requestIsCollectClick, requestCollectClick and shareComplete.
     */
    String chnlid = "";
    String nid = "";
    int type = 0;
    /**
     * The detail parsed from the requestNe response; the share popup reads its title, URL, summary
     * and images, and shares nothing while it is null.
     */
    Chnl.New bean;
    String loginName = "";
    RelativeLayout collect;
    ImageView collectPic;
    /**
     * The item passed in the "new" extra; its newtitle is sent with the collect and share reports.
     */
    Chnl.New nn;
    /**
     * Set when a collect request is sent and cleared in both of its callbacks, so repeated taps
     * while a request is pending send nothing.
     */
    boolean isClickRequest = false;//是否正在请求收藏
    /**
     * Assigned each time the share popup is built, so it stays null until share() has run once.
     */
    ProgressBar pb;
    boolean isMedia = false;
    boolean isDynamic = false;
    LinearLayout bottom;
    /**
     * handleMessage receives the outcome codes posted by onComplete (1), onError (2) and onCancel
     * (3); every other code finishes the activity. It hides the share progress bar for every
     * message. Only the missing WeChat client error gets its own toast.
     */
    private Handler handler = new Handler() {//主线程中操作ui的handle
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(H5DetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                Throwable throwable = (Throwable) msg.obj;
                if (throwable instanceof WechatClientNotExistException) {
                    Toast.makeText(H5DetailActivity.this, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
                } else if (throwable instanceof WechatTimelineNotSupportedException) {
                } else if (throwable instanceof NoSuchMethodError) {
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
     * Platform code reported as "third" by shareComplete: 1 Moments, 2 WeChat friend, 3 QQ, 4
     * QZone, 5 Weibo, 6 Alipay, 7 SMS, 8 WeChat favorite. A platform outside this list keeps the
     * previous value.
     */
    int third = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_detail);
        // ShareSDK is initialised before any view work, so the share popup can look up platforms
        // later.
        ShareSDK.initSDK(this);
        initView();
        // Page content is not loaded here. recordClick posts the click first and calls initData
        // when that request succeeds or fails.
        recordClick();
    }
    RelativeLayout viewLayout;
    public void initView() {
        // viewLayout is the container that InsideWebChromeClient puts full-screen custom views
        // into.
        viewLayout = (RelativeLayout) findViewById(R.id.rl_view_layout);
        bottom = (LinearLayout)findViewById(R.id.ll_detail_bottom);
        collect = (RelativeLayout)findViewById(R.id.rl_collect);
        share = (RelativeLayout)findViewById(R.id.rl_share);
        collectPic = (ImageView)findViewById(R.id.iv_collect);
        loading = (MyGiftView) findViewById(R.id.mgv_loading);
        // The loading animation is shown and hidden by the page callbacks of the client set below.
        loading.setMovieResource(R.raw.loading_home03);
        title = (TextView) findViewById(R.id.tv_usual_activity_head);
        mWebView = (WebView) findViewById(R.id.web_view);
        // 设置缩放工具
        mWebView.getSettings().setBuiltInZoomControls(true);
        //隐藏缩放工具
        mWebView.getSettings().setDisplayZoomControls(false);
        //滚动条隐藏
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // The later setLayoutAlgorithm call with SINGLE_COLUMN replaces this NORMAL value, because
        // each call overwrites the setting.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // File URLs may be opened, but the two settings after this keep pages loaded from file
        // URLs from reading other files or other origins.
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // A wide viewport combined with overview mode makes a page laid out for desktop width open
        // zoomed out to fit the screen.
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView
                .getSettings()
                .setLayoutAlgorithm(
                        android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript and DOM storage are enabled, since the loaded news pages may need scripts and
        // local storage.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        InsideWebViewClient mInsideWebViewClient = new InsideWebViewClient();
        mWebView.setWebViewClient(mInsideWebViewClient);
        // Each page start shows the loading animation, and a page finish or either error callback
        // hides it again. The two onReceivedError overloads cover the request-based callback of
        // newer systems and the older error-code callback.
        mWebView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
            }
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loading.setVisibility(View.GONE);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //横屏;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    /**
     * Reports that the item was opened (AM1001), using newid, or docid when newid is empty. The
     * login name is read from the "test" preferences and is empty when nobody is logged in. Both
     * the success and the failure callback call initData, so the page loads whatever the report
     * returns.
     */
    public void recordClick(){
        Chnl.New cn = (Chnl.New) getIntent().getSerializableExtra("new");
        String chnid = getIntent().getStringExtra("chnlid");
        // This local nid does not touch the field; the field is chosen separately in initData,
        // where newsid is tried first.
        String nid = "";
        if(!TextUtils.isEmpty(cn.newid)){
            nid = cn.newid;
        }else{
            nid = cn.docid;
        }
        SharedPreferences shared = activity.getSharedPreferences("test", 0);
        String name = shared.getString("name","");//登录

        try {
            JSONObject body = new JSONObject();
            body.put("newid", nid);
            body.put("chnlid", chnid);
            body.put("loginname", name);
            XutilsRequestUtil.requestDataJiKe(activity,
                    body,
                    "AM1001",
                    "http://api.newsapp.example/App/mobile/api",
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
     * Hides the bottom bar when "isMedia" is set. With a url extra it loads that address and makes
     * no detail request, so nn and bean stay null. Otherwise it derives the request parameters and
     * calls requestNe.
     */
    public void initData(){
        isDynamic = getIntent().getBooleanExtra("dynamic", false);
        isMedia = getIntent().getExtras().getBoolean("isMedia");
        SharedPreferences shared = activity.getSharedPreferences("test", 0);
        loginName = shared.getString("name","");
        // The listeners are attached only here, after the click report has finished, so collect
        // and share do nothing before that.
        collect.setOnClickListener(this);
        share.setOnClickListener(this);

        urlRequest = getIntent().getExtras().getString("url");
        if(isMedia){
            bottom.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(urlRequest)){
            mWebView.loadUrl(urlRequest);
        }else{
            chnlid = getIntent().getStringExtra("chnlid");
            nn = (Chnl.New)getIntent().getSerializableExtra("new");
            // Id selection: a non-empty newsid, else a non-empty newid, else docid.
            if(nn.newsid !=null && !TextUtils.isEmpty(nn.newsid)){
                nid = nn.newsid;
            }else if(!TextUtils.isEmpty(nn.newid)){
                nid = nn.newid;
            }else{
                nid = nn.docid;
            }
            // A type of 0 falls back to newtype: type 0 with newtype 3 gives 3, type 2 gives 2. A
            // "dynamic" launch always uses newtype, whatever type holds.
            if(nn.type == 0){
                type = nn.newtype;
            }else{
                type = nn.type;
            }
            if(isDynamic){
                type = nn.newtype;
            }
            requestNe();
        }
    }
    /**
     * Requests the item detail (AE1002). The response's "body" is 3DES-decoded with the key from
     * getJikePrivate; the decoded JSON holds another "body" string, which is the item itself.
     */
    public void requestNe(){
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnlid);
            body.put("newid", nid);
            body.put("type", type);
            XutilsRequestUtil.requestDataJiKe(H5DetailActivity.this,
                    body,
                    "AE1002",
                    "http://api.newsapp.example/App/mobile/api",
                    new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),SharePreferences.getJikePrivate(H5DetailActivity.this, "")));
                            JSONObject header = new JSONObject(json.getString("header"));
                            // Header error "0034" means the channel does not exist and only shows
                            // a toast. Any other code goes on to parse the detail.
                            if ("0034".equals(header.getString("error"))) {
                                Toast.makeText(H5DetailActivity.this, "新闻栏目不存在", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject jo = new JSONObject(body.getString("body"));
                                bean = parserJson(jo.toString());
                                // bean.content is loaded as a URL. The collect state is asked for
                                // only once the detail has loaded, so the icon keeps its layout
                                // default until then.
                                mWebView.loadUrl(bean.content);
                                requestIsCollectClick();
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
     * Asks whether the current user has collected nid (AJ1005). On header "0000", collect "0"
     * shows the plain icon and "1" the highlighted one; any other value leaves the icon as it is.
     */
    public void requestIsCollectClick(){
        try {
            JSONObject body = new JSONObject();
            body.put("loginname", loginName);
            body.put("newid", nid);
            XutilsRequestUtil.requestDataJiKe(H5DetailActivity.this,
                    body,
                    "AJ1005",
                    "http://api.newsapp.example/App/mobile/api",
                    new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),SharePreferences.getJikePrivate(H5DetailActivity.this, "")));
                            JSONObject header = new JSONObject(json.getString("header"));
                            JSONObject jo = new JSONObject(body.getString("body"));
                            if ("0000".equals(header.getString("error"))) {
                                if("0".equals(jo.getString("collect"))){
                                    collectPic.setImageResource(R.mipmap.icon_content_collection_nor_news);
                                }
                                if("1".equals(jo.getString("collect"))){
                                    collectPic.setImageResource(R.mipmap.icon_content_collection_pre_news);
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
     * Sends the collect toggle (AJ1003). The server's collect value in the reply decides the toast
     * and icon: "0" means removed and "1" means collected.
     */
    public void requestCollectClick(){
        try {
            JSONObject body = new JSONObject();
            body.put("loginname", loginName);
            body.put("newid", nid);
            body.put("chnlid", chnlid);
            body.put("newtitle", nn.newtitle);
            XutilsRequestUtil.requestDataJiKe(H5DetailActivity.this,
                    body,
                    "AJ1003",
                    "http://api.newsapp.example/App/mobile/api",
                    new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            // The in-flight flag is cleared before parsing, so a parse exception
                            // cannot leave collect blocked.
                            isClickRequest = false;
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),SharePreferences.getJikePrivate(H5DetailActivity.this, "")));
                            JSONObject header = new JSONObject(json.getString("header"));
                            JSONObject jo = new JSONObject(body.getString("body"));
                            if ("0000".equals(header.getString("error"))) {
                                if("0".equals(jo.getString("collect"))){
                                    Toast.makeText(H5DetailActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
                                    collectPic.setImageResource(R.mipmap.icon_content_collection_nor_news);
                                }
                                if("1".equals(jo.getString("collect"))){
                                    Toast.makeText(H5DetailActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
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
    /**********************************************
     * 分享
     * ************************************
     */
    RelativeLayout share;
    /**
     * Builds a new popup on each call. Tapping the popup background or the cancel text dismisses
     * it. A grid cell's position indexes plats, and its platform name is compared against the
     * ShareSDK NAME constants.
     */
    public void share() {
        final View view = LayoutInflater.from(H5DetailActivity.this).inflate(R.layout.show_popupwindow_share, null);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pb = (ProgressBar) view.findViewById(R.id.share_pb);
        GridView gv = (GridView)view.findViewById(R.id.gv_share);
        TextView cancle = (TextView)view.findViewById(R.id.tv_cancle);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Email and SMS hand off to other apps without a spinner, so the progress bar is
                // shown only for the other platforms.
                if (!Email.NAME.equals(plats[position]) && !ShortMessage.NAME.equals(plats[position])) {
                    pb.setVisibility(View.VISIBLE);
                }
                if (bean == null) {
                    return;
                }
                String img = "";
                // Only the first comma-separated image is used: imgs "a.jpg,b.jpg" gives "a.jpg".
                // When imgs is empty, outlinepic is used.
                if (!TextUtils.isEmpty(bean.imgs)) {
                    String[] images = bean.imgs.split(",");
                    img = images[0];
                } else {
                    img = bean.outlinepic;
                }
                if (bean != null) {
                    // Weibo sets third itself and goes through sinaShare; every other platform
                    // goes through shareAtPosition, which sets third.
                    if (SinaWeibo.NAME.equals(plats[position])) {
                        third = 5;
                        sinaShare(bean.title, bean.docpuburl, bean.summary, img, plats[position], H5DetailActivity.this);
                    } else {
                        shareAtPosition(bean.title, bean.docpuburl, bean.summary, img, plats[position]);
                    }
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {//隐藏pop
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {//隐藏pop
            @Override
            public void onClick(View view) {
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
        ShareAdapter adapter = new ShareAdapter(H5DetailActivity.this,names);
        gv.setAdapter(adapter);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Records the platform code in third, fills ShareParams and starts the share with this
     * activity as the listener, so the result comes back through onComplete, onError or onCancel.
     */
    public void shareAtPosition(String title,String url,String txt,String imageUrl,String platform) {
        if(WechatMoments.NAME.equals(platform)){
            third = 1;
        }
        if(Wechat.NAME.equals(platform)){
            third = 2;
        }
        if(QQ.NAME.equals(platform)){
            third = 3;
        }
        if(QZone.NAME.equals(platform)){
            third = 4;
        }
        if(SinaWeibo.NAME.equals(platform)){
            third = 5;
        }
        if(Alipay.NAME.equals(platform)){
            third = 6;
        }
        if(ShortMessage.NAME.equals(platform)){
            third = 7;
        }
        if(WechatFavorite.NAME.equals(platform)){
            third = 8;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        // The WeChat targets and Alipay get the webpage share type, so the URL is sent as a link
        // card.
        if (Wechat.NAME.equals(platform) || WechatMoments.NAME.equals(platform) || Alipay.NAME.equals(platform) || WechatFavorite.NAME.equals(platform)) {// 判断是否是微信好友、微信朋友圈、支付宝好友或微信收藏
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }
        sp.setTitle(title);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setUrl(url);
        if (SinaWeibo.NAME.equals(platform) || ShortMessage.NAME.equals(platform)) {
            sp.setText(txt+url);
        } else {
            sp.setText(txt);
        }
        // Weibo gets no image here. Other platforms get the image URL, or the app icon bitmap when
        // imageUrl is empty.
        if(!SinaWeibo.NAME.equals(platform)){
            if (TextUtils.isEmpty(imageUrl)) {
                sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.icon));// 设置分享图片
            } else {
                sp.setImageUrl(imageUrl);
            }
        }
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The server is told about the share before the success toast is queued.
        shareComplete();//向服务器传输消息
        System.out.println("onComplete=====================");
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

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
    //完成分享之后的返回
    public void shareComplete(){
        try {
            JSONObject body = new JSONObject();
            body.put("loginname", loginName);
            body.put("chnlid", chnlid);
            body.put("newid", nid);
            body.put("newtitle", nn.newtitle);
            body.put("type", 1);
            body.put("rpid", "");
            body.put("third", third);
            XutilsRequestUtil.requestDataJiKe(H5DetailActivity.this,
                    body,
                    "AK1004",
                    "http://api.newsapp.example/App/mobile/api",
                    new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),SharePreferences.getJikePrivate(H5DetailActivity.this, "")));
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
     * Sets result code 0 with an empty Intent before closing, so the calling screen receives a
     * result.
     */
    public void backClick(View v) {
        Intent agreeNumResult = new Intent();
        setResult(0, agreeNumResult);
        finish();
    }
    MyGiftView loading;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_share:
                share();
                break;
            case R.id.rl_collect:
                System.out.println("getIsLoginApp==================="+SharePreferences.getIsLoginApp(this, "isLogin", false));
                // A tap while not logged in opens LoginActivity instead. onResume then re-reads
                // loginName, so later requests carry the new name.
                if(SharePreferences.getIsLoginApp(this, "isLogin", false)){
                    if(!isClickRequest){
                        isClickRequest = true;
                        requestCollectClick();
                    }
                }else{
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and closes the activity only when there
        // is no page to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes loginName, which may have changed while LoginActivity was in front.
        loginName = getSharedPreferences("test", 0).getString("name", "");
        mWebView.onResume();
        // A spinner left visible after returning from a share app is hidden here.
        if (pb != null && pb.getVisibility() == View.VISIBLE) {
            pb.setVisibility(View.GONE);
        }
    }
    @Override
    public void onPause() {
        // The WebView is paused and resumed along with the activity, and is destroyed after
        // super.onDestroy.
        mWebView.onPause();
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }
    private class InsideWebViewClient extends WebViewClient {
        /**
         * Returning true after loading the URL keeps every followed link inside this WebView
         * rather than another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }
    private class InsideWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        /**
         * Only one custom view is held at a time: while one is shown, a new request is answered at
         * once through its callback and dropped. Otherwise the view replaces the WebView inside
         * viewLayout, and the screen is forced to landscape.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;

            }
            mCustomView = view;
            viewLayout.addView(mCustomView);
            mCustomViewCallback = callback;
            mWebView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            mWebView.setVisibility(View.VISIBLE);
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            viewLayout.removeView(mCustomView);
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }

    }

}
