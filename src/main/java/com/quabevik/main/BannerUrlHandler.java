/*
 * Handles a message on the banner's behalf: builds the ad request URL, then creates an AdLoader
 * sized from the banner's fields and starts it.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

import com.quabevik.loader.AdLoader;
import com.quabevik.loader.ScreenConfig;

final class BannerUrlHandler extends Handler {
	
	private QuabevikBannerAd banner;
	
	BannerUrlHandler(QuabevikBannerAd banner) {
 		this.banner = banner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Message code -101 keeps the URL already stored in the static field, and any other code
		// replaces it with the string in msg.obj.
		if (msg.what != -101) {
			QuabevikBannerAd.URL = (String)msg.obj;
		}
		String url = banner.getUrlAdress(banner.mCID, banner.mSize, banner.mWidth, banner.mHeight);
		banner.mLog.log("adress-url:"+url);
		// A height of zero falls back to the banner's default height before it is copied to the
		// loader.
		if (banner.mHeight == 0) {
			banner.mHeight = banner.bannerDefinitionHeight;
		}
		banner.requestJSON = new AdLoader(banner.context,banner.mCID,url, banner);
		if(banner.isfullAd){
			banner.requestJSON.disableRetry(1);
		}
		banner.requestJSON.screenWidth = banner.mWidth;
		banner.requestJSON.screenHeight = banner.mHeight;
		banner.requestJSON.scaleMode = banner.bannerDefinitionHeight;
		banner.requestJSON.closeMode = banner.screenDefinitionHeight;
		
		// When both sides are given, the explicit height and ScreenConfig.threshold replace the
		// defaults set just above.
		if (banner.mWidth > 0 && banner.mHeight > 0) {
			banner.requestJSON.scaleMode = banner.mHeight;
			banner.requestJSON.closeMode = ScreenConfig.threshold;
		}
		banner.requestJSON.start();
	}
}
