/*
 * Parses a notification response into one object with four sections: the notification messages
 * with their unread total, and three paged sections for subject invitations, follower requests and
 * subscription requests. The constructor reads each top-level key on its own, so a missing section
 * leaves its counters at 0, its type string null and its list null. Each list entry is handed to
 * another model's constructor (NotificationMessagesDataModel, SubjectDataModel or
 * SubscriptionRequestDataModel), which maps that item's fields.
 */
package com.tibco.tibbr.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationDataModel implements Serializable  {
	/**
	 * These raw section objects are transient, so Java serialization drops them; after
	 * deserialization only the parsed public fields carry data.
	 */
	private transient JSONObject notificationObject = null;
	private transient JSONObject subjectInvitationObject = null;
	private transient JSONObject followerRequestObject = null;
	private transient JSONObject subscripationRequestObject = null;
	/**
	 * A list stays null when its JSON array is absent and becomes an empty list when the array is
	 * present but empty, so callers must test for null before calling size.
	 */
	public ArrayList<NotificationMessagesDataModel> notificationList = null;
	public ArrayList<SubjectDataModel> subjectInvitationList = null;
	public ArrayList<SubscriptionRequestDataModel> SubscriptionRequestList = null;
	public int unreadMessageCount = 0;
	public int subjectInvitationCurrentPage = 0;
	public int subjectInvitationPerPage=0;
	public int subjectInvitationTotalEntries=0;
	public int subjectInvitationTotalPage=0;
	public String subjectInvitationType=null;
	public int followerRequestCurrentPage=0;
	public int followerRequestPerPage=0;
	public int followerRequestTotalEntries=0;
	public int followerRequestTotalPage=0;
	public String followerRequestType=null;
	public ArrayList<SubjectDataModel> followerRequestList = null;
	public int subscripationRequestCurrentPage=0;
	public int subscripationRequestPerPage=0;
	public int subscripationRequestTotalEntries=0;
	public int subscripationRequestTotalPage=0;
	public String subscripationRequestType=null;
	
	@SuppressWarnings("all")
	public NotificationDataModel(JSONObject json) {
		// get the notification object
		this.notificationObject=json.optJSONObject("notifications");
		if(notificationObject!=null)
		{
			// optInt yields 0 when total_unread is missing or not numeric.
			unreadMessageCount = notificationObject.optInt("total_unread");
		}
		
		// The "notifications" key is read twice: first as the top-level object, then as the array
		// nested inside it under the same key.
		JSONArray notificationsArray=this.notificationObject!=null ? this.notificationObject.optJSONArray("notifications") : null;
		if(notificationsArray!=null)
		{
			int notificationsCount=notificationsArray.length();
			this.notificationList = new ArrayList<NotificationMessagesDataModel>();
			for(int i=0;i<notificationsCount;i++)
			{
				// optJSONObject returns null for an entry that is not an object, and that null is
				// passed to the item constructor as is.
				this.notificationList.add(new NotificationMessagesDataModel(notificationsArray.optJSONObject(i)));
			}
		}
		
		this.subjectInvitationObject=json.optJSONObject("subject_invitations");
		if(this.subjectInvitationObject!=null)
		{
			// Paging values are copied straight from the section, for example current_page 2,
			// per_page 20, total_entries 45, total_pages 3; none of them is computed here.
			subjectInvitationCurrentPage=this.subjectInvitationObject.optInt("current_page");
			subjectInvitationPerPage=this.subjectInvitationObject.optInt("per_page");;
			subjectInvitationTotalEntries=this.subjectInvitationObject.optInt("total_entries");;
			subjectInvitationTotalPage=this.subjectInvitationObject.optInt("total_pages");;
			// optString gives an empty string rather than null when type is missing, so this field
			// is null only when the whole section is absent.
			subjectInvitationType=this.subjectInvitationObject.optString("type");;
			
			JSONArray invitationArray=this.subjectInvitationObject.optJSONArray("item");
			if(invitationArray!=null)
			{
				int invitationCount = invitationArray.length();
				this.subjectInvitationList = new ArrayList<SubjectDataModel>();
				for(int i=0;i<invitationCount;i++)
				{
					this.subjectInvitationList.add(new SubjectDataModel(invitationArray.optJSONObject(i)));
				}
			}
		}
		
		this.followerRequestObject=json.optJSONObject("follower_requests");
		if(this.followerRequestObject!=null)
		{
			followerRequestCurrentPage=this.followerRequestObject.optInt("current_page");
			followerRequestPerPage=this.followerRequestObject.optInt("per_page");;
			followerRequestTotalEntries=this.followerRequestObject.optInt("total_entries");;
			followerRequestTotalPage=this.followerRequestObject.optInt("total_pages");;
			followerRequestType=this.followerRequestObject.optString("type");;
			
			JSONArray invitationArray=this.followerRequestObject.optJSONArray("item");
			if(invitationArray!=null)
			{
				int invitationCount = invitationArray.length();
				this.followerRequestList = new ArrayList<SubjectDataModel>();
				for(int i=0;i<invitationCount;i++)
				{
					// Follower requests wrap each item's nested "follower" object, not the item
					// itself, and map it with SubjectDataModel.
					this.followerRequestList.add(new SubjectDataModel(invitationArray.optJSONObject(i).optJSONObject("follower")));
				}
			}
		}
		
		this.subscripationRequestObject=json.optJSONObject("subscription_requests");
		if(this.subscripationRequestObject!=null)
		{
			subscripationRequestCurrentPage=this.subscripationRequestObject.optInt("current_page");
			subscripationRequestPerPage=this.subscripationRequestObject.optInt("per_page");;
			subscripationRequestTotalEntries=this.subscripationRequestObject.optInt("total_entries");;
			subscripationRequestTotalPage=this.subscripationRequestObject.optInt("total_pages");;
			subscripationRequestType=this.subscripationRequestObject.optString("type");;
			
			JSONArray invitationArray=this.subscripationRequestObject.optJSONArray("item");
			if(invitationArray!=null)
			{
				int invitationCount = invitationArray.length();
				this.SubscriptionRequestList = new ArrayList<SubscriptionRequestDataModel>();
				for(int i=0;i<invitationCount;i++)
				{
					// Subscription request items are passed whole, because
					// SubscriptionRequestDataModel reads its own subject and user sub-objects.
					this.SubscriptionRequestList.add(new SubscriptionRequestDataModel(invitationArray.optJSONObject(i)));
				}
			}
		}
	}

}
