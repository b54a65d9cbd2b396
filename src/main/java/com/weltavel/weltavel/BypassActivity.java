package com.weltavel.weltavel;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;

/**
 * Base of the secondary pager and web screens: the settings look of the action bar and a refresh
 * item, which the screen itself or its list fragment handles.
 */
public class BypassActivity extends SherlockFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_actionbar_settings_background));
		actionBar.setDisplayShowHomeEnabled(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.bl_refresh, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
