package com.quabevik.model;

/**
 * The ad layout as the loader fills it; the banner views read it as an AdBox.
 */
public final class AdConfig extends AdBox {

	public int zoom;
	private int transition;
	private int ic;
	private int displayMode;
	private int screenWidth;
	private int screenHeight;

	public void setImageTimeout(int imageTimeout) {
		this.imageTimeout = imageTimeout;
	}

	public void setBgColor(String color) {
		bgColor = AdInfo.parseColor(color, 0);
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setTransition(int transition) {
		this.transition = transition;
	}

	public int getTransition() {
		return transition;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setC(int c) {
		clickOption = c;
	}

	public void setIc(int ic) {
		this.ic = ic;
	}

	/** 1 for a full-screen layout, 0 for a banner. */
	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void addGroup(AdGroup group) {
		solutions.add(group);
	}
}
