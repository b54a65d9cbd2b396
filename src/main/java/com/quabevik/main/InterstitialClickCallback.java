/*
 * Reports a click to the interstitial listener and returns its answer, or false when no listener
 * is set; the clicked string is not passed on.
 */
package com.quabevik.main;

import com.quabevik.banner.ClickInterceptor;

final class InterstitialClickCallback implements ClickInterceptor {

	private InterstitialBannerCallback bridge;

	InterstitialClickCallback(InterstitialBannerCallback b) {
		bridge = b;
	}
	
	@Override
	public boolean shouldIntercept(String s) {

		if (bridge.interstitialAd.listener != null)
			return bridge.interstitialAd.listener
					.onClickInterstitialAd();
		return false;
	}

}
