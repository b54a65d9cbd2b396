/*
 * Turns numbered messages into full ad listener calls and dismissal on the handler's thread.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

import com.quabevik.loader.DeviceInfo;

/**
 * Message 0 reports the show, 1 dismisses once the elapsed count passes mIntval, 3 reports ready,
 * 4 reports failure with arg1 as code.
 */
final class FullAdHandler extends Handler {
	
	private QuabevikFullAd fullAd;
	
	FullAdHandler(QuabevikFullAd quabevikFullAd) {
		fullAd = quabevikFullAd;
	}
	
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 0:

			if (fullAd.listener != null)
				fullAd.listener.onShowFullAd();
			break;

		case 1:

			int remainsec = msg.arg1;
			DeviceInfo.noOpLogged("QuabevikFullAd message arg1="
					+ remainsec);

			// isOnDismissFullAd lets the dismissal happen only once; e.g. with mIntval 5, arg1 6
			// dismisses and later messages do nothing.
			if (remainsec > fullAd.mIntval
					&& !fullAd.isOnDismissFullAd) {
				fullAd.isOnDismissFullAd = true;
				fullAd.dismiss();
			}

			break;

		case 3:

			// isOnReadyFullAd likewise lets onReadyFullAd fire only once.
			if (fullAd.listener != null
					&& !fullAd.isOnReadyFullAd) {
				fullAd.isOnReadyFullAd = true;
				fullAd.listener.onReadyFullAd();
			}

			break;

		case 4:

			fullAd.listener.onFailedFullAd(msg.arg1);
			break;
		}
		super.handleMessage(msg);
	}

}
