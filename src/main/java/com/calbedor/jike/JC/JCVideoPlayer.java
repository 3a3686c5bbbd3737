package com.calbedor.jike.JC;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * A player view over JCMediaManager's MediaPlayer: a start button, a cover while nothing plays,
 * a loading mark, and a bar with the time and a seek bar. One player plays at a time; starting
 * another stops it. Subclasses lay the controls out.
 */
public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /** Told whenever this player's playback state changes, so the host can refresh with it. */
    public interface PriorityListener {
        void refreshPriority();
    }

    private static final String TAG = "JCVideoPlayer";

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** User actions, as onEvent takes them. */
    public static final int ON_CLICK_START_ICON = 0;
    public static final int ON_CLICK_START_ERROR = 1;
    public static final int ON_CLICK_START_AUTO_COMPLETE = 2;
    public static final int ON_CLICK_PAUSE = 3;
    public static final int ON_CLICK_RESUME = 4;
    public static final int ON_SEEK_POSITION = 5;
    public static final int ON_ENTER_FULLSCREEN = 7;
    public static final int ON_QUIT_FULLSCREEN = 8;

    private static final int PROGRESS_INTERVAL_MS = 300;
    private static final int HIDE_CONTROLS_MS = 2500;

    /**
     * The screen (activity class name) whose player started the running playback, "" for none.
     * A player set up on that screen for the same url shows the running playback instead of
     * starting over; clearing it makes every set up start afresh.
     */
    public static String FROM_WHERE = "";

    /** The player whose url JCMediaManager plays, or null. */
    private static JCVideoPlayer sActive;

    public ImageView startButton;

    /** Shown while nothing plays (the thumbnail), or null. */
    protected View coverView;
    /** Holds the picture; null for a sound-only player. */
    protected FrameLayout surfaceContainer;
    protected ProgressBar loadingView;
    protected View bottomContainer;
    protected SeekBar progressBar;
    protected TextView currentTimeView;
    protected TextView totalTimeView;
    /** Null where the player cannot go full screen. */
    protected ImageView fullscreenButton;

    protected int currentState = CURRENT_STATE_NORMAL;
    protected String url = "";

    private PriorityListener priorityListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextureView textureView;
    private Surface surface;
    private boolean seeking;
    private boolean controlsShown = true;

    private boolean fullscreen;
    private boolean switchingWindow;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private int normalOrientation;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- building (for subclasses) ----

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    protected ImageView newStartButton(Context context) {
        ImageView button = new ImageView(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x66000000);
        button.setBackground(circle);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setImageResource(android.R.drawable.ic_media_play);
        button.setContentDescription("播放");
        return button;
    }

    protected TextView newTimeView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(6), 0, dp(6), 0);
        view.setText(formatTime(0));
        return view;
    }

    /** Wires the controls the subclass made; call once they all exist. */
    protected void bindControls() {
        startButton.setOnClickListener(this);
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(this);
        }
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(this);
        if (surfaceContainer != null) {
            // A tap on the picture shows or hides the controls.
            setOnClickListener(this);
        }
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    // ---- what callers use ----

    /**
     * Shows url in this player (not playing yet). The same url on the player already playing it
     * keeps playing; another url on it stops the old one (e.g. a list row reused).
     */
    public void setUp(String url, int screen, PriorityListener listener) {
        priorityListener = listener;
        String newUrl = url == null ? "" : url;
        if (sActive == this && newUrl.equals(this.url)) {
            return;
        }
        if (sActive == this) {
            releaseAllVideos();
        }
        this.url = newUrl;
        JCMediaManager manager = JCMediaManager.instance();
        if (sActive != null && newUrl.length() > 0 && newUrl.equals(manager.currentUrl)
                && hostName().equals(FROM_WHERE)) {
            takeOverPlayback(manager);
            return;
        }
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    /**
     * A user action on this player (the ON_* values): logged, and on the player that plays, a
     * pause or resume brings the controls to match. The media itself is left as it is.
     */
    public void onEvent(int type) {
        Log.d(TAG, "event " + type + " on " + url);
        if (sActive != this) {
            return;
        }
        if (type == ON_CLICK_PAUSE && (currentState == CURRENT_STATE_PLAYING
                || currentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
        } else if (type == ON_CLICK_RESUME && currentState == CURRENT_STATE_PAUSE) {
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        }
    }

    /** Puts the controls in the look of state (one of the CURRENT_STATE_* values). */
    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        boolean video = surfaceContainer != null;
        switch (state) {
            case CURRENT_STATE_PREPARING:
                showCover(true);
                loadingView.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                bottomContainer.setVisibility(video ? View.GONE : View.VISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
                showCover(false);
                loadingView.setVisibility(View.GONE);
                startButton.setImageResource(android.R.drawable.ic_media_pause);
                startButton.setContentDescription("暂停");
                showControls(true);
                setKeepScreenOn(true);
                startProgressUpdates();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                showCover(false);
                loadingView.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
                startProgressUpdates();
                break;
            case CURRENT_STATE_PAUSE:
                showCover(false);
                loadingView.setVisibility(View.GONE);
                startButton.setImageResource(android.R.drawable.ic_media_play);
                startButton.setContentDescription("播放");
                handler.removeCallbacks(hideControlsTask);
                controlsShown = true;
                startButton.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
                setKeepScreenOn(false);
                startProgressUpdates();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                stopProgressUpdates();
                showCover(true);
                loadingView.setVisibility(View.GONE);
                startButton.setImageResource(android.R.drawable.ic_media_play);
                startButton.setContentDescription("重播");
                startButton.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(video ? View.GONE : View.VISIBLE);
                progressBar.setProgress(100);
                setKeepScreenOn(false);
                break;
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            default:
                stopProgressUpdates();
                handler.removeCallbacks(hideControlsTask);
                controlsShown = true;
                showCover(true);
                loadingView.setVisibility(View.GONE);
                startButton.setImageResource(android.R.drawable.ic_media_play);
                startButton.setContentDescription("播放");
                startButton.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(video ? View.GONE : View.VISIBLE);
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);
                currentTimeView.setText(formatTime(0));
                setKeepScreenOn(false);
                break;
        }
    }

    /** Stops the playing video, wherever it is, and brings its player back to its start look. */
    public static void releaseAllVideos() {
        stopActive(true);
    }

    /** Leaves full screen if a player is in it; true when it did, so the back key is used up. */
    public static boolean backPress() {
        if (sActive != null && sActive.fullscreen) {
            sActive.quitFullscreen();
            return true;
        }
        return false;
    }

    // ---- playing ----

    private static void stopActive(boolean restoreViews) {
        JCVideoPlayer player = sActive;
        sActive = null;
        JCMediaManager.instance().release();
        if (player != null) {
            if (player.fullscreen) {
                if (restoreViews) {
                    player.quitFullscreen();
                } else {
                    player.restoreWindow();
                }
            }
            player.showIdle();
            player.notifyPriority();
        }
    }

    private void startPlay() {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), "没有可播放的地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sActive != null && sActive != this) {
            stopActive(true);
        }
        sActive = this;
        FROM_WHERE = hostName();
        attachSurface();
        setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
        notifyPriority();
        JCMediaManager.instance().prepare(url, this);
    }

    private void takeOverPlayback(JCMediaManager manager) {
        JCVideoPlayer previous = sActive;
        int state = previous.currentState;
        if (previous.fullscreen) {
            previous.quitFullscreen();
        }
        previous.showIdle();
        sActive = this;
        manager.setListener(this);
        attachSurface();
        setUiWitStateAndScreen(state);
        if (manager.prepared) {
            totalTimeView.setText(formatTime(manager.mediaPlayer.getDuration()));
        }
    }

    /** Back to the start look without touching the media. */
    private void showIdle() {
        handler.removeCallbacks(hideControlsTask);
        removeSurface();
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    private void notifyPriority() {
        if (priorityListener != null) {
            priorityListener.refreshPriority();
        }
    }

    void onMediaPrepared() {
        if (sActive != this || currentState != CURRENT_STATE_PREPARING) {
            return;
        }
        MediaPlayer mp = JCMediaManager.instance().mediaPlayer;
        mp.start();
        totalTimeView.setText(formatTime(mp.getDuration()));
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        notifyPriority();
    }

    void onMediaCompletion() {
        if (sActive != this) {
            return;
        }
        if (fullscreen) {
            quitFullscreen();
        }
        removeSurface();
        setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
        notifyPriority();
    }

    void onMediaError() {
        if (sActive == this) {
            sActive = null;
        }
        if (fullscreen) {
            quitFullscreen();
        }
        removeSurface();
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
        Toast.makeText(getContext(), "播放失败", Toast.LENGTH_SHORT).show();
        notifyPriority();
    }

    void onMediaBuffering(int percent) {
        if (sActive == this && !seeking) {
            progressBar.setSecondaryProgress(percent);
        }
    }

    void onMediaBufferingChanged(boolean buffering) {
        if (sActive != this) {
            return;
        }
        if (buffering && currentState == CURRENT_STATE_PLAYING) {
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (!buffering && currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        }
    }

    void onMediaVideoSizeChanged() {
        if (textureView != null) {
            textureView.requestLayout();
        }
    }

    // ---- picture ----

    private void attachSurface() {
        if (surfaceContainer == null) {
            return;
        }
        removeSurface();
        textureView = new TextureView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = getDefaultSize(0, widthMeasureSpec);
                int height = getDefaultSize(0, heightMeasureSpec);
                JCMediaManager manager = JCMediaManager.instance();
                int vw = manager.videoWidth;
                int vh = manager.videoHeight;
                if (vw > 0 && vh > 0 && width > 0 && height > 0) {
                    // Fit the video inside, keeping its shape.
                    if (vw * height > width * vh) {
                        height = width * vh / vw;
                    } else {
                        width = height * vw / vh;
                    }
                }
                setMeasuredDimension(width, height);
            }
        };
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (sActive == JCVideoPlayer.this) {
                    JCMediaManager.instance().setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                // The surface stays the same; the player scales to it.
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (sActive == JCVideoPlayer.this) {
                    JCMediaManager.instance().setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                // Each new frame needs nothing from here.
            }
        });
        surfaceContainer.addView(textureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    private void removeSurface() {
        if (textureView != null) {
            surfaceContainer.removeView(textureView);
            textureView = null;
        }
    }

    private void showCover(boolean show) {
        if (coverView != null) {
            coverView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    // ---- controls ----

    @Override
    public void onClick(View v) {
        MediaPlayer mp = JCMediaManager.instance().mediaPlayer;
        if (v == startButton) {
            switch (currentState) {
                case CURRENT_STATE_NORMAL:
                    onEvent(ON_CLICK_START_ICON);
                    startPlay();
                    break;
                case CURRENT_STATE_ERROR:
                    onEvent(ON_CLICK_START_ERROR);
                    startPlay();
                    break;
                case CURRENT_STATE_AUTO_COMPLETE:
                    onEvent(ON_CLICK_START_AUTO_COMPLETE);
                    startPlay();
                    break;
                case CURRENT_STATE_PLAYING:
                case CURRENT_STATE_PLAYING_BUFFERING_START:
                    mp.pause();
                    onEvent(ON_CLICK_PAUSE);
                    notifyPriority();
                    break;
                case CURRENT_STATE_PAUSE:
                    mp.start();
                    onEvent(ON_CLICK_RESUME);
                    notifyPriority();
                    break;
                default:
                    break;
            }
        } else if (v == fullscreenButton) {
            if (fullscreen) {
                quitFullscreen();
            } else {
                enterFullscreen();
            }
        } else if (v == this && sActive == this && (currentState == CURRENT_STATE_PLAYING
                || currentState == CURRENT_STATE_PAUSE)) {
            showControls(!controlsShown);
        }
    }

    private void showControls(boolean show) {
        controlsShown = show;
        handler.removeCallbacks(hideControlsTask);
        boolean video = surfaceContainer != null;
        startButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        bottomContainer.setVisibility(show || !video ? View.VISIBLE : View.INVISIBLE);
        if (show && video && currentState == CURRENT_STATE_PLAYING) {
            handler.postDelayed(hideControlsTask, HIDE_CONTROLS_MS);
        }
    }

    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING && !seeking) {
                showControls(false);
            }
        }
    };

    private void startProgressUpdates() {
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressTask);
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            JCMediaManager manager = JCMediaManager.instance();
            if (sActive != JCVideoPlayer.this || !manager.prepared) {
                return;
            }
            MediaPlayer mp = manager.mediaPlayer;
            boolean playing = mp.isPlaying();
            // The host may start or pause the MediaPlayer itself (onPause/onResume).
            if (currentState == CURRENT_STATE_PAUSE && playing) {
                setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
                return;
            }
            if (currentState == CURRENT_STATE_PLAYING && !playing) {
                setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
                return;
            }
            int duration = mp.getDuration();
            int position = mp.getCurrentPosition();
            if (!seeking && duration > 0) {
                progressBar.setProgress((int) (100L * position / duration));
                currentTimeView.setText(formatTime(position));
                totalTimeView.setText(formatTime(duration));
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        JCMediaManager manager = JCMediaManager.instance();
        if (fromUser && sActive == this && manager.prepared) {
            currentTimeView.setText(formatTime(
                    (int) ((long) manager.mediaPlayer.getDuration() * progress / 100)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        handler.removeCallbacks(hideControlsTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        JCMediaManager manager = JCMediaManager.instance();
        if (sActive == this && manager.prepared) {
            int duration = manager.mediaPlayer.getDuration();
            if (duration > 0) {
                manager.mediaPlayer.seekTo((int) ((long) duration * seekBar.getProgress() / 100));
                onEvent(ON_SEEK_POSITION);
            }
            if (currentState == CURRENT_STATE_PLAYING) {
                showControls(true);
            }
        } else {
            // Nothing plays: there is nothing to seek in.
            seekBar.setProgress(0);
        }
    }

    // ---- full screen ----

    private void enterFullscreen() {
        Activity activity = getActivity();
        if (activity == null || fullscreen || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        switchingWindow = true;
        normalParent.removeView(this);
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        switchingWindow = false;
        normalOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fullscreen = true;
        onEvent(ON_ENTER_FULLSCREEN);
    }

    private void quitFullscreen() {
        if (!fullscreen) {
            return;
        }
        switchingWindow = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (normalParent != null) {
            normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()),
                    normalParams);
        }
        switchingWindow = false;
        restoreWindow();
        onEvent(ON_QUIT_FULLSCREEN);
    }

    /** The activity's orientation and status bar as they were before full screen. */
    private void restoreWindow() {
        fullscreen = false;
        normalParent = null;
        normalParams = null;
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(normalOrientation);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (switchingWindow) {
            return;
        }
        handler.removeCallbacks(hideControlsTask);
        stopProgressUpdates();
        if (sActive == this) {
            // Its screen is gone: what it played stops with it.
            stopActive(false);
        }
    }

    // ---- helpers ----

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private String hostName() {
        Activity activity = getActivity();
        return activity == null ? "" : activity.getClass().getName();
    }

    protected static String formatTime(int ms) {
        if (ms <= 0) {
            return "00:00";
        }
        int total = ms / 1000;
        int seconds = total % 60;
        int minutes = (total / 60) % 60;
        int hours = total / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
