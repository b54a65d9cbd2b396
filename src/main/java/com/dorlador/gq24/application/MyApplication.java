package com.dorlador.gq24.application;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app: sets up the image loader that the looks screens show photos through, and holds what
 * screens hand to each other (the photo to upload, the new version's details, whether the cache
 * was cleared).
 */
public class MyApplication extends Application {

	public static DisplayImageOptions options;
	public static Bitmap bitmapHg;
	public static String newVersion;
	public static String downUrl;
	public static String webView;

	private boolean isClear;

	@Override
	public void onCreate() {
		super.onCreate();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
	}

	public boolean getIsClear() {
		return isClear;
	}

	public void setIsClear(boolean isClear) {
		this.isClear = isClear;
	}
}
