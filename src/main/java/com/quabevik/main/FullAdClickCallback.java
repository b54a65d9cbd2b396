/*
 * Passes the clicked string to the full ad listener's onClickFullAd and returns its answer, or
 * false when no listener is set.
 */
package com.quabevik.main;

import com.quabevik.banner.ClickInterceptor;

final class FullAdClickCallback implements ClickInterceptor{
	
	private FullAdBannerCallback bridge;
	
	FullAdClickCallback(FullAdBannerCallback b){
		bridge = b;
	}
	
	@Override
	public boolean shouldIntercept(String s) {
		if(bridge.fullAd.listener != null)
			return 
					bridge.fullAd.listener
							.onClickFullAd(s);
		return false;
	}

}
