package com.calbedor.jike.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a PagerAdapter so the pager can scroll on without end: every position maps to
 * position % getRealCount() of the wrapped adapter.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    private final PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        // No pages at all when the wrapped adapter is empty.
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Number of pages of the wrapped adapter.
     */
    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getCount is 0 for an empty adapter, so a position reaching here implies getRealCount > 0
        // and the modulo is safe from zero.
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int realCount = getRealCount();
        // Can run after the wrapped adapter has emptied, so zero passes the raw position instead
        // of dividing by it.
        adapter.destroyItem(container, realCount == 0 ? position : position % realCount, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page objects come from the wrapped adapter, so it decides whether a view matches.
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }
}
