/*
 * Maps one page entry of a subject onto five strings, keeping subject_id as text rather than a
 * number; SubjectDataModel creates one for each item in its pages list, and a null entry is logged
 * and leaves every field null.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SubjectPageDataModel  implements Serializable {
	public String name = null;
	public String url = null;
	public String subjectId = null;
	public String createdAt = null;
	public String updatedAt = null;
	
	public SubjectPageDataModel(JSONObject jObject)
	{
		try {
			this.name=jObject.optString("name");;
			this.url=jObject.optString("url");;
			this.subjectId=jObject.optString("subject_id");;
			this.createdAt=jObject.optString("created_at");;
			this.updatedAt=jObject.optString("updated_at");;
		} catch (Exception error) {
			RawAppUtils.showLog("SubjectPageDataModel", "parsing error|" + error);
		}
	}

}
