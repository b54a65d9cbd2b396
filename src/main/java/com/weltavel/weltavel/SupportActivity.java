/*
 * Shows device diagnostics on a support form and mails them with the user's issue text. onCreate
 * fills in the app version, the Android ID and the OS release. While the activity is resumed, a
 * PhoneStateListener writes CDMA, EVDO and GSM signal readings into their views. sendToGmail reads
 * all of these views back as text, so the mail carries whatever they last showed. For the signal
 * fields that is the layout's own text until the first callback arrives. A submit can come from
 * the button or from the keyboard's send action.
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
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

public class SupportActivity extends SherlockActivity
{
    private ActionBar       mActionBar;
    private ImageButton     mSubmit;
    private EditText        mIssue;

    private TextView        mAppVersion;
    private TextView        mCdmaNetworkStrength;
    private TextView        mEvodNetworkStrength;
    private TextView        mGsmNetworkStrength;
    private TextView        mDevice;
    private TextView        mSdkVersion;

    /**
     * Registered in onResume and removed in onPause; null while the activity is paused.
     */
    private PhoneStateListener mSignalListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_support);
        setTitle("Bypass Lane: Support");

        mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_actionbar_settings_background));
        mActionBar.setDisplayShowHomeEnabled(false);

        mSubmit = (ImageButton) findViewById(R.id.bl_submit);
        mSubmit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                sendToGmail();
            }
        });

        mIssue = (EditText) findViewById(R.id.bl_issue);
        mIssue.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                // Only the send action submits, and returning true consumes it; other actions
                // return false and fall through.
                if(i == EditorInfo.IME_ACTION_SEND)
                {
                    sendToGmail();
                    return true;
                }

                return false;
            }
        });

        mAppVersion = (TextView) findViewById(R.id.bl_support_app_version);
        // A failed package lookup leaves the version view with its layout text, which then goes
        // into the mail.
        try
        {
            mAppVersion.setText(String.format("v%s", getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        mCdmaNetworkStrength    = (TextView) findViewById(R.id.bl_support_cdma_network_strength);
        mEvodNetworkStrength    = (TextView) findViewById(R.id.bl_support_evod_network_strength);
        mGsmNetworkStrength     = (TextView) findViewById(R.id.bl_support_gsm_network_strength);

        mDevice                 = (TextView) findViewById(R.id.bl_support_device);
        // The Android ID goes into the mail as the ID line.
        mDevice.setText(String.format("%s", Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID)));

        mSdkVersion             = (TextView) findViewById(R.id.bl_support_sdk_version);
        mSdkVersion.setText(String.format("v%s (%s) - API Level %d", Build.VERSION.RELEASE, Build.VERSION.CODENAME, Build.VERSION.SDK_INT));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mSignalListener = new PhoneStateListener(){
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength)
            {
                // CDMA and EVDO are shown in dBm; GSM is the strength value as the platform
                // reports it.
                mCdmaNetworkStrength.setText(String.format("%d dBm", signalStrength.getCdmaDbm()));
                mEvodNetworkStrength.setText(String.format("%d dBm", signalStrength.getEvdoDbm()));
                mGsmNetworkStrength.setText(String.format("%d Signal Strength", signalStrength.getGsmSignalStrength()));
            }
        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    public void onPause()
    {
        // Unregistering with LISTEN_NONE stops callbacks from reaching the views of a paused
        // activity.
        if(mSignalListener != null)
        {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
            mSignalListener = null;
        }

        super.onPause();
    }

    private void sendToGmail()
    {
        // Targets a fixed mail compose activity by class name, so startActivity throws
        // ActivityNotFoundException when that app is not installed. The subject holds the venue
        // name and the current time in whole seconds, so 1500 ms gives 1; Bypass.venue must be
        // set. The body is the issue text followed by a header and six technical lines.
        startActivity(new Intent(android.content.Intent.ACTION_VIEW)
                .putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@helpdesk.example"})
                .putExtra(android.content.Intent.EXTRA_SUBJECT,
                        String.format("Support Issue @ %s (%d)", Bypass.venue.getName(), System.currentTimeMillis() / 1000))
                .putExtra(android.content.Intent.EXTRA_TEXT,
                        String.format("%s\n\n*** Technical Information ***\nAPP: %s\nOS: %s\nID: %s\nCDMA: %s\nEVOD: %s\nGSM: %s",
                                mIssue.getText().toString(), mAppVersion.getText().toString(), mSdkVersion.getText().toString(),
                                mDevice.getText().toString(), mCdmaNetworkStrength.getText().toString(),
                                mEvodNetworkStrength.getText().toString(), mGsmNetworkStrength.getText().toString()))
                .setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail")
                .setType("plain/text"));
    }
}
