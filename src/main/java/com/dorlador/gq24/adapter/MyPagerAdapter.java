package com.dorlador.gq24.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorlador.gq24.ui.view.MyListView;

import java.util.List;

/**
 * The looks' pages: one page a look of viewlist, shown by the five lists of the pool in turn (page
 * p by list p % 5). Every change rebinds all pages.
 */
public class MyPagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<MyListView> pool;
	private final List<View> viewlist;

	public MyPagerAdapter(Context context, List<MyListView> pool, List<View> viewlist) {
		this.context = context;
		this.pool = pool;
		this.viewlist = viewlist;
	}

	@Override
	public int getCount() {
		return viewlist.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MyListView page = pool.get(position % pool.size());
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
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
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
