/*
 * Parses one question object: its flags, timestamps and ids, a comma-separated actions string
 * turned into a list, and an options array whose entries are each parsed by
 * QuestionOptionsDataModel. Any exception is logged and stops the remaining assignments, which
 * keep their defaults.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionsDataModel implements Serializable{
	public String createdAt=null;
	public String expiresAt=null;
	public int id=0;
	public int messageId=0;
	public boolean allowOthersToAddOptions=false;
	public boolean isActive=false;
	public boolean multiSelect=false;
	public String updatedAt=null;
	public String questionActions=null;
	public ArrayList<String> actions=null;
	public ArrayList<QuestionOptionsDataModel> questionOptionsList=null;
	
	public QuestionsDataModel(JSONObject jObject)
	{
		try {
			this.allowOthersToAddOptions=jObject.optBoolean("allow_others_to_add_options");
			this.createdAt=jObject.optString("created_at");
			this.expiresAt=jObject.optString("expires_at");
			this.id=jObject.optInt("id");
			this.isActive=jObject.optBoolean("is_active");
			this.messageId=jObject.optInt("message_id");
			this.multiSelect=jObject.optBoolean("multi_select");
			this.updatedAt=jObject.optString("updated_at");	
			questionActions=jObject.optString("actions");
			// The length check keeps actions null when the key is missing, since optString then
			// gives an empty string; a value such as "a,b" becomes the list ["a", "b"].
			if(questionActions.length()>0)
			{
				this.actions = new ArrayList<String>();
				  for (String actionsObject : questionActions.split(","))
				  {
					  this.actions.add(actionsObject.toString());
				  }
			}
			
			// isNull is true for both an absent key and a JSON null; the second check keeps the
			// list null when the value is present but is not an array.
			if(!jObject.isNull("question_options"))
			{
				JSONArray questionOptionsJsonArray=jObject.optJSONArray("question_options");
				if(questionOptionsJsonArray!=null)
				{
					int questionOptionsJsonCount = questionOptionsJsonArray.length();
					this.questionOptionsList = new ArrayList<QuestionOptionsDataModel>();
					for(int i =0;i<questionOptionsJsonCount;i++)
					{
						this.questionOptionsList.add(new QuestionOptionsDataModel(questionOptionsJsonArray.optJSONObject(i)));
					}
				}
			}
		} catch (Exception error) {
			RawAppUtils.showLog("QuestionsDataModel", "parsing error|" + error);
		}
		
	}
}
