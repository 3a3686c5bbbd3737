/*
 * Logs a user in with a phone number and an SMS code. getCode checks the network and the number,
 * disables the send button and requests a code. On success setAuthCode starts a 60-second
 * countdown before the button can be used again. submit checks the network, the fields, the
 * agreement toggle and the number format in that order, then posts phone and code. On header error
 * "0000" it stores token, user id, phone and the logged-in flag, then opens MainActivity. Any
 * other code is shown as the hint text from BaseParse.ErrorHint.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.WebActivity;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.base.BaseParse;
import com.calbedor.jike.bean.jike.Header;
import com.calbedor.jike.bean.jike.Login;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.NetUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.DialogUtilsToast;
import com.calbedor.jike.utils.jk.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码获取验证码界面
 */
public class ShortMessageActivity extends BaseActivity implements View.OnClickListener {

	private EditText phone, code;
	private Button submit, obtain_code;
	private ImageView iv_agree_not_agree_register;
	/**
	 * True means the user agreed to the terms. It starts true and is toggled by the agreement
	 * image.
	 */
	private boolean flag_hook = true;
	private TextView tv_message_user_agreement_auth;
	private RelativeLayout rel_message_auth_login;
	/**
	 * Set to false while a countdown runs, so a second success cannot start a second timer.
	 */
	private boolean authCodeFlag = true;

