/*
 * Adds a header whose layout height follows a downward pull and a footer whose bottom padding
 * follows an upward pull; onTouchEvent drives both from the last raw Y. A release past a threshold
 * sets refreshing or loading, updates the hint texts and calls the listener. The header then stays
 * open at its content height until stopRefresh animates it shut, while stopLoadMore only resets
 * the footer's state. The header goes in at construction and the footer on the first setAdapter.
 */
package com.calbedor.jike.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with pull-down-to-refresh over its first row and pull-up (or tap) to load more under
 * its last; the listener is told, and stopRefresh/stopLoadMore end each.
 */
public class MyListView extends ListView {

    /**
     * onRefresh follows a released pull past the header threshold. onLoadMore follows a released
     * pull past the footer threshold or a tap on the footer.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** A pull moves the header this many times slower than the finger. */
    private static final float PULL_RATIO = 1.8f;
    /**
     * Duration of each header animation, whether closing to 0 or settling at the content height.
     */
    private static final int RESET_MS = 300;

    private IXListViewListener listener;
    /**
     * -1 means no gesture is tracked; the next touch event seeds it.
     */
    private float lastY = -1;

    private final LinearLayout header;
    private final LinearLayout headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final ProgressBar headerProgress;
    /**
     * 60dp. A pull that makes the header taller than this arms a refresh.
     */
    private final int headerContentHeight;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;

    private final LinearLayout footer;
    private final TextView footerHint;
    private final ProgressBar footerProgress;
    /**
     * 50dp. Footer padding beyond this when released starts a load.
     */
    private final int loadMoreDelta;
    /**
     * Keeps repeated setAdapter calls from adding the footer more than once.
     */
    private boolean footerAdded;
    private boolean pullLoadEnabled;
    private boolean loading;

    public MyListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerContentHeight = dp(60);
        loadMoreDelta = dp(50);

