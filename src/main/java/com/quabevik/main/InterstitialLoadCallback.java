/*
 * Stores the loaded result as the interstitial's AdBox. A non-null box marks the interstitial
 * ready and notifies the listener if one is set.
 */
package com.quabevik.main;

import com.quabevik.loader.Callback;
import com.quabevik.model.AdBox;

final class InterstitialLoadCallback implements Callback{
	
	private QuabevikInterstitialAd interstitialAd;
	
	InterstitialLoadCallback(QuabevikInterstitialAd quabevikInterstitialAd){
		interstitialAd = quabevikInterstitialAd;
	}
	
	@Override
	public void onResult(Object o) {
		interstitialAd.mAdbox = (AdBox) o;
		if (interstitialAd.mAdbox != null) {

			interstitialAd.isReady = true;
			if (interstitialAd.listener != null)
				interstitialAd.listener
						.onReadyInterstitialAd();
		}
	}
	
}
