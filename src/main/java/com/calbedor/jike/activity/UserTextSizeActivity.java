/*
 * Lets the user choose one of three title sizes and stores it under "font" as "1" for large, "2"
 * for middle or "3" for small. It updates a preview line and posts an EvnetNews event so news
 * lists can redraw. The stored value preselects a radio button before the listener is attached.
 */
package com.calbedor.jike.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.EvnetNews;
import com.calbedor.jike.utils.jk.SPUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 新闻标题字体大小：大 "1"、中 "2"、小 "3"，存到设置 "font" 并通知列表刷新
 */
public class UserTextSizeActivity extends BaseActivity {

    private TextView preview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_text_size);
        preview = (TextView) findViewById(R.id.tv_text_size_preview);
        RadioGroup group = (RadioGroup) findViewById(R.id.rg_text_size);

        // Any value other than "1" or "3", including a missing one, selects middle.
        String font = SPUtils.get(this, "font", "2").toString();
        if ("1".equals(font)) {
            group.check(R.id.rb_text_size_large);
        } else if ("3".equals(font)) {
            group.check(R.id.rb_text_size_small);
        } else {
            group.check(R.id.rb_text_size_middle);
        }
        AppApplication.mAppApplication.setNewsTitleSize(preview);

        // Attached after the initial check, so opening the page neither rewrites the setting nor
        // posts an event.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String size;
                if (checkedId == R.id.rb_text_size_large) {
                    size = "1";
                } else if (checkedId == R.id.rb_text_size_small) {
                    size = "3";
                } else {
                    size = "2";
                }
                SPUtils.put(UserTextSizeActivity.this, "font", size);
                // Called after the put, so it runs once the new value has been saved.
                AppApplication.mAppApplication.setNewsTitleSize(preview);
                // 新闻列表收到后按新字号重新显示
                EventBus.getDefault().post(new EvnetNews(size, 2));
            }
        });
    }

    public void backClick(View view) {
        finish();
    }
}
