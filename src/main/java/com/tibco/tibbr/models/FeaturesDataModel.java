/*
 * Copies a feature flag's name and its enable and value booleans from JSON. Missing booleans read
 * as false, and a parse exception is logged, leaving the defaults.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class FeaturesDataModel implements Serializable {

	public String name;
	public boolean enable ;
	public boolean value ;
	
	public FeaturesDataModel(JSONObject jobject) {
		
		name = null;
		enable = false ;
		value  = false;
		
		try {
			
			name = jobject.optString("name");
			enable = jobject.optBoolean("enable");
			value = jobject.optBoolean("value");
			
		} catch (Exception e) {
			RawAppUtils.showLog("FeaturesDataModel", "parsing error|" + e);			
		}
	}
}
