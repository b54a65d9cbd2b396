/*
 * Holds a concession's menu as eat, drink, alcohol and merchandise lists plus an optional featured
 * deal, parsed from the "catalogs" object of the server's reply. show fetches and parses in one
 * call, and the nested ShowCatalogs task runs it in the background and hands the result to a
 * listener. The eat, drink and alcohol getters put a copy of the deal item, priced at the deal
 * price, at the head of their list after removing the catalog's own entry for that item id.
 */
package com.weltavel.weltavel.models;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.helpers.RestfulClient;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Catalogs {


	/*
	 * Catalog sections, keyed as in the server's JSON
	 */
	@SerializedName("Eat")
	private List<Items> eat = new ArrayList<Items>();
	
	@SerializedName("Drink")
	private List<Items> drink = new ArrayList<Items>();
	
	@SerializedName("Alcohol")
	private List<Items> alcohol = new ArrayList<Items>();
	
	@SerializedName("Merchandise")
	private List<Items> merchandise = new ArrayList<Items>();
	
	/**
	 * Null when the reply has no Deal key; the getters then return their lists unchanged.
	 */
	@SerializedName("Deal")
	private Deals deal;
	
	

	/**
	 * Merely show the catalogs of the given concession
	 * @param concessionId
	 * @return
	 * @throws Exception 
	 */
	public static Catalogs show(String concessionId) throws Exception {

		// This client gets its URL afterwards, and its raw response text is read back instead of a
		// typed result.
		RestfulClient client = new RestfulClient();

		// Create the API url 
		String url = (Bypass.IS_PRODUCTION) ? 
						"https://concessions.example" : 
							(Bypass.IS_LOCAL) ? "http://192.168.1.128:3000" : 
								"http://test.concessions.example";
		url += "/api/concessions/"+concessionId+"/catalogs.json";
		client.setUrl(url);

		// Execute the request
		client.execute(RestfulClient.RestfulMethod.GET);

		// Get the response
		String response = client.getResponse();
		Gson gson = new Gson();
		// The sections sit under a top-level "catalogs" key, so that object is unwrapped before
		// Gson maps it onto the fields; a reply without the key makes getJSONObject throw a
		// JSONException.
		JSONObject jsonResponse = new JSONObject(response);
		response = jsonResponse.getJSONObject("catalogs").toString();
		return gson.fromJson(response, Catalogs.class);
	}
	
	
	public static Catalogs fromJson(String json) {
		
		return new Gson().fromJson(json, Catalogs.class);
	}
	
	
	/**
	 * Hash code of the catalogs' JSON form
	 * @return
	 */
	public int getHashCode() {
		
		// Derived from the Gson form, so instances with equal field contents give equal values,
		// though equal values do not prove equal contents.
		return toJson().hashCode();
	}


	public List<Items> getEat() {

		// Only a deal that carries its full item changes the list; a deal with no item leaves it
		// unchanged.
		if (deal != null && deal.getItem() != null) {
			
			for (Items item: eat) {
				
				// Ids match ignoring case; only the first match is removed, and the break also
				// stops iteration over a list that was just modified.
				if (item.getId().equalsIgnoreCase(deal.getItemId())) {
					eat.remove(item);
					break;
				}
			}
			
		    // The clone is repriced, so the deal's own item keeps its price.
		    Items deal_item = deal.getItem().clone();
		    deal_item.setPrice(deal.getPrice());
		    // Index 0 puts the deal item first in the list.
		    eat.add(0, deal_item);
		}
		
		return eat;
	}
	
	
	public List<Items> getDrink() {
	    
	    // Same deal substitution as getEat, applied to the drink list.
	    if (deal != null && deal.getItem() != null) {
	    	
			for (Items item: drink) {
				
				if (item.getId().equalsIgnoreCase(deal.getItemId())) {
					drink.remove(item);
					break;
				}
			}
			
		    Items deal_item = deal.getItem().clone();
		    deal_item.setPrice(deal.getPrice());
		    drink.add(0, deal_item);
		}
		
		return drink;
	}
	
	
	public List<Items> getAlcohol() {

	    // Same deal substitution as getEat, applied to the alcohol list.
	    if (deal != null && deal.getItem() != null) {
	    	
			for (Items item: alcohol) {
				
				if (item.getId().equalsIgnoreCase(deal.getItemId())) {
					alcohol.remove(item);
					break;
				}
			}
			
		    Items deal_item = deal.getItem().clone();
		    deal_item.setPrice(deal.getPrice());
		    alcohol.add(0, deal_item);
		}
		
		return alcohol;
	}
	
	
	public List<Items> getMerchandise() {
		
		return merchandise;
	}


	public Deals getDeal() {
		
		return deal;
	}
	
	
	/** 
	 * To Json
	 */
	public String toJson() {
		
		return new Gson().toJson(this);
	}


	/**
	 * Make a ShowCatalogs.
	 */
	public static class ShowCatalogs extends AsyncTask<String, Integer, Catalogs> {

		/**
		 * No activity is held here, so any progress display is left to the listener's
		 * onPreExecute.
		 */
		private OnResultListener resultListener;
		private ProgressDialog loading;

		/**
		 * This interface is for passing back to the host that called this asynctask.
		 */
		public interface OnResultListener {
			
			public void onPreExecute();
			public void onPostExecute(Catalogs catalogs);
			public void onCancelled();
		}

		
		public ShowCatalogs(String concessionId, OnResultListener l) {
			
			resultListener = l;
			execute(concessionId);
		}

		
		@Override
		protected void onCancelled() {
			resultListener.onCancelled();
		}

		
		@Override
		protected void onPreExecute() {
			// Unlike the other model tasks, this one forwards onPreExecute to the listener instead
			// of showing its own dialog.
			resultListener.onPreExecute();
		}

		
		@Override
		protected Catalogs doInBackground(String... params) {

			Catalogs catalogs = null;
			try {
				catalogs = Catalogs.show(params[0]);
			}
			catch (Exception e) {

				// On failure doInBackground returns null, which is what the listener then
				// receives.
				e.printStackTrace();
			}
			
			return catalogs;
		}

		
		@Override
		protected void onPostExecute(Catalogs catalogs) {

			resultListener.onPostExecute(catalogs);
		}
	}
}
