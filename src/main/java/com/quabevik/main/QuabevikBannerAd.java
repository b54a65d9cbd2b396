package com.quabevik.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.quabevik.banner.BannerView;
import com.quabevik.banner.ClickInterceptor;
import com.quabevik.loader.AdLoader;
import com.quabevik.loader.Callback;
import com.quabevik.loader.ConfigCallback;
import com.quabevik.loader.DeviceInfo;
import com.quabevik.loader.DomainTask;
import com.quabevik.loader.FileCache;
import com.quabevik.loader.LogListener;
import com.quabevik.loader.Logger2;
import com.quabevik.loader.TrackManager;
import com.quabevik.model.AdBox;
import com.quabevik.model.AdConfig;
import com.quabevik.model.AdInfo;
import com.quabevik.model.Solution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The banner ad view. It looks the publisher's ad domain up, loads the ad layout of its cid and
 * turns its ads in a flipper while it is shown; it counts the shows, sends the tracking requests
 * and the show counts, and cleans the ad cache. The full-screen and interstitial ads build on it.
 */
public class QuabevikBannerAd extends FrameLayout implements ConfigCallback, ViewGroup.OnHierarchyChangeListener {

	/** The ad server's host, from the domain lookup. */
	public static String URL;
	public static int TestLogCount;
	public static int TestLogSendCount;
	public static int TestTrackCount;

	Context context;
	String mCID;
	int mSize;
	int mWidth;
	int mHeight;
	int bannerDefinitionHeight;
	int screenDefinitionHeight;
	boolean isfullAd;
	Logger2 mLog;
	AdLoader requestJSON;
	AdListener listener;
	ClickInterceptor bannerOnClickListener;
	HashMap bannerViewHash = new HashMap();
	volatile boolean isThreadViewFlipperTrunRun;
	ViewFlipper viewFlipper;
	AdBox adbox;
	/** Shows per "cid,sid,bid" since the last upload. */
	final Map<String, Integer> showTimeHashMap = new ConcurrentHashMap<String, Integer>();
	/** Told with the AdBox once the first ad has loaded, or with null when there is none. */
	Callback loadover;
	private Callback bannerViewCallback;
	View mCloseButton;
	View.OnClickListener mCloseButtonOnClickListener;
	private ArrayList pendingTracks = new ArrayList();
	private long lastLogUpload;

	public QuabevikBannerAd(Context context, String cid, int width, int height) {
		this(context, cid, width, height, false);
	}

	/** A width and height of -1 fill the parent. */
	public QuabevikBannerAd(Context context, String cid, int width, int height, boolean isFullAd) {
		super(context);
		this.context = context;
		mCID = cid;
		mWidth = width;
		mHeight = height;
		isfullAd = isFullAd;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		mSize = metrics.densityDpi;
		bannerDefinitionHeight = (int) (50 * metrics.density);
		screenDefinitionHeight = metrics.heightPixels;

		FileCache.init(context);
		mLog = new Logger2(context, cid);
		viewFlipper = new ViewFlipper(context);
		viewFlipper.setOnHierarchyChangeListener(this);
		addView(viewFlipper, new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT,
				height > 0 ? height : LayoutParams.MATCH_PARENT));
		bannerOnClickListener = new BannerClickListener(this, (byte) 0);

