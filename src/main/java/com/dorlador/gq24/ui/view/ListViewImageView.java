package com.dorlador.gq24.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.image.WebImageCache;

import java.util.List;

/**
 * Calls onComplete once every url is in the web image cache, polling every 200 ms until none is
 * missing, or until the activity it was given finishes.
 */
public abstract class ListViewImageView implements SmartImageViewComplete {
	List<String> myUrls;
	Context myCtx;
	// 所有图片是否都已在缓存中
	Boolean complete = true;

	public ListViewImageView(Context ctx, List<String> urls) {
		myCtx = ctx;
		myUrls = urls;
		complete = true;
		setImageUrls(myUrls);
	}

	/**
	 * Stops at the first url absent from the cache and schedules a recheck instead of calling
	 * onComplete.
	 */
	private void setImageUrls(List<String> urls) {
		WebImageCache wcache = new WebImageCache(myCtx);

		for (String str : urls) {
			// 当缓存中没有当前图片时候，停止调用onComplete方法
			if (wcache.get(str) == null) {
				complete = false;
				myHandler.sendEmptyMessageDelayed(0, 200);
				break;
			}
		}
		if (complete) {
			onComplete();
		}

	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (myCtx instanceof Activity && ((Activity) myCtx).isFinishing()) {
				return;
			}
			if (complete) {
				onComplete();
			} else {
				// Resetting to true before rechecking lets a clean pass through setImageUrls call
				// onComplete itself.
				complete = true;
				setImageUrls(myUrls);
			}
		};
	};

}
