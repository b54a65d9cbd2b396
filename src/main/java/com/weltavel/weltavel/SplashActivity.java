/*
 * Shows a splash layout, then moves on to MainActivity after a three-second countdown. When
 * Bypass.CHECK_VERSION is set, onResume first runs a server version check. checkVersion either
 * raises a blocking update dialog or starts the countdown, and an exception in the check also
 * starts it. onPause cancels the countdown, and each resume begins a fresh, full-length one.
 */
package com.weltavel.weltavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.weltavel.weltavel.models.Versions;

public class SplashActivity extends Activity
{
    /**
     * Countdown length in milliseconds; the 1000 ms tick interval has no effect because onTick
     * does nothing.
     */
    private static final long DURATION      = 3000l;

    private CountDownTimer  mTimer;
    private Versions.Get    mGet;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_splash);

        mTimer = new CountDownTimer(DURATION, 1000)
        {
            @Override
            public void onTick(long l){}

            @Override
            public void onFinish()
            {
                // finish removes the splash from the back stack; CLEAR_TOP drops any activities
                // above an existing MainActivity instance.
                cancel();
                startActivity(new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        };
    }

    /**
     * Do not allow the back button to be pressed
     */
    @Override
    public void onBackPressed(){}

    @Override
    public void onResume()
    {
        if(Bypass.CHECK_VERSION) runVersionCheck();
        else
            mTimer.start();

        super.onResume();
    }

    @Override
    public void onPause()
    {
        // Stops a pending countdown so that MainActivity is not launched while the splash is
        // paused.
        if(mTimer != null)
            mTimer.cancel();

        super.onPause();
    }

    /**
     * Check Version information to determine if version is supported still
     * @param versions Versions models
     * @throws Exception Throws an exception if an error occurs
     */
    private void checkVersion(Versions versions)
    throws Exception
    {
        // The dialog shows only when the server code is nonzero, an update is marked required with
        // exactly 1, and the server code exceeds the installed one. A server code of 5 against an
        // installed 4 triggers it; 4 against 4 does not. A failed package lookup throws out to
        // runVersionCheck, which starts the countdown.
        if (versions.getVersion().getVersionCode() != 0 && versions.getVersion().requiresUpdate() == 1 && versions.getVersion().getVersionCode() > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)
        {
            new AlertDialog.Builder(SplashActivity.this)
                    .setTitle("Update Required")
                    .setMessage(getApplicationContext().getString(R.string.bl_update_required))
                    .setCancelable(true)
                    .setPositiveButton("Update", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                            // Neither finishes nor starts the countdown; the next onResume repeats
                            // the version check.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.weltavel.weltavel")));
                        }
                    })
                    .setNegativeButton("Exit", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int i)
                        {
                            dialog.dismiss();
                            // Exit and cancel both close the splash without reaching MainActivity.
                            finish();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .create().show();
        }else
            mTimer.start();
    }

    private void runVersionCheck()
    {
        // Skips a new request while one is pending; the field is cleared on result or cancel.
        if(mGet == null)
        {
            mGet  = new Versions.Get(new Versions.Get.OnResultListener(){
                @Override
                public void onPreExecute(){}

                @Override
                public void onPostExecute(Versions versions)
                {
                    try
                    {
                        // A null result or a failed lookup throws into the catch, which falls back
                        // to the countdown.
                        checkVersion(versions);
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                        mTimer.start();
                    }

                    mGet = null;
                }

                @Override
                public void onCancelled()
                {
                    mGet = null;
                }
            });
        }
    }
}
