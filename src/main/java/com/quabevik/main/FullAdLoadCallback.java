/*
 * Load callback that passes the loaded result to the full ad's show with the stored context,
 * timeout and close setting. On success it posts message 3 so the handler reports readiness.
 */
package com.quabevik.main;

import android.content.Context;
import android.os.Message;

import com.quabevik.loader.Callback;

final class FullAdLoadCallback implements Callback{

	private long timeout;
	private Context context;
	private boolean closeable;
	private QuabevikFullAd fullAd;
	
	FullAdLoadCallback(QuabevikFullAd quabevikFullAd,Context c,long time,boolean close){
		fullAd = quabevikFullAd;
		context = c;
		timeout = time;
		closeable = close;
	}
	
	@Override
	public void onResult(Object b) {
		// Any exception from logging or from show is discarded, so a failed show sends no message.
		try {
			fullAd.mLog.log("setLoadOverCallback:" + b);
			boolean flag = fullAd.show(context,
					timeout, b, closeable); // true==success
			if (flag)
				if (fullAd.listener != null) {

					Message message = new Message();
					message.what = 3;
					fullAd.hander.sendMessage(message);

				}
		} catch (Exception e) {
		}
	}
}
