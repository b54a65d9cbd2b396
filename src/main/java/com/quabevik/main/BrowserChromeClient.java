/*
 * Hides the browser's progress bar once a page in its WebView reports full progress.
 */
package com.quabevik.main;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient {
	
	private QuabevikBrowser browser;
	
	BrowserChromeClient(QuabevikBrowser quabevikBrowser) {
		browser = quabevikBrowser;
	}
	
	public void onConsoleMessage(String message, int lineNumber,
			String sourceID) {
		super.onConsoleMessage(message, lineNumber, sourceID);
	}

	public void onProgressChanged(WebView webview, int i) {
		// Progress runs from 0 to 100, so lower values leave the bar visible.
		if (i == 100) {
			browser.progressBar
					.setVisibility(View.GONE);
		}
	}
}
