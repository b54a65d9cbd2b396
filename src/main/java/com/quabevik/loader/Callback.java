/*
 * A single-method result listener; DownloadHandler passes it the download thread's boolean
 * outcome.
 */
package com.quabevik.loader;

public abstract interface Callback {
	public abstract void onResult(Object result);
}
