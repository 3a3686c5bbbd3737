package com.calbedor.jike.JC;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

/**
 * The one MediaPlayer all JCVideoPlayers share: it plays the url of the player that started last
 * and reports the player's events back to that player.
 */
public class JCMediaManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "JCMediaManager";

    private static JCMediaManager sInstance;

    /** Never null and never released, so callers may always ask isPlaying/pause/start. */
    public MediaPlayer mediaPlayer;

    /** Url being played, null when idle. */
    String currentUrl;
    int videoWidth;
    int videoHeight;
    boolean prepared;
    private JCVideoPlayer listener;

    private JCMediaManager() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public static synchronized JCMediaManager instance() {
        if (sInstance == null) {
            sInstance = new JCMediaManager();
        }
        return sInstance;
    }

    /** Starts loading url for player; its events go to player from now on. */
    @SuppressWarnings("deprecation")
    void prepare(String url, JCVideoPlayer player) {
        listener = player;
        currentUrl = url;
        prepared = false;
        videoWidth = 0;
        videoHeight = 0;
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + url, e);
            currentUrl = null;
            listener = null;
            player.onMediaError();
        }
    }

    /** Where the video is drawn; null draws it nowhere (sound goes on). */
    void setSurface(Surface surface) {
        try {
            mediaPlayer.setSurface(surface);
        } catch (IllegalStateException e) {
            Log.w(TAG, "surface not set", e);
        }
    }

    /** Stops whatever plays; the player stays usable. */
    void release() {
        listener = null;
        currentUrl = null;
        prepared = false;
        mediaPlayer.reset();
    }

    /** Hands the running playback's events to another player showing the same url. */
    void setListener(JCVideoPlayer player) {
        listener = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (listener != null) {
            listener.onMediaPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onMediaCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onMediaBuffering(percent);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "error " + what + "/" + extra + " playing " + currentUrl);
        prepared = false;
        JCVideoPlayer player = listener;
        listener = null;
        currentUrl = null;
        if (player != null) {
            player.onMediaError();
        }
        // Handled: no completion call follows.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                listener.onMediaBufferingChanged(true);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                listener.onMediaBufferingChanged(false);
            }
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (listener != null) {
            listener.onMediaVideoSizeChanged();
        }
    }
}
