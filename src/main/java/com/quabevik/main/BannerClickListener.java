/*
 * Asks the banner's listener whether a clicked ad URL should be intercepted, and passes its answer
 * back. With no listener set, the click is never intercepted.
 */
package com.quabevik.main;

import com.quabevik.banner.ClickInterceptor;

final class BannerClickListener implements ClickInterceptor {
	
	private QuabevikBannerAd banner;
	
	private BannerClickListener(QuabevikBannerAd banner) {
		this.banner = banner;
	}

	BannerClickListener(QuabevikBannerAd banner, byte unused) {
		this(banner);
	}

	@Override
	public final boolean shouldIntercept(String url) {
		return banner.listener != null ? banner.listener.onClickAd(url) : false;
	}
}
