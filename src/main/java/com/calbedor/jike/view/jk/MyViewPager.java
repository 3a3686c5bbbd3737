package com.calbedor.jike.view.jk;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * The pager of the zoomable pictures. A pinch on a picture ends with pointer events whose index
 * ViewPager no longer knows and it throws on them; those events are dropped here instead.
 */
public class MyViewPager extends ViewPager {

    private static final String TAG = "MyViewPager";

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only IllegalArgumentException is caught; any other exception still passes through.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "pointer event dropped", e);
            // Returning false leaves the event untaken, and the pager goes on with the next one.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "pointer event dropped", e);
            return false;
        }
    }
}
