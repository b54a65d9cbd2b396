/*
 * A Runnable moves one page forward, wrapping through the adapter count with modulo, then posts
 * itself again after intervalTime while sliding is on. stopSlide clears the flag and drops the
 * pending post.
 */
package com.android.caij.autoslideviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for the auto-slide pager library, which no registry serves: a ViewPager that moves to
 * the next page, round to the first, every interval while sliding.
 */
public class AutoSlideViewPager extends ViewPager {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int intervalTime = 3000;
	private double autoScrollFactor = 1;
	private double swipeScrollFactor = 1;
	private boolean showPoint = true;
	private boolean showTitle = true;
	private boolean sliding;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (sliding && adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			if (sliding) {
				handler.postDelayed(this, intervalTime);
			}
		}
	};

	public AutoSlideViewPager(Context context) {
		super(context);
	}

	public AutoSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowPoint(boolean show) {
		showPoint = show;
	}

	public void setShowTitle(boolean show) {
		showTitle = show;
	}

	public void setIntervalTime(int millis) {
		intervalTime = millis;
	}

	public void setAutoScrollDurationFactor(double factor) {
		autoScrollFactor = factor;
	}

	public void setSwipeScrollDurationFactor(double factor) {
		swipeScrollFactor = factor;
	}

	public void startSlide() {
		if (!sliding) {
			sliding = true;
			handler.postDelayed(next, intervalTime);
		}
	}

	public void stopSlide() {
		sliding = false;
		handler.removeCallbacks(next);
	}
}
