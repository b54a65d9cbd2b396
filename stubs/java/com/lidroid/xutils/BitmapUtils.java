package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stand-in for xUtils' image loader, which no registry serves; it hands on to the
 * universal-image-loader that the app sets up.
 */
public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public void display(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view);
	}
}
