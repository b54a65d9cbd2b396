/*
 * Parses an action JSON object. action_type is read directly. When an eog_resource object is
 * present, its title, image, url and type keys fill the display fields, and the same object is
 * also handed to ResourcesDataModel. Without eog_resource those fields and resourceModel stay
 * null.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class EogActionDataModel implements Serializable {

	public String eogActionTitle;
	public String eogActionType;
	public String eogActionImage;
	public String eogActionDecription;
	public String eogActionTypeName;
	public ResourcesDataModel resourceModel;

	private transient JSONObject eogResources;

	public EogActionDataModel(JSONObject jObject) {

		eogActionTitle = null;
		eogActionType = null;
		eogActionImage = null;
		eogActionDecription = null;
		eogActionTypeName = null;
		resourceModel = null;

		try {

			eogActionType = jObject.optString("action_type");
			eogResources = jObject.optJSONObject("eog_resource");

			if (eogResources != null) {

				eogActionTitle = eogResources.optString("title");
				eogActionImage = eogResources.optString("image");
				eogActionDecription = eogResources.optString("url");
				eogActionTypeName = eogResources.optString("type");

				resourceModel = new ResourcesDataModel(eogResources);
			}

		} catch (Exception e) {

			RawAppUtils.showLog("EogActionDataModel", "parsing error|" + e);
		}
	}
}
