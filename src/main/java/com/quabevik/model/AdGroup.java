/*
 * Holds one group of ads as the loader fills it. Its setters write fields that Solution and
 * ShowPolicy read, so the banner views can rotate the group's ads and cap how often they show.
 */
package com.quabevik.model;

/**
 * A solution as the loader fills it from the layout's "box" (or "full") entries.
 */
public final class AdGroup extends Solution {

	private int percent;
	private int impression;

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getSid() {
		return sid;
	}

	public void setFix(int fix) {
		this.fix = fix;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setImpression(int impression) {
		this.impression = impression;
	}

	public void setShowFrequency(int showFrequency) {
		this.showFrequency = showFrequency;
	}

	public void setShowInterval(int showInterval) {
		this.showInterval = showInterval;
	}

	public void setShowCycle(int showCycle) {
		this.showCycle = showCycle;
	}

	/**
	 * Links the ad back to this group before adding it, so the ad's getSolution returns the group
	 * whose show caps apply to it.
	 */
	public void addAd(AdInfo ad) {
		ad.solution = this;
		ads.add(ad);
	}
}