        // Header: a box as tall as the pull, its content at the bottom edge.
        header = new LinearLayout(context);
        // The header starts at height 0. Bottom gravity shows its fixed-height content from the
        // bottom up as the pull grows.
        header.setGravity(Gravity.BOTTOM);
        header.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.GONE);
        headerContent.addView(headerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setPadding(dp(10), 0, 0, 0);
        headerHint = newText(context, 14);
        headerTime = newText(context, 12);
        headerTime.setVisibility(View.GONE);
        texts.addView(headerHint);
        texts.addView(headerTime);
        headerContent.addView(texts);
        header.addView(headerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerContentHeight));
        addHeaderView(header, null, false);
        setHeaderState(false);

        // Footer: its bottom padding grows with a pull up.
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
        footer.addView(footerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        footerHint = newText(context, 14);
        footerHint.setPadding(dp(10), 0, 0, 0);
        footer.addView(footerHint);
        // A tap only loads when loading is enabled and no load is running, since startLoadMore
        // checks both.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Loading starts disabled, which also leaves the footer empty.
        setPullLoadEnable(false);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static TextView newText(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, after the rows.
        if (!footerAdded) {
            footerAdded = true;
            // false keeps the footer from being selectable as a list item; taps reach its own
            // click listener.
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // INVISIBLE keeps the content's space. Only the visuals are hidden; onTouchEvent checks
        // the flag to stop the header growing.
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Either call drops the loading flag, so a load still pending no longer blocks
        // startLoadMore.
        loading = false;
        // A list row keeps its place even when GONE, so a disabled footer is made empty instead.
        footer.setMinimumHeight(enable ? dp(48) : 0);
        // This clears any padding left from a pull.
        footer.setPadding(0, 0, 0, 0);
        footer.setClickable(enable);
        footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
        setFooterState(false);
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running; the header then closes from its content height
        // to 0.
        if (refreshing) {
            refreshing = false;
            setHeaderState(false);
            animateHeaderTo(0);
        }
    }

    public void stopLoadMore() {
        // Only the state texts change, because the footer's pull padding was already cleared on
        // release.
        if (loading) {
            loading = false;
            setFooterState(false);
        }
    }

    /** Shown under the header's hint as the time of the last refresh. */
    public void setRefreshTime(String time) {
        headerTime.setText("最近更新: " + time);
        headerTime.setVisibility(View.VISIBLE);
    }

    /**
     * While refreshing, the loading text wins over readyToRefresh.
     */
    private void setHeaderState(boolean readyToRefresh) {
        if (refreshing) {
            headerHint.setText("正在加载...");
            headerProgress.setVisibility(View.VISIBLE);
        } else {
            headerHint.setText(readyToRefresh ? "松开刷新数据" : "下拉刷新");
            headerProgress.setVisibility(View.GONE);
        }
    }

    private void setFooterState(boolean readyToLoad) {
        // When disabled, only the spinner is touched; setPullLoadEnable has already hidden the
        // hint.
        if (!pullLoadEnabled) {
            footerProgress.setVisibility(View.GONE);
        } else if (loading) {
            footerHint.setText("正在加载...");
            footerProgress.setVisibility(View.VISIBLE);
        } else {
            footerHint.setText(readyToLoad ? "松开载入更多" : "查看更多");
            footerProgress.setVisibility(View.GONE);
        }
    }

    private int getHeaderHeight() {
        // Reads the height set in the layout params rather than a measured height, so it is valid
        // even before layout.
        return header.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Clamped at 0, so an upward drag can close the header but never give it a negative
        // height.
        lp.height = Math.max(0, height);
        header.setLayoutParams(lp);
    }

    private void animateHeaderTo(int target) {
        ValueAnimator animator = ValueAnimator.ofInt(getHeaderHeight(), target);
        animator.setDuration(RESET_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame sets the header's layout height.
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void startLoadMore() {
        // Does nothing when disabled or already loading, so a tap during a load does not call
        // onLoadMore again.
        if (!pullLoadEnabled || loading) {
            return;
        }
        loading = true;
        setFooterState(false);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After an up, a cancel, or at the start, the first event seeds lastY. A move that arrives
        // without a down therefore gives a zero delta.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header follows the finger only with the first row in sight and either a
                // downward move or a header already open, so an upward move can shrink it again.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // The finger's move is divided by PULL_RATIO. A 90-pixel pull down grows the
                    // header by 90 / 1.8 = 50 pixels.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    // The hint switches to release-to-refresh once the header is taller than its
                    // 60dp content.
                    setHeaderState(getHeaderHeight() > headerContentHeight);
                    // setSelection(0) holds the list at the top while the header grows. Returning
                    // true keeps ListView from also scrolling on this move.
                    setSelection(0);
                    return true;
                }
                // getCount includes the header and footer, so this is true while the footer is in
                // sight.
                if (pullLoadEnabled && !loading && getLastVisiblePosition() == getCount() - 1
                        && (footer.getPaddingBottom() > 0 || deltaY < 0)) {
                    // An upward move has a negative delta, so subtracting it grows the padding. 90
                    // pixels up adds 50 pixels.
                    int padding = Math.max(0, footer.getPaddingBottom() - (int) (deltaY / PULL_RATIO));
                    footer.setPadding(0, 0, 0, padding);
                    // Unlike the header branch, this does not return, so ListView still gets the
                    // move.
                    setFooterState(padding > loadMoreDelta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (getHeaderHeight() > 0) {
                    // Only a real ACTION_UP starts a refresh; a cancel just lets the header close.
                    if (pullRefreshEnabled && !refreshing
                            && getHeaderHeight() > headerContentHeight
                            && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        refreshing = true;
                        setHeaderState(false);
                        // The header stays open at content height, showing the spinner, until
                        // stopRefresh.
                        animateHeaderTo(headerContentHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else if (!refreshing) {
                        // The pull fell short or was cancelled with nothing running, so the header
                        // closes.
                        animateHeaderTo(0);
                    } else {
                        // A refresh is already running, so the header is kept at content height.
                        animateHeaderTo(headerContentHeight);
                    }
                }
                if (footer.getPaddingBottom() > 0) {
                    // The pull length is read before the padding is reset just below.
                    boolean load = footer.getPaddingBottom() > loadMoreDelta
                            && ev.getActionMasked() == MotionEvent.ACTION_UP;
                    footer.setPadding(0, 0, 0, 0);
                    if (load) {
                        startLoadMore();
                    } else {
                        setFooterState(false);
                    }
                }
                break;
            default:
                break;
        }
        // Every event still reaches ListView for normal scrolling, except a move the header branch
        // consumed.
        return super.onTouchEvent(ev);
    }
}
