/*
 * Keeps a single horizontal LinearLayout inside the scroll view and refills it from the adapter in
 * initDatas. Each item's click marks that item selected and calls the click listener. Every scroll
 * change, and every refill, finds the first child whose right edge lies past the scroll offset.
 * Only when that index changes are it and its view passed to the change listener.
 */
package com.calbedor.jike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calbedor.jike.adapter.HorizontalScrollViewAdapter;

/**
 * A horizontal strip of the adapter's items (the live room's clip thumbnails). A tap on an item is
 * reported with its position and marks it selected; while the strip scrolls, the listener hears
 * which item is now first in sight.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface CurrentImageChangeListener {
        void onCurrentImgChanged(int position, View viewIndicator);
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    private LinearLayout container;
    private CurrentImageChangeListener currentImageChangeListener;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 means nothing has been reported yet, so the next check always reaches the listener.
     */
    private int firstInSight = -1;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
        this.currentImageChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Fills the strip with one view per item of adapter. */
    public void initDatas(HorizontalScrollViewAdapter adapter) {
        // A HorizontalScrollView holds one child. A LinearLayout already inflated from XML is
        // reused; anything else is cleared and replaced by a new row, once.
        if (container == null) {
            if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
                container = (LinearLayout) getChildAt(0);
            } else {
                removeAllViews();
                container = new LinearLayout(getContext());
                container.setOrientation(LinearLayout.HORIZONTAL);
                addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT));
            }
        }
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the index, so each click listener keeps its own position.
            final int position = i;
            // Views are always created fresh (null convertView), since the old ones were just
            // removed.
            View item = adapter.getView(i, null, container);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exactly the tapped item ends up selected and all others are deselected.
                    for (int j = 0; j < container.getChildCount(); j++) {
                        container.getChildAt(j).setSelected(j == position);
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v, position);
                    }
                }
            });
            container.addView(item);
        }
        if (container.getChildCount() > 0) {
            // After a refill the first item starts selected.
            container.getChildAt(0).setSelected(true);
        }
        scrollTo(0, 0);
        // The reset makes the listener hear position 0 after every refill, even when 0 was the
        // last value reported.
        firstInSight = -1;
        reportFirstInSight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportFirstInSight();
    }

    private void reportFirstInSight() {
        if (container == null || container.getChildCount() == 0) {
            return;
        }
        int scrollX = getScrollX();
        int first = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            // With items 100 wide and scrollX 150, item 0's right edge (100) is not past it but
            // item 1's (200) is, so first is 1. Before the first layout all edges are 0, and first
            // stays 0.
            if (container.getChildAt(i).getRight() > scrollX) {
                first = i;
                break;
            }
        }
        if (first != firstInSight) {
            firstInSight = first;
            if (currentImageChangeListener != null) {
                currentImageChangeListener.onCurrentImgChanged(first, container.getChildAt(first));
            }
        }
    }
}
