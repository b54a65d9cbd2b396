/*
 * Message handler for the browser that ignores both the browser passed in and every message.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

final class BrowserHandler extends Handler {
	
	BrowserHandler(QuabevikBrowser quabevikBrowser) {
	}
	
	@Override
	public void handleMessage(Message msg) {
	}
}
