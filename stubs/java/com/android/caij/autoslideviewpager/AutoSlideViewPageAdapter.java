/*
 * Each page's View serves as its own key, and it is added to the container and removed from it
 * directly.
 */
package com.android.caij.autoslideviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the auto-slide pager library's adapter, which no registry serves: pages are made
 * by instantiatePageItem and counted by getPageCount.
 */
public abstract class AutoSlideViewPageAdapter extends PagerAdapter {

	public abstract int getPageCount();

	public abstract View instantiatePageItem(int position);

	public CharSequence getCurrentPageTitle(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return getPageCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = instantiatePageItem(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return getCurrentPageTitle(position);
	}
}
