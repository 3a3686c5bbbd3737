/*
 * Shows a spinner, reads the SHARE_MEDIA platform from the intent extras, and for WEIXIN, SINA or
 * QQ dismisses the spinner and asks UMShareAPI for that platform's user info, passing the result
 * to ZxsUmUserinfoListener. SINA and QQ also hand the listener the uid or openid extra; for any
 * other platform no request is made and the spinner stays up.
 */
package com.calbedor.jike.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.calbedor.jike.listener.ZxsUmUserinfoListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ThirdLoginEmptyActivity extends Activity {
    private UMShareAPI mShareAPI;
    private ProgressDialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareAPI = UMShareAPI.get(this);
        myDialog = getProgressBar();
        myDialog.show();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        SHARE_MEDIA platform = (SHARE_MEDIA) bundle.getSerializable("share_media");
        switch (platform) {
            case WEIXIN:
                // Each handled case dismisses the spinner before starting the user-info request.
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                mShareAPI.getPlatformInfo(this, platform, new ZxsUmUserinfoListener(this));
                break;
            case SINA:
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                String uid = bundle.getString("uid");
                mShareAPI.getPlatformInfo(this, platform, new ZxsUmUserinfoListener(this, uid));
                break;
            case QQ:
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                String openid = bundle.getString("openid");
                mShareAPI.getPlatformInfo(this, platform, new ZxsUmUserinfoListener(this, openid));
                break;
        }
    }

    private ProgressDialog getProgressBar() {
        ProgressDialog mypDialog = new ProgressDialog(this);

        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        mypDialog.setMessage("页面加载中，请稍后..");

        mypDialog.setIndeterminate(false);

        // Cancelable, so the back key can dismiss the spinner when no branch below closes it.
        mypDialog.setCancelable(true);
        return mypDialog;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent onPause and onResume are paired across the lifecycle for session
        // statistics.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
