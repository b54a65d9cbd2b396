/*
 * Lists the alcohol items of the shared catalog in a pull-to-refresh list and manages a sliding
 * drawer that belongs to the host activity's layout. The host must implement both
 * Carts.OnCartsListener and SeatFragment.OnCatalogsListener. A pull calls runShowCatalogs with the
 * current concession id. Its callbacks show a cancellable progress dialog, pass any new catalog to
 * the host and end the refresh. Scroll callbacks record the list position so the drawer hides when
 * scrolling stops at the bottom.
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

import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.R;
import com.weltavel.weltavel.helpers.ItemsArrayAdapter;
import com.weltavel.weltavel.models.Carts;
import com.weltavel.weltavel.models.Catalogs;
import com.markupartist.android.widget.PullToRefreshListView;

public class AlcoholFragment extends MenuFragment {

	/**
	 * The adapter is static so that Bypass.populateMenus reaches it. onDestroy releases it, and a
	 * restored fragment rebuilds it from the catalog.
	 */
	private static ItemsArrayAdapter mItemsArrayAdapter;

	/**
	 * Last values from onScroll, read by onScrollStateChanged to tell whether the final row is on
	 * screen.
	 */
	private int first;
	private int visible;
	private int total;

	private SeatFragment.OnCatalogsListener mCatalogsListener;

	private PullToRefreshListView mPullToRefreshListView;
	private SlidingDrawer mSlidingDrawer;
	private Catalogs.ShowCatalogs mShowCatalogs;

	@Override
	public void onAttach(Activity activity) {
		// Registers the activity as the listener of the shared cart, so the cast throws
		// ClassCastException if it does not implement Carts.OnCartsListener.
		Bypass.cart.setOnCartsListener((Carts.OnCartsListener) activity);
		mCatalogsListener = (SeatFragment.OnCatalogsListener) activity;

		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built on a fresh start, or when onDestroy released the adapter and a catalog is held.
		if (savedInstanceState == null || (mItemsArrayAdapter == null && Bypass.catalog != null)) {
			mItemsArrayAdapter = new ItemsArrayAdapter(getActivity(), Bypass.catalog.getAlcohol());
		}

		setListAdapter(mItemsArrayAdapter);
	}

	@Override
	public void onDestroy() {
		mItemsArrayAdapter = null;
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) { return null; }

		// Looked up in the activity's views, not in this fragment's layout, so the activity layout
		// must contain bl_drawer.
		mSlidingDrawer = (SlidingDrawer) getActivity().findViewById(R.id.bl_drawer);

		mPullToRefreshListView = (PullToRefreshListView) inflater.inflate(R.layout.bl_menu_fragment, container, false);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() { runShowCatalogs(Bypass.concession.getId()); }
		});
		mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// first == total - visible means the last row is shown; for example, with 20 rows
				// and 8 visible, first is 12. Settling there hides the drawer, and a fling from
				// any other position shows it again.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && first == (total - visible)) {
					mSlidingDrawer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_drawer));
					mSlidingDrawer.setVisibility(View.GONE);
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && first != (total - visible)) {
					mSlidingDrawer.setVisibility(View.VISIBLE);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				first = firstVisibleItem;
				visible = visibleItemCount;
				total = totalItemCount;
			}
		});

		return mPullToRefreshListView;
	}

	private void runShowCatalogs(String concession) {
		// A pull while a request is already held is ignored; both end callbacks clear the field.
		if (mShowCatalogs == null) {
			mShowCatalogs = new Catalogs.ShowCatalogs(concession, new Catalogs.ShowCatalogs.OnResultListener() {
				private ProgressDialog loading;

				public void onPreExecute() {
					loading = ProgressDialog.show(
						getActivity(),
						"",
						"Loading. Please wait...",
						true,
						true,
						new DialogInterface.OnCancelListener() {
							// The second true makes the dialog cancellable, and cancelling it
							// cancels the held request.
							public void onCancel(DialogInterface dialog) { mShowCatalogs.cancel(true); }
						}
					);
				}

				public void onPostExecute(Catalogs catalog) {
					// A null catalog leaves the current one in place, but the refresh indicator
					// and dialog still end. The field is cleared so a later pull can run.
					if (catalog != null) { mCatalogsListener.onCatalogsUpdated(catalog); }
					mPullToRefreshListView.onRefreshComplete();
					loading.dismiss();
					mShowCatalogs = null;
				}

				public void onCancelled() {
					mPullToRefreshListView.onRefreshComplete();
					loading.dismiss();
					mShowCatalogs = null;
				}
			});
		}
	}

	public static ItemsArrayAdapter getArrayAdapter() { return mItemsArrayAdapter; }
	public static void setArrayAdapter(ItemsArrayAdapter adapter) { mItemsArrayAdapter = adapter; }
}
