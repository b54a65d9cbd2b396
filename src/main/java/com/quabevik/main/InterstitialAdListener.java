/*
 * Callbacks an interstitial ad sends to the app: click, dismissal, show and readiness.
 */
package com.quabevik.main;

public interface InterstitialAdListener {
	
	/**
	 * 被点击
	 */
	boolean onClickInterstitialAd();
	
	/**
	 * 关闭广告
	 */
	void onDismissInterstitialAd();
	
	/**
	 * 展开
	 */
	void onShowInterstitialAd();
	
	/**
	 * 准备展开
	 */
	void onReadyInterstitialAd();
	 
}
