/*
 * Fills a reused row of the shared cart layout for each line of a past order. The row shows the
 * count, the item's menu name, the unit price and one status word.
 */
package com.weltavel.weltavel.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weltavel.weltavel.R;
import com.weltavel.weltavel.models.Items;

import java.util.List;

/**
 * List adapter for the lines of a past order: count, item, unit price, and whether the line was
 * refunded, cancelled or is on hold.
 */
public class LineItemsArrayAdapter extends ArrayAdapter<Items.LineItems> {
	private static final int LAYOUT_ID = R.layout.bl_cart_list;

	public LineItemsArrayAdapter(Context context, List<Items.LineItems> objects) {
		super(context, LAYOUT_ID, objects);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated only when the list has none to recycle. A recycled row still holds
		// the texts of its last line, so every field below is set each time, even the empty
		// status.
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(LAYOUT_ID, null);
		// Only the first status that holds is shown, checked in the order refunded, cancelled, on
		// hold, so a line that is both refunded and cancelled reads "Refunded". A unit price of
		// 3.5 prints as "$3.50".
		Items.LineItems line = getItem(position);
		((TextView) view.findViewById(R.id.bl_quantity)).setText(String.format("%dx", line.getCount()));
		((TextView) view.findViewById(R.id.bl_text1)).setText(String.valueOf(line.getItem().getMenuName()));
		((TextView) view.findViewById(R.id.bl_text2)).setText(line.isRefunded() ? "Refunded"
				: line.isCancelled() ? "Cancelled" : line.onHold() ? "On hold" : "");
		((TextView) view.findViewById(R.id.bl_text3)).setText(String.format("$%.2f", line.getUnitPrice()));
		return view;
	}
}
