/*
 * Holds one link attached to a message, copied from the keys created_at, id, url, title,
 * description and preview_image. Missing keys give empty strings or 0. A null argument throws
 * inside the try and is logged, leaving every field null or 0.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LinkDataModel implements Serializable {

	public String createdAt;
	public String url;
	public String title;
	public String description;
	public String previewImage;
	public int id;

	public LinkDataModel(JSONObject jObject) {

		createdAt = null;
		url = null;
		title = null;
		description = null;
		previewImage = null;
		id = 0;

		try {
			
			createdAt = jObject.optString("created_at");
			id = jObject.optInt("id");
			url = jObject.optString("url");
			title = jObject.optString("title");
			description = jObject.optString("description");
			previewImage = jObject.optString("preview_image");
			
		} catch (Exception e) {
			
			RawAppUtils.showLog("LinkDataModel", "parsing error|" + e);
		}
	}
}
