/*
 * Resolves a domain for the static publicId in the background, reports it through a Handler and
 * remembers it in the file cache. A cached value is sent to the handler first. The server is then
 * queried anyway, and its answer is sent only if nothing was cached. onPostExecute stores any
 * non-empty answer so the next run can start from it.
 */
package com.quabevik.loader;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;

import org.json.JSONObject;

public final class DomainTask extends AsyncTask {
	private Handler handler;
	/**
	 * This must be set before a task is constructed; a null or empty value makes the constructor
	 * log an error and return without running the task.
	 */
	public static String publicId;
	
	public DomainTask(Handler handler){
		if (publicId == null || publicId.length() == 0){
			Log.e("publicshID", "请输入正确的publicshID");
			return;
		}
		
		this.handler = handler;
		execute(new String[0]);
	}
	
	private String requestDomain(){
		String domain = null;
		try {
			long t1 = System.currentTimeMillis();
			
			String local = null;
			boolean traced = false;
			
			// try to read from file cache
			local = FileCache.getInstance().readText("publicid", publicId);
			
			// callback
			if (local != null && local.length() > 0){
				traced = true;
				notifyResult(local);
			}
			
			Log.i("SDK", "request domain time1:" + (System.currentTimeMillis() - t1) + "," + local);
			
			t1 = System.currentTimeMillis();
			
			// try to read from server
			StringBuilder sb = new StringBuilder("http://domain-lookup.example/domain.php?id=");
			sb.append(publicId);
			
			InputStream is = AdLoader.openStream(sb.toString());
			String jsonStr = AdLoader.readStream(is);
			
			// A failed request yields a null string, and a null or non-JSON response throws here.
			// The method then returns null and the cache is left untouched.
			JSONObject json = new JSONObject(jsonStr);
			JSONObject infoObj = json.getJSONObject("info");
			domain = AdLoader.getString(infoObj, "domain");
			
			// callback
			if (!traced && domain != null && domain.length() > 0) {
				notifyResult(domain);
			}
			
			Log.i("SDK", "request domain time2:" + (System.currentTimeMillis() - t1));
		} catch(Exception ex){
			ex.printStackTrace();
			domain = null;
		}
		
		return domain;
	}
	
	private void notifyResult(String result){
		Message msg = new Message();
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	@Override
	protected final Object doInBackground(Object[] params){
		return requestDomain();
	}
	
	@Override
	protected final void onPostExecute (Object result){
		Log.i("SDK", "result=" + result);
		
		if (result != null && ((String)result).length() > 0)
			FileCache.getInstance().writeText("publicid", publicId, (String)result);
		
		super.onPostExecute(result);
	}
}
