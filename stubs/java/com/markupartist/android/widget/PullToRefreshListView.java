package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the markupartist pull-to-refresh list: a list whose header row asks to be pulled.
 * Pulling down from the top past the threshold and releasing calls the refresh listener; the
 * header then says it is loading until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final String PULL = "Pull to refresh...";
	private static final String RELEASE = "Release to refresh...";
	private static final String LOADING = "Loading...";

	private final TextView mHeader;
	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private float mDownY = -1;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, 16, 0, 16);
		mHeader.setText(PULL);
		// The header stays in view as a plain text row; the library's header has an arrow and a
		// spinner and is scrolled out of sight while no refresh runs.
		addHeaderView(mHeader, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setText(PULL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float pulled = event.getY() - mDownY;
		boolean past = mDownY >= 0 && pulled > 60 * getResources().getDisplayMetrics().density;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mRefreshing && mDownY >= 0) mHeader.setText(past ? RELEASE : PULL);
				break;
			case MotionEvent.ACTION_UP:
				if (!mRefreshing && past) {
					mRefreshing = true;
					mHeader.setText(LOADING);
					if (mListener != null) mListener.onRefresh();
				}
				mDownY = -1;
				break;
		}
		return super.onTouchEvent(event);
	}
}
