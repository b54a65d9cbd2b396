package com.dorlador.gq24.utility;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

	/** The app's version name, as the manifest gives it. */
	public static String getCurrVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
