/*
 * Shows either a web page or a fetched article body in a WebView. initData reads the intent
 * extras. A non-empty url extra is loaded directly. Otherwise requestZT or requestNe fetches
 * content through XutilsRequestUtil. Both fetch paths decrypt the response, map it to a
 * ServiceBean, wrap its content in a fixed HTML shell and load that string. The toolbar back
 * button and the hardware back key both step back through WebView history before leaving the
 * activity.
 */
package com.calbedor.jike.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.ServiceBean;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import org.json.JSONObject;

public class WebActivity extends BaseActivity{

    WebView mWebView;//创建浏览器对象
    /**
     * Holds the url extra, or after a successful fetch the full HTML document that was handed to
     * the WebView.
     */
    public String urlRequest="";
    public String title="";
    TextView end,newTitle,newDate,head;
    boolean isZT=false;
    boolean isMenu=false;

    /**
     * chnlid, nid and type are filled by initData and must be set before requestNe sends them.
     */
    String chnlid="";
    String nid="";
    int type=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // initView must run first because initData writes to the views and to mWebView.
        initView();
        initData();
    }

    public void initView(){
        end=(TextView) findViewById(R.id.tv_end);
        newTitle=(TextView)findViewById(R.id.tv_new_title);
        newDate=(TextView)findViewById(R.id.tv_new_date);
        head=(TextView)findViewById(R.id.tv_usual_activity_head);

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Each override only delegates to the superclass, so this client adds no behaviour beyond
        // the default in-WebView navigation.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到手机浏览器中
                System.out.println("url==============================" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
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

    public void initData(){
        /*
         * 加载需要显示的网页
         */
        isMenu=getIntent().getExtras().getBoolean("menuLeft");
        if(isMenu){
            end.setVisibility(View.GONE);
            newTitle.setVisibility(View.GONE);
            newDate.setVisibility(View.GONE);
        }

        isZT=getIntent().getExtras().getBoolean("isZT");
        title=getIntent().getExtras().getString("title");
        head.setText(title);
        urlRequest=getIntent().getExtras().getString("url");
        // A url extra that is null or empty falls through to fetching the content instead.
        if(!TextUtils.isEmpty(urlRequest)){
            mWebView.loadUrl(urlRequest);

        }else{
            // When isZT is true the item is fetched by its newlink extra; otherwise it is fetched
            // by channel, news id and type.
            if(isZT){
                requestZT();
            }else{

                // A Chnl extra is preferred, and its resumecid and resumectype supply the id and
                // type.
                Chnl c=(Chnl) getIntent().getSerializableExtra("chnl");
                if(c!=null){
                    chnlid=c.chnlid;
                    nid=c.resumecid;
                    type=c.resumectype;

                }else {
                    chnlid=getIntent().getStringExtra("chnlid");
                    Chnl.New nn=(Chnl.New) getIntent().getSerializableExtra("new");
                    // newid is used when it is non-empty; otherwise docid is used, so a newid of
                    // "" falls back to docid.
                    if(nn.newid!=null&&!TextUtils.isEmpty(nn.newid)){
                        nid=nn.newid;
                    }else{
                        nid=nn.docid;
                    }
                    type=nn.type;

                }
                requestNe();
            }


        }
    }

    /**
     * Sends chnlid, newid and type with the request code AE1002 and renders the returned article.
     * Nothing on screen changes until the asynchronous callback runs.
     */
    public void requestNe(){
        try {
            JSONObject body=new JSONObject();
            body.put("chnlid",chnlid);
            body.put("newid",nid);
            body.put("type",type);
            XutilsRequestUtil.requestDataJiKe(this,body,"AE1002","http://app.portal.example/App/mobile/api",new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(final JSONObject s) throws Exception {
                    // The body field of the response is an encrypted string. It is decrypted with
                    // the key from SharePreferences, and the decrypted JSON's own body field holds
                    // the article.
                    JSONObject json=new JSONObject(Utils.decode3DES(s.getString("body"),SharePreferences.getJikePrivate(WebActivity.this,"")));
                    final JSONObject head=new JSONObject(s.getString("header"));

                    JSONObject jo=new JSONObject(json.getString("body"));
                    System.out.println("jo==============================" + jo.toString());

                    ServiceBean sb = parserJson(jo.toString());

                    String content = sb.content;
                    // The viewport is pinned to device width with zoom disabled and images are
                    // capped at 100% width, so the content fits the screen without horizontal
                    // scrolling.
                    String head1 = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"><style type=\"text/css\">body{max-width:100%;" +
                            "background:#0f0; background-color:transparent;line-height:28px} img{max-width:100%;overflow:hidden;}</style></head><body style=\"font-size:17px;font-family: helvetica;color: #3C3C3C;\">";
                    String foot1 = "</body></html>";
                    urlRequest=head1+content+foot1;

                    // The page is loaded from the string rather than from a URL, so back
                    // navigation only reaches pages opened from links inside it.
                    mWebView.loadDataWithBaseURL(null, urlRequest, "text/html", "UTF-8", null);
                }

                @Override
                public void getFailContent(String s) {
                    // A failure is only logged, and the WebView stays blank.
                    Log.e("ERROR：",s);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Works like requestNe but sends only the newlink extra with code AE1010. It also fills the
     * title and date views, which are set only on this path.
     */
    public void requestZT(){
        String link=getIntent().getExtras().getString("newlink");
        try {
            JSONObject body=new JSONObject();
            body.put("newlink",link);
            XutilsRequestUtil.requestDataJiKe(this,body, "AE1010","http://app.portal.example/App/mobile/api",new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(final JSONObject s) throws Exception {
                    JSONObject json=new JSONObject(Utils.decode3DES(s.getString("body"),SharePreferences.getJikePrivate(WebActivity.this,"")));
                    final JSONObject head=new JSONObject(s.getString("header"));

                    JSONObject jo=new JSONObject(json.getString("body"));


                    ServiceBean sb=parserJson(jo.toString());
                    newTitle.setText(sb.title);
                    newDate.setText(sb.pubtime);


                    String content=sb.content;
                    String head1="<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"><style type=\"text/css\">body{max-width:100%;" +
                            "background:#0f0; background-color:transparent;line-height:28px} img{max-width:100%;overflow:hidden;}</style></head><body style=\"font-size:17px;font-family: helvetica;color: #3C3C3C;\">";
                    String foot1="</body></html>";
                    urlRequest=head1+content+foot1;
                    mWebView.loadDataWithBaseURL(null, urlRequest, "text/html", "UTF-8", null);

                }

                @Override
                public void getFailContent(String s) {
                    Log.e("ERROR：",s);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Gson maps the JSON fields onto ServiceBean fields of the same names.
     */
    private ServiceBean parserJson(String s) {
        Gson gson=new Gson();
        ServiceBean sb=gson.fromJson(s,ServiceBean.class);
        return sb;
    }

    @Override
    protected void onPause() {
        // The WebView is paused before super.onPause and resumed after super.onResume, mirroring
        // the activity's lifecycle order.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * 框架头部返回键功能实现
     * @param view
     */
    public void backClick(View view) {
        // Goes back one page when WebView history exists, and finishes the activity only when
        // there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }else{
            finish();
        }
    }

    /**
     * Android自带返回键的功能实现
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when the WebView can go back. Every other key, and a back
        // press with no history, gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
