/*
 * Shows one live-broadcast news item with its video or cover, a tab area that swaps between two
 * fragments, a sort spinner and a share popup. onCreate reads the channel and news ids from the
 * Intent and sends a click record. Whether that record succeeds or fails, its callback calls
 * initData. initData decrypts and parses the item into bean, then calls requestAgreeNum and
 * setViewData in that order. The static CID and summary fields are public, so other classes can
 * read them. num is handed back to the caller as the "num" extra on exit.
 */
package com.calbedor.jike.activity.jike;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.alipay.share.Alipay;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.google.gson.Gson;
import com.calbedor.jike.JC.JCMediaManager;
import com.calbedor.jike.JC.JCVideoPlayer;
import com.calbedor.jike.JC.JCVideoPlayerStandard;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.UserLoginActivity;
import com.calbedor.jike.adapter.jike.ShareAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.base.BaseParse;
import com.calbedor.jike.bean.jike.Result;
import com.calbedor.jike.bean.jike.ZBNewsBean;
import com.calbedor.jike.bean.jike.ZBSubitemBean;
import com.calbedor.jike.fragment.jike.ZBSubitemFragment;
import com.calbedor.jike.fragment.jike.ZBSummaryFragment;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBNewsActivity extends BaseActivity implements
		PlatformActionListener {

	private ImageView zb_back, newsVideoImage;
	private TextView zb_head_title, zb_news_center;
	private ImageView zb_news_share;
	private RadioGroup rg_zb;
	private RadioButton zb_rt_zb, zb_rt_summary;
	private View zb_rb_red_lines1, zb_rb_red_lines2;
	private Spinner zb_spinner;
	private JCVideoPlayerStandard zhibo_video;
	/**
	 * Set to "直播中" only when setViewData finds a live item with a video path; onPause compares
	 * against the same text to decide whether to pause playback.
	 */
	private String status = "";
	public static final int CURRENT_STATE_PAUSE = 5;
	/**
	 * Static, so each new instance overwrites it in onCreate from the "chnlid" extra; every
	 * request body reads it from here.
	 */
	public static String CID = "";
	/**
	 * Filled from bean.getContent() once the detail request succeeds; stays at its previous value
	 * until then.
	 */
	public static String summary;
	private String chnlid = "";
	private String newid = "";
	private ZBNewsBean bean;
	/**
	 * The initializer is replaced in onCreate by the "type" extra, which is null if the Intent
	 * lacks it; initData sends the literal 7 instead of this field.
	 */
	private String type = "7";// 直播
	List<ZBSubitemBean> zbSubitemBeenList;
	private AlertDialog toLoginDialog;
	/**
	 * Order matters: spinner position 0 shows ZBSubitemFragment.reList and position 1 shows
	 * vnList.
	 */
	private static final String[] sortOptions = { "倒序直播", "顺序直播" };
	String loginName = "";
	// 分享的进度条
	ProgressBar shareProgress;
	/**
	 * Handles share outcomes posted by onComplete (what 1), onError (2, throwable in obj) and
	 * onCancel (3); any other what value finishes the activity. The progress bar is hidden in
	 * every case.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(ZBNewsActivity.this, "分享成功", Toast.LENGTH_SHORT)
						.show();

			} else if (msg.what == 2) {
				if (msg.obj instanceof WechatClientNotExistException) {
					Toast.makeText(ZBNewsActivity.this, "没有安装微信客户端",
							Toast.LENGTH_SHORT).show();
				} else if (msg.obj instanceof WechatTimelineNotSupportedException) {
				} else if (msg.obj instanceof NoSuchMethodError) {

				}
			} else if (msg.what == 3) {

			} else {
				finish();
			}
			// shareProgress is only assigned once share() has built the popup, so it is null
			// before the first share.
			if (shareProgress != null) {
				shareProgress.setVisibility(View.GONE);
			}
		}

	};
	/**
	 * Agree count from requestAgreeNum; stays 0 if that request fails or its header error is not
	 * "0000".
	 */
	int num = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jk_zb_news_activity);
		setNeedBackGesture(true);
		initView();

		CID = getIntent().getStringExtra("chnlid");
		newid = getIntent().getStringExtra("newid");
		type = getIntent().getStringExtra("type");
		loginName = activity.getSharedPreferences("test", MODE_PRIVATE)
				.getString("name", "");
		// The detail load starts only from this call's callbacks, so the click record always goes
		// out before initData runs.
		recordClick(newid, CID);

	}

	private void initView() {
		newsVideoImage = (ImageView) findViewById(R.id.zb_news_image);
		rg_zb = (RadioGroup) findViewById(R.id.rg_zb);
		zb_rt_zb = (RadioButton) findViewById(R.id.zb_rt_zb);
		zb_rt_summary = (RadioButton) findViewById(R.id.zb_rt_summary);
		zb_news_center = (TextView) findViewById(R.id.zb_news_center);
		zb_rt_zb.setChecked(true);
		zb_rt_summary.setChecked(false);

		zhibo_video = (JCVideoPlayerStandard) findViewById(R.id.zhibo_video);
		// Hidden until setViewData finds a live item that has a video path.
		zhibo_video.startButton.setVisibility(View.GONE);
		zb_head_title = (TextView) findViewById(R.id.zb_head_title);
		zb_back = (ImageView) findViewById(R.id.zb_back);
		zb_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Result code 1 on this button versus 0 in onKeyDown, so the caller can tell which
				// way the user left; both carry num.
				Intent agreeNumResult = new Intent();
				agreeNumResult.putExtra("num", num);
				setResult(1, agreeNumResult);

				finish();
				// Clears the shared player flag and releases every player so none keeps playing
				// after this screen closes.
				JCVideoPlayerStandard.FROM_WHERE = "";
				JCVideoPlayer.releaseAllVideos();
			}
		});
		zb_news_share = (ImageView) findViewById(R.id.zb_news_share);
		zb_news_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
			}
		});
		zb_rb_red_lines1 = findViewById(R.id.zb_rb_red_lines1);
		zb_rb_red_lines2 = findViewById(R.id.zb_rb_red_lines2);

		zb_spinner = (Spinner) findViewById(R.id.zb_spinner);
		// Commits the ZBSubitemFragment before the spinner listener is attached.
		initRadioGroup();
		// 使用数组形式操作
		SpinnerAdapter adapter = new SpinnerAdapter(this,
				android.R.layout.simple_spinner_item, sortOptions);
		// 设置样式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		// 加载适配器
		zb_spinner.setAdapter(adapter);
		zb_spinner.setVisibility(View.VISIBLE);
		// A Spinner reports its initial selection after layout, so position 0 runs once without
		// user input.
		zb_spinner.setOnItemSelectedListener(new OnItemSelectedListenerImpl());

	}

	/**
	 * Requests one page of 10 rows in the given sort order. The request completes through the
	 * callback, which writes zbSubitemBeenList; the method returns whatever that field holds at
	 * return time.
	 */
	public List<ZBSubitemBean> getDatas(int myPage, int sort) {

		try {
			JSONObject body = new JSONObject();
			body.put("chnlid", CID);
			body.put("page", myPage);
			body.put("rows", 10);
			body.put("pagetime", "");
			body.put("sort", sort);
			XutilsRequestUtil.requestDataJiKe2(this, body, "AE1015",
					"http://app.example/App/mobile/api", new CallBackResponseContent() {
						@Override
						public void getResponseContent(String response)
								throws Exception {
							// An empty response clears the list. A parse whose list is null leaves
							// the previous list in place.
							if (StringUtils.isEquals(response, "")) {
								zbSubitemBeenList = null;
							} else {
								Result<ZBSubitemBean> re = new BaseParse()
										.doParseListOther(response, "news",
												ZBNewsActivity.this,
												ZBSubitemBean.class);
								if (re.list != null) {
									zbSubitemBeenList = re.list;
								}
							}
						}

						@Override
						public void getFailContent(String result) {
							zbSubitemBeenList = null;
							Toast.makeText(ZBNewsActivity.this, "网络不可用",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (JSONException e) {
			zbSubitemBeenList = null;
			e.printStackTrace();
		}

		return zbSubitemBeenList;
	}

	/***
	 * 点击量的记录
	 */
	public void recordClick(String nid, String chnid) {
		// Reads the login name again from the "test" preferences rather than using the loginName
		// field.
		SharedPreferences sp = activity.getSharedPreferences("test",
				MODE_PRIVATE);
		String name = sp.getString("name", "");
		try {
			JSONObject body = new JSONObject();
			body.put("newid", nid);
			body.put("chnlid", chnid);
			body.put("loginname", name);
			XutilsRequestUtil.requestDataJiKe(activity, body, "AM1001",
					"http://app.example/App/mobile/api", new CallBackJiKeResponseContent() {
						@Override
						public void getResponseContent(JSONObject json)
								throws Exception {
							// Both outcomes continue to initData, so the item still loads when
							// click logging fails.
							initData();
						}

						@Override
						public void getFailContent(String result) {
							Log.e("ERROR：", result);
							initData();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initData() {
		try {
			JSONObject body = new JSONObject();
			body.put("chnlid", CID);
			body.put("newid", newid);
			body.put("type", 7);
			// The response envelope has an encrypted "body" and a plain "header". The decrypted
			// body is JSON whose own "body" string holds the item that Gson maps.
			XutilsRequestUtil.requestDataJiKe(this, body, "AE1002",
					"http://app.example/App/mobile/api", new CallBackJiKeResponseContent() {
						@Override
						public void getResponseContent(JSONObject json)
								throws Exception {

							Log.e("jo", json.toString());
							JSONObject body = new JSONObject(Utils.decode3DES(
									json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
							JSONObject header = new JSONObject(
									json.getString("header"));
							// Every header error value other than "0034" is treated as usable; on
							// "0034" no fields or views change.
							if (!"0034".equals(header.getString("error"))) {
								JSONObject jo = new JSONObject(
										body.getString("body"));
								Log.e("jo", jo.toString());
								bean = parserJson(jo.toString());
								summary = bean.getContent();
								// Fired before setViewData. num arrives in its own callback,
								// possibly after the views are filled.
								requestAgreeNum();
								setViewData();
							}
						}

						@Override
						public void getFailContent(String result) {
							Log.e("ERROR：", result);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * 点赞数量
	 */
	public void requestAgreeNum() {
		try {
			JSONObject body = new JSONObject();
			body.put("chnlid", CID);
			body.put("newid", newid);
			XutilsRequestUtil.requestDataJiKe(this, body, "AM1002",
					"http://app.example/App/mobile/api", new CallBackJiKeResponseContent() {
						@Override
						public void getResponseContent(JSONObject json)
								throws Exception {
							JSONObject body = new JSONObject(Utils.decode3DES(
									json.getString("body"), SharePreferences.getJikePrivate(ZBNewsActivity.this, "")));
							JSONObject header = new JSONObject(
									json.getString("header"));
							JSONObject jo = new JSONObject(
									body.getString("body"));

							if ("0000".equals(header.getString("error"))) {
								// "num" comes as a string; non-numeric text throws
								// NumberFormatException out of this callback.
								num = Integer.parseInt(jo.getString("num"));
							}

						}

						@Override
						public void getFailContent(String result) {
							Log.e("ERROR：", result);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picks one of three states from bean.getRlink(): "直播已结束" shows the ended text with the cover
	 * image, "直播中" shows the player or cover, and any other value shows the upcoming text with the
	 * cover.
	 */
	private void setViewData() {
		zb_head_title.setText(bean.getTitle());
		if ("直播已结束".equals(bean.getRlink())) {
			zb_news_center.setText("直播已结束");
			zhibo_video.setVisibility(View.GONE);
			newsVideoImage.setVisibility(View.VISIBLE);
			UniversalImageLoadTool.disPlay(bean.getVideoimg(), newsVideoImage,
					activity);
		} else if ("直播中".equals(bean.getRlink())) {
			zb_news_center.setVisibility(View.GONE);
			// Live but with no video path falls back to the cover image, like the other two
			// states.
			if (bean.getVideopath() != null
					&& !"".equals(bean.getVideopath())) {
				// 隐藏图片显示播放按钮
				newsVideoImage.setVisibility(View.GONE);
				zhibo_video.setVisibility(View.VISIBLE);
				zhibo_video.startButton.setVisibility(View.VISIBLE);
				status = "直播中";
			} else {
				zhibo_video.setVisibility(View.GONE);
				newsVideoImage.setVisibility(View.VISIBLE);
				UniversalImageLoadTool.disPlay(bean.getVideoimg(),
						newsVideoImage, activity);
			}
			JCVideoPlayerStandard.FROM_WHERE = "";
		} else {
			zb_news_center.setText("直播即将开始");
			zhibo_video.setVisibility(View.GONE);
			newsVideoImage.setVisibility(View.VISIBLE);
			UniversalImageLoadTool.disPlay(bean.getVideoimg(), newsVideoImage,
					activity);
		}
		// setUp runs in every branch; only the live-with-path branch makes the player visible.
		zhibo_video.setUp(bean.getVideopath(), 1, new JCVideoPlayer.PriorityListener() {
			@Override
			public void refreshPriority() {

			}
		});
		UniversalImageLoadTool.disPlay(bean.getVideoimg(), zhibo_video.thumbImageView, activity);

	}

	/**
	 * Gson fills ZBNewsBean fields by matching JSON keys to field names.
	 */
	private ZBNewsBean parserJson(String json) {
		Gson gson = new Gson();
		ZBNewsBean bean = gson.fromJson(json, ZBNewsBean.class);
		return bean;
	}

	/***
	 * 未登录时提示登录
	 */
	@Override
	public void showStartDialog() {
		// The dialog is built once and reused; later calls skip straight to show().
		if (toLoginDialog == null) {
			toLoginDialog = new AlertDialog.Builder(this).create();
			// show() comes before setContentView on the window, so the custom layout replaces the
			// default dialog content.
			toLoginDialog.show();
			Window window = toLoginDialog.getWindow();
			window.setContentView(R.layout.dialog_delete);
			TextView title = (TextView) window.findViewById(R.id.tv_groupname);
			title.setText("请先登录");
			window.findViewById(R.id.btn_delete).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							toLoginDialog.dismiss();
							Intent intent = new Intent(getBaseContext(),
									UserLoginActivity.class);
							startActivity(intent);
						}
					});
			window.findViewById(R.id.btn_cancel).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							toLoginDialog.dismiss();
						}
					});
		}
		toLoginDialog.show();
	}

	/**
	 * 根据用户选择的不同的频道展示不同的人内容
	 */
	private void initRadioGroup() {
		getFragmentManager().beginTransaction()
				.replace(R.id.fl_zb, new ZBSubitemFragment()).commit();
		rg_zb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the summary button, including the live-list button, selects
				// the live list and its red underline.
				switch (checkedId) {
				case R.id.zb_rt_summary:
					zb_rt_summary.setTextColor(getResources().getColor(
							R.color.zb_red_bg_color));
					zb_rt_zb.setTextColor(getResources().getColor(
							R.color.zb_black_bg_color));
					zb_rb_red_lines1.setBackgroundResource(R.color.white);
					zb_rb_red_lines2.setBackgroundResource(R.color.red);
					getFragmentManager().beginTransaction()
							.replace(R.id.fl_zb, new ZBSummaryFragment())
							.commit();
					break;
				default:
					zb_rt_summary.setTextColor(getResources().getColor(
							R.color.zb_black_bg_color));
					zb_rt_zb.setTextColor(getResources().getColor(
							R.color.zb_red_bg_color));
					zb_rb_red_lines1.setBackgroundResource(R.color.red);
					zb_rb_red_lines2.setBackgroundResource(R.color.white);
					getFragmentManager().beginTransaction()
							.replace(R.id.fl_zb, new ZBSubitemFragment())
							.commit();
					break;
				}
			}
		});
	}

	/**
	 * 下拉分类查询
	 */
	private class OnItemSelectedListenerImpl implements
			AdapterView.OnItemSelectedListener {
		final Message msg = new Message();

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Resets the fragment's shared paging state first, so its next load starts again at
			// page 1 under the new order.
			ZBSubitemFragment.LastPageListSize = 10;
			ZBSubitemFragment.page = 1;
			if (position == 0) {
				// Position 0 needs only vnList to be non-null before it shows reList; position 1
				// checks both lists.
				if (ZBSubitemFragment.vnList != null) {
					ZBSubitemFragment.sort = "时间倒序";
					ZBSubitemFragment.adapter
							.updateData(ZBSubitemFragment.reList);
				}
			} else {
				if (ZBSubitemFragment.reList != null
						&& ZBSubitemFragment.vnList != null) {
					ZBSubitemFragment.sort = "时间正序";
					ZBSubitemFragment.adapter
							.updateData(ZBSubitemFragment.vnList);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Keeps its own reference to the labels so both views can be restyled: the drop-down rows are
	 * white 17sp and 120px tall, and the closed spinner is gray 16sp and centered.
	 */
	private class SpinnerAdapter extends ArrayAdapter<String> {
		Context context;
		String[] items = new String[] {};

		public SpinnerAdapter(final Context context,
				final int textViewResourceId, final String[] objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {

				LayoutInflater inflater = LayoutInflater.from(context);

				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}
			final TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			// setHeight and setPadding take pixels, so row size varies with screen density.
			tv.setHeight(120);
			tv.setPadding(0, 30, 0, 30);
			tv.setText(items[position]);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setTextSize(17);
			return convertView;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}
			final TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(getResources().getColor(R.color.gray));
			tv.setTextSize(16);
			return convertView;
		}
	}

	/***
	 * 分享成功后的上报
	 */
	public void shareComplete() {
		try {
			JSONObject body = new JSONObject();
			body.put("loginname", loginName);
			body.put("chnlid", CID);
			body.put("newid", newid);
			// bean is non-null here, because share only reaches a platform after its item click
			// checks bean.
			body.put("newtitle", bean.getTitle());
			body.put("type", 3);
			body.put("rpid", "");
			// third holds the platform code set when the share started, for example 3 for QQ.
			body.put("third", third);
			XutilsRequestUtil.requestDataJiKe(this, body, "AK1004",
					"http://app.example/App/mobile/api", new CallBackJiKeResponseContent() {
						@Override
						public void getResponseContent(JSONObject json)
								throws Exception {
							JSONObject body = new JSONObject(Utils.decode3DES(
									json.getString("body"), SharePreferences.getJikePrivate(ZBNewsActivity.this, "")));
							JSONObject header = new JSONObject(
									json.getString("header"));

							if ("0000".equals(header.getString("error"))) {

							}

						}

						@Override
						public void getFailContent(String result) {
							Log.e("ERROR：", result);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void share() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.show_popupwindow_share, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		shareProgress = (ProgressBar) contentView.findViewById(R.id.share_pb);
		GridView gv = (GridView) contentView.findViewById(R.id.gv_share);
		TextView cancle = (TextView) contentView.findViewById(R.id.tv_cancle);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Email and SMS are excluded, so the progress bar appears only for the other
				// platforms.
				if (!Email.NAME.equals(plats[i])
						&& !ShortMessage.NAME.equals(plats[i])) {
					shareProgress.setVisibility(View.VISIBLE);
				}
				String img = "";
				if (bean != null) {
					if (!TextUtils.isEmpty(bean.getImgs())) {
						// The first comma-separated entry is used, so "a.jpg,b.jpg" gives "a.jpg";
						// an empty imgs falls back to the outline picture.
						String[] images = bean.getImgs().split(",");
						img = images[0];
					} else {
						img = bean.getOutlinepic();
					}
					if (SinaWeibo.NAME.equals(plats[i])) {
						// Sina goes through sinaShare, so its code 5 is set here instead of in
						// shareAtPosition.
						third = 5;
						sinaShare(bean.getTitle(), bean.getDocpuburl(),
								bean.getSummary(), img, plats[i],
								ZBNewsActivity.this);
					} else {
						shareAtPosition(bean.getTitle(), bean.getDocpuburl(),
								bean.getSummary(), img, plats[i]);
					}
				}
			}

		});
		// Tapping anywhere on the popup's root view dismisses it.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				popupWindow.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		// Cleared first because share can open the popup many times; the grid position i indexes
		// plats, so these labels must keep the same order.
		names.clear();
		names.add("微信好友");
		names.add("微信朋友圈");
		names.add("微信收藏");
		names.add("QQ好友");
		names.add("QQ空间");
		names.add("新浪微博");
		names.add("支付宝好友");
		names.add("短信");
		ShareAdapter adapter = new ShareAdapter(this, names);
		gv.setAdapter(adapter);
		popupWindow.setTouchable(true);
		// The popup was created focusable, so it takes touch and back-key input while shown.
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
	};

	int third = 0;

	public void shareAtPosition(String title, String url, String txt,
			String imageUrl, String platform) {
		// Each matching platform overwrites third. A platform with no branch here, such as Email,
		// keeps the code from the previous share.
		if (WechatMoments.NAME.equals(platform)) {
			third = 1;
		}
		if (Wechat.NAME.equals(platform)) {
			third = 2;
		}
		if (QQ.NAME.equals(platform)) {
			third = 3;
		}
		if (QZone.NAME.equals(platform)) {
			third = 4;
		}
		if (SinaWeibo.NAME.equals(platform)) {
			third = 5;
		}
		if (Alipay.NAME.equals(platform)) {
			third = 6;
		}
		if (ShortMessage.NAME.equals(platform)) {
			third = 7;
		}
		if (WechatFavorite.NAME.equals(platform)) {
			third = 8;
		}

		Platform.ShareParams sp = new Platform.ShareParams();
		// These four platforms share as a web page, so the url is carried as a link.
		if (Wechat.NAME.equals(platform) || WechatMoments.NAME.equals(platform)
				|| Alipay.NAME.equals(platform)
				|| WechatFavorite.NAME.equals(platform)) {
			sp.setShareType(Platform.SHARE_WEBPAGE);
		}
		sp.setTitle(title);

		sp.setTitleUrl(url); // 标题的超链接
		sp.setUrl(url);
		// Sina and SMS get the url appended to the text, for example "summary" followed directly
		// by the link.
		if (SinaWeibo.NAME.equals(platform)
				|| ShortMessage.NAME.equals(platform)) {
			sp.setAddress(""); // 电话号码
			sp.setText(txt + url);
		} else {
			sp.setText(txt);
		}

		// Sina gets no image here. For the other platforms, an empty url falls back to the app
		// icon bitmap.
		if (!SinaWeibo.NAME.equals(platform)) {
			if (TextUtils.isEmpty(imageUrl)) {
				sp.setImageData(BitmapFactory.decodeResource(getResources(),
						R.mipmap.icon));
			} else {
				sp.setImageUrl(imageUrl);
			}
		}
		Platform plat = ShareSDK.getPlatform(platform);
		// This activity receives onComplete, onError and onCancel for the share.
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	@Override
	public void onComplete(Platform platform, int i,
			HashMap<String, Object> hashMap) {
		// Reports the share to the server before posting the success toast.
		shareComplete();

		System.out.println("onComplete=====================");
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		System.out.println("throwable=====================" + throwable);
		Message message = new Message();
		message.what = 2;
		message.obj = throwable;
		handler.sendMessage(message);
		throwable.printStackTrace();

	}

	@Override
	public void onCancel(Platform platform, int i) {
		System.out.println("onCancel=====================");
		Message message = new Message();
		message.what = 3;
		handler.sendMessage(message);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only acts after setViewData marked the item live. It also pauses the shared media player
		// and sets the pause UI if that player is playing.
		if (status.equals("直播中")) {
			zhibo_video.onEvent(3);
			if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
				zhibo_video.setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
				JCMediaManager.instance().mediaPlayer.pause();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets result 0 with num. If the player handles the back press itself, the event is
		// consumed here and the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent agreeNumResult = new Intent();
			agreeNumResult.putExtra("num", num);
			setResult(0, agreeNumResult);

			if (JCVideoPlayerStandard.backPress()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, so players are released and the flag is cleared as
		// the screen closes with a slide-out animation.
		JCVideoPlayer.releaseAllVideos();
		JCVideoPlayerStandard.FROM_WHERE = "";
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared player flag again for exits that skip both back paths.
		JCVideoPlayerStandard.FROM_WHERE = "";
	}
}
