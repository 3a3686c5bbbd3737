package com.calbedor.jike.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout whose content can be pulled down when it is at its top, revealing a
 * header with the time the page was last updated; let go, it springs back.
 */
public class PullToRefreshView extends LinearLayout {

    /** The header moves this many times slower than the finger. */
    private static final float PULL_RATIO = 2f;
    private static final int SPRING_BACK_MS = 250;

    private final LinearLayout header;
    private final TextView lastUpdatedView;
    private final int headerHeight;
    private final int touchSlop;
    private float downY;
    private float downX;
    private boolean pulling;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        lastUpdatedView = new TextView(context);
        lastUpdatedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        lastUpdatedView.setTextColor(Color.GRAY);
        header.addView(lastUpdatedView);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        lp.topMargin = -headerHeight;
        // First child: the layout's own children follow it.
        addView(header, lp);
    }

    /** The time shown in the header as the page's last update. */
    public void setLastUpdated(String lastUpdated) {
        lastUpdatedView.setText("最后更新: " + lastUpdated);
    }

    private int getHeaderTop() {
        return ((LayoutParams) header.getLayoutParams()).topMargin;
    }

    private void setHeaderTop(int topMargin) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = Math.max(-headerHeight, Math.min(topMargin, headerHeight));
        header.setLayoutParams(lp);
    }

    /** Whether some scrolling part of the content is not at its top yet. */
    private static boolean canScrollUp(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && canScrollUp(child)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                float dx = ev.getRawX() - downX;
                if (dy > touchSlop && dy > Math.abs(dx) && contentAtTop()) {
                    pulling = true;
                    downY = ev.getRawY();
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing under the finger took the touch: a pull may start from here.
                downY = ev.getRawY();
                pulling = contentAtTop();
                return pulling;
            case MotionEvent.ACTION_MOVE:
                if (pulling) {
                    setHeaderTop(-headerHeight + (int) ((ev.getRawY() - downY) / PULL_RATIO));
                }
                return pulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    springBack();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void springBack() {
        ValueAnimator animator = ValueAnimator.ofInt(getHeaderTop(), -headerHeight);
        animator.setDuration(SPRING_BACK_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderTop((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
