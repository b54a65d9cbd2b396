/*
 * Order receipt data moved to and from JSON with Gson; fromJson and toJson are its only methods
 * that do more than return a field. Fields use the JSON's snake_case keys because Gson matches
 * keys to field names exactly as written, so renaming a field breaks the mapping. Gson also builds
 * the nested concession and line items.
 */
package com.weltavel.weltavel.models;

import com.google.gson.Gson;

import java.util.List;

public class Receipts {
	private String id;
	private String concession_id;
	private String venue_id;
	private String credit_card_id;
	private String user_id;
	private String name;
	private String seat;
	private String section_id;
	private String row_id;
	private String state;
	private String stored_value_code;
	private String created_at;
	private String ad;
	private String errors;
	private String friendly_id;
	private int wait_time;
	private boolean use_cash;
	private boolean for_seat_delivery;
	private double stored_value_used;
	private double saved_surcharge;
	private double tip;
	private double credit_used;
	private double total;
	private double subtotal;
	private Concessions concession;
	private List<Items.LineItems> line_items;

	/**
	 * Gson leaves any field missing from the JSON at its default of null, zero or false, so
	 * callers should check the strings and the line item list before use.
	 */
	public static Receipts fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, Receipts.class);
	}
	public boolean isCash() {
		return use_cash;
	}
	public boolean isInseat() {
		return for_seat_delivery;
	}
	public int getWaitTime() {
		return wait_time;
	}
	public double getTotal() {
		return total;
	}
	public double getSubtotal() {
	    return subtotal;
	}
	public double getCreditUsed() {
		return credit_used;
	}
	public double getStoredValueUsed() {
		return stored_value_used;
	}
	/**
	 * Reads the saved_surcharge field; the getter name differs from the JSON key.
	 */
	public double getSurcharge() {
		return saved_surcharge;
	}
	public double getTip() {
		return tip;
	}
	public String getId() {
		return id;
	}
	public String getFriendlyId() {
		return friendly_id;
	}
	public String getConcessionId() {
		return concession_id;
	}
	public String getVenueId() {
		return venue_id;
	}
	public String getCardId() {
		return credit_card_id;
	}
	public String getUserId() {
		return user_id;
	}
	public String getName() {
		return name;
	}
	public String getSeat() {
		return seat;
	}
	public String getSectionId() {
		return section_id;
	}
	public String getRowId() {
		return row_id;
	}
	public String getState() {
		return state;
	}
	public String getStoredValueCode() {
		return stored_value_code;
	}
	public String getCreatedAt() {
		return created_at;
	}
	public String getAdUrl() {
		return ad;
	}
	public String getErrors() {
		return errors;
	}
	public Concessions getConcession() {
		return concession;
	}
	public List<Items.LineItems> getLineItems() {
		return line_items;
	}
	/**
	 * Serialises every non-transient field, including the nested concession and line items, under
	 * the same snake_case keys that fromJson reads.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
