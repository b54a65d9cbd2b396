/*
 * Forwards each message from a DownloadThread to the DownloadManager's callback on the handler's
 * Looper thread, when a callback is set.
 */
package com.quabevik.loader;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {
	private DownloadManager loader;
	
	DownloadHandler(DownloadManager loader) {
		super();
		this.loader = loader;
	}
		
	@Override
	public final void handleMessage(Message msg) {
		if (null != loader.callback)
			loader.callback.onResult(msg.obj);
	}
}
