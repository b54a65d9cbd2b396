/*
 * Header names for the request header string that RequestUtil.getCommonRequestHeader builds, where
 * each key is followed by a colon and its value.
 */
package com.dorlador.gq24.utility;

public class ConstantKey {

	public static final String APP_ID = "AppId";

	public static final String APP_SYSTEM = "System";

	public static final String APP_VERSION = "AppVersion";

	public static final String UUID = "X-Udid";

	public static final String DEVICE = "Device";

	public static final String SIGNATURE = "Signature";

	public static final String DPI = "Dpi";

}
