package com.calbedor.jike.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the channel fragments as the pages of a ViewPager: it sets itself as the pager's adapter
 * and page listener, adds each fragment to the FragmentManager when its page is first needed, and
 * reports page changes through OnExtraPageChangeListener.
 */
public class XinWenFragmentTabChangeAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private final FragmentManager fragmentManager;
    private final ViewPager viewPager;
    private final List<Fragment> fragments;
    private Fragment primaryFragment;
    private OnExtraPageChangeListener onExtraPageChangeListener;

    public XinWenFragmentTabChangeAdapter(FragmentManager fragmentManager, ViewPager viewPager,
                                          List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.fragments = fragments;
        // Registers itself as the pager's adapter and as its page listener. That replaces any
        // listener set earlier, so callers listen through OnExtraPageChangeListener.
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            // Class name plus identity hash gives two fragments of the same class distinct tags.
            fragmentManager.beginTransaction()
                    .add(fragment, fragment.getClass().getSimpleName() + "@" + System.identityHashCode(fragment))
                    .commitAllowingStateLoss();
            // commitAllowingStateLoss avoids failing after the host saved its state. Executing at
            // once lets the fragment's view exist before attachView runs below.
            fragmentManager.executePendingTransactions();
        }
        // Pages made off screen start with menu and hint off; only setPrimaryItem turns them on.
        if (fragment != primaryFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        attachView(container, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The view is null while the fragment has not created it, so there is nothing to remove.
        View view = fragment.getView();
        if (view != null) {
            container.removeView(view);
        }
        // A page kept in the list keeps its fragment for when it comes back; a channel that left
        // the list is done with.
        if (!fragments.contains(fragment) && fragment.isAdded()) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // A view made after instantiateItem (host not yet started then) joins the pager here.
        attachView(container, fragment);
        // Acts only when the page changes, so repeated calls during a scroll do not toggle the
        // hints.
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primaryFragment = fragment;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // The list is refilled with new fragments when the channels change, so a page that left
        // the list is dropped and its position asked again.
        int index = fragments.indexOf(object);
        // POSITION_NONE makes the pager destroy the page on notifyDataSetChanged. destroyItem then
        // removes the fragment, since it is no longer in the list.
        return index < 0 ? POSITION_NONE : index;
    }

    private void attachView(ViewGroup container, Fragment fragment) {
        View view = fragment.getView();
        // setPrimaryItem calls this on every settle. The parent check adds the view only once and
        // never takes it from another parent.
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
        this.onExtraPageChangeListener = onExtraPageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The listener is optional; page changes are dropped without one.
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Told of the page the user switched to.
     */
    public interface OnExtraPageChangeListener {
        void onExtraPageSelected(int position);
    }
}
