package com.quabevik.main;

/**
 * Callbacks for full-screen ads, delivered through the ad's Handler.
 */
public interface FullAdListener {
	
	/**
	 * 显示全屏 
	 */
	void onShowFullAd();
	
	/**
	 * 被点击
	 */
	boolean onClickFullAd(String url);
	
	/**
	 * 关闭全屏
	 */
	void onDismissFullAd();
	
	/**
	 * 全屏广告准备完成
	 */
	void onReadyFullAd();
	
	/**
	 * 加载全屏广告失败
	 * @param errorCode 失败类型
	 */
	void onFailedFullAd(int errorCode);
}
