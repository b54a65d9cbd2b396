/*
 * Describes a concession by name, description, status and its in-seat, pickup and merchandise
 * flags, and places orders at it. placeOrder posts a JSON order built by the caller to the
 * concession's orders endpoint with token authentication and parses the reply as Receipts.
 * PlaceConcessionOrders runs that call in the background behind a cancelable progress dialog and
 * passes the receipt, or null on failure, to its listener.
 */
package com.weltavel.weltavel.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.helpers.RestfulClient;
import com.google.gson.Gson;

public class Concessions {
	
	
	private String id; // "1"
	private String name;
	private String description;
	private boolean has_inseat; // true 
			// default: false
	private boolean has_pickup; // true 
			// default: false
	private boolean is_merchandise;
			// default: false
	private String status; // "open", default: "closed"
	
	
	
	/**
	 * Place an order
	 * @param concession_id
	 * @param token
	 * @param json
	 * @return
	 * @throws Exception 
	 */
	public static Receipts placeOrder(String concession_id, String token, String json) throws Exception {

		RestfulClient client = new RestfulClient();

		// Create the API url 
		String url = (Bypass.IS_PRODUCTION) ? 
						"https://concessions.example" : 
							(Bypass.IS_LOCAL) ? "http://192.168.1.128:3000" : 
								"http://test.concessions.example";
		// concession_id is concatenated into the path as given.
		url += "/api/concessions/"+concession_id+"/orders.json";
		client.setUrl(url);

		// set the token
		client.setBasicAuthentication(token);
		client.setJson(json);

		// Execute the request
		client.execute(RestfulClient.RestfulMethod.POST);

		// Get the response
		String response = client.getResponse();
		Log.d("TAG", client.getResponse());
		Gson gson = new Gson();
		// The whole reply maps onto Receipts; unlike Catalogs.show, no wrapping object is
		// unwrapped first.
		return gson.fromJson(response, Receipts.class);
	}
	
	
	public boolean hasInseat() {
		
		return has_inseat;
	}
	
	
	public boolean hasPickup() {
		
		return has_pickup;
	}
	
	
	public boolean isMerchandise() {
		
		return is_merchandise;
	}
	
	
	public String getId() {
		
		return id;
	}
	
	
	public String getName() {
		
		return name;
	}
	
	
	public String getDescription() {
		
		return description;
	}
	
	
	public String getStatus() {
		
		return status;
	}
	
	
	@Override
	public String toString() {
		
		// Returns the name alone, which is null if the reply omitted it.
		return name;
	}
	
	
	/**
	 * Place an order in the background.
	 */
	public static class PlaceConcessionOrders extends AsyncTask<String, Integer, Receipts> {

		private Activity activity;
		private OnResultListener resultListener;
		private ProgressDialog loading;

		public interface OnResultListener {
			
			public void onPreExecute();
			public void onPostExecute(Receipts receipt);
			public void onCancelled();
		}

		
		/**
		 * @param a
		 * @param concession_id
		 * @param token
		 * @param json
		 * @param l
		 */
		public PlaceConcessionOrders(Activity a, String concession_id, String token, String json, OnResultListener l) {
			
			activity = a;
			resultListener = l;
			// The arguments must stay in the order doInBackground reads them: concession id,
			// token, json.
			execute(concession_id, token, json);
		}

		
		@Override
		protected void onCancelled() {
			resultListener.onCancelled();
			loading.dismiss();
		}

		
		@Override
		protected void onPreExecute() {
			// Cancelling the dialog cancels the task, so onCancelled runs, notifies the listener
			// and dismisses the dialog.
			loading = ProgressDialog.show(activity, "", "Loading. Please wait...", true, true, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					PlaceConcessionOrders.this.cancel(true);
				}
			});
		}

		
		@Override
		protected Receipts doInBackground(String... params) {

			Receipts receipt = null;
			try {
				// Any exception is logged, and the receipt stays null for onPostExecute.
				receipt = Concessions.placeOrder(params[0], params[1], params[2]);
			}
			catch (Exception e) {

				e.printStackTrace();
			}
			
			return receipt;
		}

		
		@Override
		protected void onPostExecute(Receipts receipt) {

			resultListener.onPostExecute(receipt);
			loading.dismiss();
		}

	}
	

}
