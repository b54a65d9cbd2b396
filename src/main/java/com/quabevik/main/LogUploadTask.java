/*
 * Uploads ad logs in the background. Type 1 sends the cached server log text, and any other type
 * sends the banner's show counts, one "key,count" line per entry. Counts are taken out of the map
 * before posting and merged back unless the reply contains OK, so they are kept for a later
 * upload.
 */
package com.quabevik.main;

import android.os.AsyncTask;

import com.quabevik.loader.FileCache;
import com.quabevik.util.ZipUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class LogUploadTask extends AsyncTask {
	
	private QuabevikBannerAd banner;
	/**
	 * This list and sentCounts run in parallel: index i holds a key and the count removed for it.
	 */
	private ArrayList sentKeys;
	private ArrayList sentCounts = new ArrayList();
	private int logType = 0;
	
	public LogUploadTask(QuabevikBannerAd banner, int type) {
		this.banner = banner;
		logType = type;
		sentKeys = new ArrayList();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return sendLogs();
	}
	
	private String sendLogs(){
		String ret="";
		try{
			String logValue = "";
			if(logType == 1){
				logValue = FileCache.getInstance().readText("serverlog", "log");
			}else{
				if(banner.showTimeHashMap.size()==0){
					return "";
				}
				// Two entries, for example k1 with 3 and k2 with 1, build the body "k1,3\nk2,1"
				// once it is trimmed.
				Iterator iter = banner.showTimeHashMap.entrySet().iterator();
				while (iter.hasNext()) {
					java.util.Map.Entry entry = (java.util.Map.Entry) iter.next();
					String key = (String)entry.getKey();
					Integer count = (Integer)entry.getValue();
					sentKeys.add(key);
					QuabevikBannerAd.TestLogCount += count;
					//发送showtime
					logValue+=key+","+count+"\n";
				}
				
				// Removal happens after iteration so the map is not changed while its iterator is
				// in use.
				for(int i =0 ;i<sentKeys.size();i++){
					String keyTime = (String)sentKeys.get(i);
					sentCounts.add(banner.showTimeHashMap.remove(keyTime));
				}
				
			}
			logValue = logValue.trim();
			if(logValue!=null&& logValue.length()>0){
				// Device parameters are encoded onto the log server URL, and the log text is sent
				// as the POST body.
				String postUrl = banner.adbox.logServerUrl + ZipUtils.encode(ZipUtils.getDeviceParams(banner.context));
				QuabevikBannerAd.TestLogSendCount++;
				ret = ZipUtils.postData(postUrl, logValue);
			}
			
		}catch (Exception e) {
			
		}
		// Counts that were taken out but not accepted go back for the next upload.
		if (ret == null || !ret.contains("OK")) {
			for(int i =0 ;i<sentCounts.size();i++){
				banner.showTimeHashMap.merge((String)sentKeys.get(i), (Integer)sentCounts.get(i), Integer::sum);
			}
		}
		return ret;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String stResutl = (String) result;
		try{
			// Only the server-log type deletes its file on success, because show counts were
			// already removed in sendLogs.
			if (stResutl.contains("OK") && 1 == logType) {
				FileCache.getInstance().removeFile("serverlog", "log");
			}
		}catch (Exception e) {
		}
	}

}
