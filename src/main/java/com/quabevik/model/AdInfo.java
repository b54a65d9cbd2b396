package com.quabevik.model;

import android.content.Context;
import android.graphics.Color;

import com.quabevik.loader.DeviceInfo;

import java.util.ArrayList;

/**
 * One ad: its items (images or texts) or its zipped page, how long it stays up and how it comes in,
 * its campaign days and its tracking addresses. The loader sets it up, the banner views read it.
 */
public final class AdInfo {

	private int screenWidth;
	private int screenHeight;
	private int bgColor;
	private String packageMd5;
	private String packageUrl;
	private int transitionType;
	private int transitionSubtype;
	private int interval;
	private int bid;
	private int percent;
	private String trackUrls;
	private Context context;
	private String startDay;
	private String endDay;
	private int logStart;
	private int idEncode;
	private final ArrayList items = new ArrayList();
	Solution solution;

	public int loadCount;

	/** A "#RRGGBB" or "#AARRGGBB" colour, with or without the "#"; the fallback when there is none. */
	static int parseColor(String color, int fallback) {
		if (color == null || color.length() == 0)
			return fallback;
		try {
			return Color.parseColor(color.startsWith("#") ? color : "#" + color);
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setBgColorValue(int color) {
		bgColor = color;
	}

	public void setBgColor(String color) {
		bgColor = parseColor(color, 0);
	}

	public void setPackageMd5(String packageMd5) {
		this.packageMd5 = packageMd5;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	public void setTransitionType(int transitionType) {
		this.transitionType = transitionType;
	}

	public void setTransitionSubtype(int transitionSubtype) {
		this.transitionSubtype = transitionSubtype;
	}

	/** Seconds the ad stays up. */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	/** One or more addresses, split by "|"; their device placeholders are filled in when read. */
	public void setTrackUrls(String trackUrls, Context context) {
		this.trackUrls = trackUrls;
		this.context = context;
	}

	public ArrayList getTrackUrls() {
		ArrayList urls = new ArrayList();
		if (trackUrls != null) {
			for (String url : trackUrls.split("\\|")) {
				if (url.trim().length() > 0)
					urls.add(DeviceInfo.replacePlaceholders(url.trim(), context, idEncode));
			}
		}
		return urls;
	}

	/** First campaign day, "yyyy-MM-dd". */
	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	/** Last campaign day, "yyyy-MM-dd". */
	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}

	boolean runsOn(String day) {
		return (startDay == null || startDay.length() == 0 || day.compareTo(startDay) >= 0)
				&& (endDay == null || endDay.length() == 0 || day.compareTo(endDay) <= 0);
	}

	/** 0 counts a show when the ad comes in, 1 when it goes. */
	public void setLogStart(int logStart) {
		this.logStart = logStart;
	}

	/** Nonzero puts the MD5 of the device id into the ad's addresses instead of the id. */
	public void setIdEncode(int idEncode) {
		this.idEncode = idEncode;
	}

	public int getClickParam() {
		return idEncode;
	}

	public void addItem(AdItem item) {
		items.add(item);
	}

	public ArrayList getItems() {
		return items;
	}

	public int getId() {
		return bid;
	}

	public int getDuration() {
		return interval;
	}

	public int getAnimationType() {
		return transitionType;
	}

	public int getAnimationDirection() {
		return transitionSubtype;
	}

	public int getWidth() {
		return screenWidth;
	}

	public int getHeight() {
		return screenHeight;
	}

	public int getLogTiming() {
		return logStart;
	}

	public Solution getSolution() {
		return solution;
	}

	public int getBackgroundColor() {
		return bgColor;
	}

	public String getZipUrl() {
		return packageUrl;
	}

	/** The folder the zipped page is unpacked to in the cid's cache folder. */
	public String getFolderName() {
		return packageMd5;
	}
}
