/*
 * When a loaded result is a BannerView, installs a click interceptor that forwards clicks to the
 * full ad's listener, using the click option from the banner ad's AdBox.
 */
package com.quabevik.main;

import com.quabevik.banner.BannerView;
import com.quabevik.loader.Callback;

final class FullAdBannerCallback implements Callback{

	final QuabevikFullAd fullAd;
	
	FullAdBannerCallback(
			QuabevikFullAd a){
		fullAd = a;
	}
	
	@Override
	public void onResult(Object o) {
		if(o != null && o instanceof BannerView){
			((BannerView)o).setClickInterceptor(
					new FullAdClickCallback(
							this), fullAd.mQuabevikBannerAd
									.getAdBox().getClickOption());
		}
	}
	
}
