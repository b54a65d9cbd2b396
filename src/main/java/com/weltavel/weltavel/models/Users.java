/*
 * Models a service user account and wraps the user-related REST calls. Each static request method
 * builds its URL from the Bypass environment flags and sends it through RestfulClient. It then
 * turns the response into a Users object, a Cards object, a Receipts list or a duplicate flag,
 * using Gson or org.json. The nested AsyncTask classes start themselves in their constructors and
 * run one of those static methods on a background thread. They turn any exception into null or
 * false and hand the result to their listener on the UI thread. The tasks with a ProgressDialog
 * create it in onPreExecute, and both the cancel and the completion callbacks dismiss it.
 */
package com.weltavel.weltavel.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.helpers.RestfulClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Users {
	/**
	 * Field names mirror the service's JSON keys, since Gson matches fields to keys by name by
	 * default; renaming team_id or credit_cards to camel case would leave them null after parsing.
	 */
	private String id, team_id, venue_id, phone_number, carrier, email;
	private boolean active;
	private List<List<String>> errors;  
	private List<Credits> credits;
	private List<Cards> credit_cards;
	private List<Receipts> receipts;
	
	/**
	 * Creates a User
	 * @param jsonUser
	 */
	public static Users create(String jsonUser) throws Exception {
		// IS_PRODUCTION takes precedence over IS_LOCAL, and the test host is used when both are
		// false. The same expression is repeated in every request method of these models, so a
		// host change must be made in each copy.
		RestfulClient client = new RestfulClient((Bypass.IS_PRODUCTION ? "https://service.example"
				: Bypass.IS_LOCAL ? "http://192.168.1.128:3000" : "http://test.service.example")
				+ "/api/users.json", Users.class);
		client.setJson(jsonUser);
		// Passing Users.class to the constructor lets execute return an object that is cast to
		// Users here; unlike the other methods, getResponse is not read.
		return (Users) client.execute(RestfulClient.RestfulMethod.POST);
	}
	
	/**
	 * Creates a User Credit Card
	 * These are categorized under the user's credit_cards json object
	 * @param id
	 * @param authToken
	 * @param json
	 */
	public static Cards createCard(String id, String authToken, String json) throws Exception {
		RestfulClient client = new RestfulClient();
		client.setUrl((Bypass.IS_PRODUCTION ? "https://service.example"
				: Bypass.IS_LOCAL ? "http://192.168.1.128:3000" : "http://test.service.example")
				+ "/api/users/"+id+"/credit_cards.json");
		client.setBasicAuthentication(authToken);
		client.setJson(json);
	
		client.execute(RestfulClient.RestfulMethod.POST);
		// The response text is mapped onto a single Cards object by field name.
		return new Gson().fromJson(client.getResponse(), Cards.class);
	}
	
	/**
	 * Deletes a User Credit Card
	 * @param id
	 * @param creditCardId
	 * @param authToken
	 */
	public static List<Cards> deleteCard(String id, String creditCardId, String authToken) throws Exception {
		RestfulClient client = new RestfulClient();
		client.setUrl((Bypass.IS_PRODUCTION ? "https://service.example"
				: Bypass.IS_LOCAL ? "http://192.168.1.128:3000" : "http://test.service.example")
				+ "/api/users/"+id+"/credit_cards/"+creditCardId+".json");
		client.setBasicAuthentication(authToken);
		client.execute(RestfulClient.RestfulMethod.DELETE);
		
		// The delete response is a whole user object, so it is tokenized with org.json and cast to
		// JSONObject. A top-level array would throw ClassCastException, and a missing credit_cards
		// key throws JSONException; both reach the caller.
		JSONObject user = (JSONObject) new JSONTokener(client.getResponse()).nextValue();
		// Only the credit_cards array is re-serialized and handed to Gson. The anonymous TypeToken
		// subclass keeps the List<Cards> element type, which a plain List.class would lose to
		// erasure.
		return new Gson().fromJson(user.getJSONArray("credit_cards").toString(), new TypeToken<List<Cards>>(){}.getType());
	}
	
	/**
	 * Retrieves a list of order receipts
	 * @param id
	 * @param authToken
	 */
	public static List<Receipts> orderHistory(String id, String authToken) throws Exception {
		RestfulClient client = new RestfulClient();
		client.setUrl((Bypass.IS_PRODUCTION ? "https://service.example"
				: Bypass.IS_LOCAL ? "http://192.168.1.128:3000" : "http://test.service.example")
				+ "/api/users/"+id+"/orders.json");
		client.setBasicAuthentication(authToken);
		client.execute(RestfulClient.RestfulMethod.GET);

		// The orders response must be a bare JSON array of receipts, since it is parsed straight
		// into List<Receipts> with no wrapping key.
		return (List<Receipts>) new Gson().fromJson(client.getResponse(), new TypeToken<List<Receipts>>(){}.getType());
	}
	
	/**
	 * Validates a user when signing up
	 * Returns the "duplicate" flag of the response
	 * @param json: {"user":{"email":"**EMAIL**"}}
	 */
	public static boolean validate(String json) throws Exception {
		RestfulClient client = new RestfulClient();
		client.setUrl((Bypass.IS_PRODUCTION ? "https://service.example"
				: Bypass.IS_LOCAL ? "http://192.168.1.128:3000" : "http://test.service.example")
				+ "/api/users/validate.json");
		client.setJson(json);
		client.execute(RestfulClient.RestfulMethod.POST);
		
		JSONObject user = (JSONObject) new JSONTokener(client.getResponse()).nextValue();
		// getBoolean throws JSONException when duplicate is absent; org.json also accepts the
		// strings true and false for it.
		return user.getBoolean("duplicate");
	}
	
	/**
	 * updates Available Credits after a user purchases an order
	 * @param venue
	 * @param user
	 * @param credits_used
	 */
	public static Users updateAvailableCredits(Venues venue, Users user, double credits_used) {
		// Builds a new list holding the same Credits objects in the same order, so balances change
		// in place on the instances the user already holds. A null credits list throws
		// NullPointerException in the loop.
		List<Credits> newCredits = new ArrayList<Credits>();
		for (Credits credit : user.getCredits()) {
			// Venue ids match case-insensitively, and each matching entry is charged the full
			// amount. For a balance of 10.0 and credits_used 2.5 the result is 7.5, and nothing
			// stops it going below zero, so 1.0 minus 2.5 leaves -1.5.
			if (credit.getVenueId().equalsIgnoreCase(venue.getId()))
				credit.setBalance(credit.getBalance() - credits_used);
			newCredits.add(credit);
		}
		
		user.setCredits(newCredits);
		
		return user;
	}
	
	public static Users fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, Users.class);
	}
	
	/**
	 * gets Available Credits based on Venue Id, returns 0 if user does not 
	 * have credits for that venue
	 * @param venueId
	 */
	public double getAvailableCreditForVenue(String venueId) {
		// Sums every credit whose venue id matches case-insensitively, so entries of 5.0 and 3.0
		// for one venue give 8.0; a null list or no match leaves 0.0.
		double credits = 0.0;
		if (this.credits != null) {
			for (Credits c : this.credits)
				if (c.getVenueId().equalsIgnoreCase(venueId))
					credits += c.getBalance();
		}
		
		return credits;
	}

	public boolean isActive() { return active; }
	public String getId() { return id; }
	public String getTeamId() { return team_id; }
	public String getVenueId() { return venue_id; }
	public String getPhoneNumber() { return phone_number; }
	public String getCarrier() { return carrier; }
	public String getEmail() { return email; }
	public List<Cards> getCards() { return credit_cards; }
	public List<Credits> getCredits() { return credits; }
	public List<Receipts> getReceipts() { return receipts; }
	public List<List<String>> getErrors() { return errors; }
	
	public void setCards(List<Cards> cards) { credit_cards = cards; }
	public void setCredits(List<Credits> credits) { this.credits = credits; }
	public void setReceipts(List<Receipts> receipts) { this.receipts = receipts; }
	
	/**
	 * transforms User into JSON
	 */
	public String toJson() {
		Gson gson = new Gson();
		// Serializes each field, including errors and the nested lists; by default Gson leaves out
		// fields that are null.
		return gson.toJson(this);
	}
	
	/**
	 * Runs validate without a progress dialog; the listener's onPostExecute receives the duplicate
	 * flag.
	 */
	public static class Validate extends AsyncTask<String, Integer, Boolean> {
		private OnResultListener resultListener;

		public Validate(String json, OnResultListener listener) {
			this.resultListener = listener;
			// The task starts itself as soon as it is built, so it must be constructed on the UI
			// thread as AsyncTask requires, and each instance runs only once.
			this.execute(json);
		}

		public interface OnResultListener {
			void onPreExecute();

			void onCancelled();

			void onPostExecute(boolean result);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
			resultListener.onCancelled();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result;
			try {
				result = validate(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request or unparseable response reports false, the same value as an
				// email that is not a duplicate.
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			resultListener.onPostExecute(result);
		}
	}
	
	public static class Create extends AsyncTask<String, Integer, Users> {
		private ProgressDialog loading;
		private OnResultListener resultListener;
		private Activity activity;

		public Create(Activity activity, String jsonUser,
				OnResultListener resultListener) {
			this.activity = activity;
			this.resultListener = resultListener;
			this.execute(jsonUser);
		}

		public interface OnResultListener {
			void onPreExecute();

			void onCancelled();

			void onPostExecute(Users result);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is cancelable, so dismissing it with back calls cancel(true). That
			// interrupts the background thread and makes AsyncTask call onCancelled instead of
			// onPostExecute.
			loading = ProgressDialog.show(activity, "", "Loading. Please wait...", true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			// loading is assigned in onPreExecute, which AsyncTask runs before any cancel or
			// result callback, so it is set by the time it is dismissed here.
			resultListener.onCancelled();
			loading.dismiss();
		}

		@Override
		protected Users doInBackground(String... params) {
			Users result;
			try {
				result = create(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception becomes a null user, so the listener must treat null as failure.
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Users result) {
			resultListener.onPostExecute(result);
			loading.dismiss();
		}
	}
	
	public static class CreateCard extends AsyncTask<String, Integer, Cards> {
		private ProgressDialog loading;
		private OnResultListener resultListener;
		private Activity activity;

		public CreateCard(Activity activity, String id, String authToken, String json,
				OnResultListener resultListener) {
			this.activity = activity;
			this.resultListener = resultListener;
			// Arguments go in the order createCard reads them: user id, auth token, card JSON.
			this.execute(id, authToken, json);
		}

		public interface OnResultListener {
			void onPreExecute();

			void onCancelled();

			void onPostExecute(Cards result);
		}

		@Override
		protected void onPreExecute() {
			loading = ProgressDialog.show(activity, "", "Loading. Please wait...", true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			resultListener.onCancelled();
			loading.dismiss();
		}

		@Override
		protected Cards doInBackground(String... params) {
			Cards result;
			try {
				result = createCard(params[0], params[1], params[2]);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Cards result) {
			resultListener.onPostExecute(result);
			loading.dismiss();
		}
	}

	public static class DeleteCard extends
			AsyncTask<String, Integer, List<Cards>> {
		private ProgressDialog loading;
		private OnResultListener resultListener;
		private Activity activity;

		public DeleteCard(Activity activity, String id, String creditCardId, String authToken,
				OnResultListener resultListener) {
			this.activity = activity;
			this.resultListener = resultListener;
			// Order here is user id, card id, token, matching deleteCard's parameters.
			this.execute(id, creditCardId, authToken);
		}

		public interface OnResultListener {
			void onPreExecute();

			void onCancelled();

			void onPostExecute(List<Cards> result);
		}

		@Override
		protected void onPreExecute() {
			loading = ProgressDialog.show(activity, "", "Loading. Please wait...", true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			resultListener.onCancelled();
			loading.dismiss();
		}

		@Override
		protected List<Cards> doInBackground(String... params) {
			List<Cards> result;
			try {
				result = deleteCard(params[0], params[1], params[2]);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Cards> result) {
			resultListener.onPostExecute(result);
			loading.dismiss();
		}
	}

	public static class OrderHistory extends
			AsyncTask<String, Integer, List<Receipts>> {
		private ProgressDialog loading;
		private OnResultListener resultListener;
		private Activity activity;
		
		public OrderHistory(Activity activity, String id, String authToken,
				OnResultListener resultListener) {
			this.activity = activity;
			this.resultListener = resultListener;
			this.execute(id, authToken);
		}

		public interface OnResultListener {
			void onPreExecute();

			void onCancelled();

			void onPostExecute(List<Receipts> result);
		}

		@Override
		protected void onPreExecute() {
			// Notifies the listener on the UI thread before the dialog is shown.
			resultListener.onPreExecute();
			loading = ProgressDialog.show(activity, "", "Loading. Please wait...", true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			resultListener.onCancelled();
			loading.dismiss();
		}

		@Override
		protected List<Receipts> doInBackground(String... params) {
			List<Receipts> result;
			try {
				result = orderHistory(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Receipts> result) {
			resultListener.onPostExecute(result);
			loading.dismiss();
		}
	}
}
