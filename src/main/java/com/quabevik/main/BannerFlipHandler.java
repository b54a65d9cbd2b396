/*
 * Handles flip messages from the rotation thread: it drops the oldest view once three are present,
 * prepares a view for the next ad, animates to the flipper's next child and reports the switch and
 * show logs. Views are cached in bannerViewHash under the ad id, then id+"copy", then "copy"+id,
 * so one ad can have up to three views in the flipper at once. A view whose currentIndex is -1 is
 * free to be added again.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

import com.quabevik.anim.ZipUtils;
import com.quabevik.banner.BannerView;
import com.quabevik.model.AdInfo;
import com.quabevik.model.Solution;

final class BannerFlipHandler extends Handler {

	private AdRotationThread rotator;

	BannerFlipHandler(AdRotationThread art) {
		this.rotator = art;
	}

	public final void handleMessage(Message msg) {

		try {
			BannerView bannerview = null;
			BannerView bannerviewnext = null;

			bannerview = (BannerView) msg.obj;

			// The removed child is marked -1 so a later lookup under its key can reuse it instead
			// of creating another view.
			if (rotator.ad.viewFlipper.getChildCount() >= 3) {

				BannerView removeAd = (BannerView) rotator.ad.viewFlipper.getChildAt(0);
				removeAd.currentIndex = -1;
				rotator.ad.viewFlipper.removeView(removeAd);
			}

			// If nextAd returns null, no view is added and no flip happens, but the switch
			// listener and logs below still run for the current view.
			AdInfo adInfo = rotator.nextAd();

			if (adInfo != null) {

				bannerviewnext = (BannerView) rotator.ad.bannerViewHash
						.get(""
								+ adInfo.getId());

				if (bannerviewnext != null) { // 广告已加载

					if (bannerviewnext.currentIndex >= 0) { // 在flipper中

						bannerviewnext = (BannerView) rotator.ad.bannerViewHash
								.get(adInfo
										.getId()
										+ "copy");

						if (bannerviewnext == null) { // 没有备份广告

							bannerviewnext = new BannerView(rotator.ad.context,
									adInfo, rotator.ad.mCID);
							bannerviewnext
									.setClickInterceptor(
											rotator.ad.bannerOnClickListener,
											rotator.adBox.getClickOption());
							rotator.ad.bannerViewHash
									.put(adInfo.getId() + "copy",
											bannerviewnext);

						} else {

							if (bannerviewnext.currentIndex >= 0) { // 备份广告也在flipper中

								bannerviewnext = (BannerView) rotator.ad.bannerViewHash
										.get("copy"
												+ adInfo.getId());

								if (bannerviewnext == null) { // 没有备份广告

									bannerviewnext = new BannerView(
											rotator.ad.context, adInfo,
											rotator.ad.mCID);
									bannerviewnext
											.setClickInterceptor(
													rotator.ad.bannerOnClickListener,
													rotator.adBox.getClickOption());
									rotator.ad.bannerViewHash.put("copy"
											+ adInfo.getId(), bannerviewnext);

								} else {

									// When all three cached views are already in the flipper,
									// nothing is added and showNext moves to an existing child.
									if (bannerviewnext.currentIndex >= 0) { // 所有广告都在flipper中
										bannerviewnext = null;
									}
								}
							}
						}
					}
				} else { // 广告未加载

					bannerviewnext = new BannerView(rotator.ad.context,
							adInfo, rotator.ad.mCID);
					bannerviewnext.setClickInterceptor(
							rotator.ad.bannerOnClickListener, rotator.adBox
									.getClickOption());
					rotator.ad.bannerViewHash.put(""
							+ adInfo.getId(), bannerviewnext);
				}

				if (bannerviewnext != null) {
					// 新广告可以进入
					bannerviewnext.currentIndex = 0; // 在flipper中的标号
					rotator.ad.viewFlipper.addView(bannerviewnext,
							rotator.ad.viewFlipper.getChildCount());
					bannerviewnext.getAdInfo().loadCount += 1;
					Solution solution = bannerviewnext.getAdInfo().getSolution();
					solution.loadCount += 1;// 直接加载（进入轮播）次数
					solution.showCount += 1;// 选中（展示）次数
					rotator.ad.solutionLog(solution);
				}

				// show next and hide current

				int inAnimType = bannerview.getAdInfo().getAnimationType();// 显示动画
				int width = bannerview.getAdInfo().getWidth() / 2;
				int height = bannerview.getAdInfo().getHeight() / 2;// 动画所需要的宽，高
				int director = bannerview.getAdInfo().getAnimationDirection();// 显示动画方向

				Animation in = ZipUtils.createAnimation(
						director, inAnimType, width, height);

				// Both animations use the outgoing view's settings at half its size, e.g. 320x50
				// gives 160 and 25, and the out animation runs in the negated direction.
				Animation out = ZipUtils.createAnimation(
						-director, inAnimType, width, height);

				rotator.ad.viewFlipper.setInAnimation(in);
				rotator.ad.viewFlipper.setOutAnimation(out);
				rotator.ad.viewFlipper.showNext();
			}

			rotator.ad
					.listenerSwitch(bannerview.getAdInfo(),
							bannerviewnext == null ? null : bannerviewnext
									.getAdInfo());
			// Log timing 1 logs the outgoing ad; timing 0 logs the incoming ad, or the current ad
			// again when no new view was added.
			if (bannerview != null) {
				// log bannerview show info
				if (bannerview.getAdInfo().getLogTiming() == 1)
					rotator.ad.putLogToShowTimeHashMap(
							bannerview.getAdInfo() ,false);
			}
			if (bannerviewnext != null) {
				// log bannerview show info
				if (bannerviewnext.getAdInfo().getLogTiming() == 0)
					rotator.ad.putLogToShowTimeHashMap(
							bannerviewnext.getAdInfo(),false);
			} else {
				if (bannerview.getAdInfo().getLogTiming() == 0)
					rotator.ad.putLogToShowTimeHashMap(
							bannerview.getAdInfo(),false);
			}

			rotator.ad.addSplits(rotator.adBox);

		} catch (Exception e) {

			return;
		}
	}
}
