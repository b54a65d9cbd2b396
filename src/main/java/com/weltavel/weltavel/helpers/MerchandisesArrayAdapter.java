/*
 * Binds each merchandise item to a list row that shows its logo, name, price and description, with
 * increment and decrement buttons and a quantity that are read from and written to the shared cart
 * in Bypass.cart. getView reuses rows through a ViewHolder stored as the view's tag. Each button
 * click goes through one private listener, which changes the cart and then updates that row's
 * quantity controls.
 */
package com.weltavel.weltavel.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.R;
import com.weltavel.weltavel.models.Carts;
import com.weltavel.weltavel.models.Items;

import java.util.ArrayList;
import java.util.List;

public class MerchandisesArrayAdapter extends ArrayAdapter<Items> {
    private static final int LAYOUT_ID = R.layout.bl_merchandise_list;
    private Context mContext;
    private List<Items> mList;

    /**
     * Cart shared through Bypass; every row reads its quantity from it and both button actions
     * change it, so all rows show the same cart state.
     */
    private Carts mCart;
    private LazyLoader mLoader;
    private OnMerchandiseActionListener mListener;

    public MerchandisesArrayAdapter(Context context, List<Items> list) {
        super(context, LAYOUT_ID, list);
        mContext = context;
        // A null list is replaced by an empty one, so getCount and getView still work; all
        // position lookups go through mList.
        mList = (list == null) ? new ArrayList<Items>() : list;
        mCart = Bypass.cart;

        // The context must be an Activity because it is cast here for the image loader; any other
        // Context fails with ClassCastException.
        mLoader = new LazyLoader((Activity) context);

        // One listener serves all rows. It gets the row's ViewHolder so it can update that row
        // right after changing the cart, without rebinding the list.
        mListener = new OnMerchandiseActionListener() {
            @Override
            public void onMerchandiseDecremented(final ViewHolder viewHolder, final Items item) {
                mCart.remove(item);
                int quantity = mCart.getQuantity(item, true);
                viewHolder.quantity.setText(String.valueOf(quantity));

                // At zero the decrement button and count are hidden, the same way getView shows a
                // row whose item is not in the cart.
                if (quantity == 0) {
                    viewHolder.decrement.setVisibility(View.GONE);
                    viewHolder.quantity.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMerchandiseIncremented(final ViewHolder viewHolder, final Items item) {
                // Items with sides go to the cart listener's showSides and items with toppings go
                // to showToppings, instead of being added here. Sides win when both are present.
                // Only plain items are added directly and the row's count updated.
                if (item.getSides() != null && !item.getSides().isEmpty()) {
                    mCart.getListener().showSides(item);
                } else if (item.getToppings() != null && !item.getToppings().isEmpty()) {
                    mCart.getListener().showToppings(item);
                } else {
                    mCart.add(item);
                    viewHolder.quantity.setText(String.valueOf(mCart.getQuantity(item, true)));
                    viewHolder.decrement.setVisibility(View.VISIBLE);
                    viewHolder.quantity.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final Items item = mList.get(position);
        // Quantity is read once per bind, and the row's controls are set from this value below.
        final int quantity = mCart.getQuantity(item, true);
        final ViewHolder viewHolder;

        // New rows are inflated once and their child views cached in a ViewHolder tag; recycled
        // rows reuse the cached holder instead of calling findViewById again.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(LAYOUT_ID, null);

            viewHolder = new ViewHolder();
            viewHolder.increment = (ImageButton) view.findViewById(R.id.bl_increment);
            viewHolder.decrement = (ImageButton) view.findViewById(R.id.bl_decrement);
            viewHolder.logo = (ImageView) view.findViewById(R.id.bl_logo);
            viewHolder.name = (TextView) view.findViewById(R.id.bl_text1);
            viewHolder.price = (TextView) view.findViewById(R.id.bl_text2);
            viewHolder.description = (TextView) view.findViewById(R.id.bl_text3);
            viewHolder.quantity = (TextView) view.findViewById(R.id.bl_quantity);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Image paths from the item are relative. The host is chosen from the Bypass flags:
        // production first, then local, otherwise test.
        String baseUrl = Bypass.IS_PRODUCTION ? "https://shopfront.example" : Bypass.IS_LOCAL ? "http://192.168.1.128:3000" : "http://shopfront-test.example";
        mLoader.loadImage(viewHolder.logo, baseUrl + item.getImageUrl(), 192);
        viewHolder.name.setText(String.valueOf(item.getName()));
        // Price is shown with two decimals, so 4.5 becomes $4.50.
        viewHolder.price.setText(String.format("$%.2f", item.getPrice()));
        viewHolder.description.setText(String.valueOf(item.getDescription()));

        // Click listeners are replaced on every bind because a recycled holder is reused for other
        // positions. Setting them here makes them act on the item now shown, not an earlier one.
        viewHolder.decrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onMerchandiseDecremented(viewHolder, item);
            }
        });
        // Visibility is set in both directions because a recycled row may still show the state of
        // a previous item.
        viewHolder.decrement.setVisibility((quantity == 0) ? View.GONE : View.VISIBLE);

        viewHolder.increment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onMerchandiseIncremented(viewHolder, item);
            }
        });
        viewHolder.quantity.setText(String.valueOf(quantity));
        viewHolder.quantity.setVisibility((quantity == 0) ? View.GONE : View.VISIBLE);

        return view;
    }

    /**
     * Callbacks for a row's two buttons; the ViewHolder argument is the row to refresh.
     */
    private interface OnMerchandiseActionListener {
        public void onMerchandiseDecremented(ViewHolder viewHolder, Items item);
        public void onMerchandiseIncremented(ViewHolder viewHolder, Items item);
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    static class ViewHolder {
        ImageButton increment;
        ImageButton decrement;
        ImageView logo;
        TextView name;
        TextView price;
        TextView description;
        TextView quantity;
    }
}
