package com.dorlador.gq24.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The video player's view: it fills the room it is given whatever the video's proportions. */
public class MyVideoView extends VideoView {

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
