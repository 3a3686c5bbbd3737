/*
 * Shows a splash advertisement whose image is stored in preferences as a Base64 string, then
 * counts down a stored number of seconds before opening MainActivity. A Timer ticks once per
 * second off the main thread and posts each decrement to the UI thread. Tapping the countdown
 * label skips the wait, and onDestroy stops the timer thread.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.jk.BitmapBase64Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ADActivity extends FragmentActivity {


    ImageView adView;
    TextView downTime;

    /**
     * Seconds left, loaded in initData. With 3 stored, the label reads 3, then 2, 1 and 0 on the
     * first three ticks, and the fourth tick, about four seconds in, opens MainActivity.
     */
    int time = 0;
    String jump = "跳过 ";
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (time == 0) {
                // Stops only this task; the Timer's own thread is stopped in onDestroy.
                cancel();
                redirectTo();
            } else {
                // The decrement and label update are posted to the UI thread because views may
                // only be changed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time--;
                        downTime.setText(jump + time);
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        adView = (ImageView) findViewById(R.id.iv_ad);
        downTime = (TextView) findViewById(R.id.tv_down_time);
        initData();

    }

    public void initData() {
        String base = SharePreferences.getJikeAd(this, "");
        Bitmap bitmap = BitmapBase64Utils.getBitmap(base);
        adView.setImageBitmap(bitmap);
        time = SharePreferences.getJikeAdDown(this, 0);
        downTime.setText(jump + time);
        timer.schedule(task, 1000, 1000);
        downTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelled first so the countdown cannot also call redirectTo after the tap.
                task.cancel();
                redirectTo();
            }
        });

    }

    private void redirectTo() {
        Intent intent = new Intent(ADActivity.this, MainActivity.class);
        intent.putExtra("tag", "");
        startActivity(intent);
        // Finishing removes the ad from the back stack, so Back from MainActivity does not return
        // here.
        finish();

    }


//友盟统计
//onpause和onresume也同时写上统计暂停和开启的计时。
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

}
