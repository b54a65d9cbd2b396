package com.weltavel.weltavel.models;

/**
 * A venue's tooltip as the server sends it in the venue's "tooltips" list.
 */
public class Tooltips {
	private String id;
	private String title;
	private String message;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
