/*
 * When a loaded result is a BannerView, installs a click interceptor that routes clicks to the
 * interstitial listener, with the click option taken from mQuabevikFull's AdBox.
 */
package com.quabevik.main;

import com.quabevik.banner.BannerView;
import com.quabevik.loader.Callback;

final class InterstitialBannerCallback implements Callback{
	
	final QuabevikInterstitialAd interstitialAd;
	
	InterstitialBannerCallback(
			QuabevikInterstitialAd a){
		interstitialAd = a;
	}
	
	@Override
	public void onResult(Object o) {
		if(o != null && o instanceof BannerView){
			((BannerView)o).setClickInterceptor(
					new InterstitialClickCallback(
							this), interstitialAd.mQuabevikFull
									.getAdBox().getClickOption());
		}
	}
	
}
