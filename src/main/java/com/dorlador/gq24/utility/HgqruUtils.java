package com.dorlador.gq24.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Animations and helpers of the article and looks screens. */
public class HgqruUtils {

	private static final long DURATION = 300;

	/** Is the package installed? */
	public static boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** A file name for a new photo, e.g. IMG_20140520_143000.jpg. */
	public static String getPhotoFileName() {
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'", Locale.US).format(new Date());
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** Turns a loading ring round and round. */
	public static void raAnimation(View view) {
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		view.startAnimation(rotate);
	}

	/** Slides a toolbar down out of sight; it ends GONE. */
	public static void cleanToolbar(final View toolbar) {
		ObjectAnimator out = ObjectAnimator.ofFloat(toolbar, "translationY", 0, toolbar.getHeight());
		out.setDuration(DURATION);
		out.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				toolbar.setVisibility(View.GONE);
				toolbar.setTranslationY(0);
			}
		});
		out.start();
	}

	/** Slides a toolbar, already made visible, up into place. */
	public static void startToolbar(View toolbar) {
		ObjectAnimator in = ObjectAnimator.ofFloat(toolbar, "translationY", toolbar.getHeight(), 0);
		in.setDuration(DURATION);
		in.start();
	}

	/** Slides a popup's sheet up into place. */
	public static void popStartAnimation(View sheet) {
		sheet.setAlpha(1);
		ObjectAnimator in = ObjectAnimator.ofFloat(sheet, "translationY", sheet.getHeight() > 0
				? sheet.getHeight() : 200, 0);
		in.setDuration(DURATION);
		in.start();
	}

	/** Slides a popup's sheet down, then dismisses the popup if it is still showing. */
	public static void popCleanAnimation(View sheet, final PopupWindow pop) {
		ObjectAnimator out = ObjectAnimator.ofFloat(sheet, "translationY", 0, sheet.getHeight());
		out.setDuration(DURATION);
		out.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
		out.start();
	}

	/** A channel button grows in. */
	public static void startPopAnimation1(View view) {
		scale(view, 0, 1, 0, null);
	}

	/** A channel button of the second row grows in a little later. */
	public static void startPopAnimation2(View view) {
		scale(view, 0, 1, DURATION / 2, null);
	}

	/** A channel button shrinks away. */
	public static void cleanPopAnimation1(View view) {
		scale(view, 1, 0, 0, null);
	}

	/** A channel button of the second row shrinks away; then the window, if given, is dismissed. */
	public static void cleanPopAnimation2(View view, PopupWindow pop) {
		scale(view, 1, 0, DURATION / 2, pop);
	}

	private static void scale(View view, float from, float to, long delay, final PopupWindow pop) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", from, to),
				ObjectAnimator.ofFloat(view, "scaleY", from, to));
		set.setDuration(DURATION);
		set.setStartDelay(delay);
		if (pop != null) {
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (pop.isShowing()) {
						pop.dismiss();
					}
				}
			});
		}
		set.start();
	}

	/** The inner dot of a tag's point beats. */
	public static void animatorMe(View dot) {
		pulse(dot, 0.7f, 1f, 1f);
	}

	/** The outer ring of a tag's point swells and fades. */
	public static void animatorMax(View ring) {
		pulse(ring, 1f, 1.8f, 0f);
	}

	private static void pulse(View view, float from, float to, float alpha) {
		ObjectAnimator x = ObjectAnimator.ofFloat(view, "scaleX", from, to);
		ObjectAnimator y = ObjectAnimator.ofFloat(view, "scaleY", from, to);
		ObjectAnimator a = ObjectAnimator.ofFloat(view, "alpha", 1f, alpha);
		for (ObjectAnimator animator : new ObjectAnimator[] { x, y, a }) {
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.setDuration(1200);
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(x, y, a);
		set.start();
	}

	/** Sizes a tag's label to its text, given the text's length in bytes (two a full-width character). */
	public static void showLength(EditText label, int byteLength) {
		int text = (int) (byteLength * label.getTextSize() / 2);
		label.setWidth(text + label.getPaddingLeft() + label.getPaddingRight() + (int) label.getTextSize());
	}

	/** Moves a pager that was pulled down by distance pixels back up. */
	public static void trans(View pager, int distance) {
		ObjectAnimator up = ObjectAnimator.ofFloat(pager, "translationY", distance, 0);
		up.setDuration(DURATION);
		up.start();
	}

	/** Scrolls a list by dy pixels. */
	public static void scrollVertical(ListView list, Context context, int dy) {
		list.smoothScrollBy(dy, 0);
	}

	/**
	 * Shows a new channel's pager and preview in the container and takes the old ones, if any, out
	 * of it, so that they can be shown again later.
	 */
	public static void vpStartAnimation1(ViewPager vpNew, View previewNew, RelativeLayout container,
			ViewPager vpOld, View previewOld) {
		if (vpOld != null && vpOld != vpNew) {
			container.removeView(vpOld);
		}
		if (previewOld != null && previewOld != previewNew) {
			container.removeView(previewOld);
		}
		ObjectAnimator in = ObjectAnimator.ofFloat(vpNew, "alpha", 0, 1);
		in.setDuration(DURATION);
		in.start();
	}
}
