/*
 * Shows a full-screen picture kept in MemCacheHelper under a key passed to start, fades it out
 * over 800 ms and then closes. Both start and finish turn off the window transition, so the
 * overlay appears and vanishes without animation. onDestroy clears the cache entry.
 */
package com.calbedor.jike.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.utils.MemCacheHelper;

/**
 * 切换显示模式时盖在最上面的截图：显示 MemCacheHelper 里该 key 的截图，再淡出关闭，
 * 让下面的页面换模式时不闪屏。
 */
public class CaptureActivity extends BaseActivity {

    private static final String EXTRA_KEY = "capture_key";
    private static final long FADE_DURATION = 800;

    private String key;

    public static void start(Activity activity, String key) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        key = getIntent().getStringExtra(EXTRA_KEY);
        // A missing key or an already cleared entry closes the page at once, before any animation
        // is set up.
        Bitmap capture = key == null ? null : MemCacheHelper.getInstance().get(key);
        if (capture == null) {
            finish();
            return;
        }
        ImageView image = (ImageView) findViewById(R.id.iv_capture);
        image.setImageBitmap(capture);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(FADE_DURATION);
        // Keeps the image at alpha 0 after the fade, so it does not snap back to full opacity just
        // before finish takes effect.
        fade.setFillAfter(true);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        image.startAnimation(fade);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the closing transition is replaced by none whichever path
        // calls finish.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // 截图只用一次，释放内存
        if (key != null) {
            MemCacheHelper.getInstance().put(key, null);
        }
        super.onDestroy();
    }
}
