package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for smart-image-view's image cache (the app uses members of the library that no
 * release has, so the library is written here): images by URL, in memory and on disk under the
 * app's cache folder.
 */
public class WebImageCache {

	private static final Map<String, Bitmap> memory = new ConcurrentHashMap<String, Bitmap>();
	private final File folder;

	public WebImageCache(Context context) {
		folder = new File(context.getApplicationContext().getCacheDir(), "web_image_cache");
		folder.mkdirs();
	}

	public Bitmap get(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = memory.get(url);
		if (bitmap == null) {
			File file = file(url);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					memory.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	/** Keeps the image's bytes as fetched and the bitmap they decode to. */
	public void put(String url, byte[] data, Bitmap bitmap) {
		memory.put(url, bitmap);
		try (FileOutputStream out = new FileOutputStream(file(url))) {
			out.write(data);
		} catch (IOException e) {
			// the memory copy still serves
		}
	}

	private File file(String url) {
		return new File(folder, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}
}
