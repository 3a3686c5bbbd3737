/*
 * Shows a confirmation screen after a phone number has been bound, reusing the reset-password
 * success layout and overwriting its message, title and button texts in code. The single button
 * opens LoginActivity and closes this screen.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;

public class RegistBindPhoneActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_phone ;
	private TextView newsmaintitlecolor ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout belongs to the reset-password flow, so every visible string that differs for
		// phone binding is replaced in initView.
		setContentView(R.layout.activity_reset_password_succeed);
		initView();
	}

	private void initView() {
		Button btn_reset_password_succeed = (Button) findViewById(R.id.btn_reset_password_succeed);
		btn_reset_password_succeed.setOnClickListener(this);

		tv_phone = (TextView)findViewById(R.id.tv_phone);
		newsmaintitlecolor = (TextView)findViewById(R.id.title);

		tv_phone.setText("已成功绑定手机号");
		newsmaintitlecolor.setText("绑定手机号");
		btn_reset_password_succeed.setText("重新登录");
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_reset_password_succeed:
				// finish() after starting login removes this screen from the back stack, so
				// pressing back on the login page does not return here.
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				break ;
		}
	}
	
	/**
	 * Takes a View parameter, the signature an XML onClick attribute requires; it only closes the
	 * screen.
	 */
	public void button_back__register_succeed(View view) {
		finish();
	}
}
