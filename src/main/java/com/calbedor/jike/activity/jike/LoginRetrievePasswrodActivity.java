/*
 * First step of password retrieval. The user enters a phone number, which is checked locally for
 * being empty and for its format, with a toast on failure. Verificatio then sends the number under
 * "message" with type 1. If the decrypted body contains "true" and the header is "0000", it opens
 * LoginNextRetrievePasswordActivity with the phone and closes. Otherwise it shows a toast saying
 * the number is not registered.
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
import com.calbedor.jike.bean.jike.Header;
import com.calbedor.jike.bean.jike.Login;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRetrievePasswrodActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout rel_retrieve_password;

	private Button btn_retrieve_password;

	/**
	 * Despite its name, this field holds the phone-number input.
	 */
	private EditText retrieve_password;
	private String phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_retrieve_password);
		initView();
	}

	private void initView() {
		rel_retrieve_password = (RelativeLayout) findViewById(R.id.rel_retrieve_password);
		btn_retrieve_password = (Button) findViewById(R.id.btn_retrieve_password);
		retrieve_password = (EditText) findViewById(R.id.edit_phone_retrieve_password);

		btn_retrieve_password.setOnClickListener(this);
	}

	// 返回键
	public void button_back__retrieve_password(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Captured on every click; Verificatio reads this field rather than taking a parameter.
		phone = retrieve_password.getText().toString().trim();

		switch (v.getId()) {
		case R.id.btn_retrieve_password:// 下一步
			// Only local checks here; whether the number is registered is decided by the server
			// response.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(LoginRetrievePasswrodActivity.this, "手机号不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!ValidateUtil.isMobile(phone)) {
				Toast.makeText(LoginRetrievePasswrodActivity.this, "手机格式错误",
						Toast.LENGTH_SHORT).show();
			} else {

				Verificatio();
			}

			break;
		}
	}

	/**
	 * 验证号码
	 */
	private void Verificatio() {
		JSONObject jo = new JSONObject();
		try {
			// The phone is sent under "message" with type 1.
			jo.put("message", phone);
			jo.put("type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XutilsRequestUtil.requestDataJiKe(LoginRetrievePasswrodActivity.this, jo,
				"AC1001", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

					@Override
					public void getFailContent(String result) {
					}

					@Override
					public void getResponseContent(JSONObject result)
							throws Exception {

						// Body decrypted with the stored key, header parsed as plain JSON.
						JSONObject body = new JSONObject(Utils.decode3DES(
								result.getString("body"), SharePreferences
										.getJikePrivate(activity, "")));
						JSONObject head = new JSONObject(result
								.getString("header"));

						// 解析对象
						Login login = bodyJson(body.toString());
						Header header = headerJson(head.toString());

						// Any outcome other than both conditions, including a non-"0000" header,
						// shows the "not registered" toast.
						if (login.getBody().contains("true")
								&& header.getError().equals("0000")) {

							Intent intent = new Intent(
									LoginRetrievePasswrodActivity.this,
									LoginNextRetrievePasswordActivity.class);
							intent.putExtra("phone", phone);
							startActivity(intent);
							// Closing this screen means back from the next step does not return to
							// this form.
							LoginRetrievePasswrodActivity.this.finish();

						} else {
							Toast.makeText(LoginRetrievePasswrodActivity.this,
									"该手机号未注册", Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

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
