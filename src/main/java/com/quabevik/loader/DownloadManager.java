package com.quabevik.loader;

import android.os.Handler;

/**
 * Downloads and unpacks the zipped ad pages, each on its own thread, and reports to the callback on
 * the thread that first asked for the manager.
 */
public final class DownloadManager {
	private static DownloadManager instance;
	Callback callback;
	final Handler handler = new DownloadHandler(this);

	private DownloadManager() {
	}

	public static DownloadManager getInstance() {
		if (null == instance)
			instance = new DownloadManager();
		return instance;
	}

	/** Saves the zip at url to the cache folder path and unpacks it to its subfolder key. */
	public final void download(String url, String path, String key) {
		new DownloadThread(this, url, path, key).start();
	}

	public final void setCallback(Callback callback) {
		this.callback = callback;
	}
}
