/*
 * Lists catalog items with increment and decrement buttons that change the shared cart taken from
 * Bypass.cart. getView binds each row and connects its buttons to mListener, which updates the
 * cart and then the row's count and button visibility in place. An alcohol item added while the
 * cart holds no alcohol first shows an age prompt. Otherwise an add is allowed only while item
 * weight plus the cart's alcohol count stays at or below 2. Items with sides or toppings are
 * passed to the cart's listener rather than added directly. When the catalog has a deal, the first
 * row shows the deal views and stamps the deal id on its item.
 */
package com.weltavel.weltavel.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.R;
import com.weltavel.weltavel.models.Carts;
import com.weltavel.weltavel.models.Items;

import java.util.ArrayList;
import java.util.List;

public class ItemsArrayAdapter extends ArrayAdapter<Items> {

	/** Private constants */
	private static final int LAYOUT_ID = R.layout.bl_item_list;

	/** Private instance variables */
	private Carts mCart;
	private Context mContext;
	private List<Items> mList;
	private OnItemActionListener mListener;

	/** Constructor
	 *  @param context Context in which this adapter is contained
	 *  @param objects List of Items object you want to populate the list */
	public ItemsArrayAdapter(Context context, List<Items> objects) {
		super(context, LAYOUT_ID, objects);

		mContext = context;

		// A null list becomes an empty one, so getCount returns 0 and getView never reads a null
		// list.
		if (objects == null) {
			mList = new ArrayList<Items>();
		}
		else {
			mList = objects;
		}

		mCart = Bypass.cart;

		/* Listener for the increment and decrement buttons */
		mListener = new OnItemActionListener() {

			/** Removes one of the item from the cart */
			@Override
			public void onItemDecremented(ViewHolder holder, Items item) {
				// The count is read again after the removal, so the row shows the cart's new
				// quantity rather than the old one minus one.
				mCart.remove(item);

				int quantity = mCart.getQuantity(item, true);

				holder.quantity.setText(String.valueOf(quantity));

				// At zero, the decrement button and the count are hidden, so a row with nothing in
				// the cart offers only the increment button.
				if (quantity == 0) {
					holder.decrement.setVisibility(View.GONE);
					holder.quantity.setVisibility(View.GONE);
				}
			}

			/** Adds the item to the cart, checking the alcohol rules first */
			@Override
			public void onItemIncremented(final ViewHolder holder, final Items item) {
				// Alcohol count 0 means this is the first alcohol item. OK then routes the item
				// the same way as the normal path below, and Cancel leaves the cart unchanged.
				if (item.isAlcohol() && mCart.getAlcoholCount() == 0) {
					new AlertDialog.Builder(mContext)
					.setMessage("Must be 21+.  Please have your ID ready.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sides are checked before toppings, so an item with both goes to
							// showSides.
							if (item.getSides() != null && !item.getSides().isEmpty()) {
								mCart.getListener().showSides(item);
							}
							else if (item.getToppings() != null && !item.getToppings().isEmpty()) {
								mCart.getListener().showToppings(item);
							}
							else {
								mCart.add(item);

								holder.quantity.setText(String.valueOf(mCart.getQuantity(item, true)));
								holder.decrement.setVisibility(View.VISIBLE);
								holder.quantity.setVisibility(View.VISIBLE);

								dialog.dismiss();
							}
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}
				else {
					// For example, with alcohol count 1, an item of weight 1 gives 2 and is
					// allowed, while weight 2 gives 3 and opens the limit dialog.
					if (item.getWeight() + mCart.getAlcoholCount() <= 2) {
						if (item.getSides() != null && !item.getSides().isEmpty()) {
							mCart.getListener().showSides(item);
						}
						else if (item.getToppings() != null && !item.getToppings().isEmpty()) {
							mCart.getListener().showToppings(item);
						}
						else {
							mCart.add(item);

							holder.quantity.setText(String.valueOf(mCart.getQuantity(item, true)));
							holder.decrement.setVisibility(View.VISIBLE);
							holder.quantity.setVisibility(View.VISIBLE);
						}
					}
					else {
						// Over the limit, the dialog only informs the user and the cart is left
						// unchanged.
						new AlertDialog.Builder(mContext)
						.setTitle("Over the Limit")
						.setMessage("You have reached the available limit for ordering alcohol.")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
					}
				}
			}
		};
	}

	/** Private interface outlining required button events */
	private interface OnItemActionListener {
		void onItemDecremented(ViewHolder holder, Items item);
		void onItemIncremented(ViewHolder holder, Items item);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Items item = mList.get(position);
		// The quantity comes from the cart on each bind, so rows scrolled back into view match the
		// cart.
		final int quantity = mCart.getQuantity(item, true);

		final ViewHolder holder;
		View view = convertView;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(LAYOUT_ID, null);
			holder = new ViewHolder();

			holder.increment = (ImageButton) view.findViewById(R.id.bl_increment);
			holder.decrement = (ImageButton) view.findViewById(R.id.bl_decrement);
			holder.deal = (TextView) view.findViewById(R.id.bl_deal);
			holder.name = (TextView) view.findViewById(R.id.bl_text1);
			holder.price = (TextView) view.findViewById(R.id.bl_text2);
			holder.quantity = (TextView) view.findViewById(R.id.bl_text3);
			holder.extra = view.findViewById(R.id.bl_extra);

			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}
    
		//populate textviews with corresponding object's attributes for dynamic layout
		holder.name.setText(String.valueOf(item.getName()));
		holder.price.setText(String.format("$%.2f", item.getPrice()));
		// The deal banner is shown only on position 0 and only while the catalog has a deal.
		holder.deal.setVisibility(Bypass.catalog.getDeal() != null && position == 0 ? View.VISIBLE : View.GONE);
		holder.quantity.setText(String.valueOf(quantity));
		holder.quantity.setVisibility(quantity != 0 ? View.VISIBLE : View.GONE);
    
		// Click listeners are set again on every bind, so a recycled row's buttons act on the item
		// it shows now, not on the one it showed before.
		holder.decrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onItemDecremented(holder, item);
			}
		});
		holder.decrement.setVisibility(quantity != 0 ? View.VISIBLE : View.GONE);
    

		holder.increment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The deal id is set at click time, just before the increment, and only for the
				// first row while a deal exists.
				if (Bypass.catalog.getDeal() != null && position == 0) {
					item.setDealId(Bypass.catalog.getDeal().getId());
				}
				mListener.onItemIncremented(holder, item);
			}
		});

		// The extra view follows the same rule as the deal banner: first row only, and only while
		// a deal exists.
		holder.extra.setVisibility(Bypass.catalog.getDeal() != null && position == 0 ? View.VISIBLE : View.GONE);

		Bypass.applyTableCustomizations(holder.name, holder.price);

		return view;
	}

	/** Returns the underlying cart */
	public Carts getCart() {
		return mCart;
	}
  
	/** ViewHolder instance caches the buttons, TextViews and extra view in the layout file */
	static class ViewHolder {
		ImageButton increment;
		ImageButton decrement;
		TextView deal;
		TextView name;
		TextView price;
		TextView quantity;
		View extra;
	}
}
