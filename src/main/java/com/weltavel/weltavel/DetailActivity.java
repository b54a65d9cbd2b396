/*
 * Shows the product held in Bypass.item, with its name, price, description and image, and an
 * action-bar cart badge that tracks Bypass.cart. The activity is the cart's listener only between
 * onResume and onPause, so cart callbacks update the badge's quantity and seal only while it is
 * visible. Tapping the cart finishes with RESULT_OK and the home icon finishes with
 * RESULT_CANCELED, which lets the caller tell the two exits apart.
 */
package com.weltavel.weltavel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.weltavel.weltavel.helpers.LazyLoader;
import com.weltavel.weltavel.models.Carts;
import com.weltavel.weltavel.models.Items;

public class DetailActivity extends SherlockActivity implements Carts.OnCartsListener {
	private ActionBar mActionBar;
	private RelativeLayout mCartIndicator;
	private LinearLayout mCartSeal;
	private LazyLoader mLoader;
	private ImageView mProductImage;
	private TextView mProductDescription;
	private TextView mProductName;
	private TextView mProductPrice;
	private TextView mQuantity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bl_detail);
		
		this.mLoader = new LazyLoader(this);
		this.mActionBar = getSupportActionBar();
		this.mActionBar.setDisplayShowTitleEnabled(false);
		this.mActionBar.setHomeButtonEnabled(true);
		// The home icon is replaced by a done drawable. Pressing it reaches onOptionsItemSelected
		// as android.R.id.home.
		this.mActionBar.setIcon(R.drawable.bl_done);
		
		this.mProductImage = (ImageView) this.findViewById(R.id.bl_logo);
		this.mProductName = (TextView) this.findViewById(R.id.bl_name);
		this.mProductPrice = (TextView) this.findViewById(R.id.bl_price);
		this.mProductDescription = (TextView) this.findViewById(R.id.bl_description);
	}
	
	public void onResume() {
		Bypass.cart.setOnCartsMerchandiseListener(this);
		// The product fields are filled in onResume rather than onCreate, so they show the current
		// Bypass.item each time the activity returns.
		this.mProductName.setText(String.valueOf(Bypass.item.getName()));
		// The price is shown with two decimals, for example 4.5 becomes "$4.50".
		this.mProductPrice.setText(String.format("$%.2f", Bypass.item.getPrice()));
		this.mProductDescription.setText(String.valueOf(Bypass.item.getDescription()));
		// The image host is chosen by checking IS_PRODUCTION first, then IS_LOCAL, with the test
		// host as the fallback. The item's image path is appended to it, and 320 is passed to the
		// loader.
		this.mLoader.loadImage(this.mProductImage, (Bypass.IS_PRODUCTION ? "https://shopfront.example" : Bypass.IS_LOCAL ? "http://192.168.1.128:3000" : "http://shopfront-test.example") + Bypass.item.getImageUrl(), 320);
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		Bypass.cart.setOnCartsMerchandiseListener(null);
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.bl_merchandise, menu);
		this.mCartIndicator = (RelativeLayout) menu.findItem(R.id.menu_cart).getActionView().findViewById(R.id.menu_cart);
		// A custom action view takes its own clicks, so this listener repeats the RESULT_OK exit
		// also coded in onOptionsItemSelected.
		this.mCartIndicator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
			}
		});
		// The seal and quantity views are assigned only here, once the menu is inflated. The cart
		// callbacks below write to them.
		this.mCartSeal = (LinearLayout) menu.findItem(R.id.menu_cart).getActionView().findViewById(R.id.bl_cart_seal);
		this.mQuantity = (TextView) menu.findItem(R.id.menu_cart).getActionView().findViewById(R.id.bl_cart_quantity);
		
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_cart) {
			setResult(RESULT_OK);
			finish();
		}
		// Both ids are checked independently, and super's result is returned in every case.
		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void cleared() {
		// Clearing the cart resets the badge to 0 and hides the seal.
		this.mQuantity.setText(String.valueOf(0));
		this.mCartSeal.setVisibility(View.GONE);
	}

	public void itemAdded(Items item) {
		// Adding an item always shows the seal with the cart's new count.
		this.mQuantity.setText(String.valueOf(Bypass.cart.getCount()));
		this.mCartSeal.setVisibility(View.VISIBLE);
	}

	public void itemRemoved(Items item) {
		this.mQuantity.setText(String.valueOf(Bypass.cart.getCount()));
		// The seal is hidden only when the count drops to zero. For example, removing the last
		// item leaves 0 and the seal becomes GONE.
		this.mCartSeal.setVisibility(Bypass.cart.getCount() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * The interface requires these two methods; this screen does nothing in them.
	 */
	public void showSides(Items item) {}

	public void showToppings(Items item) {}
}
