/*
 * Collects the card holder name, card number, security code and expiration for sign-up and passes
 * them to the host activity through OnSignupListener. Touching the expiration field opens a
 * month-year slider that writes the chosen date as MM/YYYY, and the field starts at the current
 * month. The sign-up button first checks the expiration against the current month, then checks
 * that name and number are non-empty, and shows a toast for whichever check fails.
 */
package com.weltavel.weltavel.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.weltavel.weltavel.R;
import com.weltavel.weltavel.helpers.CreditCardNumberFormattingTextWatcher;
import com.weltavel.weltavel.widgets.DateSlider;
import com.weltavel.weltavel.widgets.MonthYearDateSlider;

import java.util.Calendar;

public class CardFragment extends SherlockFragment {

	private static final int DATE = 0;

	private EditText mNumber;
	private EditText mName;
	private EditText mSecurity;
	private EditText mExpiration;
	private ImageButton mButtonSignup;

	private OnSignupListener mListener;

	/* Callback interface for retreiving the new user signup */
	public interface OnSignupListener {
		public void onSubmitSignupCreditials(String name, String number, String security, String expiration);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement OnSignupListener, or this cast throws
		// ClassCastException.
		mListener = (OnSignupListener) activity;

		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) { return null; }

		View view = inflater.inflate(R.layout.bl_card_fragment, container, false);

		mName = (EditText) view.findViewById(R.id.bl_name);

		mNumber = (EditText) view.findViewById(R.id.bl_number);
		mNumber.addTextChangedListener(new CreditCardNumberFormattingTextWatcher());

		mSecurity = (EditText) view.findViewById(R.id.bl_security);

		mExpiration = (EditText) view.findViewById(R.id.bl_expiration);
		mExpiration.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Opens the slider only when the finger lifts, seeded with the current date.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					new MonthYearDateSlider(getActivity(), new DateSlider.OnDateSetListener() {
						public void onDateSet(DateSlider view, Calendar selectedDate) {
							// Formats with a zero-padded month, for example March 2027 as
							// "03/2027".
							mExpiration.setText(String.format("%tm/%tY", selectedDate, selectedDate));
						}
					}, Calendar.getInstance()).show();
				}
				// Returning false leaves the event unconsumed, so the field still gets its normal
				// touch handling.
				return false;
			}
		});
		// Calendar months are zero-based, hence + 1. This text has no zero padding, for example
		// "3/2025", which isValidExpiration still reads as 202503; that equals the current month's
		// value, so it is accepted.
		mExpiration.setText(String.format("%d/%d",
			(Calendar.getInstance().get(Calendar.MONTH) + 1), Calendar.getInstance().get(Calendar.YEAR)));

		mButtonSignup = (ImageButton) view.findViewById(R.id.bl_signup);
		mButtonSignup.setOnClickListener(new View.OnClickListener() {
			// The expiration check runs first, so an expired date shows the expired toast even
			// when the name or number is empty.
			public void onClick(View v) {
				/* Check the expiration date on the credit card */
				if (isValidExpiration(mExpiration.getText().toString())) {
					if (isFormFilledOutForCreditCard()) {
						// Arguments go in the order name, number, security, expiration; the
						// security code is passed even when empty.
						mListener.onSubmitSignupCreditials(mName.getText().toString(),
														   mNumber.getText().toString(),
														   mSecurity.getText().toString(),
														   mExpiration.getText().toString());
					} else { Toast.makeText(getActivity(), "You must fill out this form to continue.", Toast.LENGTH_SHORT).show(); }
				} else { Toast.makeText(getActivity(), "Credit card is expired...", Toast.LENGTH_SHORT).show(); }
			}
		});

		return view;
	}

	private boolean isFormFilledOutForCreditCard() {
		// Security code and expiration are not required here; the expiration is checked separately
		// before this.
		return mName.getText().toString().length() > 0 &&
			   mNumber.getText().toString().length() > 0;
	}

	/**
	 * Compares YYYYMM integers. For example, "03/2027" becomes 202703 and is valid when now gives
	 * 202505. Equal values return true, so the current month is accepted; empty text
	 * returns false. Text without "/" or with non-digits throws from split indexing or parseInt.
	 */
	private boolean isValidExpiration(String string) {
		if (string.length() != 0) {
			/* current time and date */
			Calendar calendar = Calendar.getInstance();
			// %02d pads the month so later months compare higher as numbers: December 2025 gives
			// 202512, below January 2026 at 202601.
			int current = Integer.parseInt(String.format("%d%02d", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1)));

			/* credit cards expiration date */
			int expiration = Integer.parseInt(String.format("%d%02d", Integer.parseInt(string.split("/{1}")[1]),
																	Integer.parseInt(string.split("/{1}")[0])));

			return expiration >= current;
		}
		return false;
	}
}
