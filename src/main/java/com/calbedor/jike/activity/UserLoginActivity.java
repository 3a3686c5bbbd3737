/*
 * Signs a user in by phone number and password, or starts QQ, WeChat or Sina Weibo authorization
 * through Umeng. The phone number is prefixed with the area code shown on screen, which the area
 * picker launched with CHANGEAREA can replace through onActivityResult. A successful password
 * login stores the returned token and profile in SharePreferences, signs in to CySDK, and closes
 * this screen along with the activities tracked by AppManager. The register and forgot-password
 * buttons only open their own screens, and every resume empties both input fields.
 */
package com.calbedor.jike.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.R;
import com.calbedor.jike.app.AppManager;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.listener.ZxsUmAuthListener;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.CySDKUtil;
import com.calbedor.jike.utils.NetUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StatusBarUtil;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.wigdet.ClearEditText;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
	ProgressDialog dialog = null;
	private LayoutInflater inflater;
	private Button mLogin;
	private Button mRegNow;
	private ClearEditText mUserName;
	private ClearEditText mPassword;
	private TextView mFindPsw;

	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static UserLoginActivity instance = null;
	private TextView m_title;
	private ImageView m_back;
	private UMShareAPI mShareAPI;
	private ZxsUmAuthListener authListener;

	/**
	 * No code in this class reassigns it, so the register screen always gets true for its
	 * "isLogin" extra.
	 */
	private boolean isLoginEnter = true;

	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private static final int MSG_AUTH_COMPLETE2 = 6;
	
	/**
	 * 国家地区名称
	 */
	private TextView tv_login_area;
	/**
	 * 切换地区区码
	 */
	private TextView tv_login_areacode;
	/**
	 * 切换国家地区
	 */
	private LinearLayout ll_login_areacode;
	/**
	 * 从UserAreaChangeActivity传回的请求码
	 */
	public static final int CHANGEAREA = 10;

	private boolean isPhone = false;
	private boolean isEmail = false;
	private static ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_login);
		StatusBarUtil.setWindowStatusBarColor(this,R.color.zxs_xw_top_bg);

		inflater = LayoutInflater.from(this);
		instance = this;
		mUserName = (ClearEditText) findViewById(R.id.et_username);
		mPassword = (ClearEditText) findViewById(R.id.et_psw);
		mLogin = (Button) findViewById(R.id.btn_login);
		mFindPsw = (TextView) findViewById(R.id.btn_find_psw);
		mRegNow = (Button) findViewById(R.id.btn_register);
		m_title = (TextView) findViewById(R.id.tv_usual_activity_head);
		m_back = (ImageView) findViewById(R.id.main_title_back);
		// 区号布局
		ll_login_areacode = (LinearLayout) findViewById(R.id.ll_login_areacode);
		// 国家地区名称
		tv_login_area = (TextView) findViewById(R.id.tv_longin_area);
		tv_login_areacode = (TextView) findViewById(R.id.tv_login_areacode);
		ll_login_areacode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(UserLoginActivity.this,
						UserAreaChangeActivity.class);
				UserLoginActivity.this.startActivityForResult(intent,
						CHANGEAREA);
			}
		});
		// 设置标题
		m_title.setText("登录");
		// 设置监听
		mLogin.setOnClickListener(this);
		mFindPsw.setOnClickListener(this);
		mRegNow.setOnClickListener(this);
		m_back.setOnClickListener(this);
		// Only the password field is watched; see watcher for the length-10 notice.
		mPassword.addTextChangedListener(watcher);
		// 其他平台登录
		mShareAPI = UMShareAPI.get(this);
		// One listener instance is shared by all three third-party login buttons.
		authListener = new ZxsUmAuthListener(this);
	}

	// 显示加载框
	private ProgressDialog getProgressBar() {
		// 得到等待提示框初始化
		ProgressDialog mypDialog = new ProgressDialog(activity);
		// 设置进度条风格，风格为圆形，旋转的
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog提示信息
		mypDialog.setMessage("页面加载中，请稍后..");
		// 设置ProgressDialog的进度条是否不明确
		mypDialog.setIndeterminate(false);
		// 设置ProgressDialog是否可以按退回键取消
		mypDialog.setCancelable(true);

		return mypDialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back:
			onBackClick();
			break;
		case R.id.btn_register:
			onRegisterClick();
			break;
		case R.id.btn_find_psw:
			onFindPswClick();
			break;
		case R.id.btn_login:
			onLoginClick();
			break;
		default:
			break;
		}

	}

	/**
	 * 返回点击事件
	 */
	private void onBackClick() {
		super.onBackPressed();
	}

	/**
	 * 登录按钮监听
	 */
	public void onLoginClick() {
		// A network state of 0 is treated as no connection and stops the login before any field is
		// checked.
		if (NetUtil.getNetworkState(this)==0) {
			Toast.makeText(this, "无网络连接，请检查网络状态", Toast.LENGTH_SHORT).show();

		} else if (TextUtils.isEmpty(mUserName.getText())) {
			// 用户名不能为空
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mPassword.getText())) {
			// 密码不能为空
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (mPassword.length() < 6) {
			Toast.makeText(this, "密码最少为6位", Toast.LENGTH_SHORT).show();

		} else {
			// The progress dialog is created once and reused for later attempts; both callbacks
			// dismiss it if it is showing.
			if (dialog == null) {
				dialog = getProgressBar();
			}
			dialog.show();

			RequestParams params = new RequestParams();
			// The name sent to the server is the area code without its plus sign, a hyphen, then
			// the trimmed number; for example "+86" and "12345" become "86-12345".
			String userphone = tv_login_areacode.getText().toString().replace("+", "") + "-" + mUserName.getText().toString().trim();
			params.addBodyParameter("userName", userphone);
			Log.e("userphone", userphone);
			// Hashes the trimmed text, while the minimum-length check above counted the untrimmed
			// length, so "abcde " passes as six characters but is sent as the hash of five.
			String md5_password = Utils.md5(mPassword.getText().toString()
					.trim());
			params.addBodyParameter("password", md5_password);
			// Every password login is sent with the fixed source value "chinanews".
			params.addBodyParameter("source", "chinanews");

			XutilsRequestUtil.requestParamsData(params, "http://usercenter.example/api/user/login",
					new CallBackResponseContent() {

						@Override
						public void getResponseContent(String result)
								throws Exception {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							JSONObject object = new JSONObject(result);
							// Success requires a "success" value that reads as "true"; otherwise
							// the server's "message" text is shown as a toast and the screen stays
							// open.
							if (object.getString("success").equals("true")) {
								JSONObject data = object.getJSONObject("data");
								
				
								SharePreferences.setToken(UserLoginActivity.this,
										data.getString("token"));// 保存token
								SharePreferences.setUserId(UserLoginActivity.this,
										data.getString("id"));// 保存id
								SharePreferences.setHeadimg(UserLoginActivity.this,
										data.getString("headImg"));// 保存头像
								SharePreferences.setNickName(UserLoginActivity.this,
										data.getString("nickName"));// 保存昵称
								// The stored phone is the number as typed, without the area-code
								// prefix that was sent to the server.
								SharePreferences.setUserPhone(UserLoginActivity.this,
										mUserName.getText().toString().trim());// 保存电话
								SharePreferences.setIsLoginApp(
										UserLoginActivity.this, "isLogin", true);// 保存登录判断
								Toast toast = Toast.makeText(
										UserLoginActivity.this, "登录成功",
										Toast.LENGTH_SHORT);
								toast.show();
								// 同步登录CySDK
								CySDKUtil.ssLogin(activity,
												data.getString("id"), data
														.getString("nickName"),
												data.getString("headImg"));
								Intent mIntent = new Intent();
								// Even on success the result is RESULT_CANCELED with an empty
								// Intent; the login state lives in the preferences written above.
								setResult(RESULT_CANCELED, mIntent);
								finish();
								// After this screen finishes, AppManager is asked to finish its
								// list of tracked activities.
								AppManager.getAppManager().finishActivityList();
							} else {
								Toast toast = Toast.makeText(
										UserLoginActivity.this,
										object.getString("message"),
										Toast.LENGTH_SHORT);
								toast.show();
							}
						}

						@Override
						public void getFailContent(String result) {
							// A failed request only dismisses the dialog and prints the reply to
							// standard output; no message reaches the user.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							System.out.println("result----------------------"
									+ result);
						}
					});
		}
	}

	protected void processData(String result) {
		
	}

	/**
	 * 点击注册按钮监听
	 */
	public void onRegisterClick() {

		Intent intent = new Intent(this, UserRegActivity.class);
		intent.putExtra("isLogin", isLoginEnter);
		startActivity(intent);
	}

	/**
	 * 点击忘记密码按钮监听
	 */
	public void onFindPswClick() {

		startActivity(new Intent(this, UserFindPasswordOneActivity.class));
	}

	/**
	 * QQ登录
	 * 
	 * @param view
	 */
	public void onQqLoginClick(View view) {
		// The authorization result comes back through onActivityResult, which passes it to
		// mShareAPI before any other handling.
		mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
	}

	/**
	 * 微信登录
	 * 
	 * @param view
	 */
	public void onWeixinLoginClick(View view) {
		mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);

	}

	/**
	 * 新浪微博登录
	 * 
	 * @param view
	 */
	public void onXinlangLoginClick(View view) {
		mShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, authListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to Umeng first so a pending third-party authorization can
		// complete and reach authListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, including one from the area picker, finishes this screen; the area fields
		// below are still updated when data is present.
		if (resultCode == RESULT_OK) {
			finish();

		}
		if (requestCode == CHANGEAREA && data != null) {
			String area = data.getStringExtra("area");
			String areacode = data.getStringExtra("areacode");
			tv_login_area.setText(area);
			// The code is shown with a leading plus sign, which onLoginClick strips again when it
			// builds the user name.
			tv_login_areacode.setText("+" + areacode);
		}

	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Fires only when the length is exactly 10, so typing past 10 shows nothing more and
			// the text is not cut short; deleting back down to 10 shows the notice again. A
			// duration of 0 is Toast.LENGTH_SHORT.
			if (s.length() == 10) {
				Toast.makeText(UserLoginActivity.this, "密码不能超过10位", 0).show();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing on every resume also empties the fields after returning from the area picker,
		// register or password-recovery screens.
		mUserName.setText(null);
		mPassword.setText(null);
	}


}
