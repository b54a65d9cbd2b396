/*
 * Credit held by a user at a venue, with a numeric balance and an expiry kept as text; setBalance
 * is the only mutator, so only the balance can change locally.
 */
package com.weltavel.weltavel.models;

public class Credits {
	
	private String id; // "1",
	private String user_id; // "1",
	private String venue_id; // "1",
	private double balance; // 50,
	private String expires; // "Feb 02, 2012"
	
	
	public double getBalance() {
		
		return balance;
	}
	
	
	public String getId() {
		
		return id;
	}
	

	public String getUserId() {
		
		return user_id;
	}
	

	public String getVenueId() {
		
		return venue_id;
	}
	
	
	public String getExpires() {
		
		return expires;
	}
	
	
	public void setBalance(double v) {
		
		balance = v;
	}

}
