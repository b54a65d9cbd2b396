/*
 * Maps one option of a question onto plain fields, with timestamps, label and actions as strings
 * and ids, position and user count as ints; QuestionsDataModel builds one of these for each entry
 * of its question_options array.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class QuestionOptionsDataModel implements Serializable {

	public String createdAt=null;
	public int createdBy=0;
	public int id = 0;
	public String optionLabel=null;
	public int position=0;
	public int questionId=0;
	public String updatedAt=null;
	public String actions=null;
	public int optionUsersCount=0;
	
	public QuestionOptionsDataModel(JSONObject jObject)
	{
		try {
			this.createdAt=jObject.optString("created_at");
			// optInt returns 0 for a missing or non-numeric key, so a 0 here cannot be told apart
			// from an absent value.
			this.createdBy=jObject.optInt("created_by");
			this.id=jObject.optInt("id");
			this.optionLabel=jObject.optString("option_label");
			this.position=jObject.optInt("position");
			this.questionId=jObject.optInt("question_id");
			this.updatedAt=jObject.optString("updated_at");
			this.actions=jObject.optString("actions");
			this.optionUsersCount=jObject.optInt("option_users_count");
		} catch (Exception error) {
			RawAppUtils.showLog("QuestionOptionsDataModel", "parsing error|" + error);
		}
		
	}
	
}
