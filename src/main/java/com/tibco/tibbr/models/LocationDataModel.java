/*
 * Reads latitude, longitude and place from a geo-location JSON object. org.json's optDouble
 * returns NaN, not 0, for a missing coordinate, so the 0.00 defaults survive only when parsing
 * throws.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LocationDataModel implements Serializable {

	public double latitude;
	public double longitude;
	public String place;


	public LocationDataModel(JSONObject jObject) {

		latitude = 0.00;
		longitude = 0.00;
		place = null;

		try {

			latitude = jObject.optDouble("latitude");
			longitude = jObject.optDouble("longitude");
			place = jObject.optString("place");

		} catch (Exception e) {
			
			RawAppUtils.showLog("LocationDataModel","parsing error|" + e);
		}
	}
}
