package com.calbedor.jike.view.SlidingMenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.calbedor.jike.view.SlidingMenu.SlidingMenu;

/**
 * A support FragmentActivity whose content sits over a SlidingMenu. The menu is made in onCreate,
 * filled by setBehindContentView, and put into the window in onPostCreate, once setContentView
 * has run; back closes an open menu first.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

    private static final String STATE_MENU_SHOWING = "SlidingFragmentActivity.menuShowing";

    private SlidingMenu mSlidingMenu;
    private View mViewBehind;
    private boolean mSlidingActionBar;
    private boolean mAttached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu exists from onCreate on, so a subclass can call setBehindContentView or
        // getSlidingMenu right after super.onCreate.
        mSlidingMenu = new SlidingMenu(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mViewBehind == null) {
            // No menu was given: the screen stays as it is.
            return;
        }
        // This happens here rather than in onCreate so the content set by setContentView is
        // already in the window to wrap. The mode is read only this once.
        mSlidingMenu.attachToActivity(this,
                mSlidingActionBar ? SlidingMenu.SLIDING_WINDOW : SlidingMenu.SLIDING_CONTENT);
        // From here on findViewById no longer looks into the menu, setContentView re-wraps, and
        // setSlidingActionBarEnabled throws.
        mAttached = true;
        // This restores a menu that was open when onSaveInstanceState ran; a first start has no
        // bundle and shows the content.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_MENU_SHOWING)) {
            mSlidingMenu.showMenu();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_MENU_SHOWING, mSlidingMenu != null && mSlidingMenu.isMenuShowing());
    }

    /**
     * Also finds views of the menu before it is in the window, e.g. the container a fragment
     * transaction of onCreate puts its fragment in.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        // Once attached, the menu is in the window and super finds its views, so the fallback is
        // needed only before that.
        if (v == null && mSlidingMenu != null && !mAttached) {
            v = (T) mSlidingMenu.findViewById(id);
        }
        return v;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        rewrapContent();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        rewrapContent();
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        rewrapContent();
    }

    /** A content set after the menu went into the window replaced it there: put it back. */
    private void rewrapContent() {
        // Only content mode is re-wrapped. Before onPostCreate the menu is not in the window yet,
        // and onPostCreate does the wrapping.
        if (!mAttached || mSlidingActionBar) {
            return;
        }
        ViewGroup parent = (ViewGroup) mSlidingMenu.getParent();
        if (parent != null) {
            // A view can have only one parent, so the menu leaves its old one before it is
            // attached again.
            parent.removeView(mSlidingMenu);
        }
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    }

    @Override
    public void setBehindContentView(int layoutResId) {
        // With no parent given, the layout root's own params are dropped; the next overload gives
        // it MATCH_PARENT both ways.
        setBehindContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    @Override
    public void setBehindContentView(View view) {
        setBehindContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setBehindContentView(View view, LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
        // onPostCreate reads this to tell whether a menu was given.
        mViewBehind = view;
        mSlidingMenu.setMenu(view);
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public void toggle() {
        mSlidingMenu.toggle();
    }

    @Override
    public void showContent() {
        mSlidingMenu.showContent();
    }

    @Override
    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    /** The menu on the right: the only menu in RIGHT mode; a LEFT menu has none, so it closes. */
    @Override
    public void showSecondaryMenu() {
        if (mSlidingMenu.getMode() == SlidingMenu.RIGHT) {
            mSlidingMenu.showMenu();
        } else {
            mSlidingMenu.showContent();
        }
    }

    /**
     * Whether the title bar slides with the content (the whole window moves) or stays put (only
     * the content moves). Must be called before onPostCreate.
     */
    @Override
    public void setSlidingActionBarEnabled(boolean b) {
        if (mAttached) {
            throw new IllegalStateException("enable/disable sliding action bar before onPostCreate");
        }
        // The mode is read only when onPostCreate attaches the menu.
        mSlidingActionBar = b;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true keeps this back press from super's back handling, so it only closes the
        // menu.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu != null
                && mSlidingMenu.isMenuShowing()) {
            showContent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
