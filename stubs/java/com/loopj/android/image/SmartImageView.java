package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for smart-image-view's ImageView that shows an image from a URL (see WebImageCache),
 * with an optional fallback picture and completion listener.
 */
public class SmartImageView extends ImageView {

	private static final ExecutorService pool = Executors.newFixedThreadPool(4);
	private SmartImageTask task;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null, null);
	}

	public void setImageUrl(String url, Integer fallbackResource) {
		setImageUrl(url, fallbackResource, null);
	}

	public void setImageUrl(String url, SmartImageTask.OnCompleteListener listener) {
		setImageUrl(url, null, listener);
	}

	public void setImageUrl(String url, final Integer fallbackResource,
			final SmartImageTask.OnCompleteListener listener) {
		if (task != null) {
			task.cancel();
		}
		task = new SmartImageTask(getContext(), url, new SmartImageTask.Result() {
			@Override
			public void loaded(Bitmap bitmap) {
				if (bitmap != null) {
					showBitmap(bitmap);
				} else if (fallbackResource != null) {
					setImageResource(fallbackResource);
				}
				if (listener != null) {
					listener.onComplete2(bitmap);
				}
			}
		});
		pool.execute(task);
	}

	protected void showBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}
}
