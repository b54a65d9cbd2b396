package com.quabevik.model;

import android.graphics.Color;

/**
 * The text of an ad item, shown as a link.
 */
public final class TextItem {

	public String text;
	public int textSize;
	public int bold;
	public int italic;
	public int underline;
	/** Nonzero lets the text wrap. */
	public int styleFlag;
	private int color = Color.BLACK;
	private int bgColor = Color.TRANSPARENT;

	public void setColor(String color) {
		this.color = AdInfo.parseColor(color, Color.BLACK);
	}

	public void setBgColor(String color) {
		bgColor = AdInfo.parseColor(color, Color.TRANSPARENT);
	}

	public int getTextColor() {
		return color;
	}

	public int getBackgroundColor() {
		return bgColor;
	}
}
