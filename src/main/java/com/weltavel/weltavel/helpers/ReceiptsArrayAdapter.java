/*
 * Fills one row of the shared cart layout for each receipt: the order number, the concession and
 * the creation time, the total, and the number of lines in the quantity slot.
 */
package com.weltavel.weltavel.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weltavel.weltavel.R;
import com.weltavel.weltavel.models.Receipts;

import java.util.List;

/**
 * List adapter for past orders: the order number, where and when it was placed, how many lines it
 * has and its total.
 */
public class ReceiptsArrayAdapter extends ArrayAdapter<Receipts> {
	private static final int LAYOUT_ID = R.layout.bl_cart_list;

	public ReceiptsArrayAdapter(Context context, List<Receipts> objects) {
		super(context, LAYOUT_ID, objects);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled rows come back with the texts of their last receipt, so all four fields are
		// overwritten below.
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(LAYOUT_ID, null);
		// A receipt with no concession prints as ", " followed by its time, and one with null line
		// items shows "0x" instead of failing. A total of 12 prints as "$12.00".
		Receipts receipt = getItem(position);
		((TextView) view.findViewById(R.id.bl_text1)).setText(String.format("Order #%s", receipt.getFriendlyId()));
		((TextView) view.findViewById(R.id.bl_text2)).setText(String.format("%s, %s",
				receipt.getConcession() != null ? receipt.getConcession().getName() : "", receipt.getCreatedAt()));
		((TextView) view.findViewById(R.id.bl_text3)).setText(String.format("$%.2f", receipt.getTotal()));
		((TextView) view.findViewById(R.id.bl_quantity)).setText(String.format("%dx",
				receipt.getLineItems() != null ? receipt.getLineItems().size() : 0));
		return view;
	}
}
