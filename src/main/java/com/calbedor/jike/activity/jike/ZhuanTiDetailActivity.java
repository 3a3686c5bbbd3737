/*
 * Shows a topic page in a WebView, loading it either from a URL passed in the intent or from an
 * address the server returns for a channel and item id. Start-up is a fixed chain of requests:
 * recordClick reports the open and then always runs initData. initData loads the page and, on the
 * server path, calls requestAgreeNum, which in turn calls requestIsCollectClick. Page links marked
 * with cc=jw are sent to requestNewsType, which opens a native detail screen instead of navigating
 * in place. Like and collect taps share the isClickRequest flag. Sharing goes through ShareSDK,
 * whose callbacks post codes to the handler and report the share back to the server.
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
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.calbedor.jike.bean.jike.ZhuanTiBean;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.view.jk.MyGiftView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * des 专题详情页面
 */
public class ZhuanTiDetailActivity extends BaseActivity implements View.OnClickListener ,PlatformActionListener {
    /*内容主体网页*/
    WebView               mWebView;
    /*网页加载进度条*/
    ProgressBar           pb;
    /*加载动画*/
    MyGiftView            loading;
    /**
     * Set only in initData when neither a URL nor a "chnl" extra was given. Supplies the title for
     * collect requests and for the share report.
     */
    Chnl.New              nn;
    /**
     * Filled only from the AE1003 response. When the URL comes straight from the intent it stays
     * null, and a tapped share platform then shows the progress bar but sends nothing.
     */
    ZhuanTiBean           bean;
    /*标题*/
    TextView              head;
    /*点赞数量*/
    TextView              agreeNum;
    /*点赞图标*/
    ImageView             agreePic;
    /*收藏图标*/
    ImageView             collectPic;
    /*点赞、分享、收藏点击事件所需控件*/
    RelativeLayout        agree, share, collect;
    /*加载网页地址 */
    public String urlRequest = "";
    /**
     * Comes from the "title" extra and is shown as the heading. It is also the collect-request
     * title when nn is null.
     */
    public String title = "";
    /*频道ID*/
    String chnlid = "";
    /*新闻ID*/
    String newid = "";
    /*新闻类型*/
    int type = 0;
    /*用户名*/
    String loginName = "";
    /*是否在处于网络请求过程中*/
    boolean isClickRequest = false;
    /*点赞数*/
    int num = 0;
    /*点赞请求参数*/
    int isok = 0;
    /**
     * Neither esc nor isok is changed anywhere in this class, so both are sent as 0 with every
     * like request.
     */
    int esc = 0;
    /**
     * Platform code for the share report: 1 to 8, chosen in shareAtPosition, or set to 5 directly
     * for the Weibo path in share(). An unrecognised platform keeps the previous value.
     */
    int third=0;
    /**
     * Receives codes from the share callbacks and handles them on the thread that built the
     * activity, so Toasts and view changes happen there. 1 means success, 2 means error with the
     * throwable in obj, and 3 means cancel.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                Toast.makeText(ZhuanTiDetailActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
            }else if(msg.what==2){
                // Only a missing WeChat client gets a message. The other two error types, and any
                // other throwable, pass silently apart from hiding the progress bar.
                if (msg.obj instanceof WechatClientNotExistException) {
                    Toast.makeText(ZhuanTiDetailActivity.this,"没有安装微信客户端",Toast.LENGTH_SHORT).show();
                } else if (msg.obj instanceof WechatTimelineNotSupportedException) {
                }else if(msg.obj instanceof NoSuchMethodError){
                }
            }else if(msg.what != 3){
                finish();
            }
            // pb exists only after share() has inflated the popup, so the null check covers
            // callbacks that arrive before any share.
            if(pb != null){
                pb.setVisibility(View.GONE);
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanti_web);
        // Views must be bound before recordClick, because its callback reaches initData, which
        // uses agree, collect, head and mWebView.
        initView();
        // Page loading waits on this request: initData runs from its success and its failure
        // callbacks alike.
        recordClick();
    }

    public void initView(){
        loading = (MyGiftView) findViewById(R.id.mgv_loading);
        loading.setMovieResource(R.raw.loading_home03);
        agreePic = (ImageView) findViewById(R.id.iv_agree);
        agreeNum = (TextView) findViewById(R.id.tv_agree_num);
        collectPic = (ImageView) findViewById(R.id.iv_collect);
        agree = (RelativeLayout) findViewById(R.id.rl_agree);
        collect = (RelativeLayout) findViewById(R.id.rl_collect);
        share = (RelativeLayout) findViewById(R.id.rl_share);
        head = (TextView) findViewById(R.id.tv_usual_activity_head);
        mWebView = (WebView) findViewById(R.id.web_view);
        // Pinch zoom stays on, but the on-screen zoom buttons are hidden.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setHorizontalScrollBarEnabled(false);         //水平滚动条
        mWebView.setVerticalScrollBarEnabled(false);           //竖直滚动条
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        // SINGLE_COLUMN reflows text into one column.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient(){
            /*类型不为11时，带cc=jw的链接按新闻类型打开对应详情页*/
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("url==========================="+url);
                boolean superResult;
                // type is still 0 until initData sets it. From then on, type 11 lets every link
                // navigate inside this WebView.
                if(type == 11){
                    superResult = super.shouldOverrideUrlLoading(view, url);
                }else if(url.contains("cc=jw")){
                    requestNewsType(url);
                    superResult = true;
                }else{
                    superResult = super.shouldOverrideUrlLoading(view, url);
                }
                return superResult;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on each page start and hidden on finish or on either error overload. The
                // deprecated overload covers older WebView versions that call only that form.
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loading.setVisibility(View.GONE);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loading.setVisibility(View.GONE);
            }
        });
    }
    public void recordClick() {
        // The "new" extra is read without a null check, so callers must always pass a Chnl.New
        // under that key.
        Chnl.New cn = (Chnl.New) getIntent().getSerializableExtra("new");
        String chnid = getIntent().getStringExtra("chnlid");
        // Uses newid unless it is empty, then docid. For example, newid "" and docid "d1" give
        // "d1". This order differs from the one initData uses.
        String nid = TextUtils.isEmpty(cn.newid)?cn.docid:cn.newid;
        /*用户名*/
        SharedPreferences sp = activity.getSharedPreferences("test", Context.MODE_PRIVATE);
        String name = sp.getString("name","");
        try {
            JSONObject body = new JSONObject();
            body.put("newid",nid);
            body.put("chnlid",chnid);
            body.put("loginname",name);
            // The AM1001 reply is ignored; both callbacks continue to initData. If building the
            // body throws, initData never runs and nothing loads.
            XutilsRequestUtil.requestDataJiKe(activity, body, "AM1001", "http://api.newsapp.example/App/mobile/api",new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    initData();
                }
                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：",result);
                    initData();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void initData(){
        /*用户名*/
        SharedPreferences sp = activity.getSharedPreferences("test", Context.MODE_PRIVATE);
        loginName = sp.getString("name","");
        // Listeners are attached only here, so the like, collect and share buttons do nothing
        // until the AM1001 request has answered.
        agree.setOnClickListener(this);
        collect.setOnClickListener(this);
        share.setOnClickListener(this);
        /*标题，网页地址，频道*/
        chnlid = getIntent().getExtras().getString("chnlid");
        title = getIntent().getExtras().getString("title");
        head.setText(title);
        urlRequest = getIntent().getExtras().getString("url");
        // A non-empty "url" extra loads at once and skips AE1003. bean, newid and type then stay
        // unset, and no like or collect status is fetched, so those icons keep their layout
        // defaults.
        if(!TextUtils.isEmpty(urlRequest)){
            mWebView.loadUrl(urlRequest);
        }else{
            // A Chnl extra takes priority: its resumecid and resumectype become the item id and
            // type.
            Chnl chnl = (Chnl)getIntent().getSerializableExtra("chnl");
            if(chnl != null){
                chnlid = chnl.chnlid;
                newid = chnl.resumecid;
                type = chnl.resumectype;
            }else{
                chnlid = getIntent().getStringExtra("chnlid");
                nn = (Chnl.New)getIntent().getSerializableExtra("new");
                // Priority is newsid, then newid when docid is empty, otherwise docid. For
                // example, newsid null, docid "" and newid "n5" give "n5"; newsid null and docid
                // "d2" give "d2" even when newid is set.
                if(nn.newsid != null && !TextUtils.isEmpty(nn.newsid)){
                    newid = nn.newsid;
                }else if(TextUtils.isEmpty(nn.docid)){
                    newid = nn.newid;
                }else{
                    newid = nn.docid;
                }
                // A type of 0 counts as unset, so newtype is used instead.
                if(nn.type == 0){
                    type = nn.newtype;
                }else{
                    type = nn.type;
                }
            }
            try {
                JSONObject body = new JSONObject();
                body.put("chnlid",chnlid);
                body.put("newid",newid);
                XutilsRequestUtil.requestDataJiKe(this, body, "AE1003", "http://api.newsapp.example/App/mobile/api",new CallBackJiKeResponseContent() {
                    @Override
                    public void getResponseContent(JSONObject json) throws Exception {
                        // The reply's "body" is decrypted with Utils.decode3DES using the key from
                        // SharePreferences.getJikePrivate. The decrypted JSON wraps the payload in
                        // its own "body" string, which is parsed again below.
                        JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(ZhuanTiDetailActivity.this, "")));
                        /*应答消息头*/
                        new JSONObject(json.getString("header"));
                        JSONObject jo = new JSONObject(body.getString("body"));
                        /*解析JSON数据*/
                        bean = parserJson(jo.toString());
                        // The page address comes from the parsed bean's docpuburl and becomes the
                        // new urlRequest.
                        urlRequest = bean.docpuburl;
                        mWebView.loadUrl(urlRequest);
                        // Starts the status chain: like count first, then collect state from
                        // inside requestAgreeNum's callback.
                        requestAgreeNum();
                    }

                    @Override
                    public void getFailContent(String result) {
                        Log.e("ERROR：",result);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*加载子网页，做新闻类型的判断*/
    public void requestNewsType(final String url){
        // Sends the tapped link to AE1011 and opens the detail screen that matches the item type
        // in the reply. Every chosen screen also receives the link as "newlink".
        try {
            JSONObject body = new JSONObject();
            body.put("newlink",url);
            XutilsRequestUtil.requestDataJiKe(this, body, "AE1011", "http://api.newsapp.example/App/mobile/api",new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(ZhuanTiDetailActivity.this, "")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    String errorNumber = header.getString("error");
                    /*该条消息出现错误*/
                    if("0034".equals(errorNumber)){
                        Toast.makeText(ZhuanTiDetailActivity.this,"目标新闻不存在",Toast.LENGTH_SHORT).show();
                    }else{
                        JSONObject jo = new JSONObject(body.getString("body"));
                        /*解析JSON数据*/
                        Chnl.New bean = parserTypeJson(jo.toString());
                        System.out.println("type==============" + bean.type);
                        // Type 1 first builds a NewsDetailActivity intent, then the following
                        // if/else reaches its final else and builds an equivalent one. The result
                        // is that every type except 2 and 7 opens NewsDetailActivity with isZT,
                        // chnlid, new and newlink.
                        Intent intent = null;
                        if (bean.type == 1) {
                            intent = new Intent(activity, NewsDetailActivity.class);
                            intent.putExtra("isZT",true);
                            intent.putExtra("chnlid", bean.chnlid);
                            intent.putExtra("new", bean);
                            intent.putExtra("newlink", url);
                        }
                        if (bean.type == 2) {
                            intent = new Intent(activity, XinWenImagePagerActivity.class);
                            intent.putExtra("isZT",true);
                            intent.putExtra("newlink", url);
                            intent.putExtra("chnlid", bean.chnlid);
                            intent.putExtra("new", bean);
                        } else if (bean.type == 7) {
                            intent = new Intent(activity, VideoDetailActivity.class);
                            // Video items get isZT only when the reply has no channel id, and they
                            // receive newid instead of the whole bean.
                            if(TextUtils.isEmpty(bean.chnlid)){
                                intent.putExtra("isZT",true);
                            }
                            intent.putExtra("chnlid", bean.chnlid);
                            intent.putExtra("newid", bean.newid);
                            intent.putExtra("newlink", url);
                        } else {
                            intent = new Intent(activity, NewsDetailActivity.class);
                            intent.putExtra("isZT",true);
                            intent.putExtra("chnlid", bean.chnlid);
                            intent.putExtra("new", bean);
                            intent.putExtra("newlink", url);
                        }
                        startActivity(intent);
                    }
                }
                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：",result);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*解析JSON数据*/
    private ZhuanTiBean parserJson(String json){
        // Gson maps JSON keys onto same-named fields; keys absent from the JSON leave the bean's
        // defaults in place.
        Gson gson = new Gson();
        ZhuanTiBean bean = gson.fromJson(json, ZhuanTiBean.class);
        return bean;
    }

    private Chnl.New parserTypeJson(String json){
        Gson gson = new Gson();
        Chnl.New bean = gson.fromJson(json, Chnl.New.class);
        return bean;
    }

    /*根据新闻的CHNLID 和 新闻的ID 取得点赞数*/
    public void requestAgreeNum(){
        // Fetches the like count and this user's like state for chnlid and newid. Its callback
        // always continues to requestIsCollectClick unless parsing throws first.
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid",chnlid);
            body.put("newid",newid);
            XutilsRequestUtil.requestDataJiKe(this, body, "AL1001", "http://api.newsapp.example/App/mobile/api",new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),SharePreferences.getJikePrivate(ZhuanTiDetailActivity.this,"")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    String e = header.getString("error");
                    if("0000".equals(e)){
                        /*点赞和取消点赞*/
                        if(jo.getInt("up") == 1){
                            agreePic.setImageResource(R.mipmap.icon_content_like_pre_news);
                        }
                        if(jo.getInt("up") == -1){
                        }
                        if(jo.getInt("up") == 0){
                            agreePic.setImageResource(R.mipmap.icon_content_like_nor_news);
                        }
                        // The count arrives as a string. A non-numeric value throws before
                        // requestIsCollectClick is reached, which also skips the collect-state
                        // request.
                        num = Integer.parseInt(jo.getString("agree"));
                        agreeNum.setText(num + "");
                    }
                    // Runs whether or not the header error was "0000".
                    requestIsCollectClick();
                }
                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：",result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*点击点赞*/
    public void requestAgreeClick(){
        // isok and esc are always 0 here. The reply's "thumbs" field says whether the tap counted
        // as a like (1) or an unlike (-1), and the local count moves to match. For example, 12
        // becomes 13 after a like and goes back to 12 after an unlike.
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid",chnlid);
            body.put("newid", newid);
            body.put("isok",isok);
            body.put("esc",esc);
            XutilsRequestUtil.requestDataJiKe(this, body, "AL1003", "http://api.newsapp.example/App/mobile/api",new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // The flag is cleared before parsing so a malformed reply cannot leave the
                    // buttons locked. Because like and collect share this flag, a pending request
                    // of either kind blocks taps on both.
                    isClickRequest = false;
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),SharePreferences.getJikePrivate(ZhuanTiDetailActivity.this,"")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    String e = header.getString("error");
                    if("0000".equals(e)){
                        if("1".equals(jo.getString("thumbs"))){
                            Toast.makeText(ZhuanTiDetailActivity.this,"点赞成功",Toast.LENGTH_SHORT).show();
                            num++;
                            agreeNum.setText(num + "");
                            agreePic.setImageResource(R.mipmap.icon_content_like_pre_news);
                        }
                        if("-1".equals(jo.getString("thumbs"))){
                            Toast.makeText(ZhuanTiDetailActivity.this,"取消赞成功",Toast.LENGTH_SHORT).show();
                            num--;
                            agreeNum.setText(num + "");
                            agreePic.setImageResource(R.mipmap.icon_content_like_nor_news);
                        }
                    }
                }
                @Override
                public void getFailContent(String result) {
                    isClickRequest = false;
                    Log.e("ERROR：",result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*判断是否收藏*/
    public void requestIsCollectClick(){
        // Asks AE1005 whether this login name has collected newid. "0" and "1" pick the icon; any
        // other value, or a non-"0000" error, leaves the icon unchanged.
        try {
            JSONObject body = new JSONObject();
            body.put("loginname",loginName);
            body.put("newid",newid);
            XutilsRequestUtil.requestDataJiKe(this, body, "AJ1005", "http://api.newsapp.example/App/mobile/api",new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),SharePreferences.getJikePrivate(ZhuanTiDetailActivity.this,"")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    String e = header.getString("error");
                    if("0000".equals(e)){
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
                    Log.e("ERROR：",result);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*点击收藏*/
    public void requestCollectClick(){
        try {
            JSONObject body = new JSONObject();
            body.put("loginname",loginName);
            body.put("newid",newid);
            body.put("chnlid",chnlid);
            // Without nn, the activity heading taken from the intent is sent as the title.
            body.put("newtitle",nn != null ? nn.newtitle : title);
            XutilsRequestUtil.requestDataJiKe(this, body, "AJ1003", "http://api.newsapp.example/App/mobile/api",new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // Cleared first for the same reason as in requestAgreeClick: a parse failure
                    // must not keep both buttons blocked.
                    isClickRequest = false;
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),SharePreferences.getJikePrivate(ZhuanTiDetailActivity.this,"")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    String e = header.getString("error");
                    if("0000".equals(e)){
                        if("0".equals(jo.getString("collect"))){
                            Toast.makeText(ZhuanTiDetailActivity.this,"已取消收藏",Toast.LENGTH_SHORT).show();
                            collectPic.setImageResource(R.mipmap.icon_content_collection_nor_news);
                        }
                        if("1".equals(jo.getString("collect"))){
                            Toast.makeText(ZhuanTiDetailActivity.this,"已收藏",Toast.LENGTH_SHORT).show();
                            collectPic.setImageResource(R.mipmap.icon_content_collection_pre_news);
                        }
                    }
                }
                @Override
                public void getFailContent(String result) {
                    isClickRequest = false;
                    Log.e("ERROR：",result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void share(){
        // Builds the share popup and pairs each grid label with a platform name by position.
        View view = LayoutInflater.from(this).inflate(R.layout.show_popupwindow_share, null);
        // The last argument makes the popup focusable, so it receives the back key and outside
        // touches.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // pb is replaced with the new popup's bar each time the popup opens. The handler and
        // onResume hide it again.
        pb = (ProgressBar) view.findViewById(R.id.share_pb);
        final GridView gv = (GridView) view.findViewById(R.id.gv_share);
        final TextView cancle = (TextView) view.findViewById(R.id.tv_cancle);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Every platform except Email and ShortMessage shows the progress bar while
                // sharing.
                if(!Email.NAME.equals(plats[position]) && !ShortMessage.NAME.equals(plats[position])){
                    pb.setVisibility(View.VISIBLE);
                }
                if(bean != null){
                    String img;
                    // The share image is the first entry of the comma-separated imgs, otherwise
                    // outlinepic. For example, "a.jpg,b.jpg" gives "a.jpg".
                    if(!TextUtils.isEmpty(bean.imgs)){
                        String []images = bean.imgs.split(",");
                        img = images[0];
                    }else{
                        img = bean.outlinepic;
                    }
                    // Weibo goes to sinaShare instead of shareAtPosition, so its platform code 5
                    // must be set here before the call.
                    if(SinaWeibo.NAME.equals(plats[position])) {
                        third = 5;
                        sinaShare(bean.title,bean.docpuburl,bean.summary,img,plats[position],ZhuanTiDetailActivity.this);
                    }else{
                        shareAtPosition(bean.title,bean.docpuburl,bean.summary,img,plats[position]);
                    }
                }
            }
        });
        // Tapping the popup's own root view, or the cancel text, closes it.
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
        // The list is cleared first so that reopening the popup does not add duplicates. The label
        // at each grid position is paired with plats[position] only by index, so the two orders
        // must stay aligned.
        names.clear();
        names.add("微信好友");
        names.add("微信朋友圈");
        names.add("微信收藏");
        names.add("QQ好友");
        names.add("QQ空间");
        names.add("新浪微博");
        names.add("支付宝好友");
        names.add("短信");
        ShareAdapter adapter = new ShareAdapter(this,names);
        gv.setAdapter(adapter);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    /*分享至各个平台*/
    public void shareAtPosition(String title,String url,String txt,String imageUrl,String platform){
        // Translates the ShareSDK platform name into the numeric third code sent later by
        // shareComplete.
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
        // These four platforms share as a web page card; the others use ShareSDK's default share
        // type.
        if(Wechat.NAME.equals(platform) || WechatMoments.NAME.equals(platform)|| Alipay.NAME.equals(platform) || WechatFavorite.NAME.equals(platform)){
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        // Weibo and short-message shares carry the link inside the text, joined with no separator.
        // For example, "S" and "U" become "SU".
        if(SinaWeibo.NAME.equals(platform) ||ShortMessage.NAME.equals(platform)){
            sp.setText(txt + url);
        }else{
            sp.setText(txt);
        }
        // Weibo gets no image. An empty image URL falls back to the bundled app icon bitmap.
        if(!SinaWeibo.NAME.equals(platform)){
            if(TextUtils.isEmpty(imageUrl)){
                sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.icon));
            }else{
                sp.setImageUrl(imageUrl);
            }
        }
        Platform plat = ShareSDK.getPlatform(platform);
        // Registering this activity routes the outcome to onComplete, onError or onCancel.
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The share is reported to the server before the success Toast is queued.
        shareComplete();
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
        // The throwable travels in obj so the handler can pick a message by its type.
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
    public void shareComplete(){
        // Reports a finished share to AK1004 with type 1, an empty rpid and the current third
        // code. It reads nn.newtitle, so when nn was never set, the NullPointerException is caught
        // below and nothing is sent. A "0000" reply triggers no further action.
        try {
            JSONObject body = new JSONObject();
            body.put("loginname",loginName);
            body.put("chnlid",chnlid);
            body.put("newid", newid);
            body.put("newtitle",nn.newtitle);
            body.put("type",1);
            body.put("rpid","");
            body.put("third",third);
            XutilsRequestUtil.requestDataJiKe(this, body, "AK1004", "http://api.newsapp.example/App/mobile/api",new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"),SharePreferences.getJikePrivate(ZhuanTiDetailActivity.this,"")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    String e = header.getString("error");
                    if("0000".equals(e)){
                    }
                }
                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：",result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void backClick(View view){
        // Steps back through the WebView history first. Only at the first page does it close the
        // screen, returning the current like count under "num" with RESULT_CANCELED.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            Intent agreeNumResult = new Intent();
            agreeNumResult.putExtra("num",num);
            setResult(RESULT_CANCELED, agreeNumResult);
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_agree:
                // Both like and collect need the "isLogin" preference; without it a tap opens
                // LoginActivity instead.
                boolean isBool = SharePreferences.getIsLoginApp(this,"isLogin",false);
                if(isBool){
                    if(!isClickRequest){
                        isClickRequest = true;
                        requestAgreeClick();
                    }
                }else{
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_share:
                share();
                break;
            case R.id.rl_collect:
                boolean isCollect = SharePreferences.getIsLoginApp(this,"isLogin",false);
                if(isCollect){
                    if(!isClickRequest){
                        isClickRequest = true;
                        requestCollectClick();
                    }
                }else{
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key uses the WebView history as well. Unlike backClick, it sets no
        // result when it finally closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        // The login name is refreshed here so a login made in LoginActivity applies to later
        // requests. The progress bar is hidden in case a share left the app without sending any
        // callback.
        super.onResume(); mWebView.onResume();
        loginName = getSharedPreferences("test", Context.MODE_PRIVATE).getString("name", "");
        if(pb != null && pb.getVisibility() == View.VISIBLE){
            pb.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed only after super.onDestroy, with no further use of it in this
        // class.
        mWebView.destroy();
    }

    @Override
    public void onPause() {
        // Pausing the WebView before super.onPause stops page activity while the screen is in the
        // background.
        mWebView.onPause();
        super.onPause();
    }
}
