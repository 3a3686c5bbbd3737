/*
 * Opens the ad link passed in the "adurl" extra in the shared web page, showing a placeholder
 * heading until the page reports a title of its own. If the extra is missing or empty, a toast is
 * shown and the screen closes without loading anything.
 */
package com.calbedor.jike.activity.jike;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * 广告网页：打开广告的链接（extra "adurl"），标题取网页自己的标题。
 */
public class AdWebActivity extends BaseWebActivity {

    String adUrl = "";

    @Override
    public void initView() {
        super.initView();
        // 网页标题到来之前显示“广告”
        head.setText("广告");
        // This replaces the plain WebChromeClient that super.initView installs, so it has to come
        // after the super call or the base class would overwrite it.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped so the placeholder heading stays.
                if (!TextUtils.isEmpty(title)) {
                    head.setText(title);
                }
            }
        });
    }

    @Override
    public void initData() {
        adUrl = getIntent().getStringExtra("adurl");
        if (TextUtils.isEmpty(adUrl)) {
            Toast.makeText(this, "广告链接无效", Toast.LENGTH_SHORT).show();
            finish();
            // The return keeps loadUrl from running after finish has been requested.
            return;
        }
        mWebView.loadUrl(adUrl);
    }
}
