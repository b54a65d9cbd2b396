package com.weltavel.weltavel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTitleStrip;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.weltavel.weltavel.fragments.AlcoholFragment;
import com.weltavel.weltavel.fragments.DrinkFragment;
import com.weltavel.weltavel.fragments.EatFragment;
import com.weltavel.weltavel.helpers.ItemsArrayAdapter;
import com.weltavel.weltavel.models.Cards;
import com.weltavel.weltavel.models.Carts;
import com.weltavel.weltavel.models.Catalogs;
import com.weltavel.weltavel.models.Concessions;
import com.weltavel.weltavel.models.Items;
import com.weltavel.weltavel.models.Receipts;
import com.weltavel.weltavel.models.Rows;
import com.weltavel.weltavel.models.Sections;
import com.weltavel.weltavel.models.Users;
import com.weltavel.weltavel.models.Venues;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings and the state its screens share, with the helpers they call: joining texts,
 * the card chooser's entries, the location check, resetting and refilling the menus, and the
 * partner skin that a build with a fixed venue applies.
 */
public class Bypass {
	/** Server choice: production, a local development server, or else the test servers. */
	public static final boolean IS_PRODUCTION = false;
	public static final boolean IS_LOCAL = false;
	/** The splash asks the server whether this version must be updated. */
	public static final boolean CHECK_VERSION = true;
	/** Sent with every request as the X_BYPASS_API_KEY header. */
	public static final String API_KEY = "weltavel-android-test";
	/** A partner build fixes its venue here; null is the generic app that finds venues. */
	public static String VENUE_ID = null;

	/** One cart for the whole app; adapters keep this instance, so it is never replaced. */
	public static final Carts cart = new Carts();
	/** The live page lists of the main, card and history pagers. */
	public static final List<Fragment> mainFragments = new ArrayList<Fragment>();
	public static final List<Fragment> cardFragments = new ArrayList<Fragment>();
	public static final List<Fragment> historyFragments = new ArrayList<Fragment>();

	/** A logged-out user is an empty one, so credit and card lookups find nothing. */
	public static Users user = new Users();
	public static Cards card;
	public static List<Venues> venues;
	public static Venues venue;
	public static List<Concessions> concessions;
	public static Concessions concession;
	public static Sections section;
	public static Rows row;
	public static String seat;
	public static boolean isInseat;
	public static Catalogs catalog;
	public static Items item;
	public static Receipts receipt;

	/** Joins the elements' texts with the separator; a nested list (a server error) joins with spaces. */
	public static String stringify(List<?> list, String separator) {
		StringBuilder text = new StringBuilder();
		if (list != null)
			for (Object element : list) {
				if (text.length() > 0) text.append(separator);
				text.append(element instanceof List ? stringify((List<?>) element, " ") : String.valueOf(element));
			}
		return text.toString();
	}

	/** The cards as the chooser lists them. */
	public static CharSequence[] toArray(List<Cards> cards) {
		CharSequence[] items = new CharSequence[cards == null ? 0 : cards.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = cards.get(i).toString();
		return items;
	}

	public static boolean isGPSAvailable(Context context) {
		return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** Forgets the venue and everything chosen in it; the cart and the page lists stay. */
	public static void clearVenue() {
		venue = null;
		concessions = null;
		concession = null;
		section = null;
		row = null;
		seat = null;
		isInseat = false;
	}

	/** Refills the Eat, Drink and Alcohol pages from a newer catalog. */
	public static void populateMenus(Catalogs catalog) {
		populate(EatFragment.getArrayAdapter(), catalog.getEat());
		populate(DrinkFragment.getArrayAdapter(), catalog.getDrink());
		populate(AlcoholFragment.getArrayAdapter(), catalog.getAlcohol());
	}

	private static void populate(ItemsArrayAdapter adapter, List<Items> items) {
		if (adapter == null) return;
		adapter.setNotifyOnChange(false);
		adapter.clear();
		for (Items item : items)
			adapter.add(item);
		adapter.notifyDataSetChanged();
	}

	/* The partner skin, applied only when VENUE_ID fixes the venue. */

	public static void applyTableCustomizations(TextView label, TextView value) {
		if (VENUE_ID == null) return;
		if (label != null) label.setTextColor(label.getResources().getColor(R.color.bl_partner_primary));
		if (value != null) value.setTextColor(value.getResources().getColor(R.color.bl_partner_accent));
	}

	public static void applyActionBarCustomizations(Context context, ActionBar actionBar) {
		actionBar.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.bl_partner_primary)));
	}

	public static void applyFooterCustomizations(TextView handle) {
		handle.setBackgroundColor(handle.getResources().getColor(R.color.bl_partner_primary));
		handle.setTextColor(handle.getResources().getColor(R.color.bl_partner_text));
	}

	public static void applyMainBackgroundCustomizations(Context context, RelativeLayout background) {
		background.setBackgroundColor(context.getResources().getColor(R.color.bl_partner_background));
	}

	public static void applyPagerStripCustomizations(Context context, PagerTitleStrip strip, ImageView indicator) {
		strip.setBackgroundColor(context.getResources().getColor(R.color.bl_partner_primary));
		indicator.setBackgroundColor(context.getResources().getColor(R.color.bl_partner_accent));
	}

	public static void applySettingsBackgroundCustomizations(Context context, LinearLayout background) {
		background.setBackgroundColor(context.getResources().getColor(R.color.bl_partner_primary));
	}

	public static void applySettingsHeadersCustomizations(TextView... headers) {
		for (TextView header : headers)
			header.setTextColor(header.getResources().getColor(R.color.bl_partner_accent));
	}

	public static void applySettingsSubHeadersCustomizations(TextView... entries) {
		for (TextView entry : entries)
			entry.setTextColor(entry.getResources().getColor(R.color.bl_partner_text));
	}
}
