/*
 * Dialog listener that opens the browser's current URL in another app through a VIEW intent when
 * the positive button is pressed.
 */
package com.quabevik.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ExternalLinkClickListener implements DialogInterface.OnClickListener {
	
	private QuabevikBrowser browser;
	
	ExternalLinkClickListener(QuabevikBrowser quabevikBrowser) {
		browser = quabevikBrowser;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE; only the positive
		// button acts.
		case -1:
			Uri uri = Uri.parse(browser.currentUrl);
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			browser.startActivity(intent);
			break;

		case -2:
			break;

		default:
			break;
		}
	}
}
