package com.weltavel.weltavel.models;

/**
 * Deal model; item carries the full item data that Carts and Catalogs reprice with the deal price.
 */
public class Deals {
	
	private String id; // "1",
	private String item_id; // "123",
	private String section_id; // "1",
	private String name; // "Weekday Lunch",
	private String message; // "Enjoy lunches during the week that have a value of under $5.",
	/**
	 * Parsed as a number although the sample shows a quoted string.
	 */
	private double price; // "12.12",
	private boolean active; // true
	private Items item; // {.. full item data}
	
	
	public boolean isActive() {
		
		return active;
	}


	public double getPrice() {
		
		return price;
	}
	
	
	public String getId() {
		
		return id;
	}
	

	public String getItemId() {
		
		return item_id;
	}
	
	
	public String getSectionId() {
		
		return section_id;
	}
	
	
	public String getName() {
		
		return name;
	}
	
	
	public String getMessage() {
		
		return message;
	}
	
	
	public Items getItem() {
		
		return item;
	}

}
