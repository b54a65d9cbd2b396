/*
 * Ad placement ids and size, plus the app identity values; RequestUtil puts APP_ID and APP_SYSTEM
 * into every common request parameter map.
 */
package com.dorlador.gq24.utility;

public class ConstantValue {

	/* 广告投放相关参数*/
	public static final String PUBLISHID = "15";

	public static final String SPLASH_PUBLISHID = "15";

	public static final String CID = "553";
	public static final String SPLASH_CID = "552";

	public static final String ARTICLE_LIST_BANNEL_CID = "553";
	public static final String DAILY_ARTICLE_BOTTOM_BANNEL_CID = "927";
	public static final String HGRU_AD ="928";
	// 广告条的宽高
	public final static int SPLASH_BANNER_WIDTH = 1000;
	public final static int SPLASH_BANNER_HEIGHT = 1000;

	public static final String APP_SYSTEM = "android";
	public static final String APP_ID = "YOUR_APP_ID";


}
