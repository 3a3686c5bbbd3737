/*
 * Signs a user in with a phone number and password, or through a Sina Weibo, WeChat or QQ
 * authorization via ShareSDK, then stores the session data the rest of the app reads. The password
 * path checks the input, posts an "AC1002" request, decrypts the reply, saves the token, user id
 * and phone, then chains get_user_inf ("AC1013") and get_head_img ("AC1014") to fetch the nickname
 * and avatar. The third-party path sets authType, asks the platform for user info in authorize,
 * and onComplete passes the exported platform data to otherLogin, which posts "AC1006". Platform
 * errors and cancels go through a Handler that hides the progress bar. The stored phone must be
 * written before get_user_inf runs, because both follow-up requests read it back as their login
 * name.
 */
package com.calbedor.jike.activity.jike;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.base.BaseParse;
import com.calbedor.jike.bean.jike.EvnetNews;
import com.calbedor.jike.bean.jike.Header;
import com.calbedor.jike.bean.jike.Login;
import com.calbedor.jike.bean.jike.User;
import com.calbedor.jike.fragment.XinWenFragment;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.NetUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.BitmapBase64Utils;
import com.calbedor.jike.utils.jk.DialogUtilsToast;
import com.calbedor.jike.utils.jk.SPUtils;
import com.calbedor.jike.utils.jk.ToastUtils;
import com.calbedor.jike.utils.jk.ValidateUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every control itself and receives the ShareSDK authorization callbacks as the
 * PlatformActionListener.
 */
