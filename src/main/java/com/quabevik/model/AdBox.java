package com.quabevik.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad layout of one cid as the banner views read it: its solutions and the options that hold
 * for all of them. The loader fills it as an AdConfig.
 */
public class AdBox {

	final ArrayList<Solution> solutions = new ArrayList<Solution>();
	int bgColor;
	int interval;
	int imageTimeout;
	int clickOption;

	/** Days a downloaded file stays in the cache. */
	public int cacheDays;
	public String logServerUrl;
	/** Seconds between two uploads of the show counts. */
	public int logInterval;
	public int closeButton;

	/** The solution at the index, or null past the end. */
	public Solution getSolution(int index) {
		return index >= 0 && index < solutions.size() ? solutions.get(index) : null;
	}

	public List getSolutions() {
		return solutions;
	}

	/** The next ad of the first fixed solution that has one, or null. */
	public AdInfo getDefaultAd() {
		for (Solution solution : solutions) {
			if (solution.fix != 0 && solution.hasAd()) {
				AdInfo ad = solution.getCurrentAd();
				solution.moveToNext();
				return ad;
			}
		}
		return null;
	}

	/** Whether a click on an ad opens its link. */
	public boolean getClickOption() {
		return clickOption != 0;
	}

	public ShowPolicy getShowPolicy(int index) {
		return getSolution(index);
	}

	/** Milliseconds an ad's images may take to load. */
	public int getLoadTimeout() {
		return imageTimeout;
	}

	/** Seconds an ad stays up. */
	public int getRefreshInterval() {
		return interval;
	}

	public int getBackgroundColor() {
		return bgColor;
	}
}
