package com.weltavel.weltavel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.weltavel.weltavel.models.Authentication;
import com.weltavel.weltavel.models.Cards;
import com.weltavel.weltavel.models.Credits;
import com.weltavel.weltavel.models.Users;

import java.util.List;

public class LoginActivity extends SherlockActivity {
	private ActionBar mActionBar;
	private Authentication.Authenticate mAuthenticate;
	private EditText mPassword;
	private EditText mUsername;
	private ImageButton mLogin;
	private TextView mForgot;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bl_login);
		setTitle("Login");
		
		this.mActionBar = getSupportActionBar();
		this.mActionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bl_actionbar_settings_background));
		this.mActionBar.setDisplayShowHomeEnabled(false);
		
		this.mLogin = (ImageButton) this.findViewById(R.id.bl_login);
		this.mLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Hide keyboard when login is pressed
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// Submit authentication information to server
				LoginActivity.this.submitLoginCredentials(LoginActivity.this.mUsername.getText().toString().replaceAll("[^0-9]", ""), LoginActivity.this.mPassword.getText().toString());
			}
		});
		
		this.mUsername = (EditText) this.findViewById(R.id.bl_username);
		this.mUsername.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		this.mPassword = (EditText) this.findViewById(R.id.bl_password);
		this.mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView view, int action, KeyEvent event) {
				boolean handled = false;
				if (action == EditorInfo.IME_ACTION_GO) {
					// Hide keyboard when "enter" is pressed on password
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					// Submit authentication information to server
					LoginActivity.this.submitLoginCredentials(LoginActivity.this.mUsername.getText().toString().replaceAll("[^0-9]", ""), LoginActivity.this.mPassword.getText().toString());
					handled = true;
				}
				return handled;
			}
		});
		
		this.mForgot = (TextView) findViewById(R.id.bl_forgot);
		this.mForgot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(getApplicationContext(), ResetActivity.class));
			}
		});
	}
	
	/**
	 * Set the shared preferences with the user object and authentication token.
	 * @param authentication
	 * @param username  When null, the stored token is kept.
	 * @param password  When null, the stored token is kept.
	 * @return boolean
	 */
	private boolean saveAuthentication(Authentication authentication, String username, String password) {
		String token = (username != null && password != null) ? Base64.encodeToString((String.format("%s:%s", username, password)).getBytes(), Base64.NO_WRAP) : this.getSharedPreferences("WeltaVel", MODE_PRIVATE).getString("token", null);
		
		Users user = authentication.getUser();
		List<Cards> cards = authentication.getCards();
		List<Credits> credits = authentication.getCredits();
		
		// Set Cards and Credits in the Users object
		user.setCards(cards);
		user.setCredits(credits);
		Bypass.user = user;
		// Set the first Cards in the Static object
		Bypass.card = (cards.size() > 0) ? cards.get(0) : new Cards();
		
		return this.getSharedPreferences("WeltaVel", MODE_PRIVATE).edit().putString("user", user.toJson()).putString("token", token).commit();
	}
	
	/**
	 * Verify the authentication details with the server. If successful then set the
	 * shared preferences and send a login flag back to the activity.
	 * Otherwise show an error to the user.
	 * @param username  This is the phone number of the user without any masks on it.
	 * @param password  This is the plain text password of the user.
	 */
	private void submitLoginCredentials(final String username, final String password) {
		if (this.mAuthenticate == null) {
			this.mAuthenticate = new Authentication.Authenticate(this, username, password, new Authentication.Authenticate.OnResultListener() {
				public void onCancelled() {
					LoginActivity.this.mAuthenticate = null;
				}

				public void onPostExecute(Authentication authentication) {
					if (authentication != null && authentication.isSuccessful()) {
						if (saveAuthentication(authentication, username, password)) {
							setResult(RESULT_OK);
							finish();
						}
					} else
						Toast.makeText(getApplicationContext(), "Oops...wrong username and password.", Toast.LENGTH_SHORT).show();
					LoginActivity.this.mAuthenticate = null;
				}

				public void onPreExecute() {}
			});
		}
	}
}
