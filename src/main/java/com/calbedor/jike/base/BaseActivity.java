/*
 * Base screen that every subclass inherits setup and shared helpers from. onCreate registers the
 * activity with ActivityCollection and AppManager, makes the navigation bar translucent, builds a
 * left sliding menu, colours the status bar and initialises ShareSDK. Subclasses then call helpers
 * for the title bar, a reusable login prompt, a progress dialog, a centred toast and sharing.
 * onDestroy removes the overlay view added by initNightView and the login dialog, then deregisters
 * from ActivityCollection. onPause and onResume forward to the Umeng analytics agent.
 */
package com.calbedor.jike.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.alipay.share.Alipay;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.UserLoginActivity;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.app.AppManager;
import com.calbedor.jike.fragment.jike.LeftFragment;
import com.calbedor.jike.listener.BackGestureListener;
import com.calbedor.jike.utils.ActivityCollection;
import com.calbedor.jike.utils.PhoneUtil;
import com.calbedor.jike.utils.StatusBarUtil;
import com.calbedor.jike.view.SlidingMenu.SlidingMenu;
import com.calbedor.jike.view.SlidingMenu.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends SlidingFragmentActivity {
    private boolean mNeedBackGesture = false;
    private View mNightView = null;
    private WindowManager mWindowManager = null;
    /**
     * True only while mNightView is attached to mWindowManager; initNightView sets it, and
     * onDestroy checks it before removing the view.
     */
    private boolean mIsAddedView;
    private int mThemes;
    GestureDetector mGestureDetector;
    public AppApplication application;
    public SlidingMenu sm;
    public static final int REQUEST_CODE = 1000;

    //分享的列表
    public List<String> names = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ActivityCollection.removeActivity in onDestroy, so the collection holds only
        // activities that have not yet been destroyed.
        ActivityCollection.addActivity(this);
        // Lets the window draw behind a translucent system navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        application = AppApplication.getApp();
        initSlidingMenu();

        mIsAddedView = false;

        StatusBarUtil.setWindowStatusBarColor(this, R.color.zxs_xw_top_bg);
        // ShareSDK is initialised in every subclass's onCreate, so share calls such as sinaShare
        // work from any screen.
        ShareSDK.initSDK(this);
        // Kept so anonymous listeners, such as the login dialog's button, can use the activity as
        // a Context.
        activity = this;

        //添加到AppManager中进行管理
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * 设置侧滑菜单
     */
    public void initSlidingMenu() {
        // The left menu layout must contain R.id.menu_frame, which the transaction below fills
        // with a new LeftFragment.
        setBehindContentView(R.layout.menu_frame_left); // 设置左菜单
        getSupportFragmentManager().beginTransaction().replace(
                R.id.menu_frame, new LeftFragment()).commit();
        // 获得SlidingMenu 实例
        sm = getSlidingMenu();
        sm.setMode(0);
        // 设置阴影图片的宽度
        sm.setShadowWidthRes(R.dimen.shadow_width);
        // 设置阴影图片
        sm.setShadowDrawable(null);
        // 设置滑动菜单视图的宽度
        sm.setBehindOffsetPx(PhoneUtil.getPhoneWidth() / 2);
        // 设置渐入渐出效果的值
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(2);
        sm.setBehindScrollScale(0);
    }

    // 初始化手势识别
    private void initGestureDetector() {
        // Created lazily and only once; later calls reuse the same detector.
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getApplicationContext(),
                    new BackGestureListener(this));
        }
    }

    /**
     * 初始化头部
     */
    public void initTitle(String titleName, String textRight,
                          View.OnClickListener rightListener) {
        TextView tvTitleName = (TextView) findViewById(R.id.tv_usual_activity_head);
        // Both views are looked up by id and may be absent, so layouts without a title or right
        // button can still call this; null text or listener leaves that part as it is.
        if (tvTitleName != null && titleName != null) {
            tvTitleName.setText(titleName);
        }

        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        if (tvRight != null) {
            if (textRight != null) {
                tvRight.setText(textRight);
            }
            if (rightListener != null) {
                tvRight.setOnClickListener(rightListener);
            }

        }
    }

    public BaseActivity activity;

    /**
     * 跳转至登录界面
     */
    private AlertDialog toLoginDialog;

    /**
     * 重新登录的对话框
     */
    public void showStartDialog() {
        // The dialog is built once and reused on later calls; onDestroy dismisses it and clears
        // the field.
        if (toLoginDialog == null) {
            toLoginDialog = new AlertDialog.Builder(this).create();
            // The dialog is shown before its window content is replaced, because AlertDialog
            // installs its own layout when first shown and would overwrite an earlier
            // setContentView.
            toLoginDialog.show();
            Window view = toLoginDialog.getWindow();
            view.setContentView(R.layout.dialog_delete);
            ((TextView) view.findViewById(R.id.tv_groupname)).setText("请先登录");
            view.findViewById(R.id.btn_delete).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            toLoginDialog.dismiss();
                            Intent intent = new Intent(activity, UserLoginActivity.class);
                            startActivity(intent);
                        }
                    });

            view.findViewById(R.id.btn_cancel).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            toLoginDialog.dismiss();
                        }
                    });

        }
        // On the first call this repeats the show above, which has no further effect; later calls
        // only redisplay the existing dialog.
        toLoginDialog.show();
    }

    /**
     * SweetAlert
     */
    public SweetAlertDialog showSweetDialogProgress(String title) {
        SweetAlertDialog pDialog = null;
        // The dialog cannot be cancelled by the user, so the caller must keep the returned dialog
        // and dismiss it itself.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(title);
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }

    //自定义的中心 Toast
    public void centerToast(String msg) {
        // Uses the application context so the toast does not hold on to this activity.
        Toast to = Toast.makeText(getApplicationContext(), msg,
                Toast.LENGTH_SHORT);
        to.setGravity(Gravity.CENTER, 0, 0);
        to.show();
    }

    public void setNeedBackGesture(boolean mNeedBackGesture) {
        this.mNeedBackGesture = mNeedBackGesture;
    }

    /**
     * The public void method taking a View fits a layout's android:onClick attribute.
     */
    public void doBack(View view) {
        onBackPressed(); // 按返回键
    }

    @Override
    protected void onDestroy() {
        // The overlay is removed only if initNightView added it; removeViewImmediate detaches it
        // before the activity's window goes away.
        if (mIsAddedView) {
            mWindowManager.removeViewImmediate(mNightView);
            mWindowManager = null;
            mNightView = null;
        }
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (toLoginDialog != null) {
            if (toLoginDialog.isShowing()) {
                toLoginDialog.dismiss();
            }
            toLoginDialog = null;
        }

        ActivityCollection.removeActivity(this);

        super.onDestroy();
    }

    protected void initNightView() {
        if (!mIsAddedView) {
            // The overlay cannot take focus or touches, so all input passes through to the
            // activity, and its translucent pixel format lets the content below show.
            WindowManager.LayoutParams mNightViewParam = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);

            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            mNightView = new View(this);
            mWindowManager.addView(mNightView, mNightViewParam);
            mIsAddedView = true;
        }
    }

    public void sinaShare(String title, String url, String txt, String imageUrl,
                          String platform, PlatformActionListener listener) {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // Only the text is sent, formed by appending url directly to txt with no separator.
        sp.setText(txt + url);

        // The platform is looked up by name, such as one of the entries in plats, and listener
        // receives the share result callbacks.
        Platform weibo = ShareSDK.getPlatform(platform);

        weibo.setPlatformActionListener(listener);
        // 执行分享
        weibo.share(sp);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so analytics can time each visit to the screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 第三方分享软件的平台
     */

    public String[] plats = new String[]{Wechat.NAME, WechatMoments.NAME, WechatFavorite.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME, Alipay.NAME, ShortMessage.NAME};
}
