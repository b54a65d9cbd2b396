package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

/** Stand-in for a Google Analytics v3 tracker (see GoogleAnalytics): a hit goes to the log. */
public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		Log.d("GAV3", trackingId + " " + hit);
	}
}
