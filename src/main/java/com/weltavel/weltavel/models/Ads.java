/*
 * Ad record holding an id and the address of the asset to download.
 */
package com.weltavel.weltavel.models;

public class Ads {
	
	private String id; // "1"
	private String asset_url; // "http://google.com",
	
	
	public String getId() {
		return id;
	}
	
	
	/* Which asset to download */
	public String getAssetUrl() {
		
		return asset_url;
	}

	
}
