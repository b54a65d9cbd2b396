/*
 * Sends a password reset request to the API and carries back its success flag, message and errors.
 * passwordReset does the blocking POST. PasswordResets runs it off the main thread behind a
 * cancelable progress dialog, then hands the result to a listener.
 */
package com.weltavel.weltavel.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.helpers.RestfulClient;

import java.util.List;

public class Resets {
	private boolean success;
	private String message;
	private List<String> errors;
	
	public static Resets passwordReset(String payload) throws Exception {
        String uri;
        // Production is checked first, so it wins when both flags are set; otherwise the local
        // host or, as the fallback, the test host is used.
        if (Bypass.IS_PRODUCTION) {
            uri = "https://api.example";
        } else if (Bypass.IS_LOCAL) {
            uri = "http://192.168.1.128:3000";
        } else {
            uri = "http://test.api.example";
        }
        uri += "/api/password_resets.json";
		RestfulClient client = new RestfulClient(uri, Resets.class);
		client.setJson(payload);
		// The client was given Resets.class, so its result is cast back to Resets.
		return (Resets) client.execute(RestfulClient.RestfulMethod.POST);
	}
	public boolean isSuccessful() {
		return success;
	}
	public String getMessage() {
		return message;
	}
	public List<String> getErrors() {
		return errors;
	}

	public static class PasswordResets extends AsyncTask<String, Integer, Resets> {
	    private ProgressDialog loading;
	    private Activity activity;
	    private OnResultListener resultListener;
	    public interface OnResultListener {
	        void onPreExecute();
	        void onCancelled();
	        void onPostExecute(Resets resets);
	    }
	    /**
	     * Starts the task at once, so, as with any AsyncTask, it must be built on the UI thread
	     * and each instance runs only once.
	     */
	    public PasswordResets(Activity act, String payload, OnResultListener listener) {
	        this.activity = act;
	        this.resultListener = listener;
	        this.execute(payload);
	    }
	    @Override
	    protected void onPreExecute() {
	        loading = ProgressDialog.show(activity, "", "Loading. Please wait...",
	            true, true,
	            new DialogInterface.OnCancelListener() {
	                @Override
	                public void onCancel(DialogInterface dialog) {
	                    // Cancelling with interrupt makes AsyncTask call onCancelled instead of
	                    // onPostExecute.
	                    PasswordResets.this.cancel(true);
	                }
	            }
	        );
	    }
	    @Override
	    protected void onCancelled() {
	        resultListener.onCancelled();
	        loading.dismiss();
	    }
	    @Override
	    protected Resets doInBackground(String... payload) {
	        Resets resets = null;
	        try {
	            resets = Resets.passwordReset(payload[0]);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return resets;
	    }
	    @Override
	    protected void onPostExecute(Resets resets) {
	        resultListener.onPostExecute(resets);
	        loading.dismiss();
	    }
	}
}
