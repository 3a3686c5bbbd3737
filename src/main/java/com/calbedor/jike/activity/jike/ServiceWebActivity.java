/*
 * Convenience-service page: the heading and the address come from the "title" and "url" extras,
 * pinch zoom works without on-screen zoom buttons, and text uses a single-column layout. An empty
 * url leaves the page blank.
 */
package com.calbedor.jike.activity.jike;

import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * 便民服务的网页（extra "title" 和 "url"），可缩放、单列排版
 */
public class ServiceWebActivity extends BaseWebActivity {

    @Override
    public void initView() {
        super.initView();
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Built-in zoom stays on for pinch gestures while the zoom buttons are hidden.
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    public void initData() {
        head.setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }
}
