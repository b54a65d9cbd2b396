package com.tibco.tibbr;

import android.text.TextUtils;

import com.tibco.tibbr.models.AssetDataModel;
import com.tibco.tibbr.models.FeaturesDataModel;
import com.tibco.tibbr.models.LinkDataModel;
import com.tibco.tibbr.models.LoginDataModel;
import com.tibco.tibbr.models.MessageDataModel;
import com.tibco.tibbr.models.NotificationDataModel;
import com.tibco.tibbr.models.QuestionsDataModel;
import com.tibco.tibbr.models.SearchUserSubjectDataModel;
import com.tibco.tibbr.models.SubjectDataModel;
import com.tibco.tibbr.models.UserDataModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class ResponseResult encapsulates the result returned by a data model
 * after parsing of JSONObject or JSONArray returned by server.
 * 
 * 
 */

public class ResponseResult {

	/**
	 * The current page number in case of pagination.
	 */
	public int currentPage = 0;

	/**
	 * Used to identify the number of items to show per page in case of
	 * pagination.
	 */
	public int perPage = 0;

	/**
	 * Used to identify the total items returned by server in case of
	 * pagination.
	 */
	public int totalEntries = 0;

	/**
	 * Used to identify the total pages returned by server in case of
	 * pagination.
	 */
	public int totalPages = 0;

	/**
	 * The status code returned to identify whether the call was successful or
	 * not.
	 */

	public int statusCode = 0;

	/**
	 * To store Raw JSON Object or JSON Array from webservice in cases where
	 * you have to use webservices without using data model.
	 */
	public Object responseObject;

	/**
	 * Type of object returned by server and parsed by data model.
	 */
	public String type = null;

	/**
	 * The user data model list which will be returned as result in case of
	 * fetch users data call.
	 */
	public ArrayList<UserDataModel> userDataModelList = null;

	/**
	 * The features data model list which will be returned as result in case of
	 * fetch features data call.
	 */
	public ArrayList<FeaturesDataModel> featuresDataModelList = null;

	/**
	 * The subject data model list which will be returned as result in case of
	 * fetch subject data call.
	 */
	public ArrayList<SubjectDataModel> subjectDataModelList = null;

	/**
	 * The message data model list which will be returned as result in case of
	 * fetch message data call.
	 */
	public ArrayList<MessageDataModel> messageDataModelList = null;

	/**
	 * The search user subject data model list which will be returned as result
	 * in case of fetch search data call.
	 */
	public ArrayList<SearchUserSubjectDataModel> searchUserSubjectDataModelList = null;

	/**
	 * The links data model list which will be returned as result in case of
	 * fetch links data call.
	 */
	public ArrayList<LinkDataModel> linksDataModelList = null;

	/**
	 * The assets data model list which will be returned as result in case of
	 * fetch assets data call.
	 */
	public ArrayList<AssetDataModel> assetsDataModelList = null;

	
	/**
	 * Combined Notification Data model
	 */
	public NotificationDataModel notificationDataModel= null;
	
	
	/**
	 * Questions Data model
	 */

	public QuestionsDataModel questionsDataModel= null;
	
	
	/**
	 * The message data model which will be returned as result in any cases
	 * where message data is returned by server.
	 */
	public MessageDataModel messageDataModel = null;

	

	/**
	 * The user data model which will be returned as result in user data call or
	 * logged in user data call.
	 */
	public UserDataModel userDataModel = null;

	/**
	 * Instantiates a new response result.
	 */
	protected ResponseResult() {
		super();
	}

	/**
	 * Instantiates a new response result from a JSON array fetched from the
	 * server.
	 * 
	 * @param response
	 *            the response JSONArray fetched from server
	 * @param controller
	 *            the controller which was responsible for making the web
	 *            service call
	 */
	ResponseResult(JSONArray response, String controller) {

		// The raw array is always kept, even for controllers not parsed below, so callers can read
		// the server data directly.
		responseObject = response;

		// Controller names match case-insensitively; any controller other than these two leaves
		// every model list null.
		if (controller.equalsIgnoreCase(AppConstant.FEATURELISTCALL)) {

			// A null or empty array leaves the list null rather than empty, so callers must
			// null-check before iterating.
			if (response != null && response.length() > 0) {

				int noOfItems = response.length();
				JSONObject jsonObject;
				featuresDataModelList = new ArrayList<FeaturesDataModel>();

				for (int i = 0; i < noOfItems; i++) {
					// optJSONObject gives null for an element that is not an object, and that null
					// is still passed to the model constructor.
					jsonObject = response.optJSONObject(i);
					featuresDataModelList.add(new FeaturesDataModel(jsonObject));
				}
			}
		} else if (controller.equalsIgnoreCase(AppConstant.FETCHENTRIES)) {

			if (response != null && response.length() > 0) {

				int noOfItems = response.length();
				JSONObject jsonObject;
				searchUserSubjectDataModelList = new ArrayList<SearchUserSubjectDataModel>();

				for (int i = 0; i < noOfItems; i++) {
					jsonObject = response.optJSONObject(i);
					searchUserSubjectDataModelList.add(new SearchUserSubjectDataModel(jsonObject));
				}
			}
		}
	}

