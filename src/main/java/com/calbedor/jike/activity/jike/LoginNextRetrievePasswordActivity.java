/*
 * Second step of password retrieval: it takes the phone number from the intent's "phone" extra,
 * asks the server to send a verification code as soon as the screen opens, and lets the user
 * resend the code or submit it. Sending goes through getCode_retrieve_paw_next. That method greys
 * out the resend button, and on a "0000" header it stores the returned token and calls
 * setAuthCode. setAuthCode runs a 60-second countdown and then re-enables the button. Submitting
 * calls seccode. If the body contains "true" and the header is "0000", it passes the phone and
 * code to LoginResetActivity and closes. Each response body is decrypted with decode3DES, using
 * the key from SharePreferences, before Gson parses it.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.base.BaseParse;
import com.calbedor.jike.bean.jike.Header;
import com.calbedor.jike.bean.jike.Login;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.NetUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.ToastFactory;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.DialogUtilsToast;
import com.calbedor.jike.utils.jk.ToastUtils;
import com.calbedor.jike.utils.jk.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNextRetrievePasswordActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * btn_testgetcode_change_pw_retrieve is the send/resend button; it stays unclickable and grey
	 * while a code request or countdown is pending.
	 */
	private Button btn_retrieve_paw_next, btn_testgetcode_change_pw_retrieve;
	private EditText edit_code_retrieve_paw_next;
	/**
	 * Set once in onCreate from the intent; both the code request and the code check send it.
	 */
	private String phone;

	private TextView tv_phone_retrieve_paw_next;
	/**
	 * True while no countdown is running; setAuthCode clears it and the timer's onFinish restores
	 * it, so a second success during a countdown starts no second timer.
	 */
	private boolean authCodeFlag = true;

	/**
	 * Root layout handed to DialogUtilsToast as the anchor view for hint dialogs.
	 */
	private RelativeLayout rel_retrieve_paw_next;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.next_retrieve_password_activity);
		 initView();
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		tv_phone_retrieve_paw_next.setText(phone);

		// A code is requested on opening, without any tap.
		getCode_retrieve_paw_next();
	}

	private void initView() {

		rel_retrieve_paw_next = (RelativeLayout) findViewById(R.id.rel_retrieve_paw_next);
		btn_retrieve_paw_next = (Button) findViewById(R.id.btn_retrieve_paw_next);
		btn_retrieve_paw_next.setOnClickListener(this);

		tv_phone_retrieve_paw_next = (TextView) findViewById(R.id.tv_phone_retrieve_paw_next);
		tv_phone_retrieve_paw_next.setText(phone);

		edit_code_retrieve_paw_next = (EditText) findViewById(R.id.edit_code_retrieve_paw_next);
		btn_testgetcode_change_pw_retrieve = (Button) findViewById(R.id.btn_testgetcode_change_pw_retrieve);
		btn_testgetcode_change_pw_retrieve.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read on every click but only used by the next button.
		String code = edit_code_retrieve_paw_next.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_testgetcode_change_pw_retrieve:// 获取验证码

			getCode_retrieve_paw_next();

			break;

		case R.id.btn_retrieve_paw_next:// 下一步
			if (TextUtils
					.isEmpty(edit_code_retrieve_paw_next.getText().toString()
							.trim())) {
				Toast.makeText(LoginNextRetrievePasswordActivity.this, "验证码不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				seccode(code, phone);
			}

			break;
		}
	}

	/**
	 * 
	 * 获取验证码
	 */
	private void getCode_retrieve_paw_next() {
		// Checks run in order: network state 0 means no connection, then empty phone, then phone
		// format; the first failing check shows its message and no request is sent.
		if (NetUtil.getNetworkState(LoginNextRetrievePasswordActivity.this) == 0) {
			Toast.makeText(LoginNextRetrievePasswordActivity.this, "无网络连接，请检查网络状态",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			DialogUtilsToast.show_dialog_hint(
					LoginNextRetrievePasswordActivity.this, "手机号不能为空",
					rel_retrieve_paw_next);
		} else if (!ValidateUtil.isMobile(phone)) {
			DialogUtilsToast.show_dialog_hint(
					LoginNextRetrievePasswordActivity.this, "手机号格式错误",
					rel_retrieve_paw_next);
		} else {
			// 不可点击
			btn_testgetcode_change_pw_retrieve.setClickable(false);
			// Disabled before the request so repeated taps cannot send twice; both the failure
			// callback and a non-"0000" header re-enable it.
			btn_testgetcode_change_pw_retrieve
					.setBackgroundResource(R.drawable.button_selector_background_gray);

			JSONObject jo = new JSONObject();
			try {
				// Payload for the code request: type 4 with the phone under "device".
				jo.put("type", 4);
				jo.put("device", phone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XutilsRequestUtil.requestDataJiKe(
					LoginNextRetrievePasswordActivity.this, jo, "AA1001", "http://app.newsportal.example/App/mobile/api",
					new CallBackJiKeResponseContent() {

						// Transport failure: restore the button and toast the failure text.
						@Override
						public void getFailContent(String result) {
							// 启用
							btn_testgetcode_change_pw_retrieve
									.setClickable(true);
							btn_testgetcode_change_pw_retrieve
									.setBackgroundResource(R.drawable.button_selector_background_blue);
							ToastFactory
									.getToast(LoginNextRetrievePasswordActivity.this,
											"发送验证码失败" + result.toString()).show();
						}

						@Override
						public void getResponseContent(JSONObject result)
								throws Exception {
							// The body is decrypted with decode3DES using the stored key (default
							// "" if none is stored); the header is plain JSON.
							JSONObject body = new JSONObject(Utils.decode3DES(
									result.getString("body"), SharePreferences
											.getJikePrivate(activity, "")));
							JSONObject head = new JSONObject(result
									.getString("header"));
							// 解析对象
							Header header = headerJson(head.toString());
							// "0000" is the only header value treated as success; any other value
							// is turned into a message by BaseParse.ErrorHint.
							if (header.getError().equals("0000")) {

								// 解析对象
								Login login = bodyJson(body.toString());
								SharePreferences.setToken(
										LoginNextRetrievePasswordActivity.this,
										login.getToken());

								// The countdown starts only after the server confirms the send.
								setAuthCode();

							} else {

								// 启用
								btn_testgetcode_change_pw_retrieve
										.setClickable(true);
								btn_testgetcode_change_pw_retrieve
										.setBackgroundResource(R.drawable.button_selector_background_blue);// 默认的按钮，可点击，

								String hint = new BaseParse()
										.ErrorHint(header.error);
								DialogUtilsToast.show_dialog_hint(
										LoginNextRetrievePasswordActivity.this, hint,
										rel_retrieve_paw_next);
							}

						}

					});
		}
	}

	/**
	 * 验证码验证
	 */
	private void seccode(final String code, final String phone) {
		// Same order of checks as the code request: network, then the entered code.
		if (NetUtil.getNetworkState(LoginNextRetrievePasswordActivity.this) == 0) {
			Toast.makeText(LoginNextRetrievePasswordActivity.this, "无网络连接，请检查网络状态",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			DialogUtilsToast.show_dialog_hint(
					LoginNextRetrievePasswordActivity.this, "验证码不能为空",
					rel_retrieve_paw_next);
		} else if (TextUtils.isEmpty(code)) {
			DialogUtilsToast.show_dialog_hint(
					LoginNextRetrievePasswordActivity.this, "验证码错误",
					rel_retrieve_paw_next);
		} else {

			JSONObject jo = new JSONObject();
			try {
				// Sends the entered code and phone with type 4, the same type used when the code
				// was requested.
				jo.put("phonecode", code);
				jo.put("phone", phone);
				jo.put("type", 4);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XutilsRequestUtil.requestDataJiKe(
					LoginNextRetrievePasswordActivity.this, jo, "AC1015", "http://app.newsportal.example/App/mobile/api",
					new CallBackJiKeResponseContent() {

						@Override
						public void getFailContent(String result) {

						}

						@Override
						public void getResponseContent(JSONObject result)
								throws Exception {
							JSONObject body = new JSONObject(Utils.decode3DES(
									result.getString("body"), SharePreferences
											.getJikePrivate(activity, "")));
							JSONObject head = new JSONObject(result
									.getString("header"));
							// 解析对象
							Login login = bodyJson(body.toString());
							Header header = headerJson(head.toString());
							// Both conditions must hold; contains matches "true" anywhere in the
							// body string, so a body of "true" passes.
							if (login.getBody().contains("true")
									&& header.getError().equals("0000")) {
								Intent intent = new Intent(
										LoginNextRetrievePasswordActivity.this,
										LoginResetActivity.class);
								// The reset screen sends this phone and code again together with
								// the new password.
								intent.putExtra("phone", phone);
								intent.putExtra("code", code);
								startActivity(intent);
								// Finishing removes this screen, so going back from the reset
								// screen skips it.
								finish();
							} else {
								ToastUtils.toastL("验证码错误",LoginNextRetrievePasswordActivity.this);
							}
						}
					});
		}
	}

	/**
	 * 获取验证码后，判断是否可点击
	 * */
	private void setAuthCode() {
		if (authCodeFlag) {
			authCodeFlag = false;

			// 60000 ms total, ticking every 1000 ms; onTick gets the remaining milliseconds and
			// integer division drops the remainder, e.g. 59400 ms shows "重新发送(59 s)".
			CountDownTimer cdt = new CountDownTimer(60000, 1000) {

				@Override
				public void onTick(long time) {
					btn_testgetcode_change_pw_retrieve.setText("重新发送("
							+ (time / 1000) + " s)");
				}

				@Override
				public void onFinish() {
					// Restore the label, clickability, blue background and flag together so a new
					// request can be made.
					btn_testgetcode_change_pw_retrieve.setText("获取验证码");
					// 启用
					btn_testgetcode_change_pw_retrieve.setClickable(true);
					btn_testgetcode_change_pw_retrieve
							.setBackgroundResource(R.drawable.button_selector_background_blue);// 默认的按钮，可点击，

					authCodeFlag = true;
				}
			};
			cdt.start();
		}
	}

	/**
	 * Parses the decrypted body into Login; callers read getToken and getBody from it.
	 */
	private Login bodyJson(String json) {
		Gson gson = new Gson();
		Login mhr = gson.fromJson(json, Login.class);
		return mhr;
	}

	private Header headerJson(String json) {
		Gson gson = new Gson();
		Header mhr = gson.fromJson(json, Header.class);
		return mhr;
	}

 	/**
 	 * Public with a View parameter, the signature a layout's android:onClick handler needs.
 	 */
 	public void button_back__retrieve_paw_next(View view) {
		finish();
	}
}
