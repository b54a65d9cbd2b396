/*
 * Shows the items of the shared cart in bl_cart_list rows with name, sides, price including
 * toppings and quantity. The quantity is not stored in the item list; each row looks it up from
 * the cart taken from Bypass.cart when the adapter is built. Row views are recycled through a
 * ViewHolder in the view's tag.
 */
package com.weltavel.weltavel.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.R;
import com.weltavel.weltavel.models.Carts;
import com.weltavel.weltavel.models.Items;

import java.util.List;

public class CartsArrayAdapter extends ArrayAdapter<Items> {

	/** Private constants */
	private static final int LAYOUT_ID = R.layout.bl_cart_list;

	/** Private instance variables */
	private Carts mCart;
	private Context mContext;
	private List<Items> mList;

	/** Constructor
	 *  @param context Context in which this adapter is contained
	 *  @param objects List of Items object you want to populate the cart */
	public CartsArrayAdapter(Context context, List<Items> objects) {
		super(context, LAYOUT_ID, objects);
		this.notifyDataSetChanged();
		mContext = context;
		mList = objects;
		// The cart reference is read once, so if Bypass.cart is later replaced, this adapter keeps
		// using the old cart.
		mCart = Bypass.cart;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Items item = mList.get(position);
		// The count is read from the cart on every bind, so a redrawn row shows the cart's current
		// quantity for that item.
		final int quantity = mCart.getQuantity(item);

		final ViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(LAYOUT_ID, null);
			holder = new ViewHolder();

			holder.name = (TextView) view.findViewById(R.id.bl_text1);
			holder.topping = (TextView) view.findViewById(R.id.bl_text2);
			holder.price = (TextView) view.findViewById(R.id.bl_text3);
			holder.quantity = (TextView) view.findViewById(R.id.bl_quantity);

			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}
		//populate textviews with corresponding object's attributes for dynamic layout
		holder.name.setText(String.valueOf(item.getMenuName()));
		// Sides are joined with ", ", so sides "Fries" and "Slaw" show as "Fries, Slaw".
		holder.topping.setText(Bypass.stringify(item.getSides(), ", "));
		holder.topping.setVisibility(((item.getToppings() != null && item.getToppings().size() > 0)) ? View.VISIBLE : View.GONE);
		holder.topping.setVisibility(((item.getSides() != null && item.getSides().size() > 0)) ? View.VISIBLE : View.GONE);
		
		// The price is rounded to two places, so 12.5 shows as "$12.50"; String.format uses the
		// default locale, which decides the decimal mark.
		holder.price.setText(String.format("$%.2f", item.getPriceIncludingToppings()));
		// A quantity of 3 shows as "3x".
		holder.quantity.setText(String.format("%dx", quantity));
    
		// Customizations are applied on every bind, so recycled rows get them too.
		Bypass.applyTableCustomizations(holder.name, holder.price);
		Bypass.applyTableCustomizations(holder.quantity, holder.topping);

		return view;
	}
	
	/** Returns the underlying cart */
	public Carts getCart() {
		return mCart;
	}

	/** ViewHolder instance caches the four TextViews in the layout file */
	static class ViewHolder {
		TextView name;
		TextView topping;
		TextView price;
		TextView quantity;
		View extra;
	}
}
