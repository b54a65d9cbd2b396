/*
 * Fills the account form from Bypass.user and, on save, builds a nested JSON body
 * {"user":{"email", and optionally "password" and "password_confirmation"}}. It passes that body
 * to Authentication.Edit with the stored token. On a successful result it stores the returned user
 * and, when a password was sent, a new token. mEdit guards against concurrent edits; both result
 * callbacks clear it.
 */
package com.weltavel.weltavel;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.weltavel.weltavel.models.Authentication;
import com.weltavel.weltavel.models.Users;

import org.json.JSONStringer;

/**
 * Shows the logged-in account (phone number and email) and saves a new email or password through
 * Authentication.Edit. A new password also renews the stored token, which is made of the phone
 * number and the password.
 */
public class AccountActivity extends SherlockActivity {
	private Authentication.Edit mEdit;
	private EditText mEmail;
	private EditText mPassword;
	private EditText mConfirmation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bl_account);
		setTitle("Account");

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_actionbar_settings_background));
		actionBar.setDisplayShowHomeEnabled(false);

		((TextView) findViewById(R.id.bl_username)).setText(String.valueOf(Bypass.user.getPhoneNumber()));
		mEmail = (EditText) findViewById(R.id.bl_email);
		// A null email shows as an empty field rather than the text "null".
		mEmail.setText(Bypass.user.getEmail() != null ? Bypass.user.getEmail() : "");
		mPassword = (EditText) findViewById(R.id.bl_password);
		mConfirmation = (EditText) findViewById(R.id.bl_confirmation);

		findViewById(R.id.bl_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String password = mPassword.getText().toString();
				try {
					JSONStringer json = new JSONStringer().object().key("user").object()
							.key("email").value(mEmail.getText().toString());
					// An empty password field sends only the email, and saveAccount then keeps the
					// old token.
					if (password.length() > 0)
						json.key("password").value(password)
							.key("password_confirmation").value(mConfirmation.getText().toString());
					json.endObject().endObject();
					submitAccount(json.toString(), password);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private boolean saveAccount(Authentication authentication, String password) {
		Users user = authentication.getUser();
		// The cards and credits from the response are set on its user before that user replaces
		// Bypass.user and is stored as JSON.
		user.setCards(authentication.getCards());
		user.setCredits(authentication.getCredits());
		Bypass.user = user;

		SharedPreferences.Editor editor = getSharedPreferences("WeltaVel", MODE_PRIVATE).edit().putString("user", user.toJson());
		if (password.length() > 0)
			editor.putString("token", Base64.encodeToString(String.format("%s:%s", user.getPhoneNumber(), password).getBytes(), Base64.NO_WRAP));
		// commit's result decides whether the success toast shows or the error toast does.
		return editor.commit();
	}

	private void submitAccount(String json, final String password) {
		// While an edit is pending, further taps on save are ignored.
		if (mEdit == null) {
			mEdit = new Authentication.Edit(this, Bypass.user.getId(), getSharedPreferences("WeltaVel", MODE_PRIVATE).getString("token", null), json,
					new Authentication.Edit.OnResultListener() {
						public void onPreExecute() { }

						public void onPostExecute(Authentication authentication) {
							if (authentication == null)
								Toast.makeText(getApplicationContext(), "Oops...", Toast.LENGTH_SHORT).show();
							else if (authentication.isSuccessful() && saveAccount(authentication, password)) {
								Toast.makeText(getApplicationContext(), "Account saved...", Toast.LENGTH_SHORT).show();
								finish();
							} else
								Toast.makeText(getApplicationContext(), Bypass.stringify(authentication.getErrors(), ", "), Toast.LENGTH_SHORT).show();
							// Cleared after every result, success or not, so the next tap can
							// submit again.
							mEdit = null;
						}

						public void onCancelled() {
							mEdit = null;
						}
					});
		}
	}
}
