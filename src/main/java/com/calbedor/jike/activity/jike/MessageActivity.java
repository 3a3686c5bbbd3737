/*
 * Message screen that registers itself through AppApplication.setMainActivity. Its back button and
 * the hardware back key both start MainActivity and close this screen. A static logList holds log
 * lines that refreshLogInfo joins.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.base.BaseActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息
 * 
 */
public class MessageActivity extends BaseActivity implements OnClickListener {

	private ImageButton button_back__message;// 返回键
	/**
	 * Static, so it outlives this activity; CopyOnWriteArrayList iterates over a snapshot, so adds
	 * during a loop do not throw.
	 */
	public static List<String> logList = new CopyOnWriteArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		AppApplication.setMainActivity(this);

		initView();
	}

	private void initView() {

		button_back__message = (ImageButton) findViewById(R.id.button_back__message);
		button_back__message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MessageActivity.this, MainActivity.class));
				 finish();
			}
		});
	}

	// 返回键等同于点击返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes back through the button's listener, which starts MainActivity and finishes; super
		// still handles the key afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			button_back__message.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back__message:
			break;
		}

	}

	/**
	 * 拼接日志内容
	 */
	public void refreshLogInfo() {
		// Appends each entry followed by two newlines, e.g. ["a","b"] becomes "a\n\nb\n\n".
		String AllLog = "";
		for (String log : logList) {
			AllLog += log + "\n\n";
		}
	}
}
