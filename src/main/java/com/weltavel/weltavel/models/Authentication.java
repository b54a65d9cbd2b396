/*
 * Models the server's reply to login and profile-update requests, with fields named after the
 * reply's JSON keys. The static authenticate and edit methods build an endpoint from the Bypass
 * environment flags, attach basic authentication and return the parsed reply directly, which is
 * why the nested tasks call them from doInBackground. Authenticate and Edit start themselves in
 * their constructors, show a cancelable progress dialog in onPreExecute, and pass the result or
 * the cancellation to their listener before dismissing that dialog.
 */
package com.weltavel.weltavel.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.helpers.RestfulClient;

import java.util.List;

public class Authentication {

	private String id; // "1"
	private boolean success; // true or false
	private List<String> errors; // error messages
	private Users user; // { name: "", image_url: "", credits: [], credit_cards: [] }
	private List<Cards> credit_cards; // [{}] of credit cards
	private List<Credits> credits; // [{}] of credits

	
	/****** helper methods ******/
	
	/**
	 * Perform a login authentication
	 * @param email
	 * @param password
	 * @return
	 * @throws Exception 
	 */
	public static Authentication authenticate(String email, String password) throws Exception {
		// Base address is production when IS_PRODUCTION is set, else the local development server
		// when IS_LOCAL is set, else the test server; production wins if both flags are true.
		String url = (Bypass.IS_PRODUCTION) ? 
				"https://concessions.example" : 
					(Bypass.IS_LOCAL) ? "http://192.168.1.128:3000" : 
						"http://test.concessions.example";
		url += "/api/users/authenticate.json";
		
		RestfulClient client = new RestfulClient(url, Authentication.class);
		// Email and password travel as basic authentication, not in the path or a body.
		client.setBasicAuthentication(email, password);
		// The client was built with Authentication.class as the reply type, and its result is cast
		// back to that type.
		return (Authentication) client.execute(RestfulClient.RestfulMethod.GET);
	}
	
	/**
	 * Get an authentication from the server via a token.
	 * @param token from the server
	 * @return valid Authentication
	 * @throws Exception 
	 */
	public static Authentication authenticate(String token) throws Exception {
		String url = (Bypass.IS_PRODUCTION) ? 
				"https://concessions.example" : 
					(Bypass.IS_LOCAL) ? "http://192.168.1.128:3000" : 
						"http://test.concessions.example";
		url += "/api/users/authenticate.json";
		
		RestfulClient client = new RestfulClient(url, Authentication.class);
		// The one-argument overload sends only the token, so it can be used without the email and
		// password.
		client.setBasicAuthentication(token);
		return (Authentication) client.execute(RestfulClient.RestfulMethod.GET);
	}
	


	/**
	 * Update a user
	 * @param user_id the user's id
	 * @param token
	 * @param json
	 * @return Authentication object to get the authentication token
	 * @throws Exception 
	 */
	public static Authentication edit(String user_id, String token, String json) throws Exception {
		String url = (Bypass.IS_PRODUCTION) ? 
				"https://concessions.example" : 
					(Bypass.IS_LOCAL) ? "http://192.168.1.128:3000" : 
						"http://test.concessions.example";
		// user_id is concatenated into the path as given.
		url += "/api/users/" + user_id + ".json";
		
		RestfulClient client = new RestfulClient(url, Authentication.class);
		client.setBasicAuthentication(token);
		// The caller's JSON string becomes the body of the PUT request.
		client.setJson(json);
		return (Authentication) client.execute(RestfulClient.RestfulMethod.PUT);
	}
	
	
	public boolean isSuccessful() {
		return success;
	}
	
	
	public String getId() {
		return id;
	}
	
	
	public Users getUser() {
		return user;
	}
	

	public List<String> getErrors() {
		return errors;
	}
	
	
	/**
	 * Returns a list of cards that this user has on file
	 * @return
	 */
	public List<Cards> getCards() {
		
		return credit_cards;
	}
	
	
	/**
	 * Returns a list of credits for this given user 
	 * @return
	 */
	public List<Credits> getCredits() {
		
		return credits;
	}
	
	
	/**
	 * Runs a login in the background; which authenticate overload it uses depends on how many
	 * strings the constructor passed.
	 */
	public static class Authenticate extends AsyncTask<String, Integer, Authentication> {
		
		
		private Activity activity;
		private OnResultListener resultListener;
		private ProgressDialog loading;

		public interface OnResultListener {
			
			public void onPreExecute();
			public void onPostExecute(Authentication auth);
			public void onCancelled();
		}

		
		/**
		 * A single string reaches doInBackground as one parameter, so it takes the token overload.
		 */
		public Authenticate(Activity a, String tokenOrEmail, OnResultListener l) {
			activity = a;
			resultListener = l;
			// Execution starts here, so each instance runs once and callers never call execute
			// themselves.
			execute(tokenOrEmail);
		}

		public Authenticate(Activity a, String email, String pass, OnResultListener l) {
			activity = a;
			resultListener = l;
			execute(email, pass);
		}
		
		
		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and cancelable; cancelling it calls cancel(true), so
			// onCancelled runs instead of onPostExecute.
			loading = ProgressDialog.show(activity, "", "Loading. Please wait...", true, true, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					Authenticate.this.cancel(true);
				}
			});
		}
		
		@Override
		protected void onCancelled() {
			// The listener hears of the cancellation before the dialog is dismissed.
			resultListener.onCancelled();
			loading.dismiss();
		}

		
		@Override
		protected Authentication doInBackground(String... params) {
			
			Authentication auth = null;
			try {
				// Exactly one parameter means a token; two or more mean email then password.
				auth = (params.length == 1) ? Authentication.authenticate(params[0]) :
					Authentication.authenticate(params[0], params[1]);
			}
			catch (Exception e) {
				// Any failure is logged and returned as null, so listeners must handle a null
				// Authentication.
				e.printStackTrace();
			}
			
			return auth;
		}

		
		@Override
		protected void onPostExecute(Authentication auth) {
			resultListener.onPostExecute(auth);
			loading.dismiss();
		}
	}
	
	
	/**
	 * Runs edit in the background with the same dialog, cancellation and listener flow as
	 * Authenticate.
	 */
	public static class Edit extends AsyncTask<String, Integer, Authentication> {
		
		
		private Activity activity;
		private OnResultListener resultListener;
		private ProgressDialog loading;

		public interface OnResultListener {
			
			public void onPreExecute();
			public void onPostExecute(Authentication auth);
			public void onCancelled();
		}

		
		public Edit(Activity a, String user, String token, String json, OnResultListener l) {
			activity = a;
			resultListener = l;
			// The order user, token, json must match the indices read in doInBackground.
			execute(user, token, json);
		}
		
		@Override
		protected void onPreExecute() {
			loading = ProgressDialog.show(activity, "", "Loading. Please wait...", true, true, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					Edit.this.cancel(true);
				}
			});
		}
		
		@Override
		protected void onCancelled() {
			resultListener.onCancelled();
			loading.dismiss();
		}

		
		@Override
		protected Authentication doInBackground(String... params) {
			Authentication auth = null;
			try {
				auth = Authentication.edit(params[0], params[1], params[2]);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return auth;
		}

		
		@Override
		protected void onPostExecute(Authentication auth) {
			resultListener.onPostExecute(auth);
			loading.dismiss();
		}
	}
}
