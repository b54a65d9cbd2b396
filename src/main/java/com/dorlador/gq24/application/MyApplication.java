package com.dorlador.gq24.application;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorlador.gq24.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app: sets up the image loader that the looks screens show photos through, writes the app's
 * icon to the files that the app's and pages' shares hand to ShareSDK, and holds what screens hand
 * to each other (the photo to upload, the new version's details, whether the cache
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
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.sidebar_icon_gq24);
		for (String name : new String[] {"icon_for_wechat_share_out.png", "icon_for_sina_weibo_share_out.png"}) {
			try (FileOutputStream out = openFileOutput(name, MODE_PRIVATE)) {
				icon.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				// the share goes without its picture
			}
		}
	}

	public boolean getIsClear() {
		return isClear;
	}

	public void setIsClear(boolean isClear) {
		this.isClear = isClear;
	}
}
