package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push, which no registry serves. A plain stand-in: push is a service that is
 * not rebuilt, so the app's start is only noted.
 */
public class PushAgent {

	private static PushAgent instance;
	private int starts;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
		starts++;
	}
}
