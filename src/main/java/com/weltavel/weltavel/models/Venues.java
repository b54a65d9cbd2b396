/*
 * Models a venue as returned by the service, with payment and seating flags, surcharges,
 * coordinates and nested concession, section, team, event and tooltip lists, all filled by Gson
 * from matching JSON keys. index fetches one venue by id. The two show overloads fetch either a
 * fixed category listing or the venues near a latitude and longitude, each reading the list from
 * the venues array of the response object. IndexVenues runs index with no dialog, and ShowVenues
 * picks a show overload depending on whether a Location was passed to execute.
 */
package com.weltavel.weltavel.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;

import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.helpers.RestfulClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class Venues {
	private String id, name, team, logo_url, android_portrait_url, sponsor_name;
	private boolean has_deals, has_stored_value, accepts_amex, accepts_discover, accept_tips_for_inseat, bypass_venue, has_seats, inseat_surcharge_is_percentage;
	private double lat, lng, order_surcharge, inseat_order_surcharge;
	private List<Concessions> concessions;
	private List<Sections> sections;
	private List<Teams> teams;
	private List<Events> events;
	private List<Tooltips> tooltips;

	public static Venues index(String id) throws Exception {
		// The venue id is appended to the path unencoded, and the object returned by execute is
		// cast to Venues via the class given to the constructor.
		RestfulClient client = new RestfulClient((Bypass.IS_PRODUCTION ? "https://service.example"
				: Bypass.IS_LOCAL ? "http://192.168.1.128:3000" : "http://test.service.example")
				+ "/api/venues/" + id + ".json", Venues.class);
		return (Venues) client.execute(RestfulClient.RestfulMethod.GET);
	}

	public static List<Venues> show() throws Exception {
		RestfulClient client = new RestfulClient();
		// The category name in the path is already percent-encoded, with %20 for its spaces, and
		// is sent as written.
		client.setUrl((Bypass.IS_PRODUCTION ? "https://service.example"
				: Bypass.IS_LOCAL ? "http://192.168.1.128:3000" : "http://test.service.example")
				+ "/api/venue_categories/sports%20&%20entertainment.json");
		client.execute(RestfulClient.RestfulMethod.GET);
		
		String json = client.getResponse();
		Gson gson = new Gson();
		// The response is an object wrapping the list, so org.json pulls out the venues array,
		// which is re-serialized and handed to Gson; a missing key throws JSONException.
		List<Venues> venues = gson.fromJson(
				(new JSONObject(json)).getJSONArray("venues").toString(), new TypeToken<List<Venues>>() {}.getType());
		
		
		return venues;
	}
	
	public static List<Venues> show(String lat, String lng) throws Exception {
		RestfulClient client = new RestfulClient();
		// Coordinates are concatenated into the query unencoded. String.valueOf(double) writes
		// values below 0.001 in magnitude in exponent form, so a longitude of 0.0001 is sent as
		// 1.0E-4.
		client.setUrl((Bypass.IS_PRODUCTION ? "https://service.example"
				: Bypass.IS_LOCAL ? "http://192.168.1.128:3000" : "http://test.service.example")
				+ "/api/venues.json?lat="+lat+"&lng="+lng);
		client.execute(RestfulClient.RestfulMethod.GET);
		
		String json = client.getResponse();
		Gson gson = new Gson();
		List<Venues> venues = gson.fromJson(
				(new JSONObject(json)).getJSONArray("venues").toString(), new TypeToken<List<Venues>>() {}.getType());
		
		
		return venues;
	}
	
	public static Venues fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, Venues.class);
	}

	public boolean acceptTipsForInseat() {
		return accept_tips_for_inseat;
	}

	public boolean acceptsAmex() {
		return accepts_amex;
	}

	public boolean acceptsDiscover() {
		return accepts_discover;
	}

	public boolean isBypassVenue() {
		return bypass_venue;
	}
	
	public boolean isInseatSurchargePercentage() {
		return inseat_surcharge_is_percentage;
	}

	public boolean hasSeats() {
		return has_seats;
	}

	public boolean hasDeals() {
		return has_deals;
	}

	public boolean hasStoredValue() {
		return has_stored_value;
	}

	public double getOrderSurcharge() {
		return order_surcharge;
	}
	
	public double getInseatOrderSurcharge() {
		return inseat_order_surcharge;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lng;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTeam() {
		return team;
	}

	public String getLogoUrl() {
		return logo_url;
	}

	public String getPortraitUrl() {
		return android_portrait_url;
	}

	public String getSponsorName() {
		return sponsor_name;
	}

	public List<Concessions> getConcessions() {
		return concessions;
	}

	public List<Events> getEvents() {
		return events;
	}

	public List<Sections> getSections() {
		return sections;
	}

	public List<Teams> getTeams() {
		return teams;
	}

	public List<Tooltips> getTooltips() {
		return tooltips;
	}
	
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Fetches one venue by id with no progress dialog; the listener gets the venue, or null if the
	 * request or parsing threw.
	 */
	public static class IndexVenues extends AsyncTask<String, Integer, Venues> {
		private OnResultListener resultListener;

		public IndexVenues(String id, OnResultListener listener) {
			this.resultListener = listener;
			this.execute(id);
		}
		
		public interface OnResultListener {
			void onPreExecute();

			void onCancelled();

			void onPostExecute(Venues result);
		}

		@Override
		protected void onPreExecute() {
			resultListener.onPreExecute();
		}
		@Override
		protected void onCancelled() {
			resultListener.onCancelled();
		}
		@Override
		protected Venues doInBackground(String... params) {
			Venues result;
			try {
				result = index(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		@Override
		protected void onPostExecute(Venues result) {
			resultListener.onPostExecute(result);
		}
	}
	
	/**
	 * Lists venues behind a cancellable progress dialog; the Location parameter type lets one task
	 * serve both show overloads.
	 */
	public static class ShowVenues extends AsyncTask<Location, Integer, List<Venues>> {
		private OnResultListener resultListener;
		private ProgressDialog loading;
		private Activity activity;

		public ShowVenues(Activity activity, OnResultListener listener) {
			this.activity = activity;
			this.resultListener = listener;
			// Calling execute with no arguments gives doInBackground an empty Location array.
			this.execute();
		}
		
		public ShowVenues(Activity activity, Location location, OnResultListener listener) {
			this.activity = activity;
			this.resultListener = listener;
			this.execute(location);
		}
		
		public interface OnResultListener {
			void onPreExecute();

			void onCancelled();

			void onPostExecute(List<Venues> result);
		}

		@Override
		protected void onCancelled() {
			// Dismisses the dialog before notifying the listener, the reverse of the order used in
			// onPostExecute.
			loading.dismiss();
			resultListener.onCancelled();
		}
		@Override
		protected void onPreExecute() {
			loading = ProgressDialog.show(activity, "", "Loading. Please wait...", true, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog calls cancel(true), so AsyncTask routes completion to
					// onCancelled rather than onPostExecute.
					cancel(true);
				}
			});
		}
		@Override
		protected List<Venues> doInBackground(Location... location) {
			List<Venues> result;
			try {
				// no location given: fall back to the category listing
				result = location.length == 0 ? show() : show(String.valueOf(location[0].getLatitude()), String.valueOf(location[0].getLongitude()));
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a JSONException from a missing venues key, yields null
				// for the listener.
				result = null;
			}
			return result;
		}
		@Override
		protected void onPostExecute(List<Venues> result) {
			resultListener.onPostExecute(result);
			loading.dismiss();
		}
	}
}
