package com.quabevik.main;

/**
 * Events of a banner ad, delivered on the thread that created it.
 */
public interface AdListener {

	/** The ad layout arrived. */
	void onReceiveAd(QuabevikBannerAd ad);

	/** The ad layout could not be loaded. */
	void onReceiveFailed(QuabevikBannerAd ad);

	/** The banner turned to another ad. */
	void onSwitchAd();

	/** An ad was clicked; return true to handle its address yourself, false to open it in the ad browser. */
	boolean onClickAd(String url);
}
