/*
 * Holds one user's profile in public mutable fields and fills them from a JSON object. The JSON
 * constructor reads each key with the org.json opt accessors, so a missing key gives an empty
 * string, zero or false instead of throwing. Nested objects supply the location and the
 * subscription, follower and following totals. If parsing throws, the error is logged and the
 * object keeps whatever fields were set before the failure. The no-argument constructor leaves
 * every field at its default.
 */
package com.tibco.tibbr.models;

import com.tibco.tibbr.RawAppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class UserDataModel implements Serializable {

	/**
	 * Set only by the JSON constructor from the "actions" key, so it stays null after the
	 * no-argument constructor.
	 */
	public ArrayList<String> userActionsArrayList;
	public String city = null;

	public String company = null;

	public String country = null;

	public String department = null;

	public String description = null;

	public String email = null;

	public String firstName = null;

	public String lastName = null;

	public String login = null;

	public String timeZone = null;

	public String title = null;

	public String updatedAt = null;

	public String profileImageUrl = null;

	public String phone = null;

	public String mobile = null;

	public String office = null;

	public String location = null;

	public String userFullName = null;

	public String currentStatus = null;

	public String displayName = null;

	public LocationDataModel locationDataModel;

	public int subscriptionCount = 0;

	/**
	 * Comes from total_entries of the nested "followers" object, unlike followersCountOfUser,
	 * which reads the top-level followers_count.
	 */
	public int followersCount = 0;

	public int followersCountOfUser = 0;

	public int followingCount = 0;

	public int postsCount = 0;
	
	public int likeCount = 0;
	
	// Setting id value 0 as default. If it is not found, the default
	// value 0 will be used
	public int id = 0;

	public int lastMessageId = 0;

	public boolean broadcast = false;

	public boolean enabled = false;

	public boolean isDeleted = false;

	public boolean isPrivateUser = false;

	public UserDataModel() {
	}

	public UserDataModel(JSONObject jobject) {
		try {
			this.isDeleted = jobject.optBoolean("deleted");
			this.broadcast = jobject.optBoolean("broadcast");
			this.city = jobject.optString("city");
			this.company = jobject.optString("company");
			this.country = jobject.optString("country");
			this.department = jobject.optString("department");
			this.description = jobject.optString("description");
			this.email = jobject.optString("email");
			this.displayName = jobject.optString("display_name");
			this.enabled = jobject.optBoolean("enabled");
			this.firstName = jobject.optString("first_name");
			this.id = jobject.optInt("id");
			this.lastMessageId = jobject.optInt("last_message_id");
			this.lastName = jobject.optString("last_name");
			this.login = jobject.optString("login");
			this.timeZone = jobject.optString("time_zone");
			this.title = jobject.optString("title");
			this.updatedAt = jobject.optString("updated_at");
			this.profileImageUrl = jobject.optString("profile_image_url");
			this.phone = jobject.optString("phone");
			this.mobile = jobject.optString("mobile");
			this.office = jobject.optString("office");
			this.location = jobject.optString("location");
			this.postsCount = jobject.optInt("posts_count");
			this.currentStatus = jobject.optString("current_status");
			this.isPrivateUser = jobject.optBoolean("private_profile");
			// Uses the name fields set above, so when both names are missing the result is a
			// single space, since optString gives "" for absent keys.
			this.userFullName = this.firstName + " " + this.lastName;
			this.followersCountOfUser = jobject.optInt("followers_count");

			// actions come as a comma-separated string
			String jUserAction = jobject.optString("actions");			
			// optString returns "" for a missing key, so this branch still runs, and "".split(",")
			// yields one empty element, giving [""]; "a, b" gives ["a", " b"] with the space kept.
			if(jUserAction != null){
				userActionsArrayList = new ArrayList<String>();
				String[] jUserAction_array = jUserAction.split(",");
				for (String actionsObject : jUserAction_array) {
					userActionsArrayList.add(actionsObject.toString());
				}
			}
			// isNull is true for an absent key or a JSON null, leaving locationDataModel null.
			if (!jobject.isNull("geo_location")) {
				this.locationDataModel = new LocationDataModel(
						jobject.optJSONObject("geo_location"));
			}
			if (!jobject.isNull("subscriptions")) {
				JSONObject subscriptionsObject = jobject.optJSONObject("subscriptions");
				// optJSONObject gives null when the value is not an object, such as a number, so
				// the count stays 0.
				if (subscriptionsObject != null)
					this.subscriptionCount = subscriptionsObject.optInt("total_entries");
			}
			if (!jobject.isNull("followers")) {
				JSONObject followersObject = jobject.optJSONObject("followers");
				if (followersObject != null)
					this.followersCount = followersObject.optInt("total_entries");
			}
			if (!jobject.isNull("idols")) {
				JSONObject idolsObject = jobject.optJSONObject("idols");
				if (idolsObject != null)
					this.followingCount = idolsObject.optInt("total_entries");

			}
		} catch (Exception e) {
			// Fields assigned before the failing line keep their parsed values, and later ones
			// keep their defaults.
			RawAppUtils
					.showLog("UserDataModel",
							"parsing error|" + e);
		}

	}
}
