/*
 * Shows the food list of the shared catalog in a pull-to-refresh list, and reloads the catalog
 * when the user pulls the list. The adapter is a static field, shared with callers of the static
 * accessors; onDestroy drops it and onCreate builds it again from Bypass.catalog. Scroll callbacks
 * record the list position, and the scroll-state callback uses it to hide the activity's drawer at
 * the end of the list or show it during a fling elsewhere. runShowCatalogs holds at most one
 * reload request and hands a returned catalog to the host activity as its catalog listener.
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
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.R;
import com.weltavel.weltavel.helpers.ItemsArrayAdapter;
import com.weltavel.weltavel.models.Carts;
import com.weltavel.weltavel.models.Catalogs;
import com.markupartist.android.widget.PullToRefreshListView;

public class EatFragment extends MenuFragment {
	/**
	 * Host activity as catalog listener; it receives the reloaded catalog.
	 */
	private SeatFragment.OnCatalogsListener mCatalogsListener;
	private SlidingDrawer mSlidingDrawer;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Non-null only while a reload is held; each result callback resets it.
	 */
	private Catalogs.ShowCatalogs mShowCatalogs;
	/**
	 * One adapter for all instances of this fragment, nulled in onDestroy and rebuilt in onCreate.
	 */
	private static ItemsArrayAdapter mItemsArrayAdapter;

	/**
	 * Position from the last onScroll: first visible row, visible rows, total rows.
	 */
	private int first, visible, total;

	/**
	 * Both casts throw ClassCastException unless the host activity implements the two listener
	 * interfaces; the parent's onAttach runs last.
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
			// Created on a fresh start, or when onDestroy released the adapter and a catalog is
			// held.
			mItemsArrayAdapter = new ItemsArrayAdapter(getActivity(),
					Bypass.catalog.getEat());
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

		// A null container means no view, so null is returned.
		if (container != null) {
			// The drawer is part of the activity's layout, so it is looked up there.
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
						// End of list means first equals total minus visible: 30 rows with 6
						// showing ends at first row 24; only an idle list at the end hides the
						// drawer.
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
							// Stores the position only; acting on it is left to
							// onScrollStateChanged.
							first = firstVisibleItem;
							visible = visibleItemCount;
							total = totalItemCount;
						}
					});
			mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick (AdapterView<?> parent, View view, int position, long id){
				}
			});
			v = mPullToRefreshListView;
		}
		return v;
	}

	private void runShowCatalogs(final String concession) {
		// A call while a request is held is ignored.
		if (mShowCatalogs == null) {
			mShowCatalogs = new Catalogs.ShowCatalogs(concession,
					new Catalogs.ShowCatalogs.OnResultListener() {
						private ProgressDialog loading;

						@Override
						public void onPreExecute() {
							// The dialog can be cancelled, and cancelling it passes true to the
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
							// A null catalog is not passed to the listener, but the indicator and
							// dialog are still cleared.
							if (catalog != null)
								mCatalogsListener.onCatalogsUpdated(catalog);
							mPullToRefreshListView.onRefreshComplete();
							loading.dismiss();
							// Resetting the field lets the next pull build a new request.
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
	 * Returns the shared adapter, or null after onDestroy.
	 */
	public static ItemsArrayAdapter getArrayAdapter() {
		return mItemsArrayAdapter;
	}

	public static void setArrayAdapter(ItemsArrayAdapter adapter) {
		mItemsArrayAdapter = adapter;
	}
}
