/*
 * Stored payment card as the server sends it, converted to and from JSON with Gson using the
 * snake_case field names as keys. It is displayed as its type plus last four digits, with a logo
 * drawable chosen from the type.
 */
package com.weltavel.weltavel.models;

import com.weltavel.weltavel.R;
import com.google.gson.Gson;

import java.util.List;

public class Cards {

	private String id; // "1",
	private String user_id; // "1",
	private String name; // "John Doe",
	private String card_type; // "Visa",
	private String last_four_digits; // "0987",
	private String expiration_month; // "1",
	private String expiration_year; // "14",
	private String token; // "123456789A",
	private List<String> errors; // error messages
	


	public static Cards fromJson(String json) {
		
		return new Gson().fromJson(json, Cards.class);
	}
	
	
	public String getId() {
		return id;
	}
	
	
	public String getUserId() {
		return user_id;
	}
	
	
	public String getName() {
		return name;
	}
	
	
	public String getLastFourDigits() {
		return last_four_digits;
	}
	
	
	public String getExpirationMonth() {
		return expiration_month;
	}
	
	
	public String getExpirationYear() {
		return expiration_year;
	}
	
	
	public String getCardType() {
		return card_type;
	}
	
	
	public String getToken() {
		return token;
	}
	
	
	/**
	 * Drawable resource for the card's type
	 * @return
	 */
	public int getCardLogo() {
		// Case-insensitive match on card_type: "visa" gives the Visa graphic, and any unrecognized
		// type falls back to the house graphic.
		return card_type.equalsIgnoreCase("MASTERCARD") ? 
				R.drawable.bl_ic_graphic_mastercard :
				card_type.equalsIgnoreCase("AMEX") ? 
						R.drawable.bl_ic_graphic_amex :
						card_type.equalsIgnoreCase("DISCOVER") ? 
								R.drawable.bl_ic_graphic_discover :
								card_type.equalsIgnoreCase("VISA") ? 
										R.drawable.bl_ic_graphic_visa :
											R.drawable.bl_ic_graphic_house;
	}
	
	
	public List<String> getErrors() {
		return errors;
	}
	
	
	@Override
	public String toString() {
		
		// Masks the number: a Visa ending 0987 renders as "Visa xxxx0987".
		return String.format("%s xxxx%s", card_type, last_four_digits);
	}
	
	
	/**
	 * To JSON
	 */
	public String toJson() {
		
		// Gson writes the non-null fields, token and errors included, under the same names
		// fromJson reads.
		return new Gson().toJson(this);
	}
}
