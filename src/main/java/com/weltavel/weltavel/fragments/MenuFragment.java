/*
 * Base for the menu list fragments: on attach it takes the host's action bar, which needs a
 * SherlockFragmentActivity host, sets the menu icon and makes the home button clickable.
 */
package com.weltavel.weltavel.fragments;

import android.app.Activity;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.weltavel.weltavel.R;

public class MenuFragment extends SherlockListFragment {
	private ActionBar mActionBar;
	
	@Override
	public void onAttach(Activity activity) {
		mActionBar = ((SherlockFragmentActivity) activity).getSupportActionBar();
		mActionBar.setIcon(R.drawable.bl_menu);
		mActionBar.setHomeButtonEnabled(true);
		super.onAttach(activity);
	}
}