	/**
	 * Instantiates a new response result from a JSON object fetched from the
	 * server.
	 * 
	 * @param response
	 *            the response JSONObject fetched from server
	 * @param controller
	 *            the controller which was responsible for making the web
	 *            service call
	 */
	ResponseResult(JSONObject response, String controller) {
		responseObject = response;
		// Missing pagination keys read as 0 through optInt, which is the same as the field
		// defaults.
		currentPage = response.optInt("current_page");
		perPage = response.optInt("per_page");
		totalEntries = response.optInt("total_entries");
		totalPages = response.optInt("total_pages");

		// optString returns an empty string, not null, when "type" is absent, replacing the null
		// default.
		type = response.optString("type");

		if (controller.equalsIgnoreCase(AppConstant.FETCHUSERS)) {
			parseUserResponse(response);
		} else if (controller.equalsIgnoreCase(AppConstant.FETCHSUBJECT)) {
			parseSubjectResponse(response);
		} else if (controller.equalsIgnoreCase(AppConstant.FETCHWALLMESSAGES)) {
			parseWallMessageResponse(response, false);
		} else if (controller.equalsIgnoreCase(AppConstant.FETCHANNOUNCEMENTS)) {
			parseWallMessageResponse(response, true);
		} else if (controller.equalsIgnoreCase(AppConstant.FETCHWALLSINGLEMESSAGE)) {
			parseWallSingleMessageResponse(response);
		} else if (controller.equalsIgnoreCase(AppConstant.FETCHPROFILEINFO)) {
			parseProfileInfoResponse(response);
		} else if (controller.equalsIgnoreCase(AppConstant.POSTMEASSAGE)) {
			parsePostToMessageResponse(response);
		} else if (controller.equalsIgnoreCase(AppConstant.FETCHAUSERDATA)
				|| controller.equalsIgnoreCase(AppConstant.LOGINCALL)) {
			parseUserDataResponse(response);
		} else if (controller.equalsIgnoreCase(AppConstant.FETCHSUBJECTLINKS)) {
			parseSubjectLinksResponse(response);
		} else if (controller.equalsIgnoreCase(AppConstant.FETCHSUBJECTASSETS)) {
			parseSubjectAssetsResponse(response);
		}else if (controller.equalsIgnoreCase(AppConstant.FETCHCOMBINEDNOTIFICATIONS)) {
			parseCombinedNotifications(response);
		}else if (controller.equalsIgnoreCase(AppConstant.ANSWERPOLL)) {
			parseAnswerPoll(response);
		}else if (controller.equalsIgnoreCase(AppConstant.FLAGPOST)) {
			parseFlagPost(response);
		}

	}

	/**
	 * Instantiates a new response result from a JSON object during fetching
	 * user using authentication token.
	 * 
	 * @param response
	 *            the response JSONObject fetched from server
	 * @param authToken
	 *            the current authentication token
	 * @param controller
	 *            the controller which was responsible for making the web
	 *            service call
	 */
	public ResponseResult(JSONObject response, String authToken,
			String controller) {
		responseObject = response;

		// Only a response whose "json_class" is "User" is parsed; anything else leaves the user
		// data model null and saves nothing.
		if (response.has("json_class")) {

			RawAppUtils.showLog("ResponseResult", "--------------response|"
					+ response.has("json_class"));

			// The comparison is case-sensitive, unlike the controller match above.
			if (response.opt("json_class").equals("User")) {
				userDataModel = new UserDataModel(response);

				LoginDataModel loginDataModel = new LoginDataModel();

				// The token comes from the caller, not the response, because this response carries
				// the user but not the token.
				loginDataModel.authToken = authToken;

				loginDataModel.id = userDataModel.id;
				loginDataModel.profileImageUrl = userDataModel.profileImageUrl;
				loginDataModel.login = userDataModel.login;
				loginDataModel.displayName = userDataModel.displayName;
				loginDataModel.firstName = userDataModel.firstName;
				loginDataModel.lastName = userDataModel.lastName;
				// The login data is saved to disk before changeData is called, so the refresh sees
				// the new user.
				RawAppUtils.saveLoginDataOnDisk(loginDataModel);

				Tibbr.changeData();
			}
		}

	}

	private void parseFlagPost(JSONObject response) {
		messageDataModel = new MessageDataModel(response, false);
	}

	private void parseAnswerPoll(JSONObject response) {
		
		questionsDataModel= new QuestionsDataModel(response);
	}

	private void parseCombinedNotifications(JSONObject response) {
		notificationDataModel = new NotificationDataModel(response);
	}

	private void parsePostToMessageResponse(JSONObject response) {
		messageDataModel = new MessageDataModel(response, false);
	}

