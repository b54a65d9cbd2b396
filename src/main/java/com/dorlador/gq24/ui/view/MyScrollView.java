/*
 * A ScrollView that reports vertical swipe direction and over-scroll to an OnScrollBottomListener.
 * It takes a touch from its children only when the ScrollView would intercept anyway and the
 * gesture detector sees a mostly vertical scroll. onTouchEvent compares the press and release y,
 * and onOverScrolled passes on whether the vertical position was clamped.
 */
package com.dorlador.gq24.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private int startY;

	private OnScrollBottomListener onScrollBottom;
    private GestureDetector mGestureDetector;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, the gesture detector only receives events that the superclass
        // already wants to intercept.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Example: distanceY 30 against distanceX 10 returns true; equal distances return
            // false, so diagonal moves are not treated as vertical.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

	@SuppressLint("NewApi")
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// Position 0 is skipped, so the listener hears only about scroll positions away from the
		// top. A true clampedY there means the bottom limit.
		if (scrollY != 0 && onScrollBottom != null) {
			onScrollBottom.onScrollBottomListener(clampedY);

		}
	}

	public interface OnScrollBottomListener {
		public void onScrollDownListener();

		public void onScrollUPListener();

		public void onScrollBottomListener(boolean isBottom);
	}

	public void setOnScrollToBottomLintener(OnScrollBottomListener listener) {
		onScrollBottom = listener;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getY();
			System.out.println(startY + "down");
			break;

		case MotionEvent.ACTION_UP:
			int endY = (int) ev.getY();
			// No null check here, so a listener must be set before the first release; moves of 100
			// pixels or less, taps included, report nothing.
			if ((endY - startY) > 100) {
				onScrollBottom.onScrollDownListener();
				System.out.println(endY + "我是向下的" + startY);
			} else if ((endY - startY) < -100) {
				onScrollBottom.onScrollUPListener();
				System.out.println(endY + "我是向上的" + startY);
			}

			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
