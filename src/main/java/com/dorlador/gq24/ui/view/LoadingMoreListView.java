/*
 * A ListView with two footers that reports load-more requests and swipe direction to a single
 * OnRefreshListener. onInterceptTouchEvent records where a press starts, and onTouchEvent compares
 * that point with the release point. onScrollStateChanged asks for more data when the last row
 * becomes visible; isLoadingMore blocks repeat requests until onRefreshFinish clears it. The same
 * method also sends a read-finished analytics event, and callers can resize either footer.
 */
package com.dorlador.gq24.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorlador.gq24.R;
import com.dorlador.gq24.utility.GA;
import com.dorlador.gq24.utility.JournalUtils;

public class LoadingMoreListView extends ListView implements AbsListView.OnScrollListener {

	private View footerView2;
	private View footerView3;
	private int footerViewHeight3;
	private int startY;

	private OnRefreshListener mOnRefreshListener;

	private boolean isLoadingMore = false;

	public LoadingMoreListView(Context context) {
		super(context);
		initFooterView();
		setOnScrollListener(this);
	}

	public LoadingMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooterView();
		setOnScrollListener(this);
	}

	/**
	 * 初始化脚布局
	 */

	private void initFooterView() {
		footerView2 = View.inflate(getContext(), R.layout.footview2, null);
		footerView3 = View.inflate(getContext(), R.layout.footview3, null);
		// Measure specs of 0 mean UNSPECIFIED, so the footer is measured at its natural height.
		footerView3.measure(0, 0);
		footerViewHeight3 = footerView3.getMeasuredHeight();
		// Footers are added in this order, so footerView2 sits above footerView3 at the end of the
		// list.
		addFooterView(footerView2);
		addFooterView(footerView3);

	}

	public interface OnRefreshListener {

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

			break;
		case MotionEvent.ACTION_UP:
			int endY = (int) ev.getY();
			// Example: a press at y 400 released at 520 gives 120 > 100, so onScrollDownListener
			// is called. A net move within ±100 pixels reports nothing.
			if ((endY - startY) > 100) {
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onScrollDownListener();
				}
			} else if ((endY - startY) < -100) {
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

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) event.getY();
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {

		mOnRefreshListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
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
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {// 空闲状态或者飞速滑动状态
			// getCount includes both footers, so this index is the last footer, and the check
			// passes only once it is on screen.
			if (this.getLastVisiblePosition() == (this.getCount() - 1)) { // 最后一个条目可见
				if (!isLoadingMore) {// isLoadingMore表示是否正在加载数据
					System.out.println("滑动到底部, 可以加载更多数据了.");
					// The flag is set before calling the listener, so further idle or fling states
					// do not request again until onRefreshFinish runs.
					isLoadingMore = true;
                    setSelection(getCount());
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onLoadingMore();
					}
				}
			}
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			int last_p = LoadingMoreListView.this.getLastVisiblePosition();

			// 停止滑动时最后可见条目在第1到第3条之间，记为阅读完毕
			if (last_p >= 1 && last_p <= 3) {
				GA.getInstance().trackEvent(getContext(), "Article", "Marker/Readfinished",
						"", 0);
			}
		}
	}

	public void setFooterview3Height() {
		AbsListView.LayoutParams params3 = new AbsListView.LayoutParams(-1,
				JournalUtils.dip2px(getContext(), 72));

		footerView3.setLayoutParams(params3);
		footerView3.measure(0, 0);
	}

	/** 文章的详情页布局发生改变ListView的大小 */
	public void setFooterview2Height(boolean isSoftShowing) {
		// Example: screen 1920, comments 600, status bar 75 and 130dp as 390 give 855, plus 1
		// makes 856. A hidden keyboard or a result ≤ 0 collapses the footer to height 0.
		int CommentsHeight = JournalUtils.getCommentsHeight(this);
		int footviewheight = JournalUtils.getScreenHeight(getContext()) - CommentsHeight
				- JournalUtils.getStatusBarHeight(getContext()) - JournalUtils.dip2px(getContext(), 130);
		footviewheight = footviewheight + 1;
		AbsListView.LayoutParams params2;
		if (!isSoftShowing || footviewheight <= 0) {
			params2 = new AbsListView.LayoutParams(-1, 0);
		} else {
			params2 = new AbsListView.LayoutParams(-1, footviewheight);
		}

		footerView2.setLayoutParams(params2);
		footerView2.measure(0, 0);
	}

}
