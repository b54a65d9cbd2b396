package com.haarman.listviewanimations.swinginadapters.prepared;

import android.animation.ObjectAnimator;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Stand-in for ListViewAnimations' swing-bottom-in adapter (the app uses members that no release
 * has, so the library is written here): wraps an adapter and, the first time a row is shown,
 * slides it up into place from TranslationY pixels below after a delay that grows row by row.
 * The offset, delay and duration are shared by every instance.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {

	public static float TranslationY = 300;
	public static long mAnimationDelayMillis = 100;
	public static long mAnimationDurationMillis = 300;

	private final BaseAdapter decorated;
	private final SparseBooleanArray shown = new SparseBooleanArray();
	private AbsListView listView;

	public SwingBottomInAnimationAdapter(BaseAdapter decorated) {
		this.decorated = decorated;
	}

	public void setAbsListView(AbsListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return decorated.getCount();
	}

	@Override
	public Object getItem(int position) {
		return decorated.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return decorated.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return decorated.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return decorated.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = decorated.getView(position, convertView, parent);
		if (!shown.get(position) && listView != null) {
			shown.put(position, true);
			if (TranslationY != 0 || mAnimationDurationMillis != 0) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", TranslationY, 0);
				animator.setStartDelay(mAnimationDelayMillis * shown.size());
				animator.setDuration(mAnimationDurationMillis);
				animator.start();
			}
		}
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		decorated.notifyDataSetChanged();
		super.notifyDataSetChanged();
	}
}
