/*
 * Shows a single video in a JCVideoPlayerStandard player, taking the video URL and cover image URL
 * from the launching intent. onCreate wires the back button, then initView sets up the player and
 * loads the cover into its thumbnail view. onPause releases all player videos, the back key is
 * first offered to the player, and pause and resume are reported to MobclickAgent.
 */
package com.calbedor.jike.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.jike.JC.JCVideoPlayer;
import com.calbedor.jike.JC.JCVideoPlayerStandard;
import com.calbedor.jike.R;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.umeng.analytics.MobclickAgent;

/**
 * 直播间视频
 */
public class ZBJOtherVideoActivity extends AppCompatActivity {
	private String vedioUrl;
	private JCVideoPlayerStandard zbj_video;
	private String bigPic;
	private ImageView onback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhibo_other_video_view);
		vedioUrl = getIntent().getStringExtra("videoUrl");
		bigPic = getIntent().getStringExtra("bigPic");
		onback = (ImageView) findViewById(R.id.onback);
		
		onback.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		initView();
	}

	private void initView() {
		zbj_video = (JCVideoPlayerStandard) findViewById(R.id.zbj_video);
		zbj_video.setUp(vedioUrl, 1, new JCVideoPlayer.PriorityListener() {
			
			@Override
			public void refreshPriority() {
			}
		});
		UniversalImageLoadTool.disPlay(bigPic, zbj_video.thumbImageView, getApplicationContext());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JCVideoPlayerStandard.releaseAllVideos();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed when the player's backPress returns true; otherwise the default
		// handling finishes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && JCVideoPlayerStandard.backPress()){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
