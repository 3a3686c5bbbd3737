/*
 * Plays a media URL through a MediaPlayer and mirrors its progress onto a SeekBar and two time
 * labels. The constructor creates the player and starts a one-second Timer. While the player is
 * playing and the bar is not being pressed, the timer sends a message to handleProgress, which
 * writes the total and elapsed times as hh:mm:ss and moves the bar. play and replay use the URL
 * directly when it contains ".mp4". Otherwise they send it to a remote service, decrypt the reply
 * and play its "video" field. playNet resets and prepares the player, and MyPreparedListener
 * starts playback and seeks to a saved position.
 */
package com.calbedor.jike.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Player implements MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,
MediaPlayer.OnPreparedListener {
	public MediaPlayer mediaPlayer;	//媒体播放器 
	private SeekBar skbProgress;	//进度条
	/**
	 * TimerTask runs on the Timer's own thread, so its updates reach the views through
	 * handleProgress.
	 */
	private Timer mTimer = new Timer();	
	private String videoUrl;//设置路径
	private TextView tv_total;
	private TextView tv_remain;
	/**
	 * Holds the position saved by callIsComing; 0 means nothing is saved, and callIsDown resets it
	 * to 0 after resuming.
	 */
	private int playPosition;
	private Context context;
	/**
	 * True only after pause() has paused playback; it lets the next pause() call resume playback.
	 */
	private boolean pause;
	/**
	 * 
	 * @param videoUrl	地址
	 * @param skbProgress	播放进度
	 * @param tv_total	总时长
	 * @param tv_remain	已播放时长
	 * @param context 上下文
	 */
	public Player(String videoUrl, SeekBar skbProgress,TextView tv_total,TextView tv_remain, Context context) {
		this.skbProgress = skbProgress;
		this.tv_total = tv_total;
		this.videoUrl = videoUrl;
		this.tv_remain = tv_remain;
		this.context = context;
		
		try{			
			//初始化mediaPlayer
			mediaPlayer = new MediaPlayer();   
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);    
			mediaPlayer.setOnBufferingUpdateListener(this);    
			// playNet replaces this prepared listener with a MyPreparedListener before each
			// preparation.
			mediaPlayer.setOnPreparedListener(this);			
			
		}catch(Exception e){
			Log.e("mediaPlayer", "error", e);	
		}	
		
		// Starts at once and ticks every 1000 ms for as long as the timer lives.
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	/**
	 * 有来电，停止播放，记住播放时间
	 */
	public void callIsComing(){
		// stop() needs a full reset and prepare before the player can run again, and callIsDown
		// gets that through playNet.
		if (mediaPlayer.isPlaying()) {   
			playPosition = mediaPlayer.getCurrentPosition();   
			mediaPlayer.stop();   
        }   
	}
	/**
	 * 来电结束，从暂停时开始播放
	 */
	public void callIsDown(){
		// Resumes only when a position was saved. For example, a saved 65000 ms leads to
		// playNet(65000, url), which seeks to 1:05 once the source is prepared.
		if (playPosition>0) {
			playNet(playPosition,videoUrl);
			playPosition=0;
		}
	}
	/**
	 * 播放
	 */
	public void play(){	
		Log.e("GGG",videoUrl);
		if (videoUrl.contains(".mp4")) {
	    	playNet(0,videoUrl);
		}else {
			try {
				JSONObject queryBody = new JSONObject();
				queryBody.put("screen","1024*1024");	//分辨率
				queryBody.put("definition","1");
				queryBody.put("videopath", videoUrl);	//播放地址
				// The reply's "body" is decrypted with the key from SharePreferences. Its nested
				// "body" string holds a "video" address, which replaces videoUrl and is then
				// played.
				XutilsRequestUtil.requestDataJiKe(context, queryBody, "AN1004", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {			
					@Override
					public void getResponseContent(JSONObject jsonResultObj) throws Exception {
						Log.e("GGG","klll");
						JSONObject jsonObject = new JSONObject(Utils.decode3DES(jsonResultObj.getString("body"), SharePreferences.getJikePrivate(context,"")));
						
						// Without a "body" field nothing is played.
						if(jsonObject.has("body")){						
							JSONObject obj = new JSONObject(jsonObject.getString("body"));
							Log.e("GGG+Aaa",obj.getString("video"));
							videoUrl=obj.getString("video");
							playNet(0,videoUrl);
						}
					}

					@Override
					public void getFailContent(String result) {
						Log.e("GGG","55555555");
					}
				});
			} catch (JSONException e) {
				Log.e("GGG","uuuuuuuuuuu");
				e.printStackTrace();
			}
		}
	}
	public void replay(){	
		
		
		
		// While playing, replay only seeks back to the start; otherwise it loads the source the
		// same way play does.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.seekTo(0);
        }
		
		
		
		
		
		else{
		
		if (videoUrl.contains(".mp4")) {
	    	playNet(0,videoUrl);
		}else {
			try {
				JSONObject queryBody = new JSONObject();
				queryBody.put("screen","1024*1024");	//分辨率
				queryBody.put("definition","1");
				queryBody.put("videopath", videoUrl);	//播放地址
				XutilsRequestUtil.requestDataJiKe(context, queryBody, "AN1004", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {			
					@Override
					public void getResponseContent(JSONObject jsonResultObj) throws Exception {					
						JSONObject jsonObject = new JSONObject(Utils.decode3DES(jsonResultObj.getString("body"), SharePreferences.getJikePrivate(context,"")));
						
						if(jsonObject.has("body")){						
							JSONObject obj = new JSONObject(jsonObject.getString("body"));
							videoUrl=obj.getString("video");
							playNet(0,videoUrl);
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
	}
	/**
	 * 暂停
	 */
	public boolean pause() {
		// Toggles between paused and playing and returns the new paused state; if the player is
		// neither playing nor paused by this method, nothing changes and false is returned.
		if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pause = true;
        }else if (this.pause) {                 
            mediaPlayer.start();
            pause = false;
        }
		return pause;
	}
	/*
	 * 开始
	 * 
	 * */
	public void start(){
		mediaPlayer.start();
	}
	public void stop(){
		if(mediaPlayer != null && mediaPlayer.isPlaying()){   
			mediaPlayer.stop();   
        }
	}

	/** 
	 * 通过定时器和Handler来更新进度条 
	 */  
	TimerTask mTimerTask = new TimerTask(){
		
		@Override
		public void run() {		
			
			if(mediaPlayer == null)
				return;
			// Updates are skipped while the user holds the bar, so the progress does not move
			// under the thumb.
			if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {					
				handleProgress.sendEmptyMessage(0);
			}		
		}		
	};
	   
	/**
	 * A Handler built without a Looper is bound to the constructing thread's Looper, so Player
	 * must be created on the UI thread for these view updates.
	 */
	Handler handleProgress = new Handler(){
		public void handleMessage(Message msg){
			int pos = mediaPlayer.getCurrentPosition();   
			int duration = mediaPlayer.getDuration();   
			
			//总时间
			int hour=duration/3600000;
	    	String sHour;
	    	if (hour>=10) {
	    		sHour=hour+"";
			}else {
				sHour="0"+hour;
			}
	    	int min=(duration-3600000*hour)/60000;
	    	String sMin;
	    	if (min>=10) {
	    		sMin=min+"";
			}else {
				sMin="0"+min;
			}
	    	int sec=(duration-3600000*hour-60000*min)/1000;
	    	String sSec;
	    	if (sec>=10) {
	    		sSec=sec+"";
			}else {
				sSec="0"+sec;
			}
	    	tv_total.setText(sHour+":"+sMin+":"+sSec);
	    	
	    	//已播放时间
	    	int remain=pos;
	    	int Rhour=remain/3600000;
	    	String sRhour;
	    	if (Rhour>=10) {
	    		sRhour=Rhour+"";
			}else {
				sRhour="0"+Rhour;
			}
	    	int Rmin=(remain-3600000*Rhour)/60000;
	    	String sRmin;
	    	if (Rmin>=10) {
	    		sRmin=Rmin+"";
			}else {
				sRmin="0"+Rmin;
			}
	    	int Rsec=(remain-3600000*Rhour-60000*Rmin)/1000;
	    	String sRsec;
	    	if (Rsec>=10) {
	    		sRsec=Rsec+"";
			}else {
				sRsec="0"+Rsec;
			}
	    	tv_remain.setText(sRhour+":"+sRmin+":"+sRsec);
			// An unknown duration, 0 or less, leaves the bar alone. For example, max 100, position
			// 30000 and duration 120000 give a progress of 25.
			if (duration > 0) {   
				//计算进度条的比例刻度
				long pos1 = skbProgress.getMax() * pos / duration;   
				skbProgress.setProgress((int) pos1);   
            }  
		}
	};  
	    

	public void onCompletion(MediaPlayer mp) {
		Log.e("mediaPlayer", "onCompletion");
	}
	/** 
	 * 准备完成后开始播放
	 */ 
	public void onPrepared(MediaPlayer mp) {		
		// Starts playback as soon as preparation finishes.
		mp.start();
		Log.e("mediaPlayer", "onPrepared");
	}
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
		// The buffering percentage is set as is, so it lines up with the bar only when the bar's
		// max is 100.
		skbProgress.setSecondaryProgress(bufferingProgress);
		int duration = mediaPlayer.getDuration();
		// currentProgress is computed only for the log line below.
		int currentProgress = duration > 0 ? skbProgress.getMax()* mediaPlayer.getCurrentPosition() / duration : 0;
		Log.e(currentProgress+ "% play", bufferingProgress + "% buffer");
	}
	
	/**
	 * 在线播放
	 * @param playPosition 开始播放的位置
	 * @param playUrl 播放地址
	 */
	private void playNet(int playPosition, String playUrl){
		try {
			// reset returns the player to its idle state so a new data source can be set after
			// earlier playback; any failure here is only logged.
			mediaPlayer.reset();//把各项参数恢复到初始状态
			mediaPlayer.setDataSource(playUrl);
			// A fresh listener is registered for each call so it carries that call's start
			// position.
			mediaPlayer.setOnPreparedListener(new MyPreparedListener( playPosition));//注册一个监听器
			mediaPlayer.prepareAsync();//进行缓冲
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 实现一个OnPrepareListener接口,当音乐准备好的时候开始播放

	 *
	 */
	private final class MyPreparedListener implements MediaPlayer.OnPreparedListener{
		private int playPosition;
		
		public MyPreparedListener(int playPosition){
			this.playPosition = playPosition;
		}

		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.start();//开始播放
			// The seek happens after start, and only for a saved position greater than 0.
			if(playPosition > 0){
				mediaPlayer.seekTo(playPosition);
			}
			
			
		}
	}

}
