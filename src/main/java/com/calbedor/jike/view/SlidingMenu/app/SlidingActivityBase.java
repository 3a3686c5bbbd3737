/*
 * Declares what an activity hosting a SlidingMenu offers: setting the behind view from a layout id
 * or a view, reaching the menu, and switching between content, menu and secondary menu.
 */
package com.calbedor.jike.view.SlidingMenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.calbedor.jike.view.SlidingMenu.SlidingMenu;

public interface SlidingActivityBase {
	void setBehindContentView(int layoutResId);
	void setBehindContentView(View view);
	void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
	SlidingMenu getSlidingMenu();
	void toggle();
	void showContent();
	void showMenu();
	void showSecondaryMenu();
	void setSlidingActionBarEnabled(boolean b);
}
