/*
 * Shows a news detail screen topped by an inline video player with a seek bar, play/pause and
 * full-screen toggle, above a web view inside a scroll view. Playback starts only after a tap on
 * the play overlay passes a network check. Once the video is prepared, a background thread polls
 * the playback position and posts it to the main-thread handler, which moves the seek bar. A
 * connectivity receiver registered at that point pauses playback on mobile data and resumes it on
 * Wi-Fi. isRun, set in onResume and cleared in onPause, gates the polling thread, and orientation
 * changes resize the player from screen dimensions read once in onCreate.
 */
package com.calbedor.jike.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.utils.NetUtil;
import com.calbedor.jike.view.PullToRefreshView;
import com.calbedor.jike.wigdet.MyVideoView;
import com.calbedor.jike.wigdet.ObservableScrollView;
import com.calbedor.jike.wigdet.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class VideoXinWenDetailsActivity extends BaseActivity implements
		OnClickListener {
	private ImageView onback;
	private ImageView button_play, button_full, full_screen;
	private TextView vedioTiemTextView;
	private TextView vedioTotalTimeTextView;
	private SeekBar seekBar;
	private MyVideoView videoview;
	private LinearLayout head_bar, ll_play_background, play_progressDialog;
	private RelativeLayout surface_stop_view, playControl, surface_viewLyout;
	private ObservableScrollView scrollView;

	private WebView webView;
	// Screen size in pixels, filled once by GetWeightAndHeight. Width and height are swapped for
	// the landscape player, so both must be set before setVideoViewLaoutParam or
	// onConfigurationChanged use them; they stay 0 if the lookup throws.
	private int realWidth;
	private int realHeight;
	// Polling thread created in onPrepared. onPause and onCompletion interrupt it and set it to
	// null, and the runnable reads this field to check for interruption.
	private Thread thread;
	// True between onResume and onPause. The polling runnable enters its loop only if this is true
	// when the thread starts.
	private boolean isRun;
	private ConnectivityManager manager;
	// Mobile-network confirmation dialog, built on first use by showUpdateNetStateDialog and
	// reused afterwards.
	private AlertDialog toLoginDialog;
	private ImageView img_firstframes, iv_video_play;
	private ProgressBar mProgressBar2;
	// Last value from NetUtil.getNetworkState. In onClick, 0 shows a network error toast, 2 shows
	// the mobile-network dialog, and any other value starts playback.
	int state;

	ProgressDialog dialog = null;

	public static String[] title = { "不错不错", "很好很好", "很精彩", "不错不错" };
	public static String[] info = { "2016-06-23", "2016-06-24", "2016-06-25",
			"2016-06-27" };
	public static long topic_id = 0;
	public static int nowSize = 0;

	private String docId = "";
	private String docUrl = "";
	private String url;
	// Set true in onPrepared. While it is true, the polling loop keeps sending position messages.
	private boolean seekBarAutoFlag = false;
	private int count = 1;
	private int pageIndex = 1;
	private PullToRefreshView mPullToRefreshView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinwen_activity_news_detailes);
		GetWeightAndHeight();
		initView();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		// Must run after GetWeightAndHeight and initView, because it reads realWidth and
		// realHeight and resizes surface_viewLyout and videoview.
		setVideoViewLaoutParam();
		setListener();
		// Joins the classify and id extras with a dash, so "a" and "7" give "a-7"; a missing extra
		// is concatenated as "null".
		docId = getIntent().getStringExtra("classify") + "-"
				+ getIntent().getStringExtra("id");
		docUrl = url + "?id=" + docId + "&user=" + "2" + "&pageSize="
				+ "3";
		url = "http://content.example/app/newsContent.json";
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing isRun and interrupting the thread ends the polling loop, which checks the
		// interrupt flag on every pass. Nulling the field lets onCompletion skip a second
		// interrupt.
		handler.removeCallbacks(thread);
		isRun = false;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(NetworkReceiver);
		} catch (IllegalArgumentException e) {
			// not registered, or already unregistered on completion
		}
		super.onDestroy();

	}

	private void GetWeightAndHeight() {
		try {
			// Index 0 is taken as the width and index 1 as the height. On any exception both
			// fields keep their previous values.
			int[] theRealayCrocs = Utilities.theRealayCrocs(this);
			realWidth = theRealayCrocs[0];
			realHeight = theRealayCrocs[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		findViewById(R.id.view).setVisibility(View.VISIBLE);

		onback = (ImageView) findViewById(R.id.onback);
		onback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		vedioTiemTextView = (TextView) findViewById(R.id.textView_showTime);

		vedioTotalTimeTextView = (TextView) findViewById(R.id.textView_totalTime);
		mProgressBar2 = (ProgressBar) findViewById(R.id.progress_bar);
		videoview = (MyVideoView) findViewById(R.id.videoview);
		img_firstframes = (ImageView) findViewById(R.id.img_firstframes);
		iv_video_play = (ImageView) findViewById(R.id.iv_video_play);// videoview
																		// 播放按钮
		surface_viewLyout = (RelativeLayout) findViewById(R.id.surface_viewLyout);
		webView = (WebView) findViewById(R.id.webview);
		head_bar = (LinearLayout) findViewById(R.id.head_bar);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollview);

		play_progressDialog = (LinearLayout) findViewById(R.id.play_progressDialog);
		ll_play_background = (LinearLayout) findViewById(R.id.ll_play_background);

		playControl = (RelativeLayout) findViewById(R.id.playControl);
		surface_stop_view = (RelativeLayout) findViewById(R.id.surface_stop_view);

		button_play = (ImageView) findViewById(R.id.button_play);
		button_full = (ImageView) findViewById(R.id.full_screen);
		// Clicks on the play, full-screen and overlay-play views all go to onClick, which switches
		// on the view id.
		button_full.setOnClickListener(this);
		button_play.setOnClickListener(this);
		iv_video_play.setOnClickListener(this);

	}

	/**
	 * 控件事件处理
	 */
	private void setListener() {
		// Runs once the path set in onClick or the dialog has loaded. It hides the loading views,
		// starts playback, enables polling, registers the network receiver and starts the polling
		// thread, in that order.
		videoview.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				play_progressDialog.setVisibility(View.GONE);
				ll_play_background.setVisibility(View.GONE);
				videoview.requestFocus();
				videoview.start();
				vedioTiemTextView.setText("00:00:00");
				vedioTotalTimeTextView.setText(getShowTime(videoview.getDuration()));
				seekBarAutoFlag = true;
				// The seek bar range equals the duration in milliseconds, so progress values map
				// directly to seekTo and getCurrentPosition positions.
				seekBar.setMax(videoview.getDuration());
				seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener()); // 进度条拖动
				videoview.start();

				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				// Registered only once playback is prepared. onCompletion unregisters it, and
				// onDestroy tolerates it already being gone.
				registerReceiver(NetworkReceiver, intentFilter);

				// The thread is started after seekBarAutoFlag is set to true, because the loop
				// exits at once if the flag is false.
				thread = new Thread(runnable);
				thread.start();
			}
		});

		// 播放完毕事件
		videoview.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Unregisters the receiver, rewinds the seek bar and brings back the play overlay
				// so playback can be started again from onClick.
				unregisterReceiver(NetworkReceiver);
				seekBar.setProgress(0);
				iv_video_play.setVisibility(View.VISIBLE);
				playControl.setVisibility(View.GONE);
				// thread is null here if onPause already ran.
				if (thread != null) {
					thread.interrupt();
					thread = null;
				}
			}
		});
	}

	/**
	 * 设置视频的布局
	 */
	private void setVideoViewLaoutParam() {
		// Player height is realHeight * 48 / 158 using integer division, at full screen width; a
		// 1920-pixel-high screen gives 92160 / 158 = 583 pixels.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(realWidth,
				realHeight * 48 / 158);
		params.setMargins(0, 0, 0, 0);
		surface_viewLyout.setLayoutParams(params);

		RelativeLayout.LayoutParams paramsVideo = new RelativeLayout.LayoutParams(
				realWidth, realHeight * 48 / 158);
		videoview.setLayoutParams(paramsVideo);
	}

	/**
	 * 全屏每待切换的事件
	 */
	private boolean fullFlag = false;

	@SuppressLint("NewApi")
	private void full() {
		// Chooses the direction from the current orientation. Portrait switches to landscape full
		// screen with the header, scroll bar and web view hidden; any other orientation restores
		// portrait.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 设置成横屏
			Log.e("设置成横屏", "设置成横屏");
			fullFlag = true;
			head_bar.setVisibility(View.GONE);
			scrollView.setVerticalScrollBarEnabled(false);
			webView.setVisibility(View.GONE);
			surface_viewLyout.setTranslationX(0);
			surface_viewLyout.setTranslationY(0);
			// The landscape player size itself is applied by onConfigurationChanged when the
			// orientation change is delivered.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
			button_full.setImageResource(R.drawable.full_screen2);
		} else {
			fullFlag = false;
			// 设置成竖屏
			scrollView.setVerticalScrollBarEnabled(true);
			head_bar.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			surface_viewLyout.setTranslationX(0);
			// Offsets the player by the scroll view's top position when returning to portrait.
			surface_viewLyout.setTranslationY(scrollView.getTop());
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// Clears only the full-screen bit and keeps every other window flag unchanged.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消全屏设置
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			button_full.setImageResource(R.drawable.full_screen);
		}
	}

	/**
	 * 配置切换的时候会调用
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("onConfigurationChanged", "onConfigurationChanged");
		// In landscape the stored portrait dimensions are swapped, so 1080x1920 gives a 1920x1080
		// player and frame. Any other orientation falls back to the portrait size from
		// setVideoViewLaoutParam.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					realHeight, realWidth);
			videoview.setLayoutParams(params);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
					realHeight, realWidth);
			surface_viewLyout.setLayoutParams(params2);
		} else {
			setVideoViewLaoutParam();
		}
	}

	/**
	 * 点击返回键时候，视频回到初始的大小
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while in landscape calls full() to return to portrait and returns true so the
		// activity stays open. In portrait, or on a repeated key event, the key is handled
		// normally.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			boolean flag = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			if (flag) {
				full();
			
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("SimpleDateFormat")
	public String getShowTime(long milliseconds) {
		// 获取日历函数
		Calendar calendar = Calendar.getInstance();
		// 设置毫秒时间
		calendar.setTimeInMillis(milliseconds);
		// 输出：修正时间
		SimpleDateFormat sdf = null;
		// Uses hh:mm:ss only when the whole-minute count exceeds 60. For example, 3,600,000 ms
		// gives 60 and stays mm:ss, while 3,660,000 ms gives 61 and adds the hour field.
		if (milliseconds / 60000 > 60) {
			sdf = new SimpleDateFormat("hh:mm:ss");
		} else {
			sdf = new SimpleDateFormat("mm:ss");
		}
		return sdf.format(calendar.getTime());
	}

	/**
	 * 网络状态
	 */
	private BroadcastReceiver NetworkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Without an active network it only shows a toast. Otherwise NetworkState decides
			// whether to pause or resume.
			if (!NetworkAvailable()) {
				Toast.makeText(VideoXinWenDetailsActivity.this, "请检查网络环境",
						Toast.LENGTH_SHORT).show();
			} else {
				NetworkState();
			}
		}
	};

	/**
	 * 获得当前的网络状态
	 */
	private boolean NetworkAvailable() {
		try {
			// Also stores the manager in the field that NetworkState reads, so NetworkState must
			// run after this call, as the receiver does.
			manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			if (manager != null) {

				NetworkInfo internetWorkInfo = manager.getActiveNetworkInfo();
				return internetWorkInfo != null && internetWorkInfo.isAvailable();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 网络改变了
	 */
	private void NetworkState() {
		NetworkInfo mobileInfo = manager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		// Mobile info can be null, so its state is null-checked. The mobile and Wi-Fi checks below
		// are independent: if both report connected or connecting, the video is paused, the dialog
		// opens, and then playback starts again.
		State mobileState = mobileInfo == null ? null : mobileInfo.getState();
		State wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();

		if ((mobileState == State.CONNECTED || mobileState == State.CONNECTING)) {
			videoview.pause();
			button_play.setImageResource(R.drawable.video_play);
			showUpdateNetStateDialog();

		}

		if (wifiState == State.CONNECTED || wifiState == State.CONNECTING) {
			videoview.start();
			button_play.setImageResource(R.drawable.video_pause);
		}
	}

	// Keeps the elapsed-time label in step with the seek bar and turns user drags into seeks.
	private class SeekBarChangeListener implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			if (progress < 0) {
				return;
			}
			// Only user drags seek the player. Progress set by the polling handler also arrives
			// here with fromUser false and only updates the time label.
			if (fromUser) {
				videoview.seekTo(progress);
			}
			// Sends a what=1 message carrying the formatted time, which the handler uses to set
			// the same label.
			Message msg = new Message();
			msg.what = 1;
			Bundle bd = new Bundle();
			bd.putString("time", getShowTime(progress));
			msg.setData(bd);
			handler.sendMessage(msg);
			vedioTiemTextView.setText(getShowTime(progress));

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	};

	public Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (isRun) {
					// Loops without sleeping. Each pass sends one what=2 message holding the
					// current position as a string, until seekBarAutoFlag is false or the thread
					// is interrupted.
					while (seekBarAutoFlag && !thread.isInterrupted()) {
						Message msg = new Message();
						msg.what = 2;
						Bundle bd = new Bundle();
						bd.putString("progress", videoview.getCurrentPosition()
								+ "");
						msg.setData(bd);
						handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// Runs on the main thread, so the polling thread reaches the views only through it. what 1
	// sets the elapsed-time label from "time", and what 2 parses "progress" back to an int for the
	// seek bar.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:// 修改播放视频的所在时间
				{
					String time = msg.getData().getString("time");
					vedioTiemTextView.setText(time);
				}
				break;
				case 2:// 更新进度条
				{
					String progress = msg.getData().getString("progress");
					seekBar.setProgress(Integer.valueOf(progress));
				}
				break;
				default:
					break;
			}

		}
	};

	private void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
		// Only a polling thread started after this point, in onPrepared, sees the flag set.
		isRun = true;
	}

	/*
	 * 页面点击事件
	 */

	@Override
	public void onClick(View arg0) {
		// Dispatches by view id. The overlay-play branch checks the network first, and top_btn
		// scrolls the page back to the top.
		switch (arg0.getId()) {
			case R.id.button_play: // 播放暂停按钮
			{
				if (videoview.isPlaying()) {
					videoview.pause();
					button_play.setImageResource(R.drawable.video_play);

				} else {
					videoview.start();
					button_play.setImageResource(R.drawable.video_pause);
				}

			}
			break;
			case R.id.full_screen: // 全屏按钮
			{
				full();
			}
			break;
			case R.id.iv_video_play: {
				// state is read from the current network on each tap.
				state = NetUtil.getNetworkState(this);
				// Value 2 asks for confirmation through the mobile-network dialog before playing.
				// Value 0 only warns, and any other value plays immediately.
				if (state == 2) {
					showUpdateNetStateDialog();
				} else if (state == 0) {
					Toast.makeText(this, "网络异常,请检查网络设置", Toast.LENGTH_LONG).show();
				} else {
					// Hides the first frame and overlay, then shows the loading and control views
					// until onPrepared hides the loading ones.
					img_firstframes.setVisibility(View.GONE);
					iv_video_play.setVisibility(View.GONE);
					play_progressDialog.setVisibility(View.VISIBLE);
					ll_play_background.setVisibility(View.VISIBLE);
					playControl.setVisibility(View.VISIBLE);
					videoview.setVideoPath("");
					videoview.requestFocus();
					videoview.start();
				}
			}
			break;
			case R.id.top_btn: {
				// Posting puts the scroll on the view's message queue, so it runs after any
				// pending layout pass.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(View.FOCUS_UP);
					}
				});
			}
			break;
			default:
				break;
		}
	}

	public void showUpdateNetStateDialog() {
		// Built once and reused. The button listeners close over the dialog field, so later calls
		// only show it again.
		if (toLoginDialog == null) {
			toLoginDialog = new AlertDialog.Builder(VideoXinWenDetailsActivity.this)
					.create();
			// The dialog is shown before its window's content view is replaced, so the custom
			// layout is set after the dialog has built its own content.
			toLoginDialog.show();
			Window dialogWindow = toLoginDialog.getWindow();
			dialogWindow.setContentView(R.layout.dialog_delete);
			((TextView) dialogWindow.findViewById(R.id.title))
					.setVisibility(View.GONE);
			((TextView) dialogWindow.findViewById(R.id.tv_groupname))
					.setText("您当前正在使用移动网络,继续播放将消耗流量");
			((TextView) dialogWindow.findViewById(R.id.btn_delete))
					.setText("继续播放");
			((TextView) dialogWindow.findViewById(R.id.btn_delete))
					.setTextColor(getResources().getColor(
							R.color.update_action_btn_text));
			// "Continue" dismisses the dialog and runs the same start-playback steps as the
			// overlay-play branch in onClick.
			dialogWindow.findViewById(R.id.btn_delete).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							toLoginDialog.dismiss();
							img_firstframes.setVisibility(View.GONE);
							iv_video_play.setVisibility(View.GONE);
							play_progressDialog.setVisibility(View.VISIBLE);
							ll_play_background.setVisibility(View.VISIBLE);
							playControl.setVisibility(View.VISIBLE);
							videoview.setVideoPath("");
							videoview.requestFocus();
							videoview.start();

						}
					});
			((TextView) dialogWindow.findViewById(R.id.btn_cancel))
					.setText("停止播放");
			((TextView) dialogWindow.findViewById(R.id.btn_cancel))
					.setTextColor(getResources().getColor(
							R.color.update_action_btn_text));
			// "Stop" only dismisses the dialog and re-reads the network state into state, and
			// leaves playback paused.
			dialogWindow.findViewById(R.id.btn_cancel).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							toLoginDialog.dismiss();
							state = NetUtil.getNetworkState(VideoXinWenDetailsActivity.this);
						}
					});
		}
		toLoginDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so the slide animation applies to the exit that super
		// just started.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
