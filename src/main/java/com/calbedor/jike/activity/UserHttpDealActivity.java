/*
 * Shows the user agreement and reports the user's choice back to the caller. Both buttons finish
 * with RESULT_OK and a boolean "isAgree" extra. The back arrow leaves without a result. onPause
 * and onResume report page sessions to Umeng analytics.
 */
package com.calbedor.jike.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议页面
 */
public class UserHttpDealActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_user_http_deal);
		initView();
		initData();
	}

	/**
	 * 初始化页面视图
	 */
	private void initView() {
		((TextView) findViewById(R.id.tv_usual_activity_head)).setText("用户协议");
		ImageView back = (ImageView) findViewById(R.id.main_title_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.main_title_back:
					onBackClick();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 加载页面数据
	 */
	private void initData() {
		
	}
	
	/**
	 * 拒绝按钮监听
	 */
	public void onRefuseClick(View v){
		Intent intent = new Intent();
		intent.putExtra("isAgree", false);
		// Both buttons return RESULT_OK, so the caller tells refusal from agreement only through
		// the "isAgree" extra, here false.
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * 同意按钮监听
	 */
	public void onAgreeClick(View v){
		Intent intent = new Intent();
		intent.putExtra("isAgree", true);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Leaves through the normal back path without calling setResult, so the caller receives
	 * RESULT_CANCELED and no "isAgree" extra.
	 */
	private void onBackClick() {
		super.onBackPressed();
	}
	/**
	 * 友盟统计数据
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so Umeng can time each visible session of this page.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
