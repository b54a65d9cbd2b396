/*
 * A FrameLayout with two full-size layers: behind holds the menu, and above holds the activity's
 * content plus a shadow strip. Opening does not scroll anything; slideAbove shifts above sideways
 * by the open width with setTranslationX and moves behind by a scaled share of the remaining
 * distance. layoutBehind recomputes behind's gravity, width and margins, and the setters for mode,
 * width, offset and menu each call it themselves.
 */
package com.dorlador.gq24.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The side menu: a menu view behind the content, shown by sliding the content aside. It opens and
 * closes through toggle, showMenu and showContent.
 */
public class SlidingMenu extends FrameLayout {

	/**
	 * Styles for attachToActivity: SLIDING_WINDOW moves the children of the window's decor view,
	 * SLIDING_CONTENT those of android.R.id.content.
	 */
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;
	/**
	 * The side the menu opens from; any value other than RIGHT behaves as LEFT.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final View shadow;
	private View menu;
	private int mode = LEFT;
	/**
	 * -1 means no fixed width, and the menu then fills the parent minus behindOffset.
	 */
	private int behindWidth = -1;
	private int behindOffset;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int touchModeBehind = TOUCHMODE_MARGIN;
	private float fadeDegree;
	private float behindScrollScale;
	private boolean slidingEnabled = true;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		shadow = new View(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The shadow starts 0 wide, so it shows nothing until setShadowWidth is called.
		above.addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		// The menu stays hidden until showMenu.
		behind.setVisibility(View.INVISIBLE);
		// Called only after addView, because behind's FrameLayout.LayoutParams exist only once it
		// is added.
		layoutBehind();
	}

	/** Moves the activity's content (SLIDING_CONTENT) or its whole window (SLIDING_WINDOW) above the menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		// Moves every child of the parent into above in order, inserting each just before the
		// shadow so the shadow stays the last, topmost child; this view then takes their place in
		// the parent.
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			above.addView(child, above.getChildCount() - 1);
		}
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		// Inflated against behind so the layout's params resolve, but not attached; setMenu(View)
		// attaches it after clearing any earlier menu.
		setMenu(LayoutInflater.from(getContext()).inflate(layoutId, behind, false));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		menu = view;
		behind.addView(view);
		layoutBehind();
	}

	public View getMenu() {
		return menu;
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutBehind();
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		layoutBehind();
	}

	/**
	 * Setting an offset clears any fixed width to -1, so whichever of setBehindWidth and
	 * setBehindOffset runs last decides the size.
	 */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		behindWidth = -1;
		layoutBehind();
	}

	public void setShadowWidth(int width) {
		// Changes only the width of the params the constructor gave the shadow.
		shadow.getLayoutParams().width = width;
		shadow.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setTouchModeBehind(int touchMode) {
		touchModeBehind = touchMode;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		behind.setAlpha(1f);
		slideAbove();
	}

	public void showContent() {
		menuShowing = false;
		behind.setVisibility(View.INVISIBLE);
		// Closing hides behind and sets its alpha to 1 - fadeDegree; showMenu puts the alpha back
		// to 1.
		behind.setAlpha(1f - fadeDegree);
		slideAbove();
	}

	private int openWidth() {
		// Without a fixed width, the open width is the view's width minus the offset, never below
		// 0; a 1080 px view with offset 200 opens 880 px.
		return behindWidth >= 0 ? behindWidth : Math.max(0, getWidth() - behindOffset);
	}

	private void slideAbove() {
		// Above moves right in LEFT mode and left in RIGHT mode; behind moves the opposite way by
		// (open width - moved width) x behindScrollScale. With 880 open, scale 0.25 and LEFT mode,
		// closed puts above at 0 and behind at -220; open puts above at 880 and behind at 0.
		int width = menuShowing ? openWidth() : 0;
		above.setTranslationX(mode == RIGHT ? -width : width);
		behind.setTranslationX((mode == RIGHT ? 1 : -1) * (openWidth() - width) * behindScrollScale);
	}

	private void layoutBehind() {
		LayoutParams params = (LayoutParams) behind.getLayoutParams();
		params.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		params.width = behindWidth >= 0 ? behindWidth : LayoutParams.MATCH_PARENT;
		// Without a fixed width, the offset becomes the margin on the side away from the menu: the
		// right margin in LEFT mode, the left margin in RIGHT mode.
		params.leftMargin = mode == RIGHT && behindWidth < 0 ? behindOffset : 0;
		params.rightMargin = mode != RIGHT && behindWidth < 0 ? behindOffset : 0;
		behind.setLayoutParams(params);
		LayoutParams shadowParams = (LayoutParams) shadow.getLayoutParams();
		shadowParams.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		shadow.setLayoutParams(shadowParams);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Slides again after a resize, because the open width depends on getWidth(), which is 0
		// before the first layout.
		slideAbove();
	}
}
