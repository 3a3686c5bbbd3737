/*
 * setMovieResource decodes the resource into movie, resets movieStart and asks for a new layout
 * and draw; onMeasure then sizes the view to the movie plus padding. Each onDraw picks the frame
 * from the time since the first draw after loading and, for an animated GIF, asks for the next
 * draw. The two visibility callbacks keep the visible flag that stops this loop while the view is
 * out of sight and start it again when it returns.
 */
package com.calbedor.jike.view.jk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF from a raw resource (the loading animation) with android.graphics.Movie, looping,
 * scaled to fit the view and centred in it.
 */
@SuppressWarnings("deprecation")
public class MyGiftView extends View {

    private static final String TAG = "MyGiftView";
    /** Time one loop takes when the GIF gives none. */
    private static final int DEFAULT_DURATION_MS = 1000;

    private Movie movie;
    /**
     * Zero means not started yet: the first onDraw after loading sets it to the current uptime.
     */
    private long movieStart;
    /**
     * Cleared while hidden so onDraw stops asking for more frames; set again by the visibility
     * callbacks, which also invalidate to restart the loop.
     */
    private boolean visible = true;

    public MyGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Movie draws only on a software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /** Plays the GIF raw resource resId from its first frame. */
    public void setMovieResource(int resId) {
        // Cleared first, so a failed decode leaves no movie rather than the previous one.
        movie = null;
        InputStream in = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(in);
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            // The animation is decoration: without a decoder the screen goes on without it.
            Log.e(TAG, "cannot decode GIF resource " + resId, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.w(TAG, "closing GIF resource", e);
            }
        }
        if (movie == null) {
            Log.w(TAG, "GIF resource " + resId + " not decoded; nothing to show");
        }
        // The new movie starts from its first frame, and its size can change the measured size,
        // hence the layout request.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // For example, a 100-pixel-wide movie with 10 pixels of padding on each side asks for 120;
        // resolveSize gives 80 under an AT_MOST 80 spec, or exactly the spec's size under EXACTLY.
        int width = resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        boolean animated = duration > 0;
        // For example, 800 ms of playing time and 2000 ms elapsed give frame time 2000 % 800 =
        // 400.
        movie.setTime((int) ((now - movieStart) % (animated ? duration : DEFAULT_DURATION_MS)));

        int availableW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableH = getHeight() - getPaddingTop() - getPaddingBottom();
        // For example, 200 by 100 pixels available and a 100 by 100 movie give min(2, 1) = 1, so
        // the movie sits 50 pixels in from the left padding.
        float scale = Math.min((float) availableW / movie.width(),
                (float) availableH / movie.height());
        // Zero when padding leaves no room; nothing is drawn and no next frame is asked for.
        if (scale <= 0) {
            return;
        }
        float left = getPaddingLeft() + (availableW - movie.width() * scale) / 2f;
        float top = getPaddingTop() + (availableH - movie.height() * scale) / 2f;
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();

        // Only a GIF with more than one frame needs drawing again.
        if (animated && visible) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The window's visibility alone decides here, so a hidden window stops the loop.
        visible = visibility == View.VISIBLE;
        if (visible) {
            invalidate();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also checks the ancestors, so a hidden parent stops the loop too.
        visible = isShown();
        if (visible) {
            invalidate();
        }
    }
}
