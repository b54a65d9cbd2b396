/*
 * Receives the parsed AdConfig from AdLoader on its handler thread, or null when an attempt
 * failed.
 */
package com.quabevik.loader;

import com.quabevik.model.AdConfig;

public abstract interface ConfigCallback {
	public abstract void requestXmlCallback(AdConfig config);
}
