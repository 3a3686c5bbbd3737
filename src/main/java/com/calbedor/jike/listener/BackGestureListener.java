package com.calbedor.jike.listener;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Goes back when the user flings from left to right across the screen.
 */
public class BackGestureListener implements GestureDetector.OnGestureListener {

    /** Minimum horizontal distance (px) and speed (px/s) of a back fling. */
    private static final int MIN_DISTANCE = 150;
    private static final int MIN_VELOCITY = 200;

    private final Activity activity;

    public BackGestureListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The detector can hand over a null first event when it missed the down; no back gesture
        // is taken then.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // mostly horizontal, to the right, far and fast enough
        if (dx > MIN_DISTANCE && Math.abs(dx) > Math.abs(dy) * 2 && Math.abs(velocityX) > MIN_VELOCITY) {
            // The fling must be over 150 px, over twice as wide as tall, and faster than 200 px/s.
            // E.g. dx 300, dy 100 at 800 px/s goes back; dy 160 does not, since 300 < 320.
            activity.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
