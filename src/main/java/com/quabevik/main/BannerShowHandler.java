/*
 * Handles the first show into an empty flipper: it adds a view for the ad sent by the rotation
 * thread, then one for the following ad so the first flip has a target, and reports the switch and
 * logs. addViewToFlipper reuses or creates views under the same three keys in bannerViewHash that
 * the flip handler uses, and counts each load on the ad and its solution.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

import com.quabevik.banner.BannerView;
import com.quabevik.model.AdInfo;
import com.quabevik.model.Solution;

final class BannerShowHandler extends Handler {

	private AdRotationThread rotator;

	BannerShowHandler(AdRotationThread art) {
		this.rotator = art;
	}

	public final void handleMessage(Message message) {

		try {

			AdInfo currentAd = (AdInfo) message.obj;
			addViewToFlipper(currentAd);
			// nextAd may return null here, and then no second view is added.
			AdInfo adinfo = rotator.nextAd();
			addViewToFlipper(adinfo);
			rotator.ad.listenerSwitch(currentAd, null);
			// log bannerview show info
			if (currentAd.getLogTiming() == 0)
				rotator.ad.putLogToShowTimeHashMap(currentAd,false);
			rotator.ad.addSplits(rotator.adBox);
			return;
		} catch (Exception e) {

			return;
		}

	}

	/**
	 * Returns false for a null ad or when the id, id+"copy" and "copy"+id views are all already in
	 * the flipper; otherwise it appends a view at the end and returns true.
	 */
	private boolean addViewToFlipper(AdInfo adInfo) {

		if (adInfo != null) {

			BannerView bannerview = (BannerView) rotator.ad.bannerViewHash
					.get("" + adInfo.getId());

			if (bannerview != null) { // 广告已加载

				if (bannerview.currentIndex >= 0) { // 在flipper中

					bannerview = (BannerView) rotator.ad.bannerViewHash
							.get(adInfo.getId() + "copy");

					if (bannerview == null) { // 没有备份广告

						bannerview = new BannerView(rotator.ad.context, adInfo,
								rotator.ad.mCID);
						bannerview.setClickInterceptor(
								rotator.ad.bannerOnClickListener, rotator.adBox
										.getClickOption());
						rotator.ad.bannerViewHash.put(adInfo.getId()
								+ "copy", bannerview);
					} else {

						if (bannerview.currentIndex >= 0) { // 备份广告也在flipper中

							bannerview = (BannerView) rotator.ad.bannerViewHash
									.get("copy" + adInfo.getId());

							if (bannerview == null) { // 没有备份广告

								bannerview = new BannerView(rotator.ad.context,
										adInfo, rotator.ad.mCID);
								bannerview
										.setClickInterceptor(
												rotator.ad.bannerOnClickListener,
												rotator.adBox.getClickOption());
								rotator.ad.bannerViewHash.put(
										"copy" + adInfo.getId(), bannerview);
							} else {

								if (bannerview.currentIndex >= 0) { // 所有广告都在flipper中
									return false;
								}

							}
						}
					}
				}
			} else { // 广告未加载

				bannerview = new BannerView(rotator.ad.context, adInfo,
						rotator.ad.mCID);
				bannerview.setClickInterceptor(
						rotator.ad.bannerOnClickListener, rotator.adBox.getClickOption());
				rotator.ad.bannerViewHash.put(""
						+ adInfo.getId(), bannerview);
			}

			// Setting 0 makes later lookups treat this view as in use and try the next key.
			bannerview.currentIndex = 0;
			rotator.ad.viewFlipper.addView(bannerview, rotator.ad.viewFlipper
					.getChildCount());

			bannerview.getAdInfo().loadCount++;
			Solution solution = bannerview.getAdInfo().getSolution();
			solution.loadCount++;
			solution.showCount++;
			rotator.ad.solutionLog(solution);

		} else {

			return false;
		}

		return true;
	}

}
