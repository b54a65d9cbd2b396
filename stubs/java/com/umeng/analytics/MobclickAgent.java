package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics, which no registry serves. A plain stand-in: analytics is a service
 * that is not rebuilt, so its settings are only kept.
 */
public class MobclickAgent {

	private static boolean debug;
	private static boolean durationTrack = true;
	private static boolean catchExceptions;

	public static void setDebugMode(boolean on) {
		debug = on;
	}

	public static void openActivityDurationTrack(boolean on) {
		durationTrack = on;
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void setCatchUncaughtExceptions(boolean on) {
		catchExceptions = on;
	}
}
