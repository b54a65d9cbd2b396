package com.loopj.android.image;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

/** Stand-in for the smart-image-view variant that shows its image in shades of grey (see WebImageCache). */
public class SmartImageViewGrey extends SmartImageView {

	public SmartImageViewGrey(Context context) {
		super(context);
		grey();
	}

	public SmartImageViewGrey(Context context, AttributeSet attrs) {
		super(context, attrs);
		grey();
	}

	private void grey() {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		setColorFilter(new ColorMatrixColorFilter(matrix));
	}
}
