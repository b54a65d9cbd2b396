/*
 * Shows one of two detail views, picked by the "type" argument: 0 is a stored card's edit form, 1
 * a past order's receipt. The data comes from Bypass.card or Bypass.receipt on every resume, so
 * the screen follows whatever those fields hold at that moment. The card form checks the
 * expiration before building a JSON card payload from its fields. Card deletion hands its result
 * to saveCards, which replaces the user's cards, picks a new current card and writes the user as
 * JSON to shared preferences.
 */
package com.weltavel.weltavel.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.R;
import com.weltavel.weltavel.helpers.CreditCardNumberFormattingTextWatcher;
import com.weltavel.weltavel.helpers.LineItemsArrayAdapter;
import com.weltavel.weltavel.models.Cards;
import com.weltavel.weltavel.models.Receipts;
import com.weltavel.weltavel.models.Users;

import java.util.Calendar;
import java.util.List;

import org.json.JSONStringer;

public class DetailFragment extends SherlockFragment {
	/**
	 * Non-null while a card deletion is pending; both listener callbacks reset it, so repeated
	 * taps cannot create a second one.
	 */
	private Users.DeleteCard mDeleteCard;
	private LinearLayout mCardDetail;
	private LinearLayout mHistoryDetail;
	private TextView mStatus;
	private TextView mSurcharge;
	private TextView mSubtotal;
	private TextView mCredit;
	private TextView mTip;
	private TextView mTotal;
	private EditText mName;
	private EditText mNumber;
	private EditText mSecurity;
	private EditText mExpiration;
	private ListView mListView;
	private ImageButton mSubmit;
	private ImageButton mDelete;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setHasOptionsMenu(true);
	}
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		if (container == null)
			return null;
		final View view = inflater.inflate(R.layout.bl_detail_fragment, container, false);
		mCardDetail = (LinearLayout)view.findViewById(R.id.bl_card_detail);
		mHistoryDetail = (LinearLayout)view.findViewById(R.id.bl_history_detail);
		mListView = (ListView)view.findViewById(R.id.bl_items);
		mName = (EditText)view.findViewById(R.id.bl_name);
		mNumber = (EditText)view.findViewById(R.id.bl_number);
		mNumber.addTextChangedListener(new CreditCardNumberFormattingTextWatcher());
		mSecurity = (EditText)view.findViewById(R.id.bl_security);
		mExpiration = (EditText)view.findViewById(R.id.bl_expiration);
		mSubmit = (ImageButton)view.findViewById(R.id.bl_submit);
		mSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				// The card must expire strictly after the current month. The text must be "M/YYYY"
				// or similar, because a missing slash or a non-numeric part makes
				// isValidExpiration return false.
				if (isValidExpiration(mExpiration.getText().toString())) {
					// The keyboard is closed through the tapped button's window token, then the
					// window is set to keep it hidden.
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					try {
						// Month and year are split on the slash; isValidExpiration has already
						// proved both parts exist and are numeric, so index 1 cannot fail here.
						new JSONStringer()
							.object()
								.key("user")
								.object()
									.key("credit_cards_attributes")
									.object()
										.key("0").object()
											.key("number").value(mNumber.getText().toString())
											.key("name").value(mName.getText().toString())	
											.key("expiration_month").value(mExpiration.getText().toString().split("/{1}")[0])
											.key("expiration_year").value(mExpiration.getText().toString().split("/{1}")[1])
											.key("security_code").value(mSecurity.getText().toString())
										.endObject()
									.endObject()
								.endObject()
							.endObject();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), "Credit card is expired...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mDelete = (ImageButton)view.findViewById(R.id.bl_delete);
		mDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				// Deletion targets the current user's id and the card held in Bypass.card, which
				// onResume shows in this form.
				deleteCard(Bypass.user.getId(), Bypass.card.getId(), getActivity().getSharedPreferences("WeltaVel", Context.MODE_PRIVATE).getString("token", null));
			}
		});
		mStatus = (TextView)view.findViewById(R.id.bl_status);
		mSurcharge = (TextView)view.findViewById(R.id.bl_surcharge);
		mSubtotal = (TextView)view.findViewById(R.id.bl_subtotal);
		mCredit = (TextView)view.findViewById(R.id.bl_credit);
		mTip = (TextView)view.findViewById(R.id.bl_tip);
		mTotal = (TextView)view.findViewById(R.id.bl_total);
		// Any type other than 0 or 1 leaves both sections at their layout-defined visibility;
		// getArguments() must be set.
		switch (getArguments().getInt("type")) {
			case 0:
				mCardDetail.setVisibility(View.VISIBLE);
				break;
			case 1:
				mHistoryDetail.setVisibility(View.VISIBLE);
				break;
		}		
		return view;
	}
	@Override
	public void onResume() {
		// Reading the data here, not in onCreateView, refreshes the screen each time it returns to
		// the foreground.
		switch (getArguments().getInt("type")) {
			case 0:
				setCardData(Bypass.card);
				break;
			case 1:
				setReceiptData(Bypass.receipt);
				break;
		}
		super.onResume();
	}
	private void deleteCard(final String userId, final String id, final String token) {
		if (mDeleteCard == null) {
			mDeleteCard = new Users.DeleteCard(getActivity(), userId, id, token, new Users.DeleteCard.OnResultListener() {
				public void onPreExecute() { }
				@Override
				public void onPostExecute(final List<Cards> cards) {			
					if (cards != null) {
						// The toast and finish happen only if the preferences write succeeds; a
						// failed write shows nothing.
						if (saveCards(cards)) {
							Toast.makeText(getActivity(), "Card deleted...", Toast.LENGTH_SHORT).show();
							getActivity().finish();
						}
					} else {
						Toast.makeText(getActivity(), "Oops...", Toast.LENGTH_SHORT).show();
					}
					mDeleteCard = null;
				}
				@Override
				public void onCancelled() {
					mDeleteCard = null;
				}
			});
		}
	}
	private boolean isValidExpiration(final String date) {
		boolean isValid = false;
		final Calendar calendar = Calendar.getInstance();
		final int month = (calendar.get(Calendar.MONTH) + 1);
		final int year = calendar.get(Calendar.YEAR);
		// months counted from year zero, so year and month compare in order
		final int now = (year * 12 + month);
		// For "3/2025", expires = 2025 * 12 + 3 = 24303. In March 2025 now is also 24303, so that
		// card is still valid.
		final int expires;
		try {
			// Text before the slash is the month, text after it the year; "3 / 2025" fails because
			// parseInt rejects spaces, and "03/25" gives 25 * 12 + 3 = 303, far below now.
			expires = (Integer.parseInt(date.split("/{1}")[1]) * 12 + Integer.parseInt(date.split("/{1}")[0]));	
		} catch (NumberFormatException e) {
			return (false);
		} catch (ArrayIndexOutOfBoundsException e) {
			return (false);
		}
		// Uses <=, so a card expiring in the current month still passes.
		isValid = (now <= expires);
		return (isValid);
	}
	private boolean saveCards(final List<Cards> cards) {
		Bypass.user.setCards(cards);
		// An empty list leaves a blank Cards object as the current card, so Bypass.card stays
		// non-null.
		Bypass.card = (cards.size() > 0 ? cards.get(0) : new Cards());
		// commit writes synchronously and returns whether the write succeeded, which deleteCard
		// uses to decide whether to close.
		return (getActivity().getSharedPreferences("WeltaVel", Context.MODE_PRIVATE).edit()
			.putString("user", Bypass.user.toJson())
		.commit());
	}
	private void setCardData(final Cards cards) {
		mName.setText(String.valueOf(cards.getName()));
		// Only the last four digits are shown; the number field gets a masked placeholder for the
		// rest.
		mNumber.setText(String.format("xxxx-xxxx-xxxx-%s", cards.getLastFourDigits()));
		// Written as "month/year", the same shape isValidExpiration parses on submit.
		mExpiration.setText(String.format("%s/%s", cards.getExpirationMonth(), cards.getExpirationYear()));
	}
	private void setReceiptData(final Receipts receipt) {
		// Line items get a new adapter on every resume, so the list reflects the receipt held at
		// that time.
		mListView.setAdapter(new LineItemsArrayAdapter(getActivity(), receipt.getLineItems()));
		mStatus.setText(String.format("Order #%s", receipt.getFriendlyId()));
		mSubtotal.setText(String.format("$%.2f", receipt.getSubtotal()));
		mSurcharge.setText(String.format("$%.2f", receipt.getSurcharge()));
		mTip.setText(String.format("$%.2f", receipt.getTip()));
		mCredit.setText(String.format("$%.2f", receipt.getCreditUsed()));
		mTotal.setText(String.format("$%.2f", receipt.getTotal()));
	}
}
