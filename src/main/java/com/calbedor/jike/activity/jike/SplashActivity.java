/*
 * Runs the launch screen. It checks location and phone-state permissions, then reads a flag from
 * the "welcome" preferences to choose one of two paths. On first launch it shows three welcome
 * pages and prefetches an ad image. On later launches it waits one second, then asks the server
 * for a token; when that succeeds it opens the ad screen if an ad image is cached, or the main
 * screen if not. Token, key, ad image and countdown are kept in SharePreferences so that later
 * launches can use them.
 */
package com.calbedor.jike.activity.jike;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.ADBean;
import com.calbedor.jike.fragment.welcome.Fragment3;
import com.calbedor.jike.fragment.welcome.Fragment4;
import com.calbedor.jike.fragment.welcome.Fragment5;
import com.calbedor.jike.fragment.welcome.ViewPagerAdapter;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.PhoneUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.BitmapBase64Utils;
import com.calbedor.jike.utils.jk.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * It's the class of start page
 */

public class SplashActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	/**
	 * Holds the three welcome fragments that the handler adds; the pager adapter shows them in
	 * list order.
	 */
	private List<Fragment> mListFragment = new ArrayList<>();
	private PagerAdapter mPgAdapter;
	private ViewPager mVPActivity;
	private AlertDialog toLoginDialog;
	private String version;
	View view;

	/**
	 * Holds the "falg" value from the "welcome" preferences. "AAA", which is also the default when
	 * the key is missing, marks a first launch; after that initView stores "BBB".
	 */
	public static String Falg = "AAA";
	SharedPreferences sharedPreferences = null;
	// Shows the welcome pages on first launch
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is posted only by the first-launch branch of initView. Because the handler
			// runs on the main looper, it can touch views here, after resetting the sign flag and
			// turning push on.
			if (msg.what == 1) {
				SharePreferences.setIsSign(SplashActivity.this, "sign", false);
				SPUtils.put(SplashActivity.this, "whether_to_allow_push", true);
				mVPActivity = (ViewPager) findViewById(R.id.welcome_viewpage);
				mListFragment.add(new Fragment3());
				mListFragment.add(new Fragment4());
				mListFragment.add(new Fragment5());
				//初始化适配器
				mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mListFragment);
				mVPActivity.setAdapter(mPgAdapter);
			}
		}
	};
	String deviceId = "NULL000000";

	private String boxtitle;
	private String boxmsg;
	private String animationStyle;
	private String boxword;
	private String btn1;
	private String evt1;
	private String android_url1;
	private String btn2;
	private String evt2;
	private String android_url2;
	private String btn3;
	private String evt3;
	private String android_url3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity_splash);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		// The rest of the launch flow starts from here, either at once or after the permission
		// dialog returns.
		checkPermissions();
	}

	public void checkPermissions() {
		// The prompt is skipped only when fine location and phone state are both granted; the
		// request also asks for coarse location and external storage.
		if (ContextCompat.checkSelfPermission(SplashActivity.this,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(SplashActivity.this,
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			initADData();
		} else {

			// Request code 1 is the one matched in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(SplashActivity.this,
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				}
				// The flow continues whatever the user chose, because initADData runs outside the
				// grant check.
				initADData();
				break;
			default:
                break;
		}
	}

	private void initADData() {
		// A fresh install has no "falg" key, so it reads "AAA" and takes the first-launch branch
		// of initView.
		sharedPreferences = getSharedPreferences("welcome", Context.MODE_PRIVATE);
		Falg = sharedPreferences.getString("falg", "AAA");
		initView();
	}

	private void initView() {
		if (!Falg.equals("AAA")) {
			// On later launches, a worker thread holds the splash for one second before the token
			// call. An interruption during the sleep skips the request.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						TokenRequest();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}).start();

		} else {
			sharedPreferences = getSharedPreferences("welcome", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// commit writes the flag at once, so the next launch takes the token path even if the
			// process ends soon after.
			editor.putString("falg", "BBB");
			editor.commit();
			Message msg = new Message();
			msg.what = 1;
			// The welcome pages appear after one second, while requestAd starts now and caches an
			// ad for the next launch.
			handler.sendMessageDelayed(msg, 1000);
			requestAd();
		}
	}

	private void redirectTo() {
		Intent intent = new Intent(this, MainActivity.class);
		// "tag" is always empty. The push ids jp_id and jp_classify are passed on only when
		// jp_classify is present, and finish() removes the splash from the back stack.
		intent.putExtra("tag", "");
		if (getIntent().getStringExtra("jp_classify") != null) {
			intent.putExtra("jp_id", getIntent().getStringExtra("jp_id"));
			intent.putExtra("jp_classify", getIntent().getStringExtra("jp_classify"));
		}
		startActivity(intent);
		finish();
	}

	public void TokenRequest() {
		try {
			// Builds the request envelope: the body carries device model, device id and os 1 and
			// is passed through Utils.encode3DES, while the header carries the Utils.encode digest
			// and the length of the plain body.
			JSONObject mainJson = new JSONObject();

			JSONObject tokeBody = new JSONObject();
			tokeBody.put("type", PhoneUtil.getDeviceModel());
			tokeBody.put("code", PhoneUtil.getDeviceId(SplashActivity.this));
			tokeBody.put("os", 1);
			final JSONObject header = new JSONObject();
			header.put("md5", Utils.encode(tokeBody.toString()));
			header.put("version", "1.4.0");
			// This is the length of the unencrypted JSON text; for example, a 40-character body
			// gives "40" whatever the size of the encoded body.
			header.put("length", String.valueOf(tokeBody.toString().length()));
			header.put("encrypt", "true");
			header.put("num", "AA1003");
			header.put("token", "00000000000000000000000000000000");
			header.put("cc", "1");
			mainJson.put("header", header);
			mainJson.put("body", Utils.encode3DES(tokeBody.toString()));
			XutilsRequestUtil.requestHandDataJiKe(mainJson, "http://app.news.example/App/mobile/api", new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject json) throws Exception {
					// The body is decoded before the header is checked; an "error" value of "0000"
					// counts as success.
					JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body")));
					if (new JSONObject(json.getString("header")).getString("error").equals("0000")) {
						//令牌
						SharePreferences.setJikeToken(SplashActivity.this, body.getString("token"));
						String key = body.getString("body");
						// Takes the text between the first colon plus two and the last two
						// characters. For example, {"k":"abc"} has its colon at 4 and length 11,
						// so substring(6, 9) gives abc.
						String privateKey = key.substring(key.indexOf(":") + 2, key.length() - 2);
						SharePreferences.setJikePrivate(SplashActivity.this, privateKey);
						// The ad screen is used only when an earlier requestAd cached an image
						// string; requestAd then refreshes the cache for the next launch.
						if (TextUtils.isEmpty(SharePreferences.getJikeAd(SplashActivity.this, ""))) {
							redirectTo();
						} else {
							jumpToAd();
						}
						requestAd();

					} else {
						//无效的令牌
						handRequest();
					}

				}

				@Override
				public void getFailContent(String result) {
					// A network failure still leaves the splash for the main screen.
					redirectTo();
					Log.e("ERROR：", result);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestAd() {
		try {
			// On success, the image download runs on a new thread so the callback thread is not
			// held while the bitmap loads. A failed request is ignored and any cached ad stays as
			// it is.
			XutilsRequestUtil.requestParamsData("http://ads.news.example/adv/advertising/findAppAdvertisment.do?advMentId=67&type=1", new CallBackResponseContent() {
				@Override
				public void getResponseContent(String result) throws Exception {
					final ADBean bean = parserJson(result);
					new Thread() {
						@Override
						public void run() {
							if (bean != null) {
								Bitmap bp = UniversalImageLoadTool.disBitmap(bean.material1Content);
								if (bp != null) {
									// The cache is updated only when the bitmap loads; a null bean
									// clears it, which sends the next token success straight to
									// the main screen.
									SharePreferences.setJikeAd(SplashActivity.this, BitmapBase64Utils.getBitmapStrBase64(bp));
									SharePreferences.setJikeAdDown(SplashActivity.this, bean.advCountDown);
								}
							} else {
								SharePreferences.setJikeAd(SplashActivity.this, "");
							}

						}
					}.start();
				}

				@Override
				public void getFailContent(String result) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jumpToAd() {
		Intent intent = new Intent(this, ADActivity.class);
		startActivity(intent);
		finish();
	}

	private ADBean parserJson(String json) {
		Gson gson = new Gson();
		// A parse exception is thrown into getResponseContent, which declares throws Exception.
		ADBean bean = gson.fromJson(json, ADBean.class);
		return bean;

	}

	/**
	 * Takes the fallback path after a token error. It adds app and OS versions, sends num AA0000
	 * with cc 0, and on success saves the token and key and marks the user as logged out. Every
	 * outcome here ends in redirectTo and never opens the ad screen.
	 */
	public void handRequest() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", PhoneUtil.getDeviceModel());
			jsonObject.put("code", PhoneUtil.getDeviceId(SplashActivity.this));
			jsonObject.put("os", 1);
			jsonObject.put("appver", PhoneUtil.getVersionName(SplashActivity.this));
			jsonObject.put("ver", PhoneUtil.getOSVersion(SplashActivity.this));

			JSONObject header = new JSONObject();
			header.put("version", "1.4.0");
			header.put("num", "AA0000");
			header.put("md5", Utils.encode(jsonObject.toString()));
			header.put("token", "00000000000000000000000000000000");
			header.put("encrypt", "true");
			header.put("length", String.valueOf(jsonObject.toString().length()));
			header.put("cc", "0");
			JSONObject mainJson = new JSONObject();
			mainJson.put("header", header);
			mainJson.put("body", Utils.encode3DES(jsonObject.toString()));
			XutilsRequestUtil.requestHandDataJiKe(mainJson, "http://app.news.example/App/mobile/api", new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject json) throws Exception {
					JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body")));
					if (new JSONObject(json.getString("header")).getString("error").equals("0000")) {
						//令牌
						SharePreferences.setJikeToken(SplashActivity.this, body.getString("token"));
						String key = body.getString("body");
						String privateKey = key.substring(key.indexOf(":") + 2, key.length() - 2);
						SharePreferences.setJikePrivate(SplashActivity.this, privateKey);
						SharePreferences.setIsLoginApp(SplashActivity.this, "isLogin", false);
						redirectTo();

					} else {
						redirectTo();
					}
				}

				@Override
				public void getFailContent(String result) {
					redirectTo();
					Log.e("ERROR：", result);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause report each visible period of this screen to Umeng analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
