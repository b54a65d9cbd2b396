/*
 * Maps one search result onto five strings: value, caption, the keys "t" and "s" as type and
 * scope, and image as imageUrl. Missing keys give empty strings, and a null argument is logged and
 * leaves all fields null.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchUserSubjectDataModel implements Serializable {

    public String value = null;
    public String caption = null;
    public String type = null;
    public String scope = null;
    public String imageUrl = null;
	
	public SearchUserSubjectDataModel(JSONObject jObject)
	{
		try {
			this.value=jObject.optString("value");
			this.caption=jObject.optString("caption");
			this.type=jObject.optString("t");
			this.scope=jObject.optString("s");
			this.imageUrl=jObject.optString("image");
		} catch (Exception error) {
			RawAppUtils.showLog("SearchUserSubjectDataModel", "parsing error|" + error);
		}
	}
}
