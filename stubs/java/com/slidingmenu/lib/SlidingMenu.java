package com.slidingmenu.lib;

import android.content.Context;

/**
 * Stand-in for the SlidingMenu library's view (its ActionBarSherlock flavour, with the old names).
 * The menu itself is gq24's sliding menu; this adds the names the ordering app calls.
 */
public class SlidingMenu extends com.dorlador.gq24.slidemenu.SlidingMenu {

	public SlidingMenu(Context context) {
		super(context);
	}

	public boolean isBehindShowing() {
		return isMenuShowing();
	}

	public void showAbove() {
		showContent();
	}
}
