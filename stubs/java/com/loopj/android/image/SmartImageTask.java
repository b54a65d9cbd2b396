package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for smart-image-view's loading task (see WebImageCache): takes the image from the cache
 * or fetches it over HTTP, then hands it to the main thread.
 */
public class SmartImageTask implements Runnable {

	/** Told on the main thread when a load ends; the bitmap is null when it failed. */
	public static abstract class OnCompleteListener {
		public abstract void onComplete2(Bitmap bitmap);
	}

	interface Result {
		void loaded(Bitmap bitmap);
	}

	private final Context context;
	private final String url;
	private final Result result;
	private boolean cancelled;

	SmartImageTask(Context context, String url, Result result) {
		this.context = context;
		this.url = url;
		this.result = result;
	}

	void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		WebImageCache cache = new WebImageCache(context);
		Bitmap bitmap = cache.get(url);
		if (bitmap == null) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(10000);
				try (InputStream in = connection.getInputStream()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					byte[] data = out.toByteArray();
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						cache.put(url, data, bitmap);
					}
				}
			} catch (Exception e) {
				bitmap = null;
			}
		}
		final Bitmap loaded = bitmap;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					result.loaded(loaded);
				}
			}
		});
	}
}
