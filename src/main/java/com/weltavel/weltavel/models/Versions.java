/*
 * Fetches the app's version information from the service and maps it with Gson into an android
 * string and a nested versions object holding the Android version name, code and must-update
 * value. Get runs that request on a background thread and gives its listener the result, or null
 * if anything threw.
 */
package com.weltavel.weltavel.models;

import android.os.AsyncTask;

import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.helpers.RestfulClient;

public class Versions {
	private String android;
	private Version versions;
	
	public class Version {
		private String android_version_name;
		/**
		 * android_must_update is held as an int, so the JSON value must be numeric and callers
		 * compare requiresUpdate against a number.
		 */
		private int android_version_code, android_must_update;
		
		public int requiresUpdate() { return android_must_update; }
		public int getVersionCode() { return android_version_code; }
		public String getVersionName() { return android_version_name; }
	}
	
	public static Versions get() throws Exception {
		RestfulClient client = new RestfulClient((Bypass.IS_PRODUCTION ? "https://service.example"
				: Bypass.IS_LOCAL ? "http://192.168.1.128:3000" : "http://test.service.example")
				+ "/version.json?", Versions.class);
		return (Versions) client.execute(RestfulClient.RestfulMethod.GET);
	}
	
	public String getAndroidVersion() { return android; }
	public Version getVersion() { return versions; }
	
	public static class Get extends AsyncTask<String, Integer, Versions> {
		private OnResultListener resultListener;

		public Get(OnResultListener listener) {
			this.resultListener = listener;
			// Starts itself with no arguments; doInBackground ignores params and calls
			// Versions.get.
			this.execute();
		}
		
		public interface OnResultListener {
			void onPreExecute();

			void onCancelled();

			void onPostExecute(Versions result);
		}

		@Override
		protected void onCancelled() {
			resultListener.onCancelled();
		}
		
		@Override
		protected Versions doInBackground(String... params) {
			Versions result;
			try {
				result = Versions.get();
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		@Override
		protected void onPostExecute(Versions result) {
			resultListener.onPostExecute(result);
		}
	}
}