	/**
	 * Page opened in WebActivity when the user agreement link is tapped.
	 */
	String url = "http://news.portal.example/app/fwxy/app_text.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.short_message_activity);
		initView();
	}

	private void initView() {
		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
		submit = (Button) findViewById(R.id.submit);
		obtain_code = (Button) findViewById(R.id.obtain_code);
		iv_agree_not_agree_register = (ImageView) findViewById(R.id.iv_agree_not_agree_register);
		tv_message_user_agreement_auth = (TextView) findViewById(R.id.tv_message_user_agreement_auth);
		rel_message_auth_login = (RelativeLayout) findViewById(R.id.rel_message_auth_login);

		obtain_code.setOnClickListener(this);
		iv_agree_not_agree_register.setOnClickListener(this);
		submit.setOnClickListener(this);
		tv_message_user_agreement_auth.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:  //登陆
			submit();
			break;
		case R.id.iv_agree_not_agree_register://判断用户协议是否同意
			show_hook_message();
			break;
		case R.id.obtain_code://发送验证码
			getCode();
			break;
		case R.id.tv_message_user_agreement_auth://用户协议
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void submit() {
		String tel = phone.getText().toString().trim();
		String code_id = code.getText().toString().trim();
		// A network state of 0 is treated as offline. The duration 0 is Toast.LENGTH_SHORT.
		if (NetUtil.getNetworkState(this) == 0) {
			Toast.makeText(ShortMessageActivity.this, "无网络连接，请检查网络状态", 0).show();
		} else {
			// Only the first failing check shows a hint: empty phone, then empty code, then
			// agreement, then phone format.
			if (TextUtils.isEmpty(tel)) {
				DialogUtilsToast.show_dialog_hint(ShortMessageActivity.this, "手机号不能为空", rel_message_auth_login);
			} else {
				if (TextUtils.isEmpty(code_id)) {
					DialogUtilsToast.show_dialog_hint(ShortMessageActivity.this, "验证码不能为空", rel_message_auth_login);
				} else {
					// 判断用户协议是否同意
					if (!flag_hook) {
						DialogUtilsToast.show_dialog_hint(ShortMessageActivity.this, "请同意用户协议", rel_message_auth_login);
					} else {
						if (!ValidateUtil.isMobile(tel)) {
							DialogUtilsToast.show_dialog_hint(ShortMessageActivity.this, "手机号格式错误", rel_message_auth_login);
						} else {
							JSONObject body = new JSONObject();
							try {
								body.put("phone", tel);
								body.put("code", code_id);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							XutilsRequestUtil.requestDataJiKe(ShortMessageActivity.this, body, "AC1004", "http://app.portal.example/App/mobile/api", new CallBackJiKeResponseContent() {

								//回调函数
								@Override
								public void getResponseContent(JSONObject json) throws Exception {

									// Decrypted the same way as the code request below, with the
									// 3DES key stored in preferences.
									JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences
											.getJikePrivate(activity, ""))); //得到json的body部分
									JSONObject head = new JSONObject(json.getString("header")); //得到json的header部分

									// Both parts are mapped onto beans with Gson before the error
									// code is checked.
									Header header = JsonHeader(head.toString());
									Login login = JsonBody(body.toString());

									if (header.getError().equals("0000")) {
										//存储token
										SharePreferences.setToken(ShortMessageActivity.this, login.getToken());
										//存储userid
										SharePreferences.setUserId(ShortMessageActivity.this, login.getUserid());
										//存储userphone
										SharePreferences.setUserPhone(ShortMessageActivity.this, login.getPhone());
										// The phone number is also written to a separate
										// preferences file named "test" under "name". commit()
										// writes it synchronously.
										getSharedPreferences("test", MODE_PRIVATE).edit().putString("name", login.getPhone()).commit();
										//存储islogin
										SharePreferences.setIsLoginApp(ShortMessageActivity.this, "isLogin", true);
										Intent i = new Intent(ShortMessageActivity.this, MainActivity.class);
										startActivity(i);
										// Finishing removes the login screen, so Back from
										// MainActivity does not return here.
										finish();
									} else {
										//提示错误信息
										String error = new BaseParse().ErrorHint(header.error);
										DialogUtilsToast.show_dialog_hint(ShortMessageActivity.this, error, rel_message_auth_login);
									}

								}

								//回调函数
								@Override
								public void getFailContent(String result) {

								}
							});
						}
					}
				}
			}
		}
	}

	//短信验证码
	private void getCode() {
		String tel = phone.getText().toString().trim();
		if (NetUtil.getNetworkState(this) == 0) {
			Toast.makeText(ShortMessageActivity.this, "无网络连接，请检查网络状态", 0).show();
		} else {
			if (TextUtils.isEmpty(tel)) {
				DialogUtilsToast.show_dialog_hint(ShortMessageActivity.this, "手机号不能为空", rel_message_auth_login);
			} else {
				if (!ValidateUtil.isMobile(tel)) {
					DialogUtilsToast.show_dialog_hint(ShortMessageActivity.this, "手机号格式错误", rel_message_auth_login);
				} else {
					// The button is locked before the request so repeated taps cannot send it
					// twice. Both failure paths below unlock it, and success passes it to
					// setAuthCode.
					obtain_code.setClickable(false);
					obtain_code.setBackgroundResource(R.drawable.button_selector_background_gray);
					JSONObject body = new JSONObject();
					try {
						body.put("device", tel);
						body.put("type", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					XutilsRequestUtil.requestDataJiKe(ShortMessageActivity.this, body, "AA1001", "http://app.portal.example/App/mobile/api", new CallBackJiKeResponseContent() {

						//回调函数
						@Override
						public void getResponseContent(JSONObject json) throws Exception {

							JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences
									.getJikePrivate(activity, ""))); //得到json的body部分
							JSONObject head = new JSONObject(json.getString("header")); //得到json的header部分

							Header header = JsonHeader(head.toString());

							// Only "0000" counts as success and starts the countdown.
							if (header.getError().equals("0000")) {
								setAuthCode();
								Toast.makeText(ShortMessageActivity.this, "发送成功", 0).show();
							} else {
								obtain_code.setClickable(true);
								obtain_code.setBackgroundResource(R.drawable.button_selector_background_blue);
								//提示错误信息
								String error = new BaseParse().ErrorHint(header.error);
								DialogUtilsToast.show_dialog_hint(ShortMessageActivity.this, error, rel_message_auth_login);
							}
						}

						//回调函数
						@Override
						public void getFailContent(String result) {
							// A transport failure just unlocks the button so the user can retry.
							obtain_code.setClickable(true);
							obtain_code.setBackgroundResource(R.drawable.button_selector_background_blue);
						}
					});
				}
			}
		}
	}

	//返回键
	public void button_back__message_authentication(View view) {
		finish();
	}

	/**
	 * 解析body json
	 * @return
	 */
	private Login JsonBody(String json) {
		// Gson fills Login by matching JSON keys to field names. A new Gson instance is made on
		// each call.
		Gson gson = new Gson();
		Login login = gson.fromJson(json, Login.class);
		return login;
	}

	/**
	 * 解析header json
	 * @return
	 */
	private Header JsonHeader(String json) {
		Gson gson = new Gson();
		Header header = gson.fromJson(json, Header.class);
		return header;
	}

	//判断是否选择了用户协议
	private void show_hook_message() {
		// Each tap flips the flag and swaps the icon, so an even number of taps leaves the user
		// agreed.
		if (flag_hook) {
			iv_agree_not_agree_register.setImageResource(R.drawable.icon_notagree);
			flag_hook = false;
		} else {
			iv_agree_not_agree_register.setImageResource(R.drawable.icon_agree);
			flag_hook = true;
		}
	}

	//     获取验证码过后，实现一个60s的倒计时
	private void setAuthCode() {
		// Relocks the button even if a countdown is already running; that running timer's onFinish
		// unlocks it again.
		obtain_code.setClickable(false);
		obtain_code.setBackgroundResource(R.drawable.button_selector_background_gray);
		if (authCodeFlag) {
			authCodeFlag = false;
			// Runs 60 seconds with one tick per second. The label uses integer division, e.g.
			// 59,400 ms left shows "59 s".
			new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					obtain_code.setText("重新发送(" + millisUntilFinished / 1000 + " s)");
				}

				@Override
				public void onFinish() {
					// Restores the label, unlocks the button and clears the flag so the next
					// successful request can start a new countdown.
					obtain_code.setText("获取验证码");
					obtain_code.setClickable(true);
					obtain_code.setBackgroundResource(R.drawable.button_selector_background_blue);
					authCodeFlag = true;
				}
			}.start();
		}
	}
}
