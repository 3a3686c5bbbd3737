package com.calbedor.jike.view.SlidingMenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that lies behind the content: the content slides aside to show it, by toggle/showMenu or
 * by a swipe where the touch mode allows one, and slides back with showContent.
 */
public class SlidingMenu extends RelativeLayout {

    /** attachToActivity: the whole window (title bar included) slides. */
    public static final int SLIDING_WINDOW = 0;
    /** attachToActivity: only the content view slides. */
    public static final int SLIDING_CONTENT = 1;

    /** Menu on the left of the content. */
    public static final int LEFT = 0;
    /** Menu on the right of the content. */
    public static final int RIGHT = 1;

    /** A swipe opens the menu only when it starts near the menu's edge. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** A swipe anywhere on the content opens the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** Swipes never open the menu. */
    public static final int TOUCHMODE_NONE = 2;

    private static final int MARGIN_DP = 48;
    private static final int MIN_FLING_DP = 400;
    private static final int MAX_SETTLE_MS = 600;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;

    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private float mFadeDegree = 0.33f;
    private float mBehindScrollScale = 0.33f;

    /** How far the menu is open, from 0 (content showing) to the menu's width. */
    private int mOffset;
    /** Where the menu is going (or is): true while it is opening or open. */
    private boolean mMenuShowing;
    private ValueAnimator mAnimator;

