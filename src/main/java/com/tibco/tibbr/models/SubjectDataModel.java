/*
 * Parses one subject object: scalar fields first, then optional nested sections for its user,
 * location, pages, context properties, counts and owners. The shared resources, subscribers, links
 * and assets counts are each read from the total_entries of their own sub-object. Parsing runs top
 * to bottom inside one try, so an exception is logged and leaves every later field at its default.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectDataModel implements Serializable{
	
	public String createdAt = null;
	public boolean allowChildren = false;
	public boolean hasChildren = false;
	public boolean isDeleted = false;
	public UserDataModel userModel = null;
	public String description=null;
	public int subjectId=0;
	public int lastMessageId=0;
	public LocationDataModel locationDataModel=null;
	public String subjectName=null;
	public int parentId=0;
	public String subjectScope=null;
	public String subjectType=null;
	public int userId=0;
	public String subjectImageUrl=null;
	public String displayName=null;
	public ArrayList<SubjectPageDataModel> subjectPageModelList = null;
	public String subcriptionStatus=null;
	public String totalEntries=null;
	public String ownerType=null;
	public int subscribersCount=0;
	public int subscribersCountOfASubject=0;
	public String subjectsActions=null;
	public ArrayList<String> subjectActionsArrayList=null;
	public int linksCount=0;
	public int assetsCount=0;
	public int resourcesCount=0;
	public ArrayList<UserDataModel> ownerList = null;
	
	public SubjectDataModel(JSONObject jObject)
	{
		try {
			// read the subject fields
			this.allowChildren=jObject.optBoolean("allow_children");
			this.createdAt=jObject.optString("created_at");
			this.isDeleted=jObject.optBoolean("deleted");
			this.description=jObject.optString("description");
			this.subjectId=jObject.optInt("id");
			this.lastMessageId=jObject.optInt("last_message_id");
			this.subjectName=jObject.optString("name");
			this.parentId=jObject.optInt("parent_id");
			this.subjectScope=jObject.optString("scope");
			// The subject type comes from the "stype" key.
			this.subjectType=jObject.optString("stype");
			this.userId=jObject.optInt("user_id");
			this.hasChildren=jObject.optBoolean("has_children");
			this.subjectImageUrl=jObject.optString("subject_image_url");
			this.displayName=jObject.optString("display_name");	
			this.subjectsActions = jObject.optString("actions");
			this.ownerType = jObject.optString("owner_type");
			
			// This is the top-level subscribers_count; subscribersCount further down comes from
			// subscribers.total_entries, and the two are kept apart.
			this.subscribersCountOfASubject = jObject.optInt("subscribers_count");
			if(!jObject.isNull("user"))
			{
				this.userModel=new UserDataModel(jObject.optJSONObject("user"));
				
			}
	
				// optString gives an empty string rather than null, so this list is always built:
				// "a,b" gives ["a", "b"] and a missing key gives the single entry [""].
				if(subjectsActions!=null)
				{	
					  subjectActionsArrayList = new ArrayList<String>();
					  for (String actionsObject : subjectsActions.split(","))
					  {
						  subjectActionsArrayList.add(actionsObject.toString());
					  }
				}
			
			if(!jObject.isNull("geo_location"))
			{
				JSONObject geoLocationObject=jObject.optJSONObject("geo_location");
				this.locationDataModel=new LocationDataModel(geoLocationObject);
			}
			
			if(!jObject.isNull("pages"))
			{
				JSONObject pagesJsonObject=jObject.optJSONObject("pages");
				if(pagesJsonObject!=null)
				{
					// totalEntries keeps the raw string while its numeric form decides whether
					// pages are parsed; with total_entries 0 or missing, subjectPageModelList
					// stays null.
					this.totalEntries=pagesJsonObject.optString("total_entries");
					// total_entries is read as a number; a missing value or non-number counts as 0.
					int totalPagesCount=pagesJsonObject.optInt("total_entries");
					if(totalPagesCount!=0)
					{
						this.subjectPageModelList = new ArrayList<SubjectPageDataModel>();
						JSONArray jsonArray = pagesJsonObject.optJSONArray("items");
						// The loop runs over the items actually returned; a missing "items" array
						// leaves the list empty.
						int itemsCount=(jsonArray!=null)?jsonArray.length():0;
						for(int i=0;i<itemsCount;i++)
						{
							this.subjectPageModelList.add(new SubjectPageDataModel(jsonArray.optJSONObject(i)));
						}
					}
				}
			}
			
			if(!jObject.isNull("context_properties"))
			{
				JSONObject propertyJsonObject=jObject.optJSONObject("context_properties");
				// The status is set only when subscription_request_state is present and not JSON
				// null; otherwise it stays null.
				if(!propertyJsonObject.isNull("subscription_request_state"))
					this.subcriptionStatus=propertyJsonObject.optString("subscription_request_state");
			}
			
			if(!jObject.isNull("shared_resources"))
			{
				JSONObject sharedResourcesJsonObject=jObject.optJSONObject("shared_resources");
				if(!sharedResourcesJsonObject.isNull("total_entries"))
					this.resourcesCount=sharedResourcesJsonObject.optInt("total_entries");
			}
			
			if(!jObject.isNull("subscribers"))
			{
				JSONObject subscribersJsonObject=jObject.optJSONObject("subscribers");
				this.subscribersCount=subscribersJsonObject.optInt("total_entries");
			}
			
			if(!jObject.isNull("links"))
			{
				JSONObject linksJsonObject=jObject.optJSONObject("links");
				this.linksCount=linksJsonObject.optInt("total_entries");
			}
			
			if(!jObject.isNull("assets"))
			{
				JSONObject assetsJsonObject=jObject.optJSONObject("assets");
				this.assetsCount=assetsJsonObject.optInt("total_entries");
			}
			
			// ownerList is created before the items are read, so an owners section with an empty
			// items array yields an empty list rather than null.
			if(!jObject.isNull("owners"))
			{
				ownerList = new ArrayList<UserDataModel>();
				JSONObject ownersJsonObject=jObject.optJSONObject("owners");
				JSONArray ownerJsonArray=ownersJsonObject.optJSONArray("items");
				int count=ownerJsonArray.length();
				for(int i=0;i<count;i++)
				{
					this.ownerList.add(new UserDataModel(ownerJsonArray.optJSONObject(i)));
				}
				// The first owner replaces the userModel read from "user" earlier, so owners take
				// priority when both are present; with no owners the user value stays.
				if(ownerList!=null && ownerList.size()>0)
					this.userModel=ownerList.get(0);
			}
		} catch (Exception error) {
			RawAppUtils.showLog("SubjectDataModel", "parsing error|" + error);
		}
		
	}

}
