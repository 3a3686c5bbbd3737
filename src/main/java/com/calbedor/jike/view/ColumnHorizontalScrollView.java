package com.calbedor.jike.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The scrolling row of channel tabs. With setParam it knows the row's parts, and shows a shade at
 * the left and right end while more tabs lie beyond that end.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private Activity activity;
    private int screenWidth;
    private View content;
    private ImageView leftShade;
    private ImageView rightShade;
    private View moreColumns;
    private View columnBar;

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param content     the row of tabs inside this view
     * @param leftShade   shade at the left end, or null for none
     * @param rightShade  shade at the right end, or null for none
     * @param moreColumns the button at the right of the row (its width is not free for tabs)
     * @param columnBar   the bar holding this view
     */
    public void setParam(Activity activity, int screenWidth, View content, ImageView leftShade,
                         ImageView rightShade, View moreColumns, View columnBar) {
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.content = content;
        this.leftShade = leftShade;
        this.rightShade = rightShade;
        this.moreColumns = moreColumns;
        this.columnBar = columnBar;
        // The shades are right at once, without waiting for a scroll or a layout pass.
        updateShades();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The content width is only known after layout, so the shades are checked again here.
        updateShades();
    }

    private void updateShades() {
        // Until setParam runs, or while the activity finishes, the shades keep their state.
        if (activity == null || activity.isFinishing() || content == null) {
            return;
        }
        int scrollX = getScrollX();
        // Right end of the tabs on screen, against the room left of the "more" button.
        int left = columnBar != null ? columnBar.getLeft() + getLeft() : getLeft();
        // Left 0, content 800, scroll 100: tabsRight 700. With screenWidth 720 and a 60-wide
        // button, room is 660, so the right shade shows.
        int tabsRight = left + content.getWidth() - scrollX;
        int room = screenWidth - (moreColumns != null ? moreColumns.getWidth() : 0);
        setShade(leftShade, scrollX > 0);
        setShade(rightShade, tabsRight > room);
    }

    private static void setShade(ImageView shade, boolean show) {
        if (shade != null) {
            // GONE rather than INVISIBLE, so a hidden shade takes no space.
            shade.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
