/*
 * Runs the phone-number registration form: the user enters a phone number, requests an SMS code,
 * enters the code and a password twice, and must leave the agreement toggle on. getCode_register
 * sends request AA1001 and, on a success header, starts a 60-second resend countdown through
 * setAuthCode. register checks the inputs in a fixed order, then sends AC1005. On success it
 * stores the token, phone, password, user id and login flag, writes the phone number as "name"
 * into the "test" preferences that ReportActivity later reads, and opens RegisterSuccessActivity.
 * Both requests decode the response body and map the header through the same Gson helpers.
 */
package com.calbedor.jike.activity.jike;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calbedor.jike.R;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Agreement state read by register(). It starts true, so the agreement check passes until the
	 * user toggles it off.
	 */
	private boolean flag_hook = true;
	/**
	 * Stops setAuthCode from starting a second countdown while one is still running. Only onFinish
	 * resets it to true.
	 */
	private boolean authCodeFlag = true;
	private EditText phone, edit_code_register, edit_paw_register, edit_paw_register_sure;
	private Button btn_get_code_register, btn_register;
	private ImageView iv_agree_not_agree_register;
	private TextView tv_woyiyuedu, tv_user_read;
	private RelativeLayout rel_regsiter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_activity);
		initView();
		//手机号输入框以明文显示
		phone.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
	}

	public void initView() {
		phone = (EditText) findViewById(R.id.phone);
		edit_code_register = (EditText) findViewById(R.id.edit_code_register);
		btn_get_code_register = (Button) findViewById(R.id.btn_get_code_register);
		edit_paw_register = (EditText) findViewById(R.id.edit_paw_register);
		edit_paw_register_sure = (EditText) findViewById(R.id.edit_paw_register_sure);
		btn_register = (Button) findViewById(R.id.btn_register);
		iv_agree_not_agree_register = (ImageView) findViewById(R.id.iv_agree_not_agree_register);
		tv_woyiyuedu = (TextView) findViewById(R.id.tv_woyiyuedu);
		tv_user_read = (TextView) findViewById(R.id.tv_user_read);
		rel_regsiter = (RelativeLayout) findViewById(R.id.rel_regsiter);
		
		btn_register.setOnClickListener(this);
		rel_regsiter.setOnClickListener(this);
		tv_user_read.setOnClickListener(this);
		btn_get_code_register.setOnClickListener(this);
		iv_agree_not_agree_register.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_get_code_register://获取验证码
				getCode_register();
				break;
			case R.id.iv_agree_not_agree_register://勾选按钮
				show_hook();
				break;
			case R.id.tv_user_read://阅读用户协议
				toRead();
				break;
			case R.id.btn_register://注册
				register();
				break;
		}
	}

	/**
	 * Each tap flips flag_hook and swaps the icon to match, so two taps return to the agreed
	 * state.
	 */
	private void show_hook() {
		if (flag_hook) {
			iv_agree_not_agree_register.setImageResource(R.drawable.icon_notagree);
			flag_hook = false;
		} else {
			iv_agree_not_agree_register.setImageResource(R.drawable.icon_agree);
			flag_hook = true;
		}
	}

	public void button_back__register(View view) {
		finish();
	}
	
	/**
	 * Agreement page address, passed to WebActivity under the "url" extra.
	 */
	String url = "http://news.example/app/fwxy/app_text.html";

	//跳转到用户阅读协议页面
	public void toRead() {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * 点击注册按钮，处理注册事件
	 */
	public void register() {
		// Inputs are trimmed, so text made only of spaces counts as empty in the checks below.
		final String tel = phone.getText().toString().trim();
		final String code = edit_code_register.getText().toString().trim();
		final String password = edit_paw_register.getText().toString().trim();
		final String password_next = edit_paw_register_sure.getText().toString().trim();
		// Checks run top to bottom, and only the first one that fails shows its hint anchored on
		// rel_regsiter. A network state of 0 is treated as offline, and nothing is sent in that
		// case.
		if (NetUtil.getNetworkState(this) == 0) {
			Toast.makeText(this, "无网络连接，请检查网络状态", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tel)) {
			DialogUtilsToast.show_dialog_hint(RegisterActivity.this,"手机号不能为空",rel_regsiter);
		} else if (!ValidateUtil.isMobile(tel)) {
			DialogUtilsToast.show_dialog_hint(RegisterActivity.this,"手机号格式错误",rel_regsiter);
		} else if (password.length() < 6 | password.length() > 16) {
			DialogUtilsToast.show_dialog_hint(RegisterActivity.this,"密码必须在6到16位",rel_regsiter);
		} else if (TextUtils.isEmpty(password)) {
			DialogUtilsToast.show_dialog_hint(RegisterActivity.this,"密码不能为空",rel_regsiter);
		} else if (TextUtils.isEmpty(code)) {
			DialogUtilsToast.show_dialog_hint(RegisterActivity.this,"验证码不能为空",rel_regsiter);
		} else if (TextUtils.isEmpty(password_next)) {
			DialogUtilsToast.show_dialog_hint(RegisterActivity.this,"请再次输入密码",rel_regsiter);
		} else if (!password.equals(password_next)) {
			DialogUtilsToast.show_dialog_hint(RegisterActivity.this,"两次输入的密码不一致",rel_regsiter);
		} else if (!flag_hook) {
			DialogUtilsToast.show_dialog_hint(RegisterActivity.this,"请同意用户协议",rel_regsiter);
		} else {
			// Request body for AC1005: the phone number as loginname, logintype 1, the SMS code as
			// validnum, and the password.
			JSONObject body = new JSONObject();
			try {
				body.put("loginname", tel);
				body.put("logintype", 1);
				body.put("validnum", code);
				body.put("password", password);

				XutilsRequestUtil.requestDataJiKe(this, body, "AC1005", "http://app.news.example/App/mobile/api", new CallBackJiKeResponseContent() {

					@Override
					public void getResponseContent(JSONObject json) throws Exception {
						// The "body" string is decoded with the key returned by
						// SharePreferences.getJikePrivate and then parsed as JSON. The "header" is
						// parsed separately and decides success.
						JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(RegisterActivity.this.activity, "")));
						JSONObject head = new JSONObject(json.getString("header"));
						Header header = headerJson(head.toString());
						// Only error code "0000" counts as success. Any other code is turned into
						// a message by BaseParse.ErrorHint and shown as a hint.
						if (header.getError().equals("0000")) {
							Login login = bodyJson(body.toString());
							//json数据解析，将body里的数据存入本地
							SharePreferences.setToken(RegisterActivity.this,login.getToken());
							
							SharePreferences.setUserPhone(RegisterActivity.this, tel);
							SharePreferences.setPassword(RegisterActivity.this, password);
							SharePreferences.setToken(RegisterActivity.this, body.getString("token"));
							SharePreferences.setUserId(RegisterActivity.this, login.getUserid());
							// The stored phone, password, token, id and isLogin flag let later
							// screens treat the user as logged in without a separate login.
							SharePreferences.setIsLoginApp(RegisterActivity.this, "isLogin", true);

							//用户名字保存本地
							SharedPreferences mySharedPreferences = getSharedPreferences("test",
									Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = mySharedPreferences.edit();
							editor.putString("name", tel);
							editor.commit();


							// Finishing after the success screen starts keeps the filled-in form
							// out of the back stack.
							Intent intent = new Intent(RegisterActivity.this, RegisterSuccessActivity.class);
							startActivity(intent);
							finish();		
							Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
						} else {
							String error = new BaseParse().ErrorHint(header.error);
							DialogUtilsToast.show_dialog_hint(RegisterActivity.this,error,rel_regsiter);
						}
					}

					@Override
					public void getFailContent(String result) {
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 请求验证码 ，获取手机验证码
	 */
	private void getCode_register() {
		final String tel = phone.getText().toString().trim();
		if (NetUtil.getNetworkState(this) == 0) {
			Toast.makeText(this, "无网络连接，请检查网络状态", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tel)) {
			DialogUtilsToast.show_dialog_hint(RegisterActivity.this, "手机号不能为空",rel_regsiter);
		} else if (!ValidateUtil.isMobile(tel)) {
			DialogUtilsToast.show_dialog_hint(RegisterActivity.this, "手机号格式错误",rel_regsiter);
		} else {
			
			// The button is disabled and greyed before the request so repeated taps cannot send
			// duplicate code requests. It becomes usable again on an error header, on request
			// failure, or when the countdown ends.
			btn_get_code_register.setClickable(false);
			btn_get_code_register.setBackgroundResource(R.drawable.button_selector_background_gray);

			JSONObject body = new JSONObject();
			try {
				// The code request sends type 2 and uses the phone number as the device.
				body.put("type", 2);
				body.put("device", tel);
				XutilsRequestUtil.requestDataJiKe(this, body, "AA1001", "http://app.news.example/App/mobile/api", new CallBackJiKeResponseContent() {

					@Override
					public void getResponseContent(JSONObject json) throws Exception {
						JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(RegisterActivity.this.activity, "")));
						JSONObject head = new JSONObject(json.getString("header"));
						Header header = headerJson(head.toString());
						if (header.getError().equals("0000")) {
							Login login = bodyJson(body.toString());
							SharePreferences.setToken(RegisterActivity.this, login.getToken());
							// The resend countdown starts only after a success header. On an error
							// the button is re-enabled immediately instead.
							setAuthCode();
						} else {
							btn_get_code_register.setClickable(true);
							btn_get_code_register.setBackgroundResource(R.drawable.button_selector_background_blue);
							String error = new BaseParse().ErrorHint(header.error);
							DialogUtilsToast.show_dialog_hint(RegisterActivity.this, error,rel_regsiter);
						}
					}

					@Override
					public void getFailContent(String result) {
						btn_get_code_register.setClickable(true);
						btn_get_code_register.setBackgroundResource(R.drawable.button_selector_background_blue);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 验证码重新发送倒计时
	 */
	@SuppressWarnings("deprecation")
	private void setAuthCode() {
		if (authCodeFlag) {
			authCodeFlag = false;
			// Runs 60000 ms in total with a tick every 1000 ms. Integer division truncates, so
			// 59,500 ms remaining shows as "(59 s)".
			new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					btn_get_code_register.setText("重新发送" + "(" + millisUntilFinished / 1000 + " s)");
				}

				@Override
				public void onFinish() {
					// Restores the original label, clickability and blue background, then clears
					// authCodeFlag so a later successful request can start a new countdown.
					btn_get_code_register.setText("获取验证码");
					btn_get_code_register.setClickable(true);
                    btn_get_code_register.setBackgroundResource(R.drawable.button_selector_background_blue);
					authCodeFlag = true;
				}
			}.start();
		}
	}

	/**
	 * 解析返回的body
	 */
	private Login bodyJson(String json) {
		// Gson maps JSON keys onto Login fields by name. bodyJson and headerJson follow the same
		// pattern for their two target types.
		Gson gson = new Gson();
		Login login = gson.fromJson(json, Login.class);
		return login;
	}

	/**
	 * 解析返回的header
	 */
	private Header headerJson(String json) {
		Gson gson = new Gson();
		Header header = gson.fromJson(json, Header.class);
		return header;
	}
}
