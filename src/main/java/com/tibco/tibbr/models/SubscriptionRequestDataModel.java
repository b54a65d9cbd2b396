/*
 * Parses one subscription request into ids, an actions list, and user and subject models built by
 * their own constructors, with no catch of its own.
 */
package com.tibco.tibbr.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class SubscriptionRequestDataModel  implements Serializable{
	public int subjectId=0;
	public int userId=0;
	public String subjectsActions = null;
	public ArrayList<String> subjectActionsArrayList=null;
	public UserDataModel userDataModel=null;
	public SubjectDataModel subjectDataModel=null;
	
	@SuppressWarnings("all")
	public SubscriptionRequestDataModel(JSONObject json)
{
		this.subjectId=json.optInt("subject_id");
		this.userId=json.optInt("user_id");
		this.subjectsActions=json.optString("actions");
		
		// optString gives an empty string rather than null, so this list is always built and holds
		// [""] when actions is missing.
		if(subjectsActions!=null)
		{	
			  this.subjectActionsArrayList = new ArrayList<String>();
			  for (String actionsObject : subjectsActions.split(","))
			  {
				  this.subjectActionsArrayList.add(actionsObject.toString());
			  }
		}
		this.userDataModel=new UserDataModel(json.optJSONObject("user"));
		// A missing "subject" key passes null to SubjectDataModel, whose own catch logs the
		// failure, so subjectDataModel is still an object with default fields.
		this.subjectDataModel=new SubjectDataModel(json.optJSONObject("subject"));
	}

}
