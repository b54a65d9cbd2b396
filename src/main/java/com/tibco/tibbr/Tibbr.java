package com.tibco.tibbr;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tibco.tibbr.models.LoginDataModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.HeaderGroup;

/**
 * The Tibbr class is the primary class that is responsible for talking with the
 * Rest APIs.
 */
public class Tibbr {

	protected static String loginDataFileName;
	static Tibbr sInstance;
	private static int id = 0;
	private static String authToken = null;
	private static String login = null;
	private static String profileImageUrl = null;
	private static String displayName = null;
	private static String firstName = null;
	private static String lastName = null;
	private int perPageCount = 10;

	private Tibbr(final Context context) {
		// If the private directory cannot be made, loginDataFileName stays as it was. Disk reads
		// then fail, and the getters return their cached values or null.
		try {
			mContext = context;
			// The login record lives in the app-private "sdkFile" directory under the name
			// "loginData".
			File loginDatafolder = mContext.getDir("sdkFile", Context.MODE_PRIVATE);
			File loginDataFile = new File(loginDatafolder.getPath() + File.separator + "loginData");
			Tibbr.loginDataFileName = loginDataFile.getPath();
			
		} catch (Exception error) {
			RawAppUtils.showLog("Tibbr", "------Tibbr()constructor--------error|" + error);
		}

		RawAppUtils.showLog("Tibbr", "--------------loginDataFileName|" + Tibbr.loginDataFileName);
	}

