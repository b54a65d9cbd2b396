/*
 * Binds a list of Cards to bl_card_list rows, showing each card's logo, name, expiry as month/year
 * and masked last four digits. A row view is inflated once and its child views are cached in a
 * ViewHolder kept in the view's tag, so recycled rows skip the lookups.
 */
package com.weltavel.weltavel.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltavel.weltavel.R;
import com.weltavel.weltavel.models.Cards;

import java.util.List;

public class CardsArrayAdapter extends ArrayAdapter<Cards> {

	/** Private constants */
	private static final int LAYOUT_ID = R.layout.bl_card_list;

	/** Private instance variables */
	private Context mContext;
	private List<Cards> mList;
	private LazyLoader mLoader;

	/** Constructor
	 *  @param context Context in which this adapter is contained
	 *  @param objects List of Cards object you want to populate the list */
	public CardsArrayAdapter(Context context, List<Cards> objects) {
		super(context, LAYOUT_ID, objects);

		mContext = context;
		mList = objects;
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		mLoader = new LazyLoader((Activity) context);
	}

	@Override
	public int getCount() {
		// The row count comes from the same list that getView reads, so positions always index
		// into mList.
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = convertView;
		
		// Only a new view needs inflating and child lookups; a recycled view already carries its
		// holder in its tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(LAYOUT_ID, null);
			holder = new ViewHolder();

			holder.logo = (ImageView) view.findViewById(R.id.bl_logo);
			holder.name = (TextView) view.findViewById(R.id.bl_name);
			holder.expiration = (TextView) view.findViewById(R.id.bl_expiration);
			holder.digits = (TextView) view.findViewById(R.id.bl_digits);

			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}

		holder.logo.setImageResource(mList.get(position).getCardLogo());
		holder.name.setText(String.valueOf(mList.get(position).getName()));
		// Both parts are formatted with %s, so a month of 7 and a year of 2027 give "7/2027".
		holder.expiration.setText(String.format("%s/%s", mList.get(position).getExpirationMonth(),
				mList.get(position).getExpirationYear()));
		// Only the last four digits are shown, so "1234" becomes "****1234".
		holder.digits.setText(String.format("****%s", mList.get(position).getLastFourDigits()));
		
		return view;
	}

	/** ViewHolder instance caches the logo and the three TextViews in the layout file */
	static class ViewHolder {
		ImageView logo;
		TextView name;
		TextView expiration;
		TextView digits;
	}
}
