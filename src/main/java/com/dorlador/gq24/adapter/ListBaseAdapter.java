package com.dorlador.gq24.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** An adapter over a list whose rows are sized from the screen width; subclasses make the rows. */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

	protected List<T> data;
	protected Context context;
	protected int width;

	public ListBaseAdapter(List<T> data, Context context, int width) {
		this.data = data;
		this.context = context;
		this.width = width;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
