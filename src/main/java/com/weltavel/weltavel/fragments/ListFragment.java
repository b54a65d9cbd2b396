/*
 * Shows either the user's saved cards or their order receipts in one list, chosen by the integer
 * "type" argument: 0 for cards, 1 for receipts. Selecting a row hands the card or receipt to the
 * host activity through the listener interface for that type, which the activity must implement.
 * Cards come from Bypass.user on first creation and are refreshed by authenticating again with the
 * token saved in the "WeltaVel" preferences, which also replaces Bypass.user and Bypass.card and
 * rewrites the stored user. Receipts come from an order-history request keyed by user id and that
 * token.
 */
package com.weltavel.weltavel.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.MenuItem;
import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.R;
import com.weltavel.weltavel.helpers.CardsArrayAdapter;
import com.weltavel.weltavel.helpers.ReceiptsArrayAdapter;
import com.weltavel.weltavel.models.Authentication;
import com.weltavel.weltavel.models.Cards;
import com.weltavel.weltavel.models.Credits;
import com.weltavel.weltavel.models.Receipts;
import com.weltavel.weltavel.models.Users;

import java.util.List;

public class ListFragment extends SherlockListFragment {
	private android.widget.ListView mListView;
	private CardsArrayAdapter mCardsArrayAdapter;
	private ReceiptsArrayAdapter mReceiptsArrayAdapter;
	private OnCardSelectedListener mCardListener;
	private OnReceiptSelectedListener mReceiptListener;
	/**
	 * Pending requests: each is non-null only while held, which blocks a second one until a result
	 * callback clears it.
	 */
	private Authentication.Authenticate mAuthenticate;
	private Users.OrderHistory mOrderHistory;

	public interface OnCardSelectedListener {
		public void onCardSelected(Cards card);
	}
	
	public interface OnReceiptSelectedListener {
		public void onReceiptSelected(Receipts receipt);
	}

	@Override
	public void onAttach(Activity activity) {
		// getArguments must carry "type"; a value other than 0 or 1 sets no listener, and clicks
		// then do nothing.
		switch (getArguments().getInt("type")) {
		case 0:
			mCardListener = (OnCardSelectedListener) activity;
			break;
		case 1:
			mReceiptListener = (OnReceiptSelectedListener) activity;
			break;
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Only on a fresh start; when the fragment is re-created no adapter is set here.
		if (savedInstanceState == null) {
			switch (getArguments().getInt("type")) {
			case 0:
				mCardsArrayAdapter = new CardsArrayAdapter(getActivity(),
						Bypass.user.getCards());
				setListAdapter(mCardsArrayAdapter);
				break;
			case 1:
				// A missing token is passed as null.
				runOrderHistory(Bypass.user.getId(), getActivity().getSharedPreferences("WeltaVel", Context.MODE_PRIVATE).getString("token", null));
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;

		if (container != null) {
			mListView = (android.widget.ListView) inflater.inflate(
					R.layout.bl_list_fragment, container, false);
			// A transparent background lets the activity's background show behind the list.
			mListView.setBackgroundResource(android.R.color.transparent);
			v = mListView;
		}
		return v;
	}

	@Override
	public void onListItemClick(android.widget.ListView list, View v,
			int position, long id) {
		switch (getArguments().getInt("type")) {
		case 0:
			// The cast matches the adapter that was set for this type.
			mCardListener.onCardSelected((Cards) list.getAdapter().getItem(
					position));
			break;
		case 1:
			mReceiptListener.onReceiptSelected((Receipts) list.getAdapter().getItem(
					position));
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Both checks are needed because the user may be null; the flag records that receipts are
		// held.
		if (Bypass.user != null)
			if (Bypass.user.getReceipts() != null)
				outState.putBoolean("RECEIPTS", true);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			switch (getArguments().getInt("type")) {
			case 0:
				// For cards, refresh authenticates again with the saved token; for receipts it
				// reloads the order history.
				submitLoginCredentials(getActivity().getSharedPreferences("WeltaVel", Context.MODE_PRIVATE).getString("token", null));
				break;
			case 1:
				runOrderHistory(Bypass.user.getId(), getActivity().getSharedPreferences("WeltaVel", Context.MODE_PRIVATE).getString("token", null));
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void runOrderHistory(final String user, final String token) {
		if (mOrderHistory == null) {
			mOrderHistory = new Users.OrderHistory(getActivity(), user, token,
					new Users.OrderHistory.OnResultListener() {
						@Override
						public void onPreExecute() {
							// The list is emptied first, so new receipts replace the old ones
							// instead of joining them.
							if (mReceiptsArrayAdapter != null)
								mReceiptsArrayAdapter.clear();
						}

						@Override
						public void onPostExecute(List<Receipts> receipts) {
							// A null result leaves the list empty after the clear.
							if (receipts != null) {
								if (mReceiptsArrayAdapter != null) {
									for (Receipts r : receipts)
										mReceiptsArrayAdapter.add(r);
									mReceiptsArrayAdapter
											.notifyDataSetChanged();
								} else {
									// On the first load there is no adapter yet, so one is built
									// over the returned list.
									mReceiptsArrayAdapter = new ReceiptsArrayAdapter(
											getActivity(), receipts);
									setListAdapter(mReceiptsArrayAdapter);
								}
							}
							mOrderHistory = null;
						}

						@Override
						public void onCancelled() {
							mOrderHistory = null;
						}
					});
		}
	}

	/**
	 * Returns the result of committing the preferences; Bypass.user must be non-null because its
	 * credits are carried over.
	 */
	private boolean saveAuthentication(Authentication authentication,
			String token) {
		// The new user from the server takes the refreshed cards and the credits already held locally.
		Users user = authentication.getUser();
		List<Cards> cards = authentication.getCards();
		List<Credits> credits = Bypass.user.getCredits();

		user.setCards(cards);
		user.setCredits(credits);

		Bypass.user = user;
		// Throws if the card list is empty.
		Bypass.card = cards.get(0);

		SharedPreferences prefs = getActivity().getSharedPreferences(
				"WeltaVel", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stores the merged user, with the new cards and the old credits, and the token that was
		// used.
		editor.putString("user", user.toJson()).putString("token", token);

		return editor.commit();
	}

	private void submitLoginCredentials(final String token) {
		if (mAuthenticate == null) {
			mAuthenticate = new Authentication.Authenticate(getActivity(),
					token, new Authentication.Authenticate.OnResultListener() {
						@Override
						public void onPreExecute() {
						}

						@Override
						public void onPostExecute(Authentication authentication) {
							// A null result is reported as bad credentials; an unsuccessful result
							// or a failed save shows nothing and leaves the old cards in the list.
							if (authentication != null) {
								if (authentication.isSuccessful()) {
									if (saveAuthentication(authentication, token)) {
										Toast.makeText(getActivity(),
												"Cards refreshed...",
												Toast.LENGTH_SHORT).show();

										// The list shows the cards from the response, as does the
										// saved user.
										mCardsArrayAdapter = new CardsArrayAdapter(
												getActivity(),
												authentication.getCards());
										setListAdapter(mCardsArrayAdapter);
									}
								}
							} else {
								Toast.makeText(getActivity(),
										"Oops...wrong username and password.",
										Toast.LENGTH_SHORT).show();
							}
							// Cleared on every result so that a later refresh can run.
							mAuthenticate = null;
						}

						@Override
						public void onCancelled() {
							mAuthenticate = null;
						}
					});
		}
	}
}
