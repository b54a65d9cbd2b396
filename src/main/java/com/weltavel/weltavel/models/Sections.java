/*
 * Fetches seating sections from the API and maps them with Gson. index gets one section of a venue
 * by venue ID and section ID, and show gets all sections of a venue. IndexSections runs index off
 * the main thread behind a cancelable progress dialog and reports through a listener. A section
 * may hold a regular concession, an in-seat concession and its rows.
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

import java.util.List;

public class Sections {
    private String id;
    private String name;
    private String description;
    private Concessions concession;
    private Concessions inseat_concession;
    private List<Rows> rows;

    public static Sections index(String vID, String secID) throws Exception {
        String uri;
        // Same host choice as passwordReset: production wins over local, and the test host is the
        // fallback.
        if (Bypass.IS_PRODUCTION) {
            uri = "https://api.example";
        } else if (Bypass.IS_LOCAL) {
            uri = "http://192.168.1.128:3000";
        } else {
            uri = "http://test.api.example";
        }
        // Example: venue 7 and section 12 give /api/venues/7/sections/12.json on the chosen host.
        uri = String.format("%s/api/venues/%s/sections/%s.json", uri, vID, secID);
        RestfulClient client = new RestfulClient(uri, Sections.class);
        return (Sections) client.execute(RestfulClient.RestfulMethod.GET);
    }

    public static List<Sections> show(String id) throws Exception {
        String uri;
        if (Bypass.IS_PRODUCTION) {
            uri = "https://api.example";
        } else if (Bypass.IS_LOCAL) {
            uri = "http://192.168.1.128:3000";
        } else {
            uri = "http://test.api.example";
        }
        uri = String.format("%s/api/venues/%s/sections.json", uri, id);
        // The anonymous TypeToken subclass keeps the List<Sections> generic type at runtime, which
        // a plain class literal cannot express.
        RestfulClient client = new RestfulClient(uri, new TypeToken<List<Sections>>() {}.getType());
        return (List<Sections>) client.execute(RestfulClient.RestfulMethod.GET);
    }

    public static Sections fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Sections.class);
    }
    /**
     * True only when both a regular and an in-seat concession are present; if either one is
     * missing the result is false.
     */
    public boolean needToPrompt() {
        return (concession != null && inseat_concession != null);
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

    public Concessions getConcession() {
        return concession;
    }

    public Concessions getInseatConcession() {
        return inseat_concession;
    }

    public List<Rows> getRows() {
        return rows;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String toString() {
        return this.name;
    }
    
    public static class IndexSections extends AsyncTask<String, Integer, Sections> {
		private ProgressDialog loading;
		private Activity activity;
		private OnResultListener resultListener;
		public interface OnResultListener {
		    void onPreExecute();
		    void onCancelled();
		    void onPostExecute(Sections sections);
		}
		public IndexSections(final Activity act, String vID, String sID, OnResultListener listener) {
			this.activity = act;
			this.resultListener = listener;
			// The arguments go in as venue ID then section ID, matching ids[0] and ids[1] in
			// doInBackground. The task starts at once, so construct it on the UI thread.
			this.execute(vID, sID);
		}
		@Override
		protected void onPreExecute() {
		    resultListener.onPreExecute();
		    loading = ProgressDialog.show(activity, "", "Loading. Please wait...",
	            true, true,
	            new DialogInterface.OnCancelListener() {
	                @Override
	                public void onCancel(DialogInterface dialog) {
	                    IndexSections.this.cancel(true);
	                }
	            }
	        );
		}
		@Override
		protected void onCancelled() {
		    // Here the dialog is dismissed before the listener runs, the reverse of the order in
		    // onPostExecute.
		    loading.dismiss();
		    resultListener.onCancelled();
		}
		@Override
		protected Sections doInBackground(String... ids) {
		    Sections sections = null;
		    try {
                sections = Sections.index(ids[0], ids[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
		    return sections;
		}
		@Override
		protected void onPostExecute(Sections sections) {
		    resultListener.onPostExecute(sections);
		    loading.dismiss();
		}
	}
}
