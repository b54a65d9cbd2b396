package com.quabevik.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the animations the banner flips with, from the transition codes of the ad layout. Type 1
 * slides: direction 1 from the right, 2 from the left, 3 from below, 4 from above. Type 2 fades,
 * and with direction 3 zooms from and to the middle as well. A negative direction gives the
 * animation that takes the old ad out the matching way; any other type gives none.
 */
public final class ZipUtils {

	private static final long DURATION = 500;

	private ZipUtils() {
	}

	public static Animation createAnimation(int direction, int type, int halfWidth, int halfHeight) {
		boolean in = direction >= 0;
		int way = Math.abs(direction);
		Animation animation;
		if (type == 1) {
			float dx = way == 1 ? 2 * halfWidth : way == 2 ? -2 * halfWidth : 0;
			float dy = way == 3 ? 2 * halfHeight : way == 4 ? -2 * halfHeight : 0;
			animation = in ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, -dx, 0, -dy);
		} else if (type == 2) {
			Animation fade = in ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
			if (way != 3) {
				animation = fade;
			} else {
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(fade);
				set.addAnimation(in ? new ScaleAnimation(0, 1, 0, 1, halfWidth, halfHeight)
						: new ScaleAnimation(1, 0, 1, 0, halfWidth, halfHeight));
				animation = set;
			}
		} else {
			return null;
		}
		animation.setDuration(DURATION);
		return animation;
	}
}
