package com.quabevik.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A group of ads that take turns, as the banner views read it. Its show count is capped per show
 * cycle (showCount, and dateExp, the day the cycle ends, come back from the solution log), and an
 * ad counts only within its campaign days.
 */
public class Solution extends ShowPolicy {

	final ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
	int sid;
	int fix;
	int showFrequency;
	public int showCycle;
	private int cursor;

	public int loadCount;
	public int showCount;
	public int dateExp;
	public long lastShow;

	public int getId() {
		return sid;
	}

	public boolean hasAd() {
		int today = (int) (System.currentTimeMillis() / 86400000L);
		boolean allowed = showFrequency <= 0 || showCount < showFrequency || today >= dateExp;
		return allowed && running() >= 0;
	}

	public AdInfo getCurrentAd() {
		int index = running();
		return index < 0 ? null : ads.get(index);
	}

	public void moveToNext() {
		int index = running();
		if (index >= 0)
			cursor = (index + 1) % ads.size();
	}

	/** Index of the first ad from the cursor on whose campaign runs today, or -1. */
	private int running() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (int i = 0; i < ads.size(); i++) {
			int index = (cursor + i) % ads.size();
			if (ads.get(index).runsOn(today))
				return index;
		}
		return -1;
	}
}
