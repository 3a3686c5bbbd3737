/*
 * Shows a web page in an embedded WebView whose title and URL arrive as intent extras, and turns
 * some tapped links into native detail screens instead of loading them. onCreate inflates the
 * layout, then initView sets up the WebView and its clients, then initData reads the extras and
 * loads the URL. initView must run before initData because initData uses the head and mWebView
 * fields that initView assigns. When a tapped URL contains "cc=jw" and type is not 11,
 * requestNewsType posts that URL to the server and uses the returned news type to start
 * BigVDetailActivity or VideoDetailActivity.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import org.json.JSONObject;

public class MoreWebActivity extends BaseActivity{
    WebView mWebView;
    public String urlRequest = "";
    public String title = "";
    TextView head;

    /**
     * Starts at 0 and is only compared with 11: at 11 every link loads normally in the WebView and
     * the "cc=jw" interception below is skipped.
     */
    int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_web);
        initView();
        initData();
    }

    public void initView(){
        head = (TextView) findViewById(R.id.tv_usual_activity_head);
        mWebView = (WebView)findViewById(R.id.web_view);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Wide viewport plus overview mode lay the page out at its declared viewport width and
        // then zoom out so the first view fits the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                // Returning true tells the WebView the app handled the link, so the current page
                // stays put; the super calls return false and let the WebView follow the link
                // itself. For example, with type 0 a link such as "...?cc=jw&id=5" goes to
                // requestNewsType and is never loaded here.
                if(type == 11){
                    return super.shouldOverrideUrlLoading(view,url);
                }else{
                    if(url.contains("cc=jw")){
                        requestNewsType(url);
                        return true;
                    }else{
                        return super.shouldOverrideUrlLoading(view,url);
                    }
                }
            }

            // This callback and the three below only call through to WebViewClient, so load errors
            // and page start/finish keep the default behaviour.
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }



            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

        });//处理webview的加载

    }

    /**
     * post请求获取新闻的类型
     * */
    public void requestNewsType(final String url){
        // Any exception from building the JSON body or starting the request is only printed, so
        // the user stays on the current page with no message.
        try {
            JSONObject body = new JSONObject();
            body.put("newlink", url);
            // The tapped URL is sent under "newlink" with request code AE1011; the callback
            // receives a JSON envelope with a "header" string and an encrypted "body" string.
            XutilsRequestUtil.requestDataJiKe(activity, body, "AE1011", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // The outer body is decrypted with Utils.decode3DES using the key from
                    // SharePreferences.getJikePrivate; the decrypted text is itself JSON whose own
                    // "body" field holds the news object parsed further down.
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));//返回的body解析后 里面还有body
                    JSONObject head = new JSONObject(json.getString("header"));

                    JSONObject header = new JSONObject(head.toString());
                    // Header error "0034" stops here with a toast saying the target news does not
                    // exist; every other value goes on to parse the nested body.
                    if("0034".equals(header.getString("error"))){
                        Toast.makeText(activity, "目标新闻不存在", Toast.LENGTH_SHORT).show();
                    }else{
                        JSONObject jo = new JSONObject(body.getString("body"));

                        Chnl.New bean = parserTypeJson(jo.toString());
                        Intent intent = null;
                        // Only types 1 and 7 lead to a screen, and any other type leaves intent
                        // null so nothing starts. Type 1 always sets isZT; type 7 sets it only
                        // when chnlid is empty. Both pass the original URL as newlink.
                        if (bean.type == 1) {
                            intent = new Intent(activity, BigVDetailActivity.class);
                            intent.putExtra("isZT",true);
                            intent.putExtra("chnlid", bean.chnlid);
                            intent.putExtra("newid",bean.newid);
                            intent.putExtra("newlink",url);
                        } else if (bean.type == 7) {
                            intent = new Intent(activity, VideoDetailActivity.class);
                            if (TextUtils.isEmpty(bean.chnlid))
                                intent.putExtra("isZT", true);
                            intent.putExtra("chnlid", bean.chnlid);
                            intent.putExtra("newid",bean.newid);
                            intent.putExtra("newlink",url);
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }

                    }
                }
                @Override
                public void getFailContent(String result) {
                    // A failed request is only logged; the WebView stays on the page where the
                    // link was tapped.
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析新闻的类型
     * */
    private Chnl.New parserTypeJson(String json) {
        // Gson fills Chnl.New by matching JSON keys to field names. Keys with no matching field
        // are ignored, and fields missing from the JSON keep their defaults, so type reads 0 when
        // it is absent.
        Gson gson = new Gson();
        Chnl.New bean = gson.fromJson(json, Chnl.New.class);
        return bean;
    }

    public void initData(){
        // getExtras() is used without a check, so the starting intent must carry extras that
        // include "title" and "url".
        title = this.getIntent().getExtras().getString("title");
        head.setText(title);
        urlRequest = this.getIntent().getExtras().getString("url");
        System.out.println("initData==============================" + urlRequest);
        mWebView.loadUrl(urlRequest);
    }

    @Override
    protected void onPause() {
        // Reloads the current page each time the activity leaves the foreground, so on return the
        // page shows a fresh load rather than its earlier state.
        mWebView.reload();
        super.onPause();
    }

    public void backClick(View view){
        finish();
    }
}
