package com.calbedor.jike.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.calbedor.jike.adapter.InfinitePagerAdapter;

/**
 * A ViewPager for an InfinitePagerAdapter: it starts many rounds into the endless row of pages,
 * so it can be swiped either way from the first page. getCurrentItem/setCurrentItem speak of the
 * real pages; getSuperCurrentItem/setSuperCurrentItem of the endless row.
 */
public class InfiniteViewPager extends ViewPager {

    /** Rounds of pages before the start, for swiping back. */
    private static final int ROUNDS_BEFORE = 100;

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // A new adapter opens on real page 0, 100 rounds in.
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int realCount = getRealCount();
        // Without an InfinitePagerAdapter, or with no pages, positions are passed through
        // unchanged.
        if (realCount == 0) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        // 3 pages, item 4: 300 + 1 = 301. Item -1 gives 299, the last page one round back.
        super.setCurrentItem(realCount * ROUNDS_BEFORE + item % realCount, smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        int realCount = getRealCount();
        // Maps the endless position back to a real page: 301 gives 1.
        return realCount == 0 ? super.getCurrentItem() : super.getCurrentItem() % realCount;
    }

    /** Position in the endless row of pages. */
    public int getSuperCurrentItem() {
        return super.getCurrentItem();
    }

    /** Moves to a position in the endless row of pages, sliding there. */
    public void setSuperCurrentItem(int item) {
        // Unlike setCurrentItem, this keeps the endless position as given, so the row keeps
        // turning forward.
        super.setCurrentItem(item, true);
    }

    private int getRealCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof InfinitePagerAdapter) {
            return ((InfinitePagerAdapter) adapter).getRealCount();
        }
        return 0;
    }
}
