package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils' HTTP helper, which no registry serves: downloads a URL to a file on a
 * background thread and reports start, progress and the end to the callback on the main thread.
 */
public class HttpUtils {

	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, so a download can't be cancelled; xUtils returns an HttpHandler for that.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
				new Thread(new Runnable() {
					@Override
					public void run() {
						fetch(url, new File(target), callBack);
					}
				}).start();
			}
		});
	}

	private void fetch(String url, final File file, final RequestCallBack<File> callBack) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			final int status = connection.getResponseCode();
			if (status >= 300) {
				throw new HttpException(status, connection.getResponseMessage());
			}
			final long total = connection.getContentLength();
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			long done = 0;
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[16384];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					final long current = done;
					// Posts progress after every read; xUtils spaces onLoading calls by the
					// callback's rate.
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total > 0 ? total : current, current, false);
						}
					});
				}
			}
			main.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<File>(status, file));
				}
			});
		} catch (final Exception e) {
			main.post(new Runnable() {
				@Override
				public void run() {
					HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					callBack.onFailure(error, e.getMessage());
				}
			});
		}
	}
}
