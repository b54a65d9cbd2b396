/*
 * Once the bitmap finishes loading, hands the ad data given at construction to the banner's
 * load-over callback, if one is set. The bitmap itself is not used.
 */
package com.quabevik.main;

import android.graphics.Bitmap;

import com.quabevik.banner.BitmapCallback;
import com.quabevik.model.AdBox;

final class BannerLoadListener implements BitmapCallback {
	
	private QuabevikBannerAd banner;
	private AdBox solution;
	
	BannerLoadListener(QuabevikBannerAd banner, AdBox solution) {
		this.banner = banner;
		this.solution = solution;
	}


	@Override
	public final void onBitmapLoaded(Bitmap resource) {
		if (banner.loadover != null) {
			banner.loadover.onResult(solution);
		}
	}
}
