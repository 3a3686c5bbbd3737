/*
 * A ViewPager that lets its own paging act on a touch only when the image on the current page
 * allows it. It allows it if that image reports pagerCanScroll(), if the image sits at an edge and
 * the finger moves away from that edge, or if the event carries no offset and the image touches
 * either edge. handleMotionEvent stores the down point in last and turns later move and up events
 * into an x/y offset from it. onTouchEvent and onInterceptTouchEvent apply the same rules, and
 * mCurrentView must be set before any touch arrives.
 */
package com.calbedor.jike.imageshow;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager
{
    /**
     * Set from outside to the image on the current page; both touch handlers read its edge flags
     * on every event.
     */
    public TouchImageView mCurrentView;

    public ImageShowViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ImageShowViewPager(Context context)
    {
        super(context);
    }

    /**
     * Pointer position at the last ACTION_DOWN; offsets are measured from here, not from the
     * previous move.
     */
    PointF last;

    private float[] handleMotionEvent(MotionEvent event)
    {
        // Stays null for ACTION_DOWN and for any action not listed (e.g. cancel or a second
        // pointer), which callers treat as "no offset".
        float[] result = null;
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {

            case MotionEvent.ACTION_DOWN:
                last = new PointF(event.getX(0), event.getY(0));
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                PointF current = new PointF(event.getX(0), event.getY(0));
                // Example: down at (100,50) and a move to (60,52) gives {-40, 2}; a negative x
                // means the finger moved left.
                result = new float[] { current.x - last.x, current.y - last.y };
                break;
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result = false;

        // ACTION_UP always reaches the pager here and the return value is discarded; if a rule
        // below also passes, super receives the same UP a second time.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
        {
            super.onTouchEvent(event);
        }

        float[] difference = handleMotionEvent(event);

        if (mCurrentView.pagerCanScroll())
        {
            result = super.onTouchEvent(event);
        }
        else if (difference != null && (mCurrentView.onRightSide && difference[0] < 0))
        {
            result = super.onTouchEvent(event);
        }
        else if (difference != null && (mCurrentView.onLeftSide && difference[0] > 0))
        {
            result = super.onTouchEvent(event);
        }
        else if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
        {
            result = super.onTouchEvent(event);
        }

        // Stays false when no rule applies, meaning the pager reports the event as not consumed.
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean result = false;

        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
        {
            super.onInterceptTouchEvent(event);
        }

        float[] difference = handleMotionEvent(event);

        // Same rules as onTouchEvent; a true result here lets the pager take the gesture away from
        // the image view.
        if (mCurrentView.pagerCanScroll())
        {
            result = super.onInterceptTouchEvent(event);
        }
        else if (difference != null && (mCurrentView.onRightSide && difference[0] < 0))
        {
            result = super.onInterceptTouchEvent(event);
        }
        else if (difference != null && (mCurrentView.onLeftSide && difference[0] > 0))
        {
            result = super.onInterceptTouchEvent(event);
        }
        else if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
        {
            result = super.onInterceptTouchEvent(event);
        }

        return result;
    }
}
