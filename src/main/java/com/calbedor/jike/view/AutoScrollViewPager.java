package com.calbedor.jike.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page by itself every interval. It can stop while touched,
 * start over from the first page after the last (cycle), and at its first or last page either
 * leave a swipe outward to its parent or wrap round (slide border mode).
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Default: the ends behave like a plain ViewPager.
     */
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    /** A swipe past the first or last page goes to the other end. */
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    /** A swipe past the first or last page is left to the parent. */
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private static final long DEFAULT_INTERVAL = 1500;

    /**
     * Main looper, so the task runs on the UI thread, where setCurrentItem must be called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = DEFAULT_INTERVAL;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean autoScroll;
    /**
     * Set only when a touch stopped a running scroll, so lifting the finger restarts only what the
     * touch stopped.
     */
    private boolean stoppedByTouch;
    private float downX;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    private void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /** Time between two pages, in milliseconds. */
    public void setInterval(long interval) {
        this.interval = interval;
        if (autoScroll) {
            schedule();
        }
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /** Whether the last page is followed by the first again. */
    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /** SLIDE_BORDER_MODE_NONE, _CYCLE or _TO_PARENT. */
    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    private void schedule() {
        // Removes any pending task first, so repeated starts or interval changes never queue a
        // second one.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Checked after the page turn, so a task already running when scrolling stops does not
            // queue another.
            if (autoScroll) {
                schedule();
            }
        }
    };

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With 0 or 1 pages nothing turns, but the task keeps rescheduling itself while autoScroll
        // is on.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next < count) {
            setCurrentItem(next, true);
        } else if (cycle) {
            // Jumps without animation instead of sliding back across every page. Without cycle,
            // the last page simply stays.
            setCurrentItem(0, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (stopScrollWhenTouch) {
            // Touches while auto scroll is off leave stoppedByTouch false, so lifting the finger
            // does not start it.
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        if (slideBorderMode == SLIDE_BORDER_MODE_NONE) {
            return super.dispatchTouchEvent(ev);
        }
        float x = ev.getX();
        // Later events of the gesture are compared with this x; x > downX means the finger moved
        // right, towards the previous page.
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
        }
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int current = getCurrentItem();
        // Ends are judged on the page shown before super handles the event, which may change the
        // page.
        boolean pastFirst = count > 0 && current == 0 && x > downX;
        boolean pastLast = count > 0 && current == count - 1 && x < downX;
        boolean handled = super.dispatchTouchEvent(ev);
        if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && (pastFirst || pastLast)
                && getParent() != null) {
            // An outward swipe at an end is the parent's to take.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE && action == MotionEvent.ACTION_UP
                && count > 1 && (pastFirst || pastLast)) {
            // On lift after an outward swipe, jump without animation: from the first page to the
            // last, and from the last to the first.
            setCurrentItem(pastFirst ? count - 1 : 0, false);
        }
        return handled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the timer removed on detach, but only if scrolling was started and not stopped
        // since.
        if (autoScroll) {
            schedule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Off screen nothing needs turning; startAutoScroll's wish is kept for when it returns.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
