/*
 * Plain read-only team record with ID, name and logo URL; toString gives the name.
 */
package com.weltavel.weltavel.models;

public class Teams {
	private String id;
	private String name;
	private String logo_url;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogoUrl() {
		return logo_url;
	}

	public String toString() {
	    return name;
	}
}