public class LoginActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener {
	private EditText tel;
	private EditText password;
	private RelativeLayout rel_title_login;
	private Button btn_login_login; //登录
	private TextView regist; //立即注册
	private ImageButton iv_vis_gone_oof_paw; //显示/隐藏密码
	/**
	 * Tracks which eye icon is showing; it flips only when the password field is non-empty, the
	 * same condition show_paw_orGone uses, so it stays in step with flag_pwd.
	 */
	private boolean flag_eye = false;
	/**
	 * True while the password is masked, so the next toggle reveals it.
	 */
	private boolean flag_pwd = true;
	private TextView tv_message_authentication_login; //短信验证登录按钮
	private TextView retrieve_password; //找回密码
	private TextView weixinLogin, sinaLogin, qqLogin;
	/**
	 * Platform code sent to the server as "authType": 1 Sina Weibo, 2 WeChat, 3 QQ, set by the
	 * click handler before authorize; it stays 0 until one of them is clicked.
	 */
	private int authType=0;
	private ProgressBar progress;
	/**
	 * Created in authorize and dismissed only in otherLogin's response callback.
	 */
	private static ProgressDialog pd;//第三方登录进度框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// ShareSDK is initialised here so the later getPlatform calls in the click handlers have
		// an initialised SDK.
		ShareSDK.initSDK(this);
		initView();

	}

	public void initView() {
		tel = (EditText) findViewById(R.id.tel);
		password = (EditText) findViewById(R.id.password);
		rel_title_login = (RelativeLayout) findViewById(R.id.rel_title_login);
		btn_login_login = (Button) findViewById(R.id.btn_login_login);
		regist = (TextView) findViewById(R.id.tv_just_register_now_login); //立即注册
		iv_vis_gone_oof_paw = (ImageButton)findViewById(R.id.iv_vis_gone_oof_paw);//显示密码
		tv_message_authentication_login = (TextView)findViewById(R.id.tv_message_authentication_login);//短信验证登录

		retrieve_password  = (TextView)findViewById(R.id.retrieve_password);//找回密码

		weixinLogin = (TextView) findViewById(R.id.tv_weixin_login);
		sinaLogin = (TextView) findViewById(R.id.tv_sina_login);
		qqLogin = (TextView) findViewById(R.id.tv_qq_login);
		progress= (ProgressBar)findViewById(R.id.pb);
		weixinLogin.setOnClickListener(this);
		sinaLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);

		retrieve_password.setOnClickListener(this);
		iv_vis_gone_oof_paw.setOnClickListener(this);
		btn_login_login.setOnClickListener(this);
		tv_message_authentication_login.setOnClickListener(this);
		regist.setOnClickListener(this);

	}

	/**
	 * Runs the checks in a fixed order and shows only the first failing one: network, empty phone,
	 * empty password, mobile format, then length. The request is sent only when all pass.
	 */
	public void login() {
		final String phone = tel.getText().toString().trim();
		String pword = password.getText().toString().trim();
		// A network state of 0 counts as no connection; the literal 0 duration is the value of
		// Toast.LENGTH_SHORT.
		if (NetUtil.getNetworkState(LoginActivity.this)==0) {
			Toast.makeText(LoginActivity.this,"\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001",0).show();
		}
		else if (TextUtils.isEmpty(phone)) {
			DialogUtilsToast.show_dialog_hint(this, "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a", rel_title_login);
		} else if (TextUtils.isEmpty(pword)) {
			DialogUtilsToast.show_dialog_hint(this, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", rel_title_login);
		} else if (!ValidateUtil.isMobile(phone)) {
			DialogUtilsToast.show_dialog_hint(this, "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef", rel_title_login);
		} else if(!(pword.length()<=16&&pword.length()>=6)){
			DialogUtilsToast.show_dialog_hint(this, "\u5bc6\u7801\u957f\u5ea6\u4e0d\u7b26\u5408\u89c4\u5219", rel_title_login);
		}else {
			// The changed label acts as the busy indicator; the error and failure callbacks put
			// the label back, while success finishes the activity.
			btn_login_login.setText("\u767b\u5f55\u4e2d...");
			JSONObject jo = new JSONObject();
			try {
				jo.put("loginname", phone);
				// logintype 1 marks a phone-and-password login.
				jo.put("logintype", 1);
				jo.put("password", pword);
				XutilsRequestUtil.requestDataJiKe(this, jo, "AC1002", "http://app.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
					@Override
					public void getResponseContent(JSONObject json) throws Exception {
						JSONObject header_jo = new JSONObject(json.getString("header"));
						Header header = headerJson(header_jo.toString());
						// The body arrives encrypted; it is decrypted with the key from
						// getJikePrivate and parsed into JSON that holds a nested "body" string
						// and a "token".
						JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
						// "0000" is the success code; any other code is turned into hint text by
						// BaseParse.ErrorHint.
						if(header.getError().equals("0000")){
							JSONObject jo = new JSONObject(body.getString("body"));
							System.out.println("jo==========================="+jo);
							Login login = bodyJson(jo.toString());
							SharePreferences.setToken(LoginActivity.this, body.getString("token"));
							SharePreferences.setUserId(LoginActivity.this, login.getUserid());
							// The phone is also kept under "name" in a separate preferences file,
							// "test"; the third-party path writes the same key.
							SharedPreferences mySharedPreferences = getSharedPreferences("test", MODE_PRIVATE);
							SharedPreferences.Editor editor = mySharedPreferences.edit();
							editor.putString("name",phone);
							editor.commit();
							// Must come before get_user_inf, which reads the stored phone as its
							// loginname and falls back to "0" if none is stored.
							SharePreferences.setUserPhone(LoginActivity.this, phone);
							get_user_inf();
							SharePreferences.setIsLoginApp(LoginActivity.this, "isLogin", true);
							// Records how the user signed in: "phoneLogin" here, "thirdLogin" in
							// otherLogin.
							SPUtils.put(LoginActivity.this,"admin","phoneLogin");
							Toast.makeText(LoginActivity.this, "\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
							Intent mIntent = new Intent();
							LoginActivity.this.setResult(0, mIntent);
							finish();
						}else {
							btn_login_login.setText("\u767b\u5f55");
							String error_content = new BaseParse().ErrorHint(header.getError());
							DialogUtilsToast.show_dialog_hint(LoginActivity.this, error_content, rel_title_login);
						}
					}
					@Override
					public void getFailContent(String result) {
						btn_login_login.setText("\u767b\u5f55");
						Toast.makeText(LoginActivity.this,"\u7f51\u7edc\u8fde\u63a5\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Maps the JSON onto Login by Gson's field-name matching; headerJson and UserJson below work
	 * the same way for Header and User.
	 */
	private Login bodyJson(String json){
		Gson gson = new Gson();
		Login login =gson.fromJson(json, Login.class);
		return login;
	}
	private Header headerJson(String json){
		Gson gson = new Gson();
		Header header =gson.fromJson(json, Header.class);
		return header;
	}
	// 控件点击事件,记住，改用onClick标签或者监听器

	@Override
	public void onClick(View v) {

		// Dispatches by view id; ids not listed fall through to default and do nothing.
		switch (v.getId()) {

		case R.id.iv_vis_gone_oof_paw:
				// With an empty password field neither branch changes the icon or flag, and
				// show_paw_orGone also does nothing, so the click is a no-op.
				if(flag_eye==true){
					String plain_text = password.getText().toString();
					if(!plain_text.equals("")){
						iv_vis_gone_oof_paw.setImageResource(R.drawable.login_input_password_hidden);
						// 隐藏
						flag_eye = false;
					}
				}else{
					String ciper_text = password.getText().toString();
					if(!ciper_text.equals("")){
						iv_vis_gone_oof_paw.setImageResource(R.drawable.login_input_password_visible);
						// 显示
						flag_eye = true;
					}

				}
				show_paw_orGone();
			break;

		case R.id.retrieve_password: //找回密码
			Intent retrieve = new Intent(LoginActivity.this,
					LoginRetrievePasswrodActivity.class);
			startActivity(retrieve);
			// The register and retrieve-password screens replace this one, while the SMS-login
			// screen is opened on top of it and keeps it in the back stack.
			finish();

			break;

		case R.id.btn_login_login: // 登录按钮
			login();
			// Set on every press, whether or not login() passed validation or the request later
			// succeeds.
			XinWenFragment.ISUserChange = true;

			break;

		case R.id.tv_just_register_now_login:// 立即注册
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			finish();

			break;
		case R.id.tv_message_authentication_login: // 短信验证登录
			Intent message = new Intent(LoginActivity.this,
					ShortMessageActivity.class);
			startActivity(message);

			break;
		case R.id.tv_weixin_login:
			onWeixinLoginClick();
			break;
		case R.id.tv_sina_login:
			onXinlangLoginClick();
			break;
		case R.id.tv_qq_login:
			onQqLoginClick();
			break;
		default:
			break;
		}
	}
	/**
	 * qq登录按钮
	 */
	public void onQqLoginClick(){
		authType =3;
		//qq登录
		Platform platQq= ShareSDK.getPlatform(this,QQ.NAME);
		authorize(platQq);
	}
	/**
	 * 微信登录按钮
	 */
	public void onWeixinLoginClick(){
		authType =2;
		Platform platWeixin = ShareSDK.getPlatform(this, Wechat.NAME);
		authorize(platWeixin);
	}
	/**
	 * 新浪微博登录按钮
	 */
	public void onXinlangLoginClick(){
		authType =1;
			Platform platSina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			authorize(platSina);
	}

	/**
	 * 授权
	 */
	private void authorize(Platform plat) {
		// Shows both a cancelable dialog and the progress bar, then drops any still-valid
		// authorization so the user is asked again. showUser(null) requests the current user's
		// info, whose outcome returns through onComplete, onError or onCancel.
		pd = ProgressDialog.show(activity, "\u767b\u5f55", "\u767b\u5f55\u4e2d\uff0c\u8bf7\u7a0d\u5019\u2026");
		pd.setCancelable(true);
		Log.e("plat=============",""+plat);
		progress.setVisibility(View.VISIBLE);
		//如果授权，默认做法是移除
		if (plat.isAuthValid()) {
			Log.e("\u6388\u6743\u540e\u79fb\u9664","\u6388\u6743\u540e\u79fb\u9664");
			plat.removeAccount();
		}
		Log.e("\u6388\u6743","\u6388\u6743");
		plat.SSOSetting(false);
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}
	@Override
	public void onComplete(Platform platform, int i,
						   HashMap<String, Object> hashMap) {
		Log.e("onComplete=============","onComplete");
		// Only the user-info action leads to a server login; the exported platform data is a JSON
		// string that otherLogin reads for nickname, userID and icon.
		if (i == Platform.ACTION_USER_INFOR) {
			otherLogin(platform.getDb().exportData());
			XinWenFragment.ISUserChange = true;
		}
	}
	@Override
	public void onError(Platform platform, final int i, Throwable throwable) {
		Log.e("onError==============","onError");
		Log.e("throwable==============",throwable.toString());
		// Errors reach the UI through the Handler; because it is created with the activity,
		// handleMessage runs on that thread, where the progress bar can be touched.
		if (i == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = throwable;
			handler.sendMessage(msg);
		}
		throwable.printStackTrace();
	}
	@Override
	public void onCancel(Platform platform, int i) {
		Log.e("onCancel==============","onCancel");
		Log.e("onCancel==============",platform.toString());
		// Cancellations are forwarded for any action, unlike errors, which are forwarded only for
		// the user-info action.
		Message msg = new Message();
		msg.what = 2;
		msg.obj = "\u53d6\u6d88\u767b\u5f55";
		handler.sendMessage(msg);	}
	/**
	 * what 1 shows a toast only when the WeChat client is missing; what 2 adds nothing. Every
	 * message ends by hiding the progress bar.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (msg.obj instanceof WechatClientNotExistException) {
						Toast.makeText(LoginActivity.this, "\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef", Toast.LENGTH_SHORT).show();
					} else if (msg.obj instanceof WechatTimelineNotSupportedException) {
					}
					break;
				case 2:
					break;
			}
			progress.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the progress bar each time the activity returns to the foreground.
		if(progress!=null){
			progress.setVisibility(View.GONE);
		}
	}
	//用第三方账号登录。
	private void otherLogin(String userID) {
		Log.e("\u8fdb\u5165\u65f6\u95f4",System.currentTimeMillis()+"***");
		try {
			JSONObject other = new JSONObject(userID);

			String name = other.getString("nickname");
			other.put("authType", authType);
			other.put("authcode",other.getString("userID"));
			other.put("authname",name);
			if(!TextUtils.isEmpty(other.getString("icon"))){
				// The image at the icon address is turned into a Base64 string; an empty icon
				// sends an empty authimg.
				other.put("authimg",BitmapBase64Utils.getBitmapStrBase64(BitmapBase64Utils.getBitMBitmap(other.getString("icon"))));
			}else{
				other.put("authimg","");
			}
			// "other" holds the object as serialized at this moment, so it includes the auth
			// fields added above but not itself.
			other.put("other",other.toString());
			XutilsRequestUtil.requestDataJiKe(activity, other, "AC1006", "http://app.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject json) throws Exception {
					progress.setVisibility(View.VISIBLE);
					JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
					JSONObject header_jo = new JSONObject(json.getString("header"));
					// The platform userID is stored as both "name" and the user phone before the
					// error code is checked, so get_user_inf and get_head_img send it as their
					// loginname.
					getSharedPreferences("test", MODE_PRIVATE).edit().putString("name", other.getString("authcode")).commit();
					SharePreferences.setUserPhone(LoginActivity.this, other.getString("authcode"));
					get_user_inf();
					// The user id is stored only when the decrypted reply carries a nested "body".
					if(body.has("body")){
						JSONObject jd = new JSONObject(body.getString("body"));
						String userid = jd.getString("userid");
						SharePreferences.setUserId(LoginActivity.this, userid);
					}
					if(header_jo.getString("error").equals("0000")){
						SPUtils.put(LoginActivity.this,"admin","thirdLogin");
						SharePreferences.setIsLoginApp(LoginActivity.this, "isLogin", true);
						ToastUtils.toastL("\u767b\u5f55\u6210\u529f", LoginActivity.this);
						EventBus.getDefault().post(new EvnetNews("\u4fdd\u5b58\u6210\u529f", 88));
						finish();
					}else {
						String error_content = new BaseParse().ErrorHint(header_jo.getString("error"));
						DialogUtilsToast.show_dialog_hint(LoginActivity.this,error_content, rel_title_login);
					}
					// The dialog from authorize is dismissed only on this response path; the
					// failure callback hides just the bar.
					if (pd.isShowing())
						pd.dismiss();
					progress.setVisibility(View.GONE);
					Log.e("\u7ed3\u675f\u65f6\u95f4",System.currentTimeMillis()+"***");
				}

				@Override
				public void getFailContent(String result) {
					Log.e("ERROR\uff1a",result);
					progress.setVisibility(View.GONE);
					btn_login_login.setText("\u767b\u5f55");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Looks up the profile for the stored phone. On a "0000" reply whose token matches the stored
	 * one, it saves the nickname and chains get_head_img. The reply's token replaces the stored
	 * one before the check, and failures are ignored.
	 */
	private void get_user_inf(){
		JSONObject jo = new JSONObject();
		String phone = SharePreferences.getUserPhone(this,"0");
		String token = SharePreferences.getToken(LoginActivity.this,"");
		try {
			jo.put("loginname",phone);
			XutilsRequestUtil.requestDataJiKe(LoginActivity.this, jo,
					"AC1013", "http://app.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
						@Override
						public void getResponseContent(JSONObject json) throws Exception {
							JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(LoginActivity.this.activity, "")));
							JSONObject header_jk = new JSONObject(json.getString("header"));
							JSONObject u = new JSONObject(body.getString("body"));
							User user = UserJson(u.toString());
							SharePreferences.setToken(LoginActivity.this,body.getString("token"));
							Header header = headerJson(header_jk.toString());
							if(header.getError().equals("0000")&&(SharePreferences.getToken(LoginActivity.this,"")).equals(body.getString("token"))){
								SharePreferences.setNickName(LoginActivity.this,user.getNickname());
								get_head_img();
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
	/**
	 * Fetches the profile again for the stored phone and saves the token and the headimg value as
	 * the user picture. The header is parsed here, but its error code does not gate these writes.
	 */
	private void get_head_img() {
		String phone = SharePreferences.getUserPhone(this,"0");
		JSONObject jb = new JSONObject();
		try {
			jb.put("loginname",phone);
			XutilsRequestUtil.requestDataJiKe(LoginActivity.this, jb, "AC1014", "http://app.newsclient.example/App/mobile/api", new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject json) throws Exception {
					JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(LoginActivity.this.activity, "")));
					JSONObject header_jo = new JSONObject(json.getString("header"));
					headerJson(header_jo.toString());
					JSONObject userw = new JSONObject(body.getString("body"));
					User user = UserJson(userw.toString());
					user.getHeadimg();
					user.getHeadimg();
					SharePreferences.setToken(LoginActivity.this,body.getString("token"));
					SharePreferences.setUserPic(LoginActivity.this.activity, user.getHeadimg());
				}

				@Override
				public void getFailContent(String result) {

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private User UserJson(String json){
		Gson gson = new Gson();
		User user =gson.fromJson(json, User.class);
		return user;
	}

	/**
	 * Public and taking one View, the signature an XML onClick attribute needs; it closes the
	 * screen without setting a result.
	 */
	public void button_back__login(View view) {
		finish();
	}
	/***
	 * 切换密码明文/密文显示
	 */

	private void show_paw_orGone() {
		String paw = password.getText().toString();
		if (!"".equals(paw)) {
			if (flag_pwd) {
				// 明文显示
				password.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				flag_pwd = false;
			} else {
				// 密文显示
				password.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				flag_pwd = true;
			}
		}
	}
}
