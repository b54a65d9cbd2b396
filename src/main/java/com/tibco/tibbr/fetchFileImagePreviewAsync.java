/*
 * Loads an authenticated image preview from a URL into an ImageView through AQuery and can show a
 * ProgressBar while loading. The background step does nothing, so all work starts in onPostExecute
 * on the main thread.
 */
package com.tibco.tibbr;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * AsyncTask for fetching image file preview.
*/

class fetchFileImagePreviewAsync extends AsyncTask<Object, Integer, Void>
{
	String fetchFileImagePreviewListAPI, authtoken;
	Context context;	
	ImageView imageView;	
	ProgressBar progress;

	public fetchFileImagePreviewAsync(Context context, ImageView imageView,ProgressBar progress, String listAPI, String token) 
	{
		this.context = context;
		this.imageView = imageView;
		this.progress = progress;
        this.fetchFileImagePreviewListAPI = listAPI;
        this.authtoken = token;
    }

    @Override
    protected Void doInBackground(Object... params) 
    {
		return null;
    }

    /**
     * AQuery fetches the image on its own threads; the views are only touched here, on the main
     * thread.
     */
    @Override
    protected void onPostExecute(Void result)
    {
		try
		{
			BitmapAjaxCallback cb = new BitmapAjaxCallback();
			// Both headers go with the image request, and copies cached in memory and on file are
			// reused for the same URL.
			cb.header("auth_token", authtoken);
			cb.header("client_key", APICall.CLIENTKEY);
			cb.url(fetchFileImagePreviewListAPI).memCache(true).fileCache(true);
			
			if(progress != null)
			{
				new AQuery(imageView).progress(progress).hardwareAccelerated11().image(cb);
			}
			else
			{
				new AQuery(imageView).hardwareAccelerated11().image(cb);
			}
		}
		catch (Exception e) 
		{
			// Failures here are only logged; no callback or caller is told.
			RawAppUtils.showLog("SDKCallBackgroundTask", "----------------fetchFileImagePreview|"+e);		            	
		}
    }
}
