/*
 * Read-only event record: id, name, occurrence time as unparsed text, an image address and the
 * label for its action button, with getters and no setters.
 */
package com.weltavel.weltavel.models;

public class Events {

	private String id; // "1",
	private String name; // "Pizza Party #1",
	private String occurs_on; // "Nov 02, 2012 20:00"
	private String image_url; // "http://google.com/blah.jpg"
	private String button_description; // "Buy Pizza!"

	
	
	
	public String getId() {
		
		return id;
	}
	
	
	public String getName() {
		
		return name;
	}
	
	
	public String occursOn() {
		
		return occurs_on;
	}
	
	
	public String getImageUrl() {
		
		return image_url;
	}
	

	public String getButtonDescription() {
		
		return button_description;
	}
}
