/*
 * A ListView with one footer that reports load-more requests and swipe direction to a single
 * onScrollListenern, and estimates its own scroll offset. onTouchEvent stores the y of each press
 * and compares it with the y of the release. onScrollStateChanged requests more data once the last
 * row shows and uses isLoadingMore to block repeats until onRefreshFinish. getLScrollY converts
 * the first visible row and its top offset into pixels.
 */
package com.dorlador.gq24.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorlador.gq24.R;
import com.dorlador.gq24.utility.JournalUtils;

public class MyListView extends ListView implements AbsListView.OnScrollListener {

	private View footerView2;
	private int footerViewHeight;
	private int footerViewHeight2;
	private int startY;

	private onScrollListenern mOnRefreshListener;
	private int scrollPos;
	private int scrollTop;

	private boolean isLoadingMore = false;

	public MyListView(Context context) {
		super(context);
		initFooterView();
		setOnScrollListener(this);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooterView();
		setOnScrollListener(this);
	}

	private void initFooterView() {
		footerView2 = View.inflate(getContext(), R.layout.footview3, null);
		footerViewHeight2 = footerView2.getMeasuredHeight();
		addFooterView(footerView2);

	}

	/**
	 * Fixes the footer at 72dp, converted to pixels through JournalUtils.dip2px, and re-measures
	 * it.
	 */
	public void setFooterview2Height() {
		AbsListView.LayoutParams params3 = new AbsListView.LayoutParams(-1,
				JournalUtils.dip2px(getContext(), 72));

		footerView2.setLayoutParams(params3);
		footerView2.measure(0, 0);
	}

	public interface onScrollListenern {

		public void onLoadingMore();

		public void onScrollDownListener();

		public void onScrollUPListener();
	}

	/**
	 * 加载结束
	 */

	public void onRefreshFinish() {
		if (isLoadingMore) {
			isLoadingMore = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			int endY = (int) ev.getY();
			// Only moves of more than 80 pixels downward report down and moves of more than 80
			// pixels upward report up; smaller moves, including a plain tap, report nothing.
			if ((endY - startY) > 80) {
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onScrollDownListener();
				}
			} else if ((endY - startY) < -80) {
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onScrollUPListener();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setOnRefreshListener(onScrollListenern listener) {

		mOnRefreshListener = listener;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 监听当前状态是什么状态 当状态是空闲或者飞速滑动时都加载数据
	 * SCROLL_STATE_IDLE：空闲状态，listview没有滑动或者已经停止滑动
	 * ，这时触摸一下屏幕，列表会将立即停止滑动SCROLL_STATE_TOUCH_SCROLL：触摸状态，列表被触摸且在滑动
	 * SCROLL_STATE_FLING：触摸滑动状态，已经不再被触摸，但是列表正在滑动
	 * 
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING) {// 空闲状态或者飞速滑动状态
			// getCount counts the footer too, so the request fires only when the footer itself is
			// visible.
			if (this.getLastVisiblePosition() == (this.getCount() - 1)) { // 最后一个条目可见
				if (!isLoadingMore) {// isLoadingMore表示是否正在加载数据
					System.out.println("滑动到底部, 可以加载更多数据了.");
					// The flag is set before the callback, so repeated idle or fling states are
					// ignored until onRefreshFinish resets it.
					isLoadingMore = true;
					setSelection(getCount());
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onLoadingMore();
					}
				}
			}
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			scrollPos = MyListView.this.getFirstVisiblePosition();
		}
		View itemView = getChildAt(0);
		scrollTop = (itemView == null) ? 0 : itemView.getTop();
	}

	public int getLScrollY() {
		int scrollY = 0;
		View c = getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = getFirstVisiblePosition();
		int top = c.getTop();
		// Assumes every row is as tall as the first visible child. Example: position 3, height
		// 200, top −50 gives 50 + 600 = 650. An empty list returns 0.
		scrollY = -top + firstVisiblePosition * c.getHeight();
		return scrollY;
	}
}
