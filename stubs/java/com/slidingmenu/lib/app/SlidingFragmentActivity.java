package com.slidingmenu.lib.app;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the SlidingMenu library's SherlockFragmentActivity base: a content view with a
 * menu behind it, attached once the activity's views are created.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	}

	public void setBehindContentView(int layoutId) {
		slidingMenu.setMenu(layoutId);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public void showAbove() {
		slidingMenu.showContent();
	}
}
