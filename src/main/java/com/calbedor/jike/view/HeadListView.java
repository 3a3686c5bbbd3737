package com.calbedor.jike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView whose adapter groups rows into sections (SectionIndexer): the first row of the
 * section at the top stays pinned over the list while the section scrolls under it, and the next
 * section's first row pushes it up. The adapter calls configureHeaderView from onScroll.
 */
public class HeadListView extends ListView {

    private View pinnedView;
    private int pinnedViewType = -1;
    private boolean pinnedVisible;
    private int pinnedTop;

    public HeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The adapter's rows without the list's header views. */
    private ListAdapter innerAdapter() {
        ListAdapter adapter = getAdapter();
        // addHeaderView wraps the adapter. Section positions count only the inner rows, which is
        // why the header count is added when finding the child.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    /**
     * Pins the first row of the section holding position (an adapter position, the row now at
     * the top); nothing is pinned for a position outside any section.
     */
    public void configureHeaderView(int position) {
        ListAdapter adapter = innerAdapter();
        if (!(adapter instanceof SectionIndexer) || position < 0 || position >= adapter.getCount()
                || getWidth() == 0) {
            hidePinned();
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        int section = indexer.getSectionForPosition(position);
        int start = section < 0 ? -1 : indexer.getPositionForSection(section);
        if (start < 0 || start >= adapter.getCount()) {
            hidePinned();
            return;
        }

        int type = adapter.getItemViewType(start);
        // A view is handed back for reuse only when its view type matches, as adapters expect.
        pinnedView = adapter.getView(start, type == pinnedViewType ? pinnedView : null, this);
        pinnedViewType = type;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedView.getMeasuredHeight();
        // The pinned row is not a child of the list, so it is measured and laid out by hand here
        // and drawn in dispatchDraw.
        pinnedView.layout(0, 0, width, height);

        // The next section's first row, once it reaches the pinned row, pushes it up.
        pinnedTop = 0;
        int nextStart = indexer.getPositionForSection(section + 1);
        if (nextStart > start) {
            // nextStart 5, one header, first visible 3: child index 3. A row that is not laid out
            // leaves the pinned row at 0.
            int childIndex = nextStart + getHeaderViewsCount() - getFirstVisiblePosition();
            if (childIndex >= 0 && childIndex < getChildCount()) {
                int nextTop = getChildAt(childIndex).getTop() - getPaddingTop();
                if (nextTop < height) {
                    // Next row top 20 and pinned height 50 give pinnedTop -30, so the row is
                    // pushed up by 30.
                    pinnedTop = nextTop - height;
                }
            }
        }
        pinnedVisible = true;
        invalidate();
    }

    private void hidePinned() {
        if (pinnedVisible) {
            pinnedVisible = false;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the pinned row covers the rows scrolling under it.
        super.dispatchDraw(canvas);
        if (pinnedVisible && pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedTop);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
