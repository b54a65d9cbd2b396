/*
 * Collects the sign-up account details: a phone number used as the username, email, password and
 * confirmation. When the username field loses focus, its digits go to Users.Validate, and a taken
 * number puts an error on the field. Only one check is held at a time, in mValidate. The next
 * button hands the raw field texts to the host activity through OnAccountInformationListener once
 * the required fields are non-empty.
 */
package com.weltavel.weltavel.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.weltavel.weltavel.R;
import com.weltavel.weltavel.models.Users;

import org.json.JSONStringer;

public class AccountFragment extends SherlockFragment {

	private EditText mUsername;
	private EditText mEmail;
	private EditText mPassword;
	private EditText mConfirmation;
	private ImageButton mButtonNext;

	private OnAccountInformationListener mListener;
	/**
	 * Non-null while a username check is pending. Both result callbacks clear it, so a later focus
	 * loss can start a new check.
	 */
	private Users.Validate mValidate;

	/* Callback interface for retreiving the new user signup */
	public interface OnAccountInformationListener {
		public void onAccountInformationAdded(String username, String password, String confirmation, String email);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement OnAccountInformationListener, or this cast throws
		// ClassCastException.
		mListener = (OnAccountInformationListener) activity;

		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) { return null; }

		View view = inflater.inflate(R.layout.bl_account_fragment, container, false);

		mUsername = (EditText) view.findViewById(R.id.bl_username);
		mUsername.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		mUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {

						// Strips every non-digit before building the phone_number object; for
						// example, typed text "(12) 3-4" is sent as "1234".
						JSONStringer user = new JSONStringer().object().key("phone_number").value(mUsername.getText().toString().replaceAll("[^0-9]", "")).endObject();
						validateUsername(user.toString());
					} catch (Exception e) { e.printStackTrace(); }
				}
			}
		});

		mEmail = (EditText) view.findViewById(R.id.bl_email);

		mPassword = (EditText) view.findViewById(R.id.bl_password);

		mConfirmation = (EditText) view.findViewById(R.id.bl_confirmation);

		mButtonNext = (ImageButton) view.findViewById(R.id.bl_next);
		mButtonNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isFormFilledOut()) {
					// Sends the username as displayed, with any formatting the watcher added, not
					// the digits-only form used for validation.
					mListener.onAccountInformationAdded(mUsername.getText().toString(),
														mPassword.getText().toString(),
														mConfirmation.getText().toString(),
														mEmail.getText().toString());
				} else { Toast.makeText(getActivity(), "You must fill out this form to continue.", Toast.LENGTH_SHORT).show(); }
			}
		});

		return view;
	}

	private boolean isFormFilledOut() {
		// Email is not checked, so an empty email still passes; password and confirmation are not
		// compared here.
		return mUsername.getText().toString().length() > 0 &&
			   mPassword.getText().toString().length() > 0 &&
			   mConfirmation.getText().toString().length() > 0;
	}

	private void validateUsername(String user) {
		// A focus loss while a check is already pending is ignored rather than queued.
		if (mValidate == null) {
			mValidate = new Users.Validate(user, new Users.Validate.OnResultListener() {
				public void onPreExecute() { }
				public void onPostExecute(boolean result) {
					if (result) { // username isn't available
						mUsername.setError("That phone number is already taken.");
						mUsername.requestFocus();
					}

					mValidate = null;
				}

				public void onCancelled() { mValidate = null; }
			});
		}
	}
}
