/*
 * Builds a serializable calendar-event holder from one JSON object. Plain fields are copied with
 * org.json opt getters. The calendar_users array is split by each entry's status into three user
 * lists. The three attendee counts come from the server, with a fallback to the list sizes. Any
 * exception is logged and stops the remaining steps, so fields handled later keep their reset
 * defaults.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalenderDataModel implements Serializable {

	public String duration;
	public String location;
	public String moreInfo;
	public String startDateTime;
	public String messageContent;
	public String loggedInUserStatus;

	public int id;
	public int messageId;
	public int attendingCount;
	public int notAttendingCount;
	public int maybeAttendingCount;

	public boolean showGuest;

	/**
	 * The three lists stay null when calendar_users is absent or JSON null. Otherwise all three
	 * are created together, even if some end up empty.
	 */
	public ArrayList<UserDataModel> attendingList;
	public ArrayList<UserDataModel> maybeAttendingList;
	public ArrayList<UserDataModel> notAttendingList;

	public CalenderDataModel(JSONObject jObject) {

		duration = null;
		location = null;
		moreInfo = null;
		startDateTime = null;
		messageContent = null;
		loggedInUserStatus = null;
		id = 0;
		messageId = 0;
		attendingCount = 0;
		notAttendingCount = 0;
		maybeAttendingCount = 0;
		showGuest = false;

		attendingList = null;
		maybeAttendingList = null;
		notAttendingList = null;

		try {
			duration = jObject.optString("duration");
			id = jObject.optInt("id");
			location = jObject.optString("location");
			messageId = jObject.optInt("message_id");
			moreInfo = jObject.optString("more_info");
			showGuest = jObject.optBoolean("show_guest");	
			startDateTime = jObject.optString("start_date_time");
			messageContent = jObject.optString("message_content");

			if (!jObject.isNull("calendar_users")) {

				attendingList = new ArrayList<UserDataModel>();
				maybeAttendingList = new ArrayList<UserDataModel>();
				notAttendingList = new ArrayList<UserDataModel>();

				JSONArray calendarUserArrayObject = jObject.optJSONArray("calendar_users");	

				int count = calendarUserArrayObject.length();

				for (int i = 0; i < count; i++) {

					// Status is matched case-insensitively against three fixed values, and each
					// match turns the entry's nested user object into a UserDataModel. An entry
					// with any other status, or with no status key (read as an empty string), is
					// skipped and appears in no list.
					String status = calendarUserArrayObject.optJSONObject(i).optString("status");

					if (status != null) {

						if (status.equalsIgnoreCase("attending")) {

							UserDataModel attendiesModel = 
									new UserDataModel(calendarUserArrayObject.optJSONObject(i).optJSONObject("user"));

							attendingList.add(attendiesModel);
						}
						else if (status.equalsIgnoreCase("may_be_attending")) {

							UserDataModel maybeAttendingModel = 
									new UserDataModel(calendarUserArrayObject.optJSONObject(i).optJSONObject("user"));

							maybeAttendingList.add(maybeAttendingModel);
						}
						else if (status.equalsIgnoreCase("not_attending")) {

							UserDataModel notAttendingModel = 
									new UserDataModel(calendarUserArrayObject.optJSONObject(i).optJSONObject("user"));

							notAttendingList.add(notAttendingModel);
						}
					}
				}
			}
			if (!jObject.isNull("current_user_status")) {

				String status = jObject.optString("current_user_status");

				// An empty current_user_status leaves loggedInUserStatus null rather than an empty
				// string.
				if (status != null && status.length() > 0) {
					
					loggedInUserStatus = status;
				}				
			}

			attendingCount = jObject.optInt("attending_count");
			notAttendingCount = jObject.optInt("not_attending_count");
			maybeAttendingCount = jObject.optInt("may_be_attending_count");

			// optInt gives 0 for a missing count, so the list-size fallback fires only for a
			// negative server value: attending_count -1 with three attending entries gives
			// attendingCount 3. Without calendar_users the lists are null and the negative count
			// is kept.
			if (attendingCount < 0) {

				if (attendingList != null) {

					attendingCount = attendingList.size();
				}
			}

			if (maybeAttendingCount < 0) {

				if (maybeAttendingList != null) {

					maybeAttendingCount = maybeAttendingList.size();
				}
			}

			if (notAttendingCount < 0) {

				if (notAttendingList != null) {

					notAttendingCount = notAttendingList.size();
				}
			}

		} catch (Exception e) {

			RawAppUtils.showLog("CalenderDataModel", "parsing error|" + e);
		}
	}
}
