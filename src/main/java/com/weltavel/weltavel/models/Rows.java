/*
 * One row of a section, read from and written to JSON with Gson; it carries its seats both as a
 * raw seats_array string and as a list.
 */
package com.weltavel.weltavel.models;

import com.google.gson.Gson;

import java.util.List;

public class Rows {
	private String id;
	private String name;
	private String seats_array;
	private List<String> seats;

	public static Rows fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, Rows.class);
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getSeatsArray() {
		return seats_array;
	}
	public List<String> getSeats() {
		return seats;
	}
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	/**
	 * Shows the row by its name, which is null if the JSON had none.
	 */
	public String toString() {
	    return name;
	}
}
