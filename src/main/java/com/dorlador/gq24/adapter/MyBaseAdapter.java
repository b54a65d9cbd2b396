package com.dorlador.gq24.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** An adapter over a list whose items are the list's elements; subclasses make the rows. */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	public MyBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
