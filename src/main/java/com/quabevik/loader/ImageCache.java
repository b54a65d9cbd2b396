/*
 * A process-wide bitmap cache that holds soft references keyed by the caller's key and the image
 * file name, and on a miss decodes from the FileCache. Soft references let the garbage collector
 * reclaim bitmaps under memory pressure. The next lookup then reloads them from disk and caches
 * them again.
 */
package com.quabevik.loader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public final class ImageCache {
	private static ImageCache instance = null;
	private Hashtable cache;

	private ImageCache() {
		cache = new Hashtable();
	}

	public static ImageCache getInstance() {
		if (null == instance)
			instance = new ImageCache();
		return instance;
	}

	public final Bitmap getBitmap(String key, String imgUrl, boolean fixed) {
		Bitmap retBmp = null;
		// A null URL returns null without touching either cache.
		if (null != imgUrl) {
			String fileName, key2;
			SoftReference ref;
			fileName = FileCache.getFileName(imgUrl);
			key2 = key + "&" + fileName;
			if (this.cache.containsKey(key2)) {
				ref = (SoftReference) this.cache.get(key2);
				retBmp = (Bitmap) ref.get();
			}
			
			// load from filecache
			if (null == retBmp) {
				retBmp = FileCache.getInstance().loadBitmap(key, fileName);
				
				// put into cache
				if (null != retBmp)
					putBitmap(key, fileName, true, retBmp);
			}
		}

		return retBmp;
	}

	public final void putBitmap(String key, String imgUrl, boolean fixed,
			Bitmap bmp) {
		String key2 = key + "&" + FileCache.getFileName(imgUrl);
		SoftReference ref = new SoftReference(bmp);
		this.cache.put(key2, ref);
	}
}
