/*
 * Runs on the loader's Looper thread and forwards each posted AdConfig, which is null for a failed
 * attempt, to the loader's callback if one is set.
 */
package com.quabevik.loader;

import android.os.Handler;
import android.os.Message;

import com.quabevik.model.AdConfig;

final class AdLoaderHandler extends Handler {
	private AdLoader loader;
	
	AdLoaderHandler(AdLoader loader) {
		super();
		this.loader = loader;
	}
		
	@Override
	public final void handleMessage(Message msg) {
		if (null != loader.callback)
			loader.callback.requestXmlCallback((AdConfig) msg.obj);
	}
}
