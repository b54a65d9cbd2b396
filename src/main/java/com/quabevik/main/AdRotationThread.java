/*
 * Runs a background loop that picks ads from an AdBox and posts them to two handlers, which build
 * banner views and flip the banner's ViewFlipper. The constructor clears the banner's view cache,
 * sets its running flag and starts its own thread, so building the object starts rotation. While
 * the banner is shown, an empty flipper gets a show message carrying the next AdInfo, and
 * otherwise the current view is posted for a flip. nextAd is shared by the thread and both
 * handlers and keeps its place in currentIndex.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quabevik.banner.BannerView;
import com.quabevik.model.AdBox;
import com.quabevik.model.AdInfo;
import com.quabevik.model.Solution;

import java.util.ArrayList;
import java.util.HashMap;

final class AdRotationThread implements Runnable {

	final QuabevikBannerAd ad;
	AdBox adBox;
	private int currentIndex;
	private int failCount;
	private ArrayList failedIds;
	private Handler showHandler;
	private Handler flipHandler;

	public AdRotationThread(QuabevikBannerAd quabevik,
			AdBox ab) {

		ad = quabevik;
		failCount = 0;
		failedIds = new ArrayList();
		showHandler = new BannerShowHandler(this);
		flipHandler = new BannerFlipHandler(this);
		adBox = ab;
		ad.bannerViewHash = new HashMap();
		ad.isThreadViewFlipperTrunRun = true;

		(new Thread(this)).start();
	}

	/**
	 * A null solution at currentIndex resets the index to 0 and returns the default ad; otherwise
	 * solutions with no ad are skipped, wrapping to 0 at the end. If no AdInfo results, the method
	 * retries recursively and gives up with null after as many failures as there are solutions.
	 */
	final AdInfo nextAd() {

		Solution solution = adBox.getSolution(currentIndex);

		if (solution == null) {
			currentIndex = 0;
			return adBox.getDefaultAd();
		} else {

			for (; !solution.hasAd(); solution = adBox.getSolution(currentIndex)) {
				currentIndex++;
				if (currentIndex >= adBox.getSolutions().size()) {
					currentIndex = 0;
					break;
				}
			}
		}

		AdInfo adInfo = null;
		
		if (solution.hasAd()) {
			adInfo = solution.getCurrentAd();
			solution.moveToNext();
		} else {
			adInfo = adBox.getDefaultAd();
		}
		
		currentIndex++;
		
		if (adInfo == null) {
			failedIds.add(solution.getId());
			failCount++;
			int size = adBox.getSolutions().size();
			if (currentIndex >= size)
				currentIndex = 0;
			if(failCount >= size){
				failCount = 0;
				return null;
			}
			adInfo = nextAd();
		}

		failCount = 0;
		return adInfo;
	}

	public final void run() {

		while (ad.isThreadViewFlipperTrunRun) {

			try {

				if (ad.isShown()) {

					View currentView = ad.viewFlipper.getCurrentView();
					// First Show
					if (currentView == null) {
						AdInfo adInfo = nextAd();
						if (adInfo == null) {
							Thread.sleep(2000);
							continue;
						}
						Message message = new Message();
						message.obj = adInfo;
						showHandler.sendMessage(message);
						// Duration is in seconds; e.g. 3 sleeps 3000 ms. A null ad waits and
						// retries on the next pass.
						Thread.sleep(adInfo.getDuration() * 1000);
					} else {
						long timeinerval = ((BannerView) currentView).getAdInfo().getDuration() * 1000;
						if (timeinerval <= 0)
							timeinerval = 5000;
						Message message = new Message();
						message.obj = currentView;
						flipHandler.sendMessage(message);
						Thread.sleep(timeinerval);
					}
				} else {

					Thread.sleep(2000);
				}

			} catch (Exception e) {
				// An exception, such as an interrupted sleep, clears the flag and so ends the
				// loop.
				ad.isThreadViewFlipperTrunRun = false;
			}
		}
	}
}
