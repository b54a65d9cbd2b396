/*
 * Shows the drink list of the shared catalog in a pull-to-refresh list, and lets the user reload
 * the catalog by pulling the list or by choosing the refresh menu item. The adapter sits in a
 * static field, so it outlives a view and is shared with callers of the static accessors until
 * onDestroy drops it; onCreate then builds a new one from Bypass.catalog. Scroll callbacks store
 * the list position in three fields, and the scroll-state callback reads them to hide or show the
 * activity's drawer. A reload goes through runShowCatalogs, whose catalog result is handed to the
 * host activity as its catalog listener.
 */
package com.weltavel.weltavel.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.SlidingDrawer;

import com.actionbarsherlock.view.MenuItem;
import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.R;
import com.weltavel.weltavel.helpers.ItemsArrayAdapter;
import com.weltavel.weltavel.models.Carts;
import com.weltavel.weltavel.models.Catalogs;
import com.markupartist.android.widget.PullToRefreshListView;

public class DrinkFragment extends MenuFragment {
	/**
	 * Set in onAttach from the host activity; it receives a reloaded catalog.
	 */
	private SeatFragment.OnCatalogsListener mCatalogsListener;
	private SlidingDrawer mSlidingDrawer;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Pending reload request: non-null while one is held, so runShowCatalogs builds no second one,
	 * and reset to null by both result callbacks.
	 */
	private Catalogs.ShowCatalogs mShowCatalogs;
	/**
	 * Static, so every instance of this fragment shares one adapter; onDestroy nulls it and
	 * onCreate rebuilds it.
	 */
	private static ItemsArrayAdapter mItemsArrayAdapter;

	/**
	 * Last values from onScroll: first visible row, count of visible rows, and total row count.
	 */
	private int first, visible, total;

	/**
	 * The host activity must implement both Carts.OnCartsListener and
	 * SeatFragment.OnCatalogsListener, or a cast throws ClassCastException; the parent's action
	 * bar setup runs after them.
	 */
	@Override
	public void onAttach(Activity activity) {
		Bypass.cart
				.setOnCartsListener((Carts.OnCartsListener) activity);
		mCatalogsListener = (SeatFragment.OnCatalogsListener) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check if the activity is simply re-creating fragments.
		if (savedInstanceState == null || (mItemsArrayAdapter == null && Bypass.catalog != null)) {
			// Built on a fresh start, or when onDestroy released the adapter and a catalog is
			// held.
			mItemsArrayAdapter = new ItemsArrayAdapter(getActivity(),
					Bypass.catalog.getDrink());
		}

		// Assign the (new or existing) adapter to the list.
		setListAdapter(mItemsArrayAdapter);
	}

	@Override
	public void onDestroy() {
		mItemsArrayAdapter = null;
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;

		// With no container the fragment has no view, and null is returned.
		if (container != null) {
			// The drawer is looked up in the activity's layout, not in this fragment's view.
			mSlidingDrawer = (SlidingDrawer) getActivity().findViewById(
					R.id.bl_drawer);

			mPullToRefreshListView = (PullToRefreshListView) inflater.inflate(
					R.layout.bl_menu_fragment, container, false);
			mPullToRefreshListView
					.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							runShowCatalogs(Bypass.concession.getId());
						}
					});
			mPullToRefreshListView
					.setOnScrollListener(new AbsListView.OnScrollListener() {
						// The list is at its end when first equals total minus visible: with 20
						// rows and 5 showing, the first visible row is 15; a fling away from the
						// end shows the drawer again.
						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							// Hide the drawer once the list rests at its end.
							if (scrollState == SCROLL_STATE_IDLE
									&& first == total - visible) {
								mSlidingDrawer.startAnimation(AnimationUtils
										.loadAnimation(getActivity(),
												R.anim.hide_drawer));
								mSlidingDrawer.setVisibility(View.GONE);
							} else if (scrollState == SCROLL_STATE_FLING
									&& first != total - visible) {
								mSlidingDrawer.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// Only stores the position; the drawer reacts when the scroll state
							// changes.
							first = firstVisibleItem;
							visible = visibleItemCount;
							total = totalItemCount;
						}
					});
			v = mPullToRefreshListView;
		}
		return v;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The refresh item reloads the catalog for the current concession, the same as pulling the
		// list; the item is still passed to the parent.
		if (item.getItemId() == R.id.menu_refresh) {
			runShowCatalogs(Bypass.concession.getId());
		}
		return super.onOptionsItemSelected(item);
	}

	private void runShowCatalogs(final String concession) {
		// One request at a time: a call while one is held does nothing.
		if (mShowCatalogs == null) {
			mShowCatalogs = new Catalogs.ShowCatalogs(concession,
					new Catalogs.ShowCatalogs.OnResultListener() {
						private ProgressDialog loading;

						@Override
						public void onPreExecute() {
							// Indeterminate, cancelable dialog; cancelling it passes true to the
							// request's cancel.
							loading = ProgressDialog.show(getActivity(), "",
									"Loading. Please wait...", true, true,
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface arg0) {
											mShowCatalogs.cancel(true);
										}
									});
						}

						@Override
						public void onPostExecute(Catalogs catalog) {
							// A null catalog is not passed on, but the refresh indicator and the
							// dialog are still cleared.
							if (catalog != null)
								mCatalogsListener.onCatalogsUpdated(catalog);
							mPullToRefreshListView.onRefreshComplete();
							loading.dismiss();
							// Clearing the field lets the next refresh build a new request.
							mShowCatalogs = null;
						}

						@Override
						public void onCancelled() {
							mPullToRefreshListView.onRefreshComplete();
							loading.dismiss();
							mShowCatalogs = null;
						}
					});
		}
	}

	/**
	 * Gives other code the shared adapter, which is null between onDestroy and the next onCreate.
	 */
	public static ItemsArrayAdapter getArrayAdapter() {
		return mItemsArrayAdapter;
	}

	public static void setArrayAdapter(ItemsArrayAdapter adapter) {
		mItemsArrayAdapter = adapter;
	}
}