    private final Paint mFadePaint = new Paint();
    private final int mTouchSlop;
    private final int mMarginPx;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mInitialX;
    private float mInitialY;
    private float mLastX;
    private boolean mDragging;
    private boolean mUnableToDrag;
    private boolean mTapClosesMenu;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
        float density = getResources().getDisplayMetrics().density;
        mMarginPx = (int) (MARGIN_DP * density);
        mMinFlingVelocity = (int) (MIN_FLING_DP * density);
        mFadePaint.setColor(Color.BLACK);

        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBehind.setVisibility(View.INVISIBLE);
        updateBehindLayout();
    }

    /**
     * Puts this menu into the activity's window: the views there become the content that slides,
     * and the menu lies behind them.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("SlidingMenu is already attached to a window");
        }
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        if (slideStyle == SLIDING_WINDOW) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View decorChild = decor.getChildAt(0);
            decor.removeView(decorChild);
            decor.addView(this, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContent(decorChild);
        } else {
            ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
            List<View> children = new ArrayList<View>();
            for (int i = 0; i < contentParent.getChildCount(); i++) {
                children.add(contentParent.getChildAt(i));
            }
            contentParent.removeAllViews();
            mAbove.removeAllViews();
            for (View child : children) {
                mAbove.addView(child, child.getLayoutParams());
            }
            contentParent.addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The content must hide the menu wherever it covers it.
        if (mAbove.getBackground() == null && background != 0) {
            mAbove.setBackgroundResource(background);
        }
    }

    /** The view that slides aside to show the menu. */
    public void setContent(View content) {
        mAbove.removeAllViews();
        if (content != null) {
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            mAbove.addView(content, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** The view shown behind the content. */
    public void setMenu(View menu) {
        mBehind.removeAllViews();
        if (menu != null) {
            if (menu.getParent() != null) {
                ((ViewGroup) menu.getParent()).removeView(menu);
            }
            mBehind.addView(menu, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** LEFT or RIGHT: the side the menu comes from. */
    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT) {
            throw new IllegalArgumentException("SlidingMenu mode must be LEFT or RIGHT");
        }
        mMode = mode;
        updateBehindLayout();
        applyOffset();
    }

    public int getMode() {
        return mMode;
    }

    /** TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE, for swipes on the content. */
    public void setTouchModeAbove(int touchMode) {
        if (touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_FULLSCREEN
                && touchMode != TOUCHMODE_NONE) {
            throw new IllegalArgumentException("unknown touch mode " + touchMode);
        }
        mTouchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /** Drawn along the content's edge while the menu shows; null draws no shadow. */
    public void setShadowDrawable(Drawable d) {
        mShadowDrawable = d;
        invalidate();
    }

    /** How much of the content stays in sight when the menu is fully open, in pixels. */
    public void setBehindOffsetPx(int offset) {
        mBehindOffset = Math.max(0, offset);
        updateBehindLayout();
        if (mMenuShowing) {
            mOffset = getBehindWidth();
        }
        applyOffset();
    }

    /** How dark the menu is while closed (0 = never darkened, 1 = black), fading as it opens. */
    public void setFadeDegree(float degree) {
        if (degree < 0 || degree > 1) {
            throw new IllegalArgumentException("fade degree must be between 0 and 1");
        }
        mFadeDegree = degree;
        invalidate();
    }

    /**
     * How far the menu moves along with the content: 0 keeps it still, 1 moves it at the
     * content's speed.
     */
    public void setBehindScrollScale(float scale) {
        if (scale < 0 || scale > 1) {
            throw new IllegalArgumentException("behind scroll scale must be between 0 and 1");
        }
        mBehindScrollScale = scale;
        applyOffset();
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        settleTo(true, 0);
    }

    public void showContent() {
        settleTo(false, 0);
    }

    private int getBehindWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void updateBehindLayout() {
        LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
        lp.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
        lp.rightMargin = mMode == LEFT ? mBehindOffset : 0;
        mBehind.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mOffset = mMenuShowing ? getBehindWidth() : 0;
        applyOffset();
    }

    private void setOffset(int offset) {
        mOffset = Math.max(0, Math.min(offset, getBehindWidth()));
        applyOffset();
    }

    private void applyOffset() {
        int direction = mMode == LEFT ? 1 : -1;
        mAbove.setTranslationX(direction * mOffset);
        int hidden = getBehindWidth() - mOffset;
        mBehind.setTranslationX(-direction * hidden * mBehindScrollScale);
        mBehind.setVisibility(mOffset > 0 || mMenuShowing ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }

    /** Moves the menu open or closed; a fling velocity (px/s, positive = opening) speeds it up. */
    private void settleTo(boolean open, float velocity) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mMenuShowing = open;
        final int target = open ? getBehindWidth() : 0;
        if (getWidth() == 0 || !isShown()) {
            // Not laid out or not visible: no animation, onSizeChanged places it.
            setOffset(target);
            return;
        }
        int distance = Math.abs(target - mOffset);
        if (distance == 0) {
            applyOffset();
            return;
        }
        int duration;
        if (Math.abs(velocity) > 0) {
            duration = Math.round(1000 * distance / Math.abs(velocity)) * 2;
        } else {
            duration = (int) ((float) distance / getBehindWidth() * MAX_SETTLE_MS);
        }
        duration = Math.max(100, Math.min(duration, MAX_SETTLE_MS));
        mBehind.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(mOffset, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    setOffset(target);
                }
                mAnimator = null;
            }
        });
        mAnimator = animator;
        animator.start();
    }

    // ---- touch ----

    /** Whether a touch at x may move the menu. */
    private boolean touchAllowed(float x) {
        if (mOffset > 0 || mMenuShowing) {
            return true;
        }
        switch (mTouchModeAbove) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                return mMode == LEFT ? x <= mMarginPx : x >= getWidth() - mMarginPx;
            default:
                return false;
        }
    }

    /** Whether a horizontal move by dx goes the way the menu can go from here. */
    private boolean slideAllowed(float dx) {
        boolean opening = mMode == LEFT ? dx > 0 : dx < 0;
        if (mOffset > 0 || mMenuShowing) {
            return !opening || mOffset < getBehindWidth();
        }
        return opening;
    }

    /** Whether x lies on the part of the content still in sight. */
    private boolean onContent(float x) {
        return mMode == LEFT ? x >= mOffset : x <= getWidth() - mOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            endTouch();
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (mDragging) {
                return true;
            }
            if (mUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = mLastX = ev.getX();
                mInitialY = ev.getY();
                mDragging = false;
                mTapClosesMenu = false;
                mUnableToDrag = !touchAllowed(mInitialX);
                if (!mUnableToDrag && mAnimator != null) {
                    // Catch the menu in flight.
                    mAnimator.cancel();
                    mDragging = true;
                } else if (!mUnableToDrag && mMenuShowing && onContent(mInitialX)) {
                    // The content beside an open menu only takes a tap that closes the menu.
                    mTapClosesMenu = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            default:
                break;
        }
        trackVelocity(ev);
        return mDragging || mTapClosesMenu;
    }

    private void checkStartDrag(MotionEvent ev) {
        float x = ev.getX();
        float dx = x - mLastX;
        float xDiff = Math.abs(x - mInitialX);
        float yDiff = Math.abs(ev.getY() - mInitialY);
        if (xDiff > mTouchSlop && xDiff > yDiff && slideAllowed(dx)) {
            mDragging = true;
            mLastX = x;
            mBehind.setVisibility(View.VISIBLE);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (yDiff > mTouchSlop && yDiff > xDiff) {
            mUnableToDrag = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && !mDragging && !mTapClosesMenu) {
            // A down that no child took (when a child took it, onInterceptTouchEvent saw it).
            mInitialX = mLastX = ev.getX();
            mInitialY = ev.getY();
            mUnableToDrag = !touchAllowed(mInitialX);
            if (mUnableToDrag) {
                return false;
            }
            mTapClosesMenu = mMenuShowing && onContent(mInitialX);
            if (mAnimator != null) {
                mAnimator.cancel();
                mDragging = true;
            }
        }
        trackVelocity(ev);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !mUnableToDrag) {
                    checkStartDrag(ev);
                }
                if (mDragging) {
                    float x = ev.getX();
                    float dx = x - mLastX;
                    mLastX = x;
                    setOffset(mOffset + Math.round(mMode == LEFT ? dx : -dx));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float vx = mVelocityTracker.getXVelocity();
                    float opening = mMode == LEFT ? vx : -vx;
                    boolean open;
                    if (Math.abs(opening) > mMinFlingVelocity) {
                        open = opening > 0;
                    } else {
                        open = mOffset > getBehindWidth() / 2;
                    }
                    settleTo(open, opening);
                } else if (mTapClosesMenu && onContent(ev.getX())) {
                    showContent();
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settleTo(mOffset > getBehindWidth() / 2, 0);
                }
                endTouch();
                break;
            default:
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void endTouch() {
        mDragging = false;
        mUnableToDrag = false;
        mTapClosesMenu = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    // ---- drawing ----

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mAbove) {
            drawShadow(canvas);
        }
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (child == mBehind) {
            drawFade(canvas);
        }
        return more;
    }

    private void drawShadow(Canvas canvas) {
        if (mShadowDrawable == null || mShadowWidth <= 0 || mOffset == 0) {
            return;
        }
        int edge = mMode == LEFT ? mOffset : getWidth() - mOffset;
        int left = mMode == LEFT ? edge - mShadowWidth : edge;
        mShadowDrawable.setBounds(left, 0, left + mShadowWidth, getHeight());
        mShadowDrawable.draw(canvas);
    }

    private void drawFade(Canvas canvas) {
        int width = getBehindWidth();
        if (mFadeDegree <= 0 || mOffset == 0 || width == 0) {
            return;
        }
        float closed = 1f - (float) mOffset / width;
        int alpha = (int) (mFadeDegree * 255 * closed);
        if (alpha <= 0) {
            return;
        }
        mFadePaint.setAlpha(alpha);
        if (mMode == LEFT) {
            canvas.drawRect(0, 0, mOffset, getHeight(), mFadePaint);
        } else {
            canvas.drawRect(getWidth() - mOffset, 0, getWidth(), getHeight(), mFadePaint);
        }
    }
}
