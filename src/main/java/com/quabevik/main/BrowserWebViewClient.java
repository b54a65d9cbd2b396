/*
 * Updates the in-app browser's controls from WebView events. A link load shows the progress bar,
 * and a finished page hides it and swaps the back and forward button images to match the history.
 */
package com.quabevik.main;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quabevik.loader.DeviceInfo;

final class BrowserWebViewClient extends WebViewClient {
	
	private QuabevikBrowser browser;
	
	BrowserWebViewClient(QuabevikBrowser quabevikBrowser) {
		browser = quabevikBrowser;
	}
	
	
	public void onPageFinished(WebView webview, String url) {
		super.onPageFinished(webview, url);

		try {
			browser.progressBar
					.setVisibility(View.GONE);

			// The plain image marks an available direction, and the one ending in 1 marks a
			// direction with no history.
			if (browser.webView.canGoBack()) {
				browser.backButton.setImageBitmap(DeviceInfo
						.loadAssetBitmap(browser,
								"quabevik_goback.png"));
			} else {
				browser.backButton.setImageBitmap(DeviceInfo
						.loadAssetBitmap(browser,
								"quabevik_goback1.png"));
			}

			if (browser.webView.canGoForward()) {
				browser.forwardButton.setImageBitmap(DeviceInfo
						.loadAssetBitmap(browser,
								"quabevik_forward.png"));
			} else {
				browser.forwardButton.setImageBitmap(DeviceInfo
						.loadAssetBitmap(browser,
								"quabevik_forward1.png"));
			}

		} catch (Exception e) {
		}
	}

	public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
		super.onPageStarted(webview, url, bitmap);
	}

	/**
	 * Any client set on the WebView is told of the URL but its result is ignored; returning true
	 * stops the WebView from loading the URL itself.
	 */
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		if (browser.webView.client != null)
			browser.webView.client
					.shouldOverrideUrlLoading(webview, url);

		browser.progressBar
				.setVisibility(View.VISIBLE);
		return true;
	}
}
