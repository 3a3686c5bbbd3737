/*
 * Plays one video inside a fixed-height inline area and lets the user switch it to landscape full
 * screen. onCreate reads the video URL and cover image from the launching intent, wires the views
 * and sizes the player. A tap on the play overlay checks the network state read in initView and
 * then warns, refuses or starts loading. When the player reports it is prepared, onPrepared starts
 * a worker thread that polls the playback position and hands it to the main-thread handler, whose
 * updates move the seek bar and, through SeekBarChangeListener, the elapsed-time label. onDestroy
 * clears seekBarAutoFlag, which ends that polling loop.
 */
package com.calbedor.jike.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.utils.NetUtil;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.wigdet.MyVideoView;
import com.calbedor.jike.wigdet.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class ZBJListVideoActivity extends BaseActivity {
	LinearLayout head_bar;
	private AlertDialog toLoginDialog;
	private SeekBar seekBar;
	private TextView vedioTiemTextView, vedioTotalTimeTextView;
	/**
	 * Set to "full" when the full-screen button is tapped and reset to "other" in every onResume.
	 */
	public static String GO_FLAG = "other";
	private RelativeLayout surface_viewLyout;
	private ImageView img_firstframes;
	/**
	 * Set true once in onCreate; the polling runnable does nothing if it is false.
	 */
	private boolean isRun;
	private ImageView iv_video_play;
	private LinearLayout play_progressDialog;

	private ImageView button_play, button_full;
	private RelativeLayout playControl;
	private LinearLayout ll_play_background;
	private MyVideoView videoview;
	private String bigPic;
	private String videoUrl;
	/**
	 * Network state from NetUtil, read in initView and again when the mobile-data dialog is
	 * cancelled; 2 opens that dialog, 0 shows an error toast, and any other value starts playback.
	 */
	int state;
	/**
	 * Screen size in pixels as returned by Utilities.theRealayCrocs, measured once in onCreate and
	 * reused for both orientations.
	 */
	private int realWidth;
	private int realHeight;

	/**
	 * 播放进度条，根据时间自动刷新
	 */
	private boolean seekBarAutoFlag = false;
	private boolean fullFlag = false;
	/**
	 * Created anew in each onPrepared call; the runnable checks this thread's interrupt flag
	 * through this field.
	 */
	private Thread thread;

	/**
	 * Runs on a worker thread started in onPrepared and, while seekBarAutoFlag is true, posts one
	 * progress message every half second.
	 */
	public Runnable runnable = new Runnable() {

		public void run() {
			try {
				if (isRun) {
					// The loop ends once onDestroy clears seekBarAutoFlag; the position is sent as
					// a string and parsed back in the handler's case 2.
					while (seekBarAutoFlag && !thread.isInterrupted()) {
						Message message = new Message();
						message.what = 2;
						Bundle bundle = new Bundle();
						bundle.putString("progress", videoview.getCurrentPosition() + "");
						message.setData(bundle);
						handler.sendMessage(message);
						Thread.sleep(500);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private ImageView onBack;

	/**
	 * Created on the main thread, so its messages update views there. Case 1 sets the elapsed-time
	 * label; case 2 sets the seek bar progress in milliseconds, which in turn fires
	 * onProgressChanged with fromUser false.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String time = msg.getData().getString("time");
				vedioTiemTextView.setText(time);
				break;
			case 2:
				String process = msg.getData().getString("progress");
				seekBar.setProgress(Integer.valueOf(process));
				break;
			default:
				break;
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhibo_zbj_video_activity);
		isRun = true;

		// The extras must be read before initView, which loads bigPic into the cover image, and
		// initView must run before GetWeightAndHeight, which writes layout params into the views
		// initView looks up.
		Intent intent = this.getIntent();
		bigPic = intent.getStringExtra("bigPic");
		videoUrl = intent.getStringExtra("videoUrl");

		initView();

		GetWeightAndHeight();

	}

	private void GetWeightAndHeight() {
		try {
			// The first two entries are taken as width and height; if this throws, the views keep
			// their layout-file sizes.
			int[] theRealayCrocs = Utilities.theRealayCrocs(this);
			realWidth = theRealayCrocs[0];
			realHeight = theRealayCrocs[1];
			setVideoViewLaoutParam();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	


	private void setVideoViewLaoutParam() {
		// Height is 42/158 of the screen height, multiplied first so integer division does not
		// truncate to zero: a 1580-pixel-high screen gives 1580 * 42 / 158 = 420 pixels.
		FrameLayout.LayoutParams mParam = new FrameLayout.LayoutParams(realWidth, realHeight * 42 / 158);
		mParam.setMargins(0, 0, 0, 0);
		surface_viewLyout.setLayoutParams(mParam);
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(realWidth, realHeight * 42 / 158);
		videoview.setLayoutParams(videoParams);
	}

	private void initView() {
		// Sampled once here, so the play overlay acts on the state from when the screen opened
		// unless the mobile-data dialog is cancelled.
		state = NetUtil.getNetworkState(activity);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		vedioTiemTextView = (TextView) findViewById(R.id.textView_showTime);
		vedioTotalTimeTextView = (TextView) findViewById(R.id.textView_totalTime);
		videoview = (MyVideoView) findViewById(R.id.videoview);
		img_firstframes = (ImageView) findViewById(R.id.img_firstframes);
		// Skips both a missing extra and the literal text "null".
		if (bigPic != null && !bigPic.equals("null")) {
			UniversalImageLoadTool.disPlay(bigPic, img_firstframes, activity,
					R.drawable.default_pic);
		}

		iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
		surface_viewLyout = (RelativeLayout) findViewById(R.id.surface_viewLyout);
		play_progressDialog = (LinearLayout) findViewById(R.id.play_progressDialog);
		ll_play_background = (LinearLayout) findViewById(R.id.ll_play_background);
		playControl = (RelativeLayout) findViewById(R.id.playControl);
		button_play = (ImageView) findViewById(R.id.button_play);
		button_full = (ImageView) findViewById(R.id.full_screen);

		button_full.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GO_FLAG = "full";
				full();
			}
		});

		// Toggles pause and resume, swapping the icon to show the action the next tap will take.
		button_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (videoview.isPlaying()) {
					videoview.pause();
					button_play.setImageResource(R.drawable.video_play);
				} else {
					videoview.start();
					button_play.setImageResource(R.drawable.video_pause);
				}
			}
		});

		iv_video_play.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				// State 2 asks for confirmation first; that dialog's confirm button runs the same
				// start steps as the else branch below.
				if (state == 2) {
					showUpdateNetStateDialog();
				} else if (state == 0) {
					Toast.makeText(activity, "网络异常,请检查网络设置", Toast.LENGTH_LONG).show();
				} else {
					img_firstframes.setVisibility(View.GONE);
					iv_video_play.setVisibility(View.GONE);
					// The loading views are shown before the path is set; onPrepared hides them
					// once the player is ready.
					play_progressDialog.setVisibility(View.VISIBLE);
					ll_play_background.setVisibility(View.VISIBLE);
					playControl.setVisibility(View.VISIBLE);
					videoview.setVideoPath(videoUrl);
					videoview.requestFocus();
					videoview.start();
				}
			}
		});
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				play_progressDialog.setVisibility(View.GONE);
				ll_play_background.setVisibility(View.GONE);
				videoview.requestFocus();
				videoview.start();
				vedioTiemTextView.setText("00:00:00");
				// Duration is in milliseconds, so the seek bar max and progress share the unit
				// that getShowTime and seekTo expect.
				vedioTotalTimeTextView.setText(getShowTime(videoview.getDuration()));
				seekBarAutoFlag = true;
				seekBar.setMax(videoview.getDuration());
				seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
				videoview.start();
				// 视频开始播放好去刷新seekbar
				// 启动线程
				thread = new Thread(runnable);
				// A new polling thread starts on every prepare callback.
				thread.start();
			}
		});
		head_bar = (LinearLayout) findViewById(R.id.head_bar);
		
		
		onBack = (ImageView) findViewById(R.id.mBack);
		onBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void showUpdateNetStateDialog() {
		// The dialog is built only while the field is null and is shown again on later calls;
		// showStartDialog builds into the same field under the same condition.
		if (toLoginDialog == null) {
			toLoginDialog = new AlertDialog.Builder(this).create();
			// The custom layout is set after show(), once the AlertDialog has installed its own
			// content, so it is not replaced.
			toLoginDialog.show();
			Window view = toLoginDialog.getWindow();
			view.setContentView(R.layout.dialog_delete);
			TextView textView_title = (TextView) view.findViewById(R.id.title);
			textView_title.setVisibility(View.GONE);
			TextView textView_content = (TextView) view.findViewById(R.id.tv_groupname);
			textView_content.setText("您当前正在使用移动网络,继续播放将消耗流量");
			TextView tv_continue = (TextView) view.findViewById(R.id.btn_delete);
			TextView tv_stop = (TextView) view.findViewById(R.id.btn_cancel);
			tv_continue.setText("继续播放");
			tv_continue.setTextColor(getResources().getColor(R.color.update_action_btn_text));
			view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toLoginDialog.dismiss();
					img_firstframes.setVisibility(View.GONE);
					iv_video_play.setVisibility(View.GONE);
					play_progressDialog.setVisibility(View.VISIBLE);
					ll_play_background.setVisibility(View.VISIBLE);
					playControl.setVisibility(View.VISIBLE);
					videoview.setVideoPath(videoUrl);
					videoview.requestFocus();
					videoview.start();
				}
			});

			tv_stop.setText("停止播放");
			tv_stop.setTextColor(getResources().getColor(R.color.update_action_btn_text));
			view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toLoginDialog.dismiss();
					// Re-reads the network state so the next tap on the play overlay checks the
					// connection again.
					state = NetUtil.getNetworkState(activity);
				}
			});

		}
		toLoginDialog.show();
	}

	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (progress >= 0) {
				// 拖动
				if (fromUser) {
					// Only user drags seek the player; progress set by the polling handler arrives
					// with fromUser false and just refreshes the label.
					videoview.seekTo(progress);
				}
				Message message = new Message();
				message.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("time", getShowTime(progress));
				message.setData(bundle);
				handler.sendMessage(message);
				vedioTiemTextView.setText(getShowTime(progress));
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	@SuppressLint("NewApi")
	private void full() {
		// Chooses by current orientation: portrait switches to landscape full screen, any other
		// orientation returns to portrait with the header shown and the full-screen window flag
		// removed.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏全屏
			fullFlag = true;
			head_bar.setVisibility(View.GONE);
			surface_viewLyout.setTranslationX(0);
			surface_viewLyout.setTranslationY(0);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			button_full.setImageResource(R.drawable.full_screen2);
		} else {
			fullFlag = false;
			head_bar.setVisibility(View.VISIBLE);
			surface_viewLyout.setTranslationX(0);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// Clears only the full-screen bit and keeps the other window flags.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			button_full.setImageResource(R.drawable.full_screen);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.e("onConfigurationChanged", "onConfigurationChanged");
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			// Width and height are swapped because realWidth and realHeight are used as portrait
			// values: 1080 x 1920 becomes an area 1920 wide and 1080 high.
			RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(realHeight, realWidth);
			videoview.setLayoutParams(videoParams);
			FrameLayout.LayoutParams mParam = new FrameLayout.LayoutParams(realHeight, realWidth);
			surface_viewLyout.setLayoutParams(mParam);

		} else {

			// Back in portrait the inline 42/158 height is applied again.
			setVideoViewLaoutParam();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A first back press in landscape leaves full screen instead of closing; repeated
			// events and portrait presses fall through to the default handling.
			if (event.getRepeatCount() == 0) {// 非长按
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					full();
					isBack = true;
				}
			}
			break;
		}

		if (!isBack) {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}

	@Override
	protected void onResume() {
		super.onResume();
		GO_FLAG = "other";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the polling loop at its next check, within about half a second.
		seekBarAutoFlag = false;
	}

	/**
	 * 
	 * @param time 毫秒
	 * @return 类似00:00，满一小时类似00:00:00
	 */
	@SuppressLint("SimpleDateFormat")
	public String getShowTime(long time) {
		// The millisecond count is formatted as a UTC time of day: 754000 ms gives mins 12 and
		// "12:34", while 3725000 ms gives mins 62 and "01:02:05".
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		long mins = time / (1000 * 60);
		String strTime = "";
		if (mins >= 60) {
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			strTime = df.format(c.getTime());
		} else {

			SimpleDateFormat df = new SimpleDateFormat("mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			strTime = df.format(c.getTime());
			return strTime;
		}

		return strTime;
	}


	/**
	 * Login prompt: confirm dismisses it and opens UserLoginActivity, cancel only dismisses it; it
	 * shares the toLoginDialog field with showUpdateNetStateDialog.
	 */
	@Override
	public void showStartDialog() {
		if (toLoginDialog == null) {
			toLoginDialog = new AlertDialog.Builder(this).create();
			toLoginDialog.show();
			Window view = toLoginDialog.getWindow();
			view.setContentView(R.layout.dialog_delete);
			TextView textView_content = (TextView) view.findViewById(R.id.tv_groupname);
			textView_content.setText("请先登录");
			view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toLoginDialog.dismiss();
					Intent intent = new Intent(getBaseContext(), UserLoginActivity.class);
					startActivity(intent);
				}
			});
			view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toLoginDialog.dismiss();
				}
			});

		}
		toLoginDialog.show();
	}
}