	/**
	 * This is the static factory method that is used to get the instance of the
	 * class.
	 * 
	 * @param context
	 *            Application context (used in async calls)
	 * @return Instance of the Tibbr class
	 */
	public static Tibbr getInstance(Context context) {

		// One instance is created lazily and kept for the life of the process. The application
		// context is stored, not the caller's context, so the instance does not hold onto an
		// activity.
		if (sInstance == null) {
			sInstance = new Tibbr(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * This method is used to set the host name along with the scheme name.
	 * ex schemeName : http/https, hostName will contain the domain of the
	 * server.
	 * 
	 * @param schemeName
	 * @param hostName
	 */
	public static void init(String schemeName, String hostName) {

		APICall.URL = hostName;
		APICall.URLSCHEMA = schemeName + "://";
	}

	/**
	 * This method is used to set the tibbr client key
	 * 
	 * @param clientKey
	 *            Client key in string format
	 */
	public static void setClientKey(String clientKey) {
		// A null key is ignored and the earlier key is kept. The same rule applies to the other
		// setters below.
		if (clientKey != null) {
			APICall.CLIENTKEY = clientKey;
		}
	}

	/**
	 * Method to retrieve the client key set for this application.
	 * 
	 * @return Client key
	 */
	public static String getClientKey() {
		return APICall.CLIENTKEY;
	}

	/**
	 * Method to retrieve the user agent saved value for this application.
	 * 
	 * @return User agent value
	 */
	public static String getUserAgent() {
		// This is built at each call from the current name and version. With name "App" and
		// version "1.2", it gives "App/1.2".
		return APICall.APPNAME + "/" + APICall.APPVERSION;
	}

	/**
	 * Method to retrieve the authentication token for this application.
	 * 
	 * @return Authentication token
	 */
	public static String getAuthToken() {
		// The token is cached in memory and read from disk only while the cache is null or empty.
		// The disk read happens twice: once for the null test and once for the value. If the file
		// is missing, null is returned and the next call tries the disk again.
		if (TextUtils.isEmpty(authToken)) {
			if (getDataFromDisk() != null) {
				authToken = getDataFromDisk().authToken;
			}
		}
		return authToken;
	}

	/**
	 * Method to retrieve the host name set for this application.
	 * 
	 * @return Host name
	 */
	public static String getHostName() {
		return APICall.URL;
	}

	/**
	 * Method to retrieve the URL scheme set for this application.
	 * 
	 * @return URL scheme
	 */
	public static String getURLSchema() {
		return APICall.URLSCHEMA;
	}

	/**
	 * Method to retrieve the REST API prefix used.
	 * 
	 * @return REST API url prefix
	 */
	public static String getApiPathPrefix() {
		return APICall.RESTPRIFIX;
	}

	/**
	 * Enum values for getting the specific profile image size.
	 */
	public enum ProfileImageSize {
		IMAGE_SMALL,
		IMAGE_MEDIUM,
		IMAGE_LARGE
	}

	/**
	 * Method to get the profile image url of the logged in user.
	 * 
	 * @param requiredImageType
	 *            The required image size see {@link ProfileImageSize}
	 * @return profile image url string
	 */
	public String getLoggedInUserProfileImageUrl(final ProfileImageSize requiredImageType) {

		String profileUrl = null;
		String userProfileImageUrl = null;
		try {
			profileUrl = getProfileUrl();

			if (profileUrl != null && profileUrl.length() > 0) {
				// An absolute URL is returned unchanged, whatever size was asked for. Only
				// relative values are split and given the scheme, host and REST prefix.
				if (profileUrl.startsWith("http://") || profileUrl.startsWith("https://")) {
					userProfileImageUrl = profileUrl;
				} else {
					if (requiredImageType == ProfileImageSize.IMAGE_SMALL) {
						// A relative value is taken to be a comma-separated list, and sizes use
						// fields 1, 3 and 5 (zero-based). For "a,b,c,d,e,f", small gives prefix +
						// "b", medium gives prefix + "d" and large gives prefix + "f". With fewer
						// than six fields the index throws, which the catch below turns into a
						// null return.
						userProfileImageUrl = getURLSchema() + getHostName() + getApiPathPrefix() + profileUrl.split(",")[1];
					} else if (requiredImageType == ProfileImageSize.IMAGE_MEDIUM) {
						userProfileImageUrl = getURLSchema() + getHostName() + getApiPathPrefix() + profileUrl.split(",")[3];
					} else if (requiredImageType == ProfileImageSize.IMAGE_LARGE) {
						userProfileImageUrl = getURLSchema() + getHostName() + getApiPathPrefix() + profileUrl.split(",")[5];
					}
				}
			}
		} catch (Exception error) {
			// Any failure, including an out-of-range split index or a missing disk record, gives
			// null rather than throwing to the caller.
			userProfileImageUrl = null;
			RawAppUtils.showLog("Tibbr", "----getLoggedInUserProfileImageUrl---------ERROR|" + error);
		}
		return userProfileImageUrl;
	}

	/**
	 * Method to get display name of the logged in user.
	 * 
	 * @return Display name string
	 */
	public static String getLoggedInUserDisplayName() {
		// This uses the same lazy rule as the token: an empty or null cache triggers a disk read,
		// and a stored empty string is never kept as a final value.
		if (TextUtils.isEmpty(displayName)) {
			if (getDataFromDisk() != null) {
				displayName = getDataFromDisk().displayName;
			}
		}
		return displayName;
	}

	/**
	 * Method to get the first name of the logged in user.
	 * 
	 * @return First name string
	 */
	public static String getLoggedInUserFirstName() {

		if (TextUtils.isEmpty(firstName)) {
			if (getDataFromDisk() != null) {
				firstName = getDataFromDisk().firstName;
			}
		}
		return firstName;
	}

	/**
	 * Method to get the last name of the logged in user.
	 * 
	 * @return Last name string
	 */
	public static String getLoggedInUserLastName() {

		if (TextUtils.isEmpty(lastName)) {
			if (getDataFromDisk() != null) {
				lastName = getDataFromDisk().lastName;
			}
		}
		return lastName;
	}

	/**
	 * Method to set the REST API prefix used.
	 * 
	 * @param apiPathPrefix
	 *            REST API url prefix
	 */
	public static void setApiPathPrefix(final String apiPathPrefix) {
		if (apiPathPrefix != null) {
			APICall.RESTPRIFIX = apiPathPrefix;
		}
	}

	/**
	 * Method to get the API version associated with this application.
	 * 
	 * @return API version string
	 */
	public static String getAppVersion() {
		return APICall.APPVERSION;
	}
	/**
	 * Method to set the API version associated with this application.
	 * 
	 * @param appVersion
	 *            API version string
	 */
	public static void setAppVersion(final String appVersion) {
		if (appVersion != null) {
			APICall.APPVERSION = appVersion;
		}

	}
	
	/**
	 * Method to get the Application Name associated with this application.
	 * 
	 * @return Application Name string
	 */
	public static String getAppName() {
		return APICall.APPNAME;
	}
	/**
	 * Method to set the Application Name associated with this application.
	 * 
	 * @param appName
	 */
	public static void setAppName(final String appName) {
		if (appName != null) {
			APICall.APPNAME = appName;
		}
	}

	/**
	 * Method to change the saved logged in user information
	 * 
	 * @param loginDataModel
	 *            {@link LoginDataModel}
	 */
	public static void setLoggedInUserInfo(LoginDataModel loginDataModel) {
		// A null model is ignored. Saving does not refresh the cached fields in this class;
		// changeData does that.
		if (loginDataModel != null) {
			RawAppUtils.saveLoginDataOnDisk(loginDataModel);
		}
	}

	/**
	 * Method to get the user id of the logged in user.
	 * 
	 * @return User Id
	 */
	public static int getLoggedInUserId() {
		// Zero means "not yet loaded". If the disk record is missing, 0 is returned and every
		// later call reads the disk again.
		if (id == 0) {
			if (getDataFromDisk() != null) {
				id = getDataFromDisk().id;
			}
		}
		return id;
	}

	/**
	 * This method is used to check if the user is been authenticated.
	 * @return true if authenticated / false if not.
	 */
	public static boolean isAuthenticated() {
		// This checks only the in-memory token and does not read the disk. It returns false until
		// getAuthToken or changeData has filled the field.
		return !TextUtils.isEmpty(authToken);
	}
	
	/**
	 * Method to set the per page count to be requested.
	 * 
	 * @param pageCount
	 *            count
	 */
	public void setPerPageCount(final int pageCount) {
		// Zero and negative counts are ignored, and the previous value, which starts at 10,
		// remains.
		if (pageCount > 0) {
			this.perPageCount = pageCount;
		}
	}

	/**
	 * Method to Login to Tibbr
	 * 
	 * @param userName
	 *            User name
	 * @param password
	 *            User password
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void login(String userName, String password, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchLoginJsonTask(mContext, APICall.getLoginAPI(userName, password), getHeaderForLoginCall(), sdkResultCallBack);
	}

	/**
	 * Method to Logout of Tibbr
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void logout(SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		// The logout URL is built from the logged-in id, which may be read from disk at this
		// point.
		backgroundTask.logoutTask(mContext, APICall.getLogoutAPI(Tibbr.getLoggedInUserId()), getHeader(), sdkResultCallBack);
	}

	/**
	 * Method to retrieve the list of features associated with the SDK.
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchFeaturesList(SDKResultCallBack sdkResultCallBack) {
		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchFeatureJsonTask(mContext, APICall.getFeaturesListAPI(), getHeader(), sdkResultCallBack);
	}

	/**
	 * Method to get all SDK supported users
	 */
	public void fetchAllUsers(SDKResultCallBack sdkResultCallBack) {
		// Paged list calls without an index start at page 1 and request perPageCount items.
		fetchAllUsers(1, sdkResultCallBack);
	}

	/**
	 * Method to retrieve the list of all users associated with the SDK.
	 * 
	 * @param pageIndex
	 *            page index for pagination count
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchAllUsers(final int pageIndex, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchUserJsonResponse(mContext, APICall.getFetchAllUsersAPI(Tibbr.getLoggedInUserId(), pageIndex, perPageCount), getHeader(), "fetchUsersCall",
				sdkResultCallBack);
	}

	/**
	 * Method to fetch the list of users that the logged in user currently
	 * follows
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchFollowingUsersList(SDKResultCallBack sdkResultCallBack) {
		fetchFollowingUsersList(1, sdkResultCallBack);
	}

	/**
	 * Method to fetch the list of users that the logged in user currently
	 * follows
	 * 
	 * 
	 * @param pageIndex
	 *            page index for pagination count
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchFollowingUsersList(final int pageIndex, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchUserJsonResponse(mContext, APICall.getFollowingUsersListAPI(Tibbr.getLoggedInUserId(), pageIndex, perPageCount), getHeader(), "fetchUsersCall",
				sdkResultCallBack);
	}

	/**
	 * Method to fetch the list of users that follows the logged in user.
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchFollowerUsersList(SDKResultCallBack sdkResultCallBack) {
		fetchFollowerUsersList(1, sdkResultCallBack);
	}

	/**
	 * Method to fetch the list of users that follows the logged in user.
	 * 
	 * @param pageIndex
	 *            page index for pagination count
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchFollowerUsersList(final int pageIndex, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchUserJsonResponse(mContext, APICall.getFollowerUsersListAPI(Tibbr.getLoggedInUserId(), pageIndex, perPageCount), getHeader(), "fetchUsersCall",
				sdkResultCallBack);
	}

	/**
	 * Method to fetch all supported subjects
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchAllSubjects(SDKResultCallBack sdkResultCallBack) {
		fetchAllSubjects(1, sdkResultCallBack);
	}

	/**
	 * Method to fetch all supported subjects
	 * 
	 * @param pageIndex
	 *            page index for pagination count
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchAllSubjects(final int pageIndex, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchUserJsonResponse(mContext, APICall.getFetchAllSubjectsListAPI(Tibbr.getLoggedInUserId(), pageIndex, perPageCount), getHeader(),
				"fetchSubjectCall", sdkResultCallBack);
	}

	/**
	 * Method to fetch the list of subjects that the logged in user currently
	 * wishes to be notified about
	 * 
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchFollowingSubjectsList(SDKResultCallBack sdkResultCallBack) {
		fetchFollowingSubjectsList(1, sdkResultCallBack);
	}

	/**
	 * Method to fetch the list of subjects that the logged in user currently
	 * wishes to be notified about
	 * 
	 * @param pageIndex
	 *            page index for pagination count
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchFollowingSubjectsList(final int pageIndex, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchUserJsonResponse(mContext, APICall.getFollowingSubjectsListAPI(Tibbr.getLoggedInUserId(), pageIndex, perPageCount), getHeader(),
				"fetchSubjectCall", sdkResultCallBack);
	}

	/**
	 * Method to like a message
	 * 
	 * @param messageId
	 *            is the id of the message to be liked
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void likeMessage(final int messageId, SDKResultCallBack sdkResultCallBack) {
		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.likeMessageCallTask(mContext, APICall.likeMessageAPI(messageId), getHeader(), sdkResultCallBack);
	}

	/**
	 * Method to remove the like added to a message
	 * 
	 * @param messageId
	 *            is the id of the message to be unliked
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void unlikeMessage(final int messageId, SDKResultCallBack sdkResultCallBack) {
		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.unlikeMessageTask(mContext, APICall.unlikeMessageAPI(messageId), getHeader(), sdkResultCallBack);
	}

	/**
	 * Perform action to follow a user
	 * 
	 * @param userId
	 *            id of the user
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void followUser(final int userId, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.followUnfollowTask(mContext, APICall.followUserAPI(Tibbr.getLoggedInUserId(), userId), getHeader(), sdkResultCallBack);
	}

	/**
	 * Perform action to unfollow a user
	 * 
	 * @param userId
	 *            id of the user
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void unfollowUser(final int userId, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.followUnfollowTask(mContext, APICall.unfollowUserAPI(Tibbr.getLoggedInUserId(), userId), getHeader(), sdkResultCallBack);
	}

	/**
	 * Perform action to follow a subject
	 * 
	 * @param subjectId
	 *            id of the subject
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void followSubject(final int subjectId, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.followUnfollowTask(mContext, APICall.followSubjectAPI(Tibbr.getLoggedInUserId(), subjectId), getHeader(), sdkResultCallBack);
	}

	/**
	 * Perform action to unfollow a subject
	 * 
	 * @param subjectId
	 *            id of the subject
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void unfollowSubject(final int subjectId, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.followUnfollowTask(mContext, APICall.unfollowSubjectAPI(Tibbr.getLoggedInUserId(), subjectId), getHeader(), sdkResultCallBack);
	}

	/**
	 * Get wall messages
	 * 
	 * @param pageCount
	 *            count
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchWallMessages(final int pageCount, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchMessageJsonResponse(mContext, APICall.getFetchWallMessagesAPI(Tibbr.getLoggedInUserId(), pageCount), getHeader(), "fetchWallMessagesCall",
				sdkResultCallBack);
	}

	/**
	 * Get wall messages
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchWallMessages(SDKResultCallBack sdkResultCallBack) {
		// The default count here is a fixed 10, not perPageCount. The private, mention and sort-id
		// variants use the same fixed default.
		fetchWallMessages(10, sdkResultCallBack);
	}

	/**
	 * Get wall messages with a given sortId
	 * 
	 * @param sortId
	 *            {@link Long}
	 * @param pageCount
	 *            count
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchWallMessages(final long sortId, final int pageCount, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchMessageJsonResponse(mContext, APICall.getFetchWallMessagesWithSortIdAPI(Tibbr.getLoggedInUserId(), sortId, pageCount), getHeader(),
				"fetchWallMessagesCall", sdkResultCallBack);
	}

	/**
	 * Get wall messages with a given sortId
	 * 
	 * @param sortId
	 *            {@link Long}
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchWallMessages(final long sortId, SDKResultCallBack sdkResultCallBack) {
		fetchWallMessages(sortId, 10, sdkResultCallBack);
	}

	/**
	 * Get single wall message for a given message id
	 * 
	 * @param messageId
	 *            to be fetched
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchSingleMessage(final int messageId, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchMessageJsonResponse(mContext, APICall.getFetchSingleWallMessageAPI(messageId), getHeader(), "fetchWallSingleMessageCall", sdkResultCallBack);
	}

	/**
	 * Fetch private messages for the logged in user
	 * 
	 * @param pageCount
	 *            count
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchPrivateMessages(final int pageCount, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchMessageJsonResponse(mContext, APICall.getFetchPrivateMessagesAPI(Tibbr.getLoggedInUserId(), pageCount), getHeader(),
				"fetchWallMessagesCall", sdkResultCallBack);
	}

	/**
	 * Fetch private messages for the logged in user
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchPrivateMessages(SDKResultCallBack sdkResultCallBack) {
		fetchPrivateMessages(10, sdkResultCallBack);
	}

	/**
	 * Fetch private messages with a given sortId for the logged in user
	 * 
	 * @param sortId
	 *            {@link Long}
	 * @param pageCount
	 *            count
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchPrivateMessages(final long sortId, final int pageCount, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchMessageJsonResponse(mContext, APICall.getFetchPrivateMessagesWithSortIdAPI(Tibbr.getLoggedInUserId(), pageCount, sortId), getHeader(),
				"fetchWallMessagesCall", sdkResultCallBack);
	}

	/**
	 * Fetch private messages with a given sortId for the logged in user
	 * 
	 * @param sortId
	 *            {@link Long}
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchPrivateMessages(final long sortId, SDKResultCallBack sdkResultCallBack) {
		fetchPrivateMessages(sortId, 10, sdkResultCallBack);
	}

	/**
	 * Fetch mention messages for the logged in user
	 * 
	 * @param pageCount
	 *            count
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchMentionMessages(final int pageCount, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchMessageJsonResponse(mContext, APICall.getFetchMentionMessagesAPI(Tibbr.getLoggedInUserId(), pageCount), getHeader(),
				"fetchWallMessagesCall", sdkResultCallBack);
	}

	/**
	 * Fetch mention messages for the logged in user
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchMentionMessages(SDKResultCallBack sdkResultCallBack) {
		fetchMentionMessages(10, sdkResultCallBack);
	}

	/**
	 * Fetch mention messages with a given sortId for the logged in user
	 * 
	 * @param sortId
	 *            {@link Long}
	 * @param pageCount
	 *            count
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchMentionMessages(final long sortId, final int pageCount, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchMessageJsonResponse(mContext, APICall.getFetchMentionMessagesWithSortIdAPI(Tibbr.getLoggedInUserId(), pageCount, sortId), getHeader(),
				"fetchWallMessagesCall", sdkResultCallBack);
	}

	/**
	 * Fetch mention messages with a given sortId for the logged in user
	 * 
	 * @param sortId
	 *            {@link Long}
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchMentionMessages(final long sortId, SDKResultCallBack sdkResultCallBack) {
		fetchMentionMessages(sortId, 10, sdkResultCallBack);
	}

	/**
	 * Fetch announcement messages for the logged in user
	 * 
	 * @param pageCount
	 *            count
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchAnnouncement(final int pageCount, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchMessageJsonResponse(mContext, APICall.getFetchGlobalAnnouncementAPI(Tibbr.getLoggedInUserId(), pageCount), getHeader(),
				"fetchAnnouncementsCall", sdkResultCallBack);
	}

	/**
	 * Fetch announcement messages for the logged in user
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchAnnouncement(SDKResultCallBack sdkResultCallBack) {
		// Without a sort id, announcements default to 3 per page. The sort-id variant defaults to
		// 10.
		fetchAnnouncement(3, sdkResultCallBack);
	}

	/**
	 * Fetch announcement messages with a given sortId for the logged in user
	 * 
	 * @param sortId
	 *            {@link Long}
	 * @param pageCount
	 *            count
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchAnnouncement(final long sortId, final int pageCount, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchMessageJsonResponse(mContext, APICall.getFetchGlobalAnnouncementWithSortIdAPI(Tibbr.getLoggedInUserId(), sortId, pageCount), getHeader(),
				"fetchAnnouncementsCall", sdkResultCallBack);
	}

	/**
	 * Fetch announcement messages with a given sortId for the logged in user
	 * 
	 * @param sortId
	 *            {@link Long}
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchAnnouncement(final long sortId, SDKResultCallBack sdkResultCallBack) {
		fetchAnnouncement(sortId, 10, sdkResultCallBack);
	}

	/**
	 * Fetch profile information for the logged in user
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchProfileInfo(SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchUserJsonResponse(mContext, APICall.getFetchProfileInfoAPI(Tibbr.getLoggedInUserId()), getHeader(), "fetchProfileInfoCall", sdkResultCallBack);
	}

	/**
	 * Fetch profile information for a given user
	 * 
	 * @param userId
	 *            user's id
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchProfileInfo(final int userId, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchUserJsonResponse(mContext, APICall.getFetchProfileInfoAPI(userId), getHeader(), "fetchProfileInfoCall", sdkResultCallBack);
	}

	/**
	 * Delete a message for the logged in user
	 * 
	 * @param messageId
	 *            message id to delete
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void deleteMessage(final int messageId, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.deleteMessageTask(mContext, APICall.getFetchDeleteMessageAPI(messageId), getHeader(), sdkResultCallBack);
	}

	/**
	 * Update profile information for the user
	 * 
	 * @param tibbrProfileInstance
	 *            {@link TibbrProfile}
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void updateProfileInfo(TibbrProfile tibbrProfileInstance, SDKResultCallBack sdkResultCallBack) {
		try {
			final UploadRequest ur = new UploadRequest();
			ur.setURL(APICall.getUpdateProfileAPI(Tibbr.getLoggedInUserId()));
			ur.setHeaders(getHeader());
			// With a null profile, no request is built or run and the callback is never invoked.
			if (tibbrProfileInstance != null) {
				List<NameValuePair> formParams = new ArrayList<NameValuePair>();

				// Only non-null fields are sent, so leaving a field null leaves it out of the
				// form. An empty string is still sent.
				if (tibbrProfileInstance.FirstName != null) {
					formParams.add(new BasicNameValuePair("user[first_name]", tibbrProfileInstance.FirstName.toString()));
				}

				if (tibbrProfileInstance.lastName != null) {
					formParams.add(new BasicNameValuePair("user[last_name]", tibbrProfileInstance.lastName.toString()));
				}

				if (tibbrProfileInstance.description != null) {
					formParams.add(new BasicNameValuePair("user[description]", tibbrProfileInstance.description.toString()));
				}

				if (tibbrProfileInstance.title != null) {
					formParams.add(new BasicNameValuePair("user[title]", tibbrProfileInstance.title.toString()));
				}

				if (tibbrProfileInstance.company != null) {
					formParams.add(new BasicNameValuePair("user[company]", tibbrProfileInstance.company.toString()));
				}

				if (tibbrProfileInstance.location != null) {
					formParams.add(new BasicNameValuePair("user[location]", tibbrProfileInstance.location.toString()));
				}

				if (tibbrProfileInstance.email != null) {
					formParams.add(new BasicNameValuePair("user[email]", tibbrProfileInstance.email.toString()));
				}

				if (tibbrProfileInstance.department != null) {
					formParams.add(new BasicNameValuePair("user[department]", tibbrProfileInstance.department.toString()));
				}

				if (tibbrProfileInstance.mobile != null) {
					formParams.add(new BasicNameValuePair("user[mobile]", tibbrProfileInstance.mobile.toString()));
				}

				if (tibbrProfileInstance.officeNumber != null) {
					formParams.add(new BasicNameValuePair("user[office]", tibbrProfileInstance.officeNumber.toString()));
				}

				if (tibbrProfileInstance.phone != null) {
					formParams.add(new BasicNameValuePair("user[phone]", tibbrProfileInstance.phone.toString()));
				}

				if (tibbrProfileInstance.specialities != null) {
					String specialityString = null;

					Iterator<String> iterator = tibbrProfileInstance.specialities.iterator();

					// Specialities are joined with commas in iteration order. For
					// ["java","android"] the value is "java,android".
					while (iterator.hasNext()) {
						String speciality = iterator.next();

						if (specialityString == null) {
							specialityString = speciality;
						} else {
							specialityString += "," + speciality;
						}
					}
					formParams.add(new BasicNameValuePair("user[specialities]", specialityString == null ? "" : specialityString));
				}

				if (tibbrProfileInstance.statusMessage != null) {
					formParams.add(new BasicNameValuePair("user[status_message]", tibbrProfileInstance.statusMessage.toString()));
				}

				ur.setFormParams(formParams);

				// There are three cases. With a path to an existing file, it is uploaded. With a
				// path to no file, a field name is given but no file. With no path, all three
				// values are null.
				if (tibbrProfileInstance.profilImageFilePath != null) {
					File file = new File(tibbrProfileInstance.profilImageFilePath);
					if (file.exists()) {
						ur.uploadProfileImage("user[profile_image]", file.getAbsolutePath(), file.getName());
					} else {
						ur.uploadProfileImage("user[profile_image]", null, null);
					}
				} else {
					ur.uploadProfileImage(null, null, null);
				}
				// The thread pool executor lets this upload run in parallel with other tasks
				// rather than queue behind them.
				ur.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sdkResultCallBack);
			}
		} catch (Exception error) {

			RawAppUtils.showLog("Tibbr", "----updateProfileInfo---------ERROR|" + error);

			// Errors raised while building the request are reported through onRequestFail when a
			// callback is given. Without a callback they are only logged.
			if (sdkResultCallBack != null) {
				SDKError sdkError = new SDKError();
				sdkError.setErrorMessage(error.toString());
				sdkResultCallBack.onRequestFail(sdkError);
			}
		}
	}

	/**
	 * To fetch the autocomplete data to show in every @ operator
	 * 
	 * @param name
	 *            The characters typed after @ operator.
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchPostToEntries(String name, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchEntriesTask(mContext, APICall.getFetchEntriesAPI(Tibbr.getLoggedInUserId(), name), getHeader(), sdkResultCallBack);
	}

	/**
	 * To fetch the autocomplete data to show in every @ operator
	 * 
	 * @param name
	 *            The characters typed after @ operator.
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchMentionEntries(String name, SDKResultCallBack sdkResultCallBack) {
		// Mention lookup uses the same endpoint and task as post-to lookup.
		fetchPostToEntries(name, sdkResultCallBack);
	}

	/**
	 * Play the subject with the given id
	 * 
	 * @param subjectID
	 *            id of the subject
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void playASubject(final int subjectID, SDKResultCallBack sdkResultCallBack) {

		// Play and pause go through the same task as follow and unfollow, with only the URL being
		// different.
		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.followUnfollowTask(mContext, APICall.getPlayASubjectAPI(Tibbr.getLoggedInUserId(), subjectID), getHeader(), sdkResultCallBack);
	}

	/**
	 * Pause the subject with the given id
	 * 
	 * @param subjectID
	 *            id of the subject
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void pauseASubject(final int subjectID, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.followUnfollowTask(mContext, APICall.getPauseASubjectAPI(Tibbr.getLoggedInUserId(), subjectID), getHeader(), sdkResultCallBack);
	}

	/**
	 * Publishing a thread to tibbr
	 * 
	 * @param tibbrPostInstance
	 *            {@link TibbrPost}
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void postMessage(TibbrPost tibbrPostInstance, SDKResultCallBack sdkResultCallBack) {

		try {
			final UploadRequest ur = new UploadRequest();
			ur.setURL(APICall.getPostMessageAPI());
			ur.setHeaders(getHeader());
			if (tibbrPostInstance != null) {
				List<NameValuePair> formParams = new ArrayList<NameValuePair>();

				// The private flag is sent only when set, with the value "1". Otherwise the field
				// is absent from the form.
				if (tibbrPostInstance.isPrivateMessage) {
					formParams.add(new BasicNameValuePair("message[private_message]", "1"));
				}

				if (tibbrPostInstance.message != null && tibbrPostInstance.message.length() > 0) {
					String messageUser = null;
					// If no recipients were named, the logged-in user's own login is added. This
					// adds to the caller's postToList itself, so the list keeps that entry after
					// the call.
					if (tibbrPostInstance.postToList.size() <= 0) {
						tibbrPostInstance.postToList.add(getLogin());
					}
					// Recipients become comma-joined mentions before the text. For postToList
					// ["ann","bob"] and message "hi", the content is "@ann,@bob hi".
					for (String user : tibbrPostInstance.postToList) {
						if (messageUser != null && messageUser.length() > 0) {
							messageUser += "," + "@" + user;
						} else {
							messageUser = "@" + user;
						}
					}
					// The same string is sent as both the plain and the rich content. When the
					// message is null or empty, neither field is sent, and postToList is neither
					// read nor filled.
					String message = messageUser + " " + tibbrPostInstance.message;
					formParams.add(new BasicNameValuePair("message[content]", message));
					formParams.add(new BasicNameValuePair("message[rich_content]", message));
				}

				// Zero means "not a reply to a reply", so the field is left out. The same rule
				// applies to parentId below.
				if (tibbrPostInstance.replyToReplyId != 0) {
					formParams.add(new BasicNameValuePair("message[reply_of_reply_id]", Long.toString(tibbrPostInstance.replyToReplyId)));
				}

				if (tibbrPostInstance.parentId != 0) {
					formParams.add(new BasicNameValuePair("message[parent_id]", Long.toString(tibbrPostInstance.parentId)));
				}

				if (tibbrPostInstance.link != null && tibbrPostInstance.link.length() > 0) {
					formParams.add(new BasicNameValuePair("message[links[link[url]]]", tibbrPostInstance.link.toString()));
				}

				// Setting this flag marks the request as a message post rather than a profile
				// update. Both use UploadRequest.
				ur.isMessagePostCall = true;
				ur.setFormParams(formParams);

				if (tibbrPostInstance.attachmentsPathList != null && tibbrPostInstance.attachmentsPathList.size() > 0) {
					AtomicInteger atomicIntValues = new AtomicInteger();
					HashMap<Integer, HashMap<String, String>> fileAttachment = new HashMap<Integer, HashMap<String, String>>();
					for (String path : tibbrPostInstance.attachmentsPathList) {
						// Attachment keys count up from 1 in the order of attachmentsPathList. A
						// path given twice gets two entries.
						int uniqueIntValue = atomicIntValues.incrementAndGet();
						HashMap<String, String> fileNamePathMap = new HashMap<String, String>();
						File attachmentFile = new File(path);
						fileNamePathMap.put("fileName", attachmentFile.getName());
						fileNamePathMap.put("filePath", attachmentFile.getAbsolutePath());
						fileAttachment.put(uniqueIntValue, fileNamePathMap);
					}
					// Attachments are passed as a map from index to the file name and absolute
					// path. The path is not checked for existence here.
					ur.addFile("message[assets[[<int>][data]]]", fileAttachment);
				} else {
					// With no attachments, addFile is still called with nulls so the request is
					// told there are no files.
					ur.addFile(null, null);
				}
				ur.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sdkResultCallBack);
			}
		} catch (Exception error) {
			RawAppUtils.showLog("Tibbr", "----postMessage---------ERROR|" + error);
			if (sdkResultCallBack != null) {
				SDKError sdkError = new SDKError();
				sdkError.setErrorMessage(error.toString());
				sdkResultCallBack.onRequestFail(sdkError);
			}
		}
	}

	/**
	 * Fetches the details of the logged in user from the server.
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void getLoggedInUser(SDKResultCallBack sdkResultCallBack) {
		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchUserJsonResponse(mContext, APICall.getLoggedInUserAPI(), getHeader(), "fetchAUserDataCall", sdkResultCallBack);
	}

	/**
	 * Getting the details of the a user by the authToken.
	 * 
	 * @param authToken
	 *            {@link String}
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void getUserByAuthToken(String authToken, SDKResultCallBack sdkResultCallBack) {
		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		// The token is passed both in the header and to the task itself.
		backgroundTask.fetchUserJsonResponseByAuthToken(mContext, APICall.getLoggedInUserAPI(), getHeader(authToken), authToken, sdkResultCallBack);
	}

	/**
	 * Getting the list of the all users followed by an user
	 * 
	 * @param userId
	 *            {@link Integer}
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchFollowingUsersListOfUserId(int userId, SDKResultCallBack sdkResultCallBack) {
		fetchFollowingUsersListOfUserId(userId, 1, sdkResultCallBack);
	}

	/**
	 * Getting the list of the all users followed by an user
	 * 
	 * @param userId
	 *            {@link Integer}
	 * @param pageIndex
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchFollowingUsersListOfUserId(int userId, int pageIndex, SDKResultCallBack sdkResultCallBack) {
		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchUserJsonResponse(mContext,
				APICall.getFollowingUsersOfIDListAPI(Tibbr.getLoggedInUserId(), userId, pageIndex, perPageCount), getHeader(), "fetchUsersCall", sdkResultCallBack);
	}

	/**
	 * Getting the list of the all users who follows an user
	 * 
	 * @param userId
	 *            {@link Integer}
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchFollowerUsersListOfUserId(int userId, SDKResultCallBack sdkResultCallBack) {
		fetchFollowerUsersListOfUserId(userId, 1, sdkResultCallBack);
	}

	/**
	 * Getting the list of the all users who follows an user
	 * 
	 * @param userId
	 *            {@link Integer}
	 * @param pageIndex
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchFollowerUsersListOfUserId(int userId, int pageIndex, SDKResultCallBack sdkResultCallBack) {
		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchUserJsonResponse(mContext, APICall.getFollowerUsersOfIDListAPI(userId, pageIndex, perPageCount), getHeader(), "fetchUsersCall", sdkResultCallBack);
	}

	/**
	 * Getting the list of the all subjects followed by an user
	 * 
	 * @param userId
	 *            {@link Integer}
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchAllSubjectsOfUser(int userId, SDKResultCallBack sdkResultCallBack) {
		fetchAllSubjectsOfUser(userId, 1, sdkResultCallBack);
	}

	/**
	 * Getting the list of the all subjects followed by an user
	 * 
	 * @param userID
	 *            {@link Integer}
	 * @param pageIndex
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchAllSubjectsOfUser(int userID, int pageIndex, SDKResultCallBack sdkResultCallBack) {
		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchUserJsonResponse(mContext,
				APICall.getFetchAllSubjectsOfUserIDListAPI(Tibbr.getLoggedInUserId(), userID, pageIndex, perPageCount), getHeader(), "fetchSubjectCall", sdkResultCallBack);
	}

	/**
	 * Fetches the list of links of a subject
	 * 
	 * @param subjectId
	 *            {@link Integer}
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchSubjectLinks(int subjectId, SDKResultCallBack sdkResultCallBack) {
		fetchSubjectLinks(subjectId, 1, sdkResultCallBack);
	}

	/**
	 * Fetches the list of links of a subject
	 * 
	 * @param subjectId
	 *            {@link Integer}
	 * @param pageIndex
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchSubjectLinks(int subjectId, int pageIndex, SDKResultCallBack sdkResultCallBack) {
		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchSubjectJsonResponse(mContext, APICall.getFetchSubjectLinksListAPI(Tibbr.getLoggedInUserId(), subjectId, pageIndex, perPageCount), getHeader(),
				"fetchSubjectLinksCall", sdkResultCallBack);
	}

	/**
	 * Fetches the list of assets of a subject
	 * 
	 * @param subjectId
	 *            {@link Integer}
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchSubjectAssets(int subjectId, SDKResultCallBack sdkResultCallBack) {
		fetchSubjectAssets(subjectId, 1, sdkResultCallBack);
	}

	/**
	 * Fetches the list of assets of a subject
	 * 
	 * @param subjectId
	 *            {@link Integer}
	 * @param pageIndex
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchSubjectAssets(int subjectId, int pageIndex, SDKResultCallBack sdkResultCallBack) {
		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.fetchSubjectJsonResponse(mContext, APICall.getFetchSubjectAssetsListAPI(Tibbr.getLoggedInUserId(), subjectId, pageIndex, perPageCount), getHeader(),
				"fetchSubjectAssetsCall", sdkResultCallBack);
	}

	/**
	 * Builds the image preview url of a particular file
	 * 
	 * @param fileId
	 *            {@link String}
	 */
	public String fetchFilePreview(String fileId) {
		// Only the URL is built here; no request is made.
		return APICall.getFetchFileImagePreviewListAPI(fileId);
	}

	/**
	 * To fetch notifications
	 * 
	 * @param pageCount
	 *            count
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchInAppNotificationMessages(final int pageCount, SDKResultCallBack sdkResultCallBack) {
		int requiredCount;
		if (pageCount <= 0) {
			requiredCount = perPageCount;
		} else {
			requiredCount = pageCount;
		}
		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		// A non-positive pageCount falls back to perPageCount. For example, pageCount 0 with
		// perPageCount 10 sends 10, 10. The resolved count and perPageCount are passed as two
		// separate arguments.
		backgroundTask.fetchNotificationJsonResponse(mContext, APICall.getCombinedNotificationAPI(Tibbr.getLoggedInUserId(), requiredCount, perPageCount), getHeader(),
				"fetchCombinedNotificationCall", sdkResultCallBack);
	}

	/**
	 * To answer poll question
	 * 
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void answerPoll(int questionId, int answerId, SDKResultCallBack sdkResultCallBack) {
		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.answerPollCallTask(mContext, APICall.getAnswerPollAPI(questionId, answerId), getHeader(), sdkResultCallBack);
	}

	/**
	 * Fetch user messages of a given userId
	 * 
	 * @param userId
	 * @param numberOfPost
	 * @param pageIndex
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchUserMessage(int userId, int numberOfPost, int pageIndex, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		// A non-positive numberOfPost falls back to perPageCount. The variant that takes
		// messageSortId follows the same rule.
		if (numberOfPost > 0) {
			backgroundTask.fetchMessageJsonResponse(mContext, APICall.getProfileMessageAPI(Tibbr.getLoggedInUserId(), userId, numberOfPost, pageIndex), getHeader(),
					"fetchWallMessagesCall", sdkResultCallBack);
		} else {
			backgroundTask.fetchMessageJsonResponse(mContext, APICall.getProfileMessageAPI(Tibbr.getLoggedInUserId(), userId, perPageCount, pageIndex), getHeader(),
					"fetchWallMessagesCall", sdkResultCallBack);
		}
	}

	/**
	 * Fetch user messages of a given userId with sort id
	 * 
	 * @param userId
	 * @param numberOfPost
	 * @param pageIndex
	 * @param messageSortId
	 * @param sdkResultCallBack
	 *            {@link SDKResultCallBack}
	 */
	public void fetchUserMessage(int userId, int numberOfPost, int pageIndex, String messageSortId, SDKResultCallBack sdkResultCallBack) {

		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		if (numberOfPost > 0) {
			backgroundTask.fetchMessageJsonResponse(mContext, APICall.getProfileMessageAPI(Tibbr.getLoggedInUserId(), userId, numberOfPost, pageIndex, messageSortId),
					getHeader(), "fetchWallMessagesCall", sdkResultCallBack);
		} else {
			backgroundTask.fetchMessageJsonResponse(mContext, APICall.getProfileMessageAPI(Tibbr.getLoggedInUserId(), userId, perPageCount, pageIndex, messageSortId),
					getHeader(), "fetchWallMessagesCall", sdkResultCallBack);
		}
	}

	public void addRecipient(int messageId, String userName, SDKResultCallBack sdkResultCallBack) {
		final SDKCallBackgroundTask backgroundTask = new SDKCallBackgroundTask();
		backgroundTask.flagAPost(mContext, APICall.getAddRecipientAPI(messageId, userName), getHeader(), sdkResultCallBack);
	}

	private Context mContext;

	/**
	 * Setting the default headers for login
	 * 
	 */
	private Header[] getHeaderForLoginCall() {
		HeaderGroup mHeaderAll = new HeaderGroup();
		mHeaderAll.addHeader(new BasicHeader("client_key", APICall.CLIENTKEY));
		mHeaderAll.addHeader(new BasicHeader("Accept-Encoding", "gzip"));
		mHeaderAll.addHeader(new BasicHeader("User-Agent", Tibbr.getUserAgent()));
		return mHeaderAll.getAllHeaders();
	}

	/**
	 * Setting our required headers
	 * 
	 */
	private Header[] getHeader() {
		HeaderGroup mHeaderAll = new HeaderGroup();
		mHeaderAll.addHeader(new BasicHeader("client_key", APICall.CLIENTKEY));
		mHeaderAll.addHeader(new BasicHeader("Accept-Encoding", "gzip"));
		mHeaderAll.addHeader(new BasicHeader("User-Agent", Tibbr.getUserAgent()));
		// getAuthToken may read the disk here, so a stored login is picked up after a restart. If
		// no token is available, the header value is null.
		mHeaderAll.addHeader(new BasicHeader("auth_token", Tibbr.getAuthToken()));
		return mHeaderAll.getAllHeaders();
	}

	/**
	 * Setting our required headers
	 * 
	 */
	private Header[] getHeader(String authToken) {
		// This uses the token passed in rather than the stored one, so a user can be looked up
		// without changing the saved login.
		HeaderGroup mHeaderAll = new HeaderGroup();
		mHeaderAll.addHeader(new BasicHeader("client_key", APICall.CLIENTKEY));
		mHeaderAll.addHeader(new BasicHeader("Accept-Encoding", "gzip"));
		mHeaderAll.addHeader(new BasicHeader("User-Agent", Tibbr.getUserAgent()));
		mHeaderAll.addHeader(new BasicHeader("auth_token", authToken));
		return mHeaderAll.getAllHeaders();
	}

	/**
	 * Method to retrieve the data stored in the applications data directory
	 * 
	 * @return LoginDataModel
	 */
	private static LoginDataModel getDataFromDisk() {
		FileInputStream fileInputeStream = null;
		ObjectInputStream objectInputStream = null;
		LoginDataModel model = null;
		try {
			// Any failure, whether no file, a null file name or a bad or foreign object, is logged
			// and turns into a null return. Callers must check for null.
			fileInputeStream = new FileInputStream(loginDataFileName);
			objectInputStream = new ObjectInputStream(fileInputeStream);
			model = (LoginDataModel) objectInputStream.readObject();
			// The streams are closed in the finally block, on success and on failure.
		} catch (Exception error) {
			RawAppUtils.showLog("Tibbr", "----getDataFromDisk---------ERROR while reading|" + error);
		} finally {
			try {
				if (objectInputStream != null) {
					objectInputStream.close();
				}
			} catch (Exception closeError) {
				RawAppUtils.showLog("Tibbr", "----getDataFromDisk---------ERROR while closing|" + closeError);
			}
			try {
				if (fileInputeStream != null) {
					fileInputeStream.close();
				}
			} catch (Exception closeError) {
				RawAppUtils.showLog("Tibbr", "----getDataFromDisk---------ERROR while closing|" + closeError);
			}
		}
		return model;
	}

	private String getLogin() {
		if (TextUtils.isEmpty(login)) {
			login = getDataFromDisk().login;
		}
		return login;
	}

	private String getProfileUrl() {
		if (TextUtils.isEmpty(profileImageUrl)) {
			profileImageUrl = getDataFromDisk().profileImageUrl;
		}
		return profileImageUrl;
	}

	/**
	 * To change the data when the login or the logout happens
	 */
	protected static void changeData() {
		// Every cached field is cleared before reloading, so nothing from an earlier user
		// survives. The values are then copied from the record that was just saved to disk.
		id = 0;
		authToken = null;
		displayName = null;
		profileImageUrl = null;
		login = null;
		firstName = null;
		lastName = null;

		// This reads the file again, so it must run after the login record has been written.
		// Without a record, as after logout, the fields stay cleared.
		LoginDataModel dataModel = getDataFromDisk();
		if (dataModel == null) {
			return;
		}

		id = dataModel.id;
		authToken = dataModel.authToken;
		displayName = dataModel.displayName;
		profileImageUrl = dataModel.profileImageUrl;
		login = dataModel.login;
		firstName = dataModel.firstName;
		lastName = dataModel.lastName;
	}
}
