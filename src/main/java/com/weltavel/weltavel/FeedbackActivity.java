/*
 * Collects a feedback message, a subject, a mood choice and a contact field, along with on-screen
 * support details, and sends them to a mail compose activity. App version, device ID and OS
 * version are filled once in onCreate. Cellular signal strengths come from a PhoneStateListener
 * that is registered in onResume and removed in onPause, so they update only while the screen is
 * visible. sendToGmail reads the text shown in those views at send time, so the message carries
 * whatever they display then, including the layout's initial text if no signal update has arrived
 * yet.
 */
package com.weltavel.weltavel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

public class FeedbackActivity extends SherlockActivity {
	private ActionBar mActionBar;
	private EditText mFeedback;
	private EditText mPhone;
	private EditText mSubject;
	private ImageButton mSubmit;
	private RadioGroup mMood;
	/**
	 * The mood used when the radio group never reports a change.
	 */
	private String mAttitude = "Positive";
	private PhoneStateListener mSignalListener;
	
	// Support TextViews
	private TextView mAppVersion;
	private TextView mCdmaNetworkStrength;
	private TextView mDevice;
	private TextView mEvodNetworkStrength;
	private TextView mGsmNetworkStrength;
	private TextView mSdkVersion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.bl_feedback);
		super.setTitle("Fastcheck: Feedback");
		
		this.mActionBar = super.getSupportActionBar();
		this.mActionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bl_actionbar_settings_background));
		this.mActionBar.setDisplayShowHomeEnabled(false);
		
		// Feedback Form
		this.mSubmit = (ImageButton) this.findViewById(R.id.bl_submit);
		// The button and the keyboard's send action both lead to sendToGmail.
		this.mSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				FeedbackActivity.this.sendToGmail();
			}
		});
		this.mFeedback = (EditText) this.findViewById(R.id.bl_message);
		this.mFeedback.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView view, int action, KeyEvent event) {
				boolean handled = false;
				// Only IME_ACTION_SEND is handled. Returning false for other actions leaves them
				// to the default handling.
				if (action == EditorInfo.IME_ACTION_SEND) {
					FeedbackActivity.this.sendToGmail();
					handled = true;
				}
				return handled;
			}
		});
		// The contact field is bound to the bl_username view, and its text is placed in the
		// message body after the feedback.
		this.mPhone = (EditText) this.findViewById(R.id.bl_username);
		this.mSubject = (EditText) this.findViewById(R.id.bl_subject);
		this.mMood = (RadioGroup) this.findViewById(R.id.bl_mood);
		this.mMood.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int id) {
				// An id that matches none of the three leaves mAttitude unchanged, for example -1
				// when the group is cleared.
				if (id == R.id.bl_positive)
					FeedbackActivity.this.mAttitude = "Positive";
				if (id == R.id.bl_neutral)
					FeedbackActivity.this.mAttitude = "Neutral";
				if (id == R.id.bl_negative)
					FeedbackActivity.this.mAttitude = "Negative";
			}
		});
		
		// Support Information
		this.mAppVersion = (TextView) this.findViewById(R.id.bl_support_app_version);
		// If the package lookup fails, the exception is only logged and the view keeps its layout
		// text.
		try {
			this.mAppVersion.setText(String.format("v%s", this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		this.mCdmaNetworkStrength = (TextView) this.findViewById(R.id.bl_support_cdma_network_strength);
		this.mEvodNetworkStrength = (TextView) this.findViewById(R.id.bl_support_evod_network_strength);
		this.mGsmNetworkStrength = (TextView) this.findViewById(R.id.bl_support_gsm_network_strength);
		this.mDevice = (TextView) this.findViewById(R.id.bl_support_device);
		// The device identifier shown here is the secure ANDROID_ID setting.
		this.mDevice.setText(String.format("%s", Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)));
		this.mSdkVersion = (TextView) this.findViewById(R.id.bl_support_sdk_version);
		// The result reads as "v<release> (<codename>) - API Level <n>".
		this.mSdkVersion.setText(String.format("v%s (%s) - API Level %d", Build.VERSION.RELEASE, Build.VERSION.CODENAME, Build.VERSION.SDK_INT));
	}
	
	public void onResume() {
		super.onResume();
		
		// A new listener is created on every resume, and onPause releases it.
		TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		this.mSignalListener = new PhoneStateListener() {
			public void onSignalStrengthsChanged(SignalStrength signal) {
				// CDMA and EVDO values are shown in dBm, while GSM shows the raw strength value
				// that SignalStrength reports.
				FeedbackActivity.this.mCdmaNetworkStrength.setText(String.format("%d dBm", (signal.getCdmaDbm())));
				FeedbackActivity.this.mEvodNetworkStrength.setText(String.format("%d dBm", (signal.getEvdoDbm())));
				FeedbackActivity.this.mGsmNetworkStrength.setText(String.format("%d Signal Strength", (signal.getGsmSignalStrength())));
			}
		};
		manager.listen(this.mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	
	@Override
	public void onPause() {
		// The null check skips unregistering when no listener is held. Clearing the field lets the
		// next onResume register a fresh one.
		if (this.mSignalListener != null) {
			TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			manager.listen(this.mSignalListener, PhoneStateListener.LISTEN_NONE);
			this.mSignalListener = null;
		}
		super.onPause();
	}
	
	/**
	 * Begin an intent to open the Gmail app on the users device.
	 */
	private void sendToGmail() {
		super.startActivity(new Intent(android.content.Intent.ACTION_VIEW)
			.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "info@vendor.example" })
			.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format("%s (@ %s)", this.mSubject.getText().toString(), Bypass.venue.getName(), System.currentTimeMillis() / 1000))
			.putExtra(android.content.Intent.EXTRA_TEXT, String.format("Mood: %s\nFeedback: %s\n\n%s\n\n*** Technical Information ***\nAPP: %s\nOS: %s\nID: %s\nCDMA: %s\nEVOD: %s\nGSM: %s",
				this.mAttitude,
				this.mFeedback.getText().toString(),
				this.mPhone.getText().toString(),
				this.mAppVersion.getText().toString(),
				this.mSdkVersion.getText().toString(),
				this.mDevice.getText().toString(),
				this.mCdmaNetworkStrength.getText().toString(),
				this.mEvodNetworkStrength.getText().toString(),
				this.mGsmNetworkStrength.getText().toString()))
			.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail")
				.setType("plain/text"));
	}
}
