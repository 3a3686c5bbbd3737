/*
 * Shows the About page, with the version label set to "当前版本号：V" followed by
 * AppApplication.getPackageVersion. button_back__about just finishes the activity; its single View
 * parameter is the signature a layout's onClick attribute needs.
 */
package com.calbedor.jike.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.base.BaseActivity;

/**
 * 关于页面activity
 */
public class UserAboutActivity extends BaseActivity {
    private TextView tv_version_about_this;//当前版本
    private WebView webView_about;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_about);
        initView();
    }

    private void initView() {
        tv_version_about_this = (TextView) findViewById(R.id.tv_version_about_this);
        String version = AppApplication.getPackageVersion(this);
        // For example a package version of 2.1 is shown as "当前版本号：V2.1".
        tv_version_about_this.setText("当前版本号：V"+version);
    }
    /**
     * 返回
     * @param view
     */
    public void button_back__about(View view){
        finish();
    }
}