	private void parseWallMessageResponse(JSONObject response,
			boolean isAnnouncement) {

		// Same shape as the other list parsers: no "items", or an empty or non-array "items",
		// leaves the list null; only the log differs.
		if (response.has("items")) {
			JSONArray jsonArray = response.optJSONArray("items");
			if (jsonArray != null && jsonArray.length() > 0) {

				int noOfItems = jsonArray.length();
				messageDataModelList = new ArrayList<MessageDataModel>();
				JSONObject jsonObject;

				for (int i = 0; i < noOfItems; i++) {
					jsonObject = jsonArray.optJSONObject(i);
					// The flag marks every item as an announcement or a wall message; the
					// single-message and post parsers always pass false.
					messageDataModelList.add(new MessageDataModel(jsonObject,
							isAnnouncement));
				}
			}
			RawAppUtils.showLog("ResponseResult",
					"------parseMessageResponse-------response has items");
		} else {
			RawAppUtils
					.showLog("ResponseResult",
							"-------parseMessageResponse------response has no  items class");
		}

	}

	private void parseWallSingleMessageResponse(JSONObject response) {
		messageDataModel = new MessageDataModel(response, false);
	}

	private void parseUserResponse(JSONObject response) {

		if (response.has("items")) {
			JSONArray jsonArray = response.optJSONArray("items");
			if (jsonArray != null && jsonArray.length() > 0) {

				userDataModelList = new ArrayList<UserDataModel>();

				int noOfItems = jsonArray.length();
				JSONObject jsonObject;

				for (int i = 0; i < noOfItems; i++) {
					jsonObject = jsonArray.optJSONObject(i);
					userDataModelList.add(new UserDataModel(jsonObject));
				}
			}
			RawAppUtils.showLog("ResponseResult",
					"------parseUserResponse-------response has items");
		} else {
			RawAppUtils
					.showLog("ResponseResult",
							"-------parseUserResponse------response has no  items class");

		}

	}

	private void parseSubjectResponse(JSONObject response) {
		if (response.has("items")) {
			JSONArray jsonArray = response.optJSONArray("items");
			if (jsonArray != null && jsonArray.length() > 0) {
				int noOfItems = jsonArray.length();
				JSONObject jsonObject;
				subjectDataModelList = new ArrayList<SubjectDataModel>();

				for (int i = 0; i < noOfItems; i++) {
					jsonObject = jsonArray.optJSONObject(i);
					subjectDataModelList.add(new SubjectDataModel(jsonObject));
				}
			}
			RawAppUtils.showLog("ResponseResult",
					"-------------response has items");
		} else {
			RawAppUtils
					.showLog("ResponseResult",
							"-------------response has no  items class");

		}
	}

	private void parseUserDataResponse(JSONObject response) {

		userDataModel = new UserDataModel(response);

		LoginDataModel loginDataModel = new LoginDataModel();

		// A response without an auth token keeps the current token, so refreshing the user's data
		// does not log the session out.
		if (TextUtils.isEmpty(response.optString("auth_token"))) {
			loginDataModel.authToken = Tibbr.getAuthToken();
		} else {
			loginDataModel.authToken = response.optString("auth_token");
		}

		loginDataModel.id = userDataModel.id;
		loginDataModel.profileImageUrl = userDataModel.profileImageUrl;
		loginDataModel.login = userDataModel.login;
		loginDataModel.displayName = userDataModel.displayName;
		loginDataModel.firstName = userDataModel.firstName;
		loginDataModel.lastName = userDataModel.lastName;

		// This overwrites the stored login on every successful user-data or login response, and
		// then changeData reloads the in-memory state.
		RawAppUtils.saveLoginDataOnDisk(loginDataModel);

		Tibbr.changeData();

	}

	private void parseProfileInfoResponse(JSONObject response) {

		userDataModel = new UserDataModel(response);

	}

	private void parseSubjectLinksResponse(JSONObject response) {
		if (response.has("items")) {
			JSONArray jsonArray = response.optJSONArray("items");

			if (jsonArray != null && jsonArray.length() > 0) {

				int noOfItems = jsonArray.length();
				JSONObject jsonObject;
				linksDataModelList = new ArrayList<LinkDataModel>();

				for (int i = 0; i < noOfItems; i++) {
					jsonObject = jsonArray.optJSONObject(i);
					linksDataModelList.add(new LinkDataModel(jsonObject));
				}
			}
			RawAppUtils.showLog("ResponseResult",
					"-------------response has items");
		} else {
			RawAppUtils
					.showLog("ResponseResult",
							"-------------response has no  items class");
		}
	}

	private void parseSubjectAssetsResponse(JSONObject response) {

		if (response.has("items")) {
			JSONArray jsonArray = response.optJSONArray("items");
			if (jsonArray != null && jsonArray.length() > 0) {

				int noOfItems = jsonArray.length();
				JSONObject jsonObject;
				assetsDataModelList = new ArrayList<AssetDataModel>();

				for (int i = 0; i < noOfItems; i++) {
					jsonObject = jsonArray.optJSONObject(i);
					assetsDataModelList.add(new AssetDataModel(jsonObject));
				}
			}
			RawAppUtils.showLog("ResponseResult",
					"-------------response has items");
		} else {
			RawAppUtils
					.showLog("ResponseResult",
							"-------------response has no  items class");

		}
	}
}
