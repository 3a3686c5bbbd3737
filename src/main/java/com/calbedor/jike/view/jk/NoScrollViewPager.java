package com.calbedor.jike.view.jk;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that pages only by setCurrentItem (the tabs above it), never by a swipe, so the
 * swipes inside its pages stay theirs.
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every swipe to the page's own views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that reach it untaken are not handled either, so a swipe on blank page area does
        // not page.
        return false;
    }

    /** Pages jump straight to the tab chosen, without sliding past the ones between. */
    @Override
    public void setCurrentItem(int item) {
        // Other callers still reach the two-argument setCurrentItem directly.
        super.setCurrentItem(item, false);
    }
}