		LogListener.getInstance();
		new DomainTask(new BannerUrlHandler(this));
	}

	/** Opens the address in the ad browser. */
	public static void openWebView(Context context, String url) {
		Intent intent = new Intent(context, QuabevikBrowser.class);
		intent.putExtra("URLADDRESS", url);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	void setLoadOverCallback(Callback callback) {
		loadover = callback;
	}

	/** The callback is told of each ad view as it enters the flipper. */
	void setFullAdCallbackBannerView(Callback callback) {
		bannerViewCallback = callback;
	}

	AdBox getAdBox() {
		return adbox;
	}

	/** The ad a full-screen or interstitial ad opens with. */
	AdInfo getFullBanner() {
		Solution solution = adbox.getSolution(0);
		return solution == null ? null : solution.getCurrentAd();
	}

	String getUrlAdress(String cid, int size, int width, int height) {
		return "http://" + URL + "/ad?cid=" + Uri.encode(cid) + "&size=" + size + "&w=" + width + "&h=" + height;
	}

	@Override
	public void requestXmlCallback(AdConfig config) {
		if (config == null) {
			if (listener != null)
				listener.onReceiveFailed(this);
			if (loadover != null)
				loadover.onResult(null);
			return;
		}
		adbox = config;
		if (listener != null)
			listener.onReceiveAd(this);
		new CacheCleanTask(this, (byte) 0).execute();
		new LogUploadTask(this, 1).execute();
		new AdRotationThread(this, config);

		if (isfullAd && config.closeButton != 0) {
			ImageView close = new ImageView(context);
			close.setImageBitmap(DeviceInfo.loadAssetBitmap(context, "quabevik_close.png"));
			close.setOnClickListener(mCloseButtonOnClickListener);
			int size = DeviceInfo.dpToPx(context, 40);
			addView(close, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
			mCloseButton = close;
		}
		if (loadover != null) {
			// The first ad's view is made now, so that its images load before the ad is shown; the
			// rotation takes it from the hash.
			AdInfo first = getFullBanner();
			if (first == null) {
				loadover.onResult(null);
				return;
			}
			BannerView view = new BannerView(context, first, mCID, new BannerLoadListener(this, config));
			view.setClickInterceptor(bannerOnClickListener, config.getClickOption());
			bannerViewHash.put("" + first.getId(), view);
		}
	}

	void listenerSwitch(AdInfo current, AdInfo next) {
		if (listener != null)
			listener.onSwitchAd();
	}

	/** Counts a show of the ad and queues its tracking requests; sendNow sends them at once. */
	void putLogToShowTimeHashMap(AdInfo ad, boolean sendNow) {
		if (ad == null)
			return;
		String key = mCID + "," + ad.getSolution().getId() + "," + ad.getId();
		Integer count = showTimeHashMap.get(key);
		showTimeHashMap.put(key, count == null ? 1 : count + 1);
		pendingTracks.addAll(ad.getTrackUrls());
		if (sendNow)
			addSplits(adbox);
	}

	/** Writes the solution's log in the form the loader reads back: "showCount;dateExp;lastShow". */
	void solutionLog(Solution solution) {
		long now = System.currentTimeMillis();
		int today = (int) (now / 86400000L);
		if (today >= solution.dateExp) {
			// this show opens a new show cycle
			solution.dateExp = today + Math.max(solution.showCycle, 1);
			solution.showCount = 1;
		}
		solution.lastShow = now;
		FileCache.getInstance().writeText(mCID, "solutionlog_" + solution.getId(),
				solution.showCount + ";" + solution.dateExp + ";" + solution.lastShow);
	}

	/**
	 * Hands the queued tracking requests on (offline, to the backlog that LogListener sends on a
	 * later start) and uploads the show counts once the log interval has passed.
	 */
	void addSplits(AdBox box) {
		if (!pendingTracks.isEmpty()) {
			ArrayList tracks = pendingTracks;
			pendingTracks = new ArrayList();
			if (DeviceInfo.getNetworkType2(context) == 0) {
				StringBuilder lines = new StringBuilder();
				for (Object url : tracks)
					lines.append(url).append('\n');
				FileCache.getInstance().appendText("loglistener", "" + System.currentTimeMillis(), lines.toString());
			} else {
				TrackManager.getInstance().enqueue(tracks);
			}
		}
		long now = System.currentTimeMillis();
		if (now - lastLogUpload >= box.logInterval * 1000L) {
			lastLogUpload = now;
			new LogUploadTask(this, 0).execute();
		}
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		if (bannerViewCallback != null)
			bannerViewCallback.onResult(child);
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}
}
