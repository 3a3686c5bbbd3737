package com.calbedor.jike.activity.jike;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;

/**
 * 广告网页：打开广告的链接（extra "adurl"），标题取网页自己的标题。
 */
public class AdWebActivity extends BaseActivity {

    WebView mWebView;
    TextView head;
    String adUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web);
        initView();
        initData();
    }

    public void initView() {
        head = (TextView) findViewById(R.id.tv_usual_activity_head);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    head.setText(title);
                }
            }
        });
        // 广告页里的链接继续在本页面打开
        mWebView.setWebViewClient(new WebViewClient());
    }

    public void initData() {
        adUrl = getIntent().getStringExtra("adurl");
        if (TextUtils.isEmpty(adUrl)) {
            Toast.makeText(this, "广告链接无效", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mWebView.loadUrl(adUrl);
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * 头部返回键：网页能后退就后退，否则关闭
     */
    public void backClick(View view) {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
