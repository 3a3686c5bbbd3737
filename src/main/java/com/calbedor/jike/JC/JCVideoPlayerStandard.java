/*
 * Builds the player's whole view tree in code: a black background, a frame for the video surface,
 * a cropped cover image over it, a centred loading spinner and start button, and a translucent
 * bottom bar. The bar holds the current time, a seek bar, the total time and a full-screen button.
 * The constructor calls init, which fills the control fields inherited from JCVideoPlayer and then
 * hands over to bindControls.
 */
package com.calbedor.jike.JC;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * The video player: the picture with its thumbnail over it until it plays, a start button in the
 * middle, and at the bottom the time, a seek bar and the full-screen button.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    /** The cover shown while the video does not play; callers load the picture into it. */
    public ImageView thumbImageView;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        int match = ViewGroup.LayoutParams.MATCH_PARENT;

        // Views are added bottom to top, because a ViewGroup draws later children over earlier
        // ones: first the surface, then the cover that hides it, then the spinner, the start
        // button and finally the bar.
        surfaceContainer = new FrameLayout(context);
        addView(surfaceContainer, new LayoutParams(match, match));

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(match, match));
        // The same ImageView serves both as the public thumbnail and as the superclass's
        // coverView.
        coverView = thumbImageView;

        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        startButton = newStartButton(context);
        addView(startButton, new LayoutParams(dp(52), dp(52), Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x99000000);
        currentTimeView = newTimeView(context);
        bottom.addView(currentTimeView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, match));
        progressBar = new SeekBar(context);
        // Width 0 with weight 1 lets the seek bar take whatever width the two time labels and the
        // full-screen button leave over in the row.
        bottom.addView(progressBar, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        totalTimeView = newTimeView(context);
        bottom.addView(totalTimeView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, match));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreenButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        fullscreenButton.setContentDescription("全屏");
        bottom.addView(fullscreenButton, new LinearLayout.LayoutParams(dp(40), match));
        bottomContainer = bottom;
        addView(bottom, new LayoutParams(match, dp(40), Gravity.BOTTOM));

        // Runs last, once every inherited control field above has been assigned.
        bindControls();
    }
}
