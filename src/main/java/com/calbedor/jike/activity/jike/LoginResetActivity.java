/*
 * Last step of password retrieval. It receives the phone and verification code as extras, collects
 * the new password twice, and validates the inputs locally. It then sends phone, password and code
 * in one request. On a "0000" header it saves the returned token and clears the logged-in and
 * phone-bound flags. It then opens LoginActivity, so the user logs in with the new password.
 * exitlogin sends a separate request, and on success it wipes the stored user data.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.DialogUtilsToast;
import com.calbedor.jike.utils.jk.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResetActivity extends BaseActivity {

	private EditText edit_paw_reset_password, edit_paw_reset_pawssword_sure;
	/**
	 * Both come from the previous screen's extras; code is the one the server already accepted
	 * there.
	 */
	private String phone, code;

	/**
	 * Anchor view for all hint dialogs on this screen.
	 */
	private RelativeLayout rel_reset_password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_password_activity);
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		code = intent.getStringExtra("code");
		// Extras are read before the views are bound.
		initView();
	}

	private void initView() {
		rel_reset_password = (RelativeLayout) findViewById(R.id.rel_reset_password);
		edit_paw_reset_password = (EditText) findViewById(R.id.edit_paw_reset_password);
		edit_paw_reset_pawssword_sure = (EditText) findViewById(R.id.edit_paw_reset_pawssword_sure);
		Button btn_reset_password = (Button) findViewById(R.id.btn_reset_password);
		btn_reset_password.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commit_reset_password();
			}
		});
	}

	/**
	 * 完成修改
	 * */
	private void commit_reset_password() {
	
		// Both values are trimmed, so leading and trailing spaces never become part of the
		// password.
		final String paw = edit_paw_reset_password.getText().toString().trim();
		final String paw_sure = edit_paw_reset_pawssword_sure.getText().toString().trim();
	
		// Each check shows its own hint and stops at the first failure; a request is sent only
		// when all of them pass.
		if (NetUtil.getNetworkState(LoginResetActivity.this) == 0) {
			Toast.makeText(LoginResetActivity.this, "无网络连接，请检查网络状态",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			DialogUtilsToast.show_dialog_hint(LoginResetActivity.this,
					"手机号不能为空", rel_reset_password);
		} else if (!ValidateUtil.isMobile(phone)) {
			DialogUtilsToast.show_dialog_hint(LoginResetActivity.this,
					"手机号格式错误", rel_reset_password);
		} else if (paw.length() < 6 | paw.length() > 16) {
			DialogUtilsToast.show_dialog_hint(LoginResetActivity.this,
					"密码必须在6到16位", rel_reset_password);
		} else if (TextUtils.isEmpty(paw)) {
			DialogUtilsToast.show_dialog_hint(LoginResetActivity.this,
					"密码不能为空", rel_reset_password);
		} else if (TextUtils.isEmpty(code)) {
			DialogUtilsToast.show_dialog_hint(LoginResetActivity.this,
					"验证码不能为空", rel_reset_password);
		}  else if (TextUtils.isEmpty(paw_sure)) {
			DialogUtilsToast.show_dialog_hint(LoginResetActivity.this,
					"请再次输入密码", rel_reset_password);
		} else if (!paw.equals(paw_sure)) {
			DialogUtilsToast.show_dialog_hint(LoginResetActivity.this,
					"两次输入的密码不一致", rel_reset_password);
		}  else {

			JSONObject jo = new JSONObject();
			try {
				// The phone goes under "loginname" with type 2, and the code verified in the
				// previous step goes with the new password.
				jo.put("loginname", phone);
				jo.put("type", 2);
				jo.put("password",paw);
				jo.put("phonecode",code);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XutilsRequestUtil.requestDataJiKe(LoginResetActivity.this, jo, "AC1010",
					"http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

						@Override
						public void getFailContent(String result) {

						}

						@Override
						public void getResponseContent(JSONObject result)
								throws Exception {
							// Same decryption as the other screens: the body uses the stored key,
							// and the header is read as plain JSON.
							JSONObject body = new JSONObject(Utils.decode3DES(
									result.getString("body"), SharePreferences
											.getJikePrivate(activity, "")));
							JSONObject head = new JSONObject(result.getString("header"));
							//解析对象
							Login login = bodyJson(body.toString());
							Header header = headerJson(head.toString());

							// "0000" means the password changed; on any other value the user stays
							// on this screen with a hint.
							if (header.getError().equals("0000")) {
								SharePreferences.setToken(LoginResetActivity.this,
										login.getToken());
								// The app is marked logged out and not phone-bound before
								// LoginActivity opens.
								SharePreferences.setIsLoginApp(LoginResetActivity.this,
										"isLogin", false);
								SharePreferences.setIsBindPhone(
										LoginResetActivity.this, false);
								
								Intent intent = new Intent(LoginResetActivity.this,
										LoginActivity.class);
				 
								startActivity(intent);
								// Closing here means back from the login screen does not return to
								// the reset form.
								finish();

							} else {
								String  hint= new BaseParse().ErrorHint(header.error);
								DialogUtilsToast.show_dialog_hint(LoginResetActivity.this,
										hint,rel_reset_password);
							}

						}
					});
		}
	}

	/**
	 * 退出至注册页面
	 * */
	private void exitlogin() {

		// Sends only the phone under "loginname"; on a "0000" header it blanks token, user id,
		// nickname, phone and avatar, clears both flags, and opens RegistBindPhoneActivity.
		JSONObject jo = new JSONObject();
		try {
			jo.put("loginname", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XutilsRequestUtil.requestDataJiKe(LoginResetActivity.this, jo, "AC1007",
				"http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

					@Override
					public void getFailContent(String result) {

					}

					@Override
					public void getResponseContent(JSONObject result)
							throws Exception {

						JSONObject body = new JSONObject(Utils.decode3DES(
								result.getString("body"), SharePreferences.getJikePrivate(activity,"")));
						JSONObject head = new JSONObject(result.getString("header"));

						// 解析对象
						Header header = headerJson(head.toString());
						Login login = bodyJson(body.toString());

						if (header.getError().equals("0000")) {
							SharePreferences.setToken(LoginResetActivity.this, "");
							SharePreferences.setUserId(LoginResetActivity.this, "");
							SharePreferences.setIsLoginApp(LoginResetActivity.this,
									"isLogin", false);
							SharePreferences.setNickName(LoginResetActivity.this, "");
							SharePreferences
									.setUserPhone(LoginResetActivity.this, "");
							SharePreferences.setHeadimg(LoginResetActivity.this, "");
							SharePreferences.setIsBindPhone(
									LoginResetActivity.this, false);

							Intent intent = new Intent(LoginResetActivity.this,
									RegistBindPhoneActivity.class);
						
							startActivity(intent);
							finish();
						}

						// Checked independently of the header test above, so when both hold the
						// same data is cleared twice and finish is called twice.
						if (login.getBody().contains("true")) {
							SharePreferences.setToken(LoginResetActivity.this, "");
							SharePreferences.setUserId(LoginResetActivity.this, "");
							SharePreferences.setIsLoginApp(LoginResetActivity.this,
									"isLogin", false);
							SharePreferences.setNickName(LoginResetActivity.this, "");
							SharePreferences
									.setUserPhone(LoginResetActivity.this, "");
							SharePreferences.setHeadimg(LoginResetActivity.this, "");
							SharePreferences.setIsBindPhone(
									LoginResetActivity.this, false);
							
							finish();
						}
					}
				});
	}

	// 返回键
	public void button_back__reset_password(View view) {
		// Back simply closes the screen; nothing stored is changed.
		finish();
	}

	/**
	 * Gson maps the decrypted body onto Login and the header onto Header.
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
}
