package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Stand-in for MeetMe's HorizontalListView, which no registry serves: an AdapterView that lays its
 * items out in one row, scrolls sideways by touch or scrollTo, reports taps as item clicks and
 * tells its scroll state.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface OnScrollStateChangedListener {
		enum ScrollState {
			SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
		}

		void onScrollStateChanged(ScrollState scrollState);
	}

	private ListAdapter adapter;
	private int offset;
	private boolean scrolling;
	private OnScrollStateChangedListener scrollListener;
	private final GestureDetector gestures;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			// Only drags scroll here; a swipe brings no fling, so SCROLL_STATE_FLING is never
			// reported, unlike MeetMe's view.
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!scrolling) {
					scrolling = true;
					report(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
				}
				scrollTo(offset + (int) dx);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		offset = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	private void fill() {
		removeAllViewsInLayout();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Every item's view is built at once with no convertView and kept, so child index
			// equals adapter position; MeetMe's view builds only the visible items and recycles
			// them.
			View child = adapter.getView(i, null, this);
			if (child.getParent() != null) {
				((android.view.ViewGroup) child.getParent()).removeView(child);
			}
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// Always null, whereas MeetMe's view returns the child at the selected position.
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			scrollTo(getChildAt(position).getLeft() + offset);
		}
	}

	public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
		scrollListener = listener;
	}

	/** Scrolls so that the row starts x pixels left of the view's left edge. */
	public void scrollTo(int x) {
		// The offset changes at once; MeetMe's scrollTo animates the move.
		offset = Math.max(0, Math.min(x, Math.max(0, rowWidth() - getWidth())));
		requestLayout();
		invalidate();
	}

	@Override
	public int getFirstVisiblePosition() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getRight() > 0) {
				return i;
			}
		}
		return INVALID_POSITION;
	}

	@Override
	public int getLastVisiblePosition() {
		int last = INVALID_POSITION;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getLeft() < getWidth()) {
				last = i;
			}
		}
		return last;
	}

	private int rowWidth() {
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth();
		}
		return width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = -offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestures.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
			scrolling = false;
			report(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
		}
		return handled;
	}

	private void report(OnScrollStateChangedListener.ScrollState state) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(state);
		}
	}
}
