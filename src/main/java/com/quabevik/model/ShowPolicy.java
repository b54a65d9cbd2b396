package com.quabevik.model;

/**
 * How often the ads of a solution may be shown: the least time between two shows, in seconds.
 */
public class ShowPolicy {

	int showInterval;

	public int getShowInterval() {
		return showInterval;
	}
}
