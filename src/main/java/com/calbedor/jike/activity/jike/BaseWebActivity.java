/*
 * Shared base for the app's web screens. onCreate sets the layout, then initView finds the heading
 * and the WebView and configures them, then the subclass's initData picks the title and what to
 * load. A subclass that overrides initView must call super first, because head and mWebView are
 * only assigned there. Both the heading's back button and the system back key step back through
 * the WebView history before they close the screen. The WebView is paused and resumed together
 * with the activity.
 */
package com.calbedor.jike.activity.jike;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;

/**
 * 一个网页的页面：头部标题加 WebView，链接在本页打开；网页能后退时，头部返回键和系统返回键先后退。
 * 子类在 initData 里决定标题和打开什么。
 */
public abstract class BaseWebActivity extends BaseActivity {

    WebView mWebView;
    TextView head;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        // The order matters: initData in every subclass uses head and mWebView, which only exist
        // after initView.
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
        mWebView.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links the user taps load inside this WebView instead of being
        // handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    public abstract void initData();

    @Override
    protected void onPause() {
        // The WebView is paused before the activity's own onPause runs, and resumed only after
        // super.onResume.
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
        // The key is consumed only when there is history to go back to; otherwise the default
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
