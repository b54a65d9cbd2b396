package com.tibco.tibbr;

/**
 * AppConstant class contains common constants that are used across the SDK.
 * 
 */
public class AppConstant {

	/**
	 * Flag to decide to show debug logs
	 */
	public static boolean debug = true;

	/**
	 * Login Web Service Call identifier.
	 */
	protected static final String LOGINCALL = "loginCall";

	/**
	 * Logout Web Service Call identifier.
	 */
	protected static final String LOGOUTCALL = "logOutCall";


	/**
	 * Fetch Feature List Web Service Call identifier.
	 */
	protected static final String FEATURELISTCALL = "featureListCall";

	/**
	 * Fetch Post Message Web Service Call identifier.
	 */
	protected static final String POSTMEASSAGE = "postMessage";
	
	/**
	 * Answer Poll Web Service Call identifier.
	 */
	protected static final String ANSWERPOLL = "answerPollCall";
	

	/**
	 * Fetch Users List Web Service Call identifier.
	 */
	protected static final String FETCHUSERS = "fetchUsersCall";

	/**
	 * Fetch Subject List Web Service Call identifier.
	 */
	protected static final String FETCHSUBJECT = "fetchSubjectCall";

	/**
	 * Fetch Wall Message List Web Service Call identifier.
	 */
	protected static final String FETCHWALLMESSAGES = "fetchWallMessagesCall";

	/**
	 * Fetch Single Wall Message Web Service Call identifier.
	 */
	protected static final String FETCHWALLSINGLEMESSAGE = "fetchWallSingleMessageCall";

	/**
	 * Fetch Profile Info Web Service Call identifier.
	 */
	protected static final String FETCHPROFILEINFO = "fetchProfileInfoCall";

	/**
	 * Fetch User Data Web Service Call identifier.
	 */
	protected static final String FETCHAUSERDATA = "fetchAUserDataCall";

	/**
	 * Fetch Subject related links Web Service Call identifier.
	 */
	protected static final String FETCHSUBJECTLINKS = "fetchSubjectLinksCall";
	

	/**
	 * Fetch Subject related assets Web Service Call identifier.
	 */
	protected static final String FETCHSUBJECTASSETS = "fetchSubjectAssetsCall";
	
	
	/**
	 * Fetch User using authentication token Web Service Call identifier.
	 */
	protected static final String FETCHUSERBYAUTHTOKEN = "fetchUserByAuthtokenCall";
	
	/**
	 * Fetch Announcement Web Service Call identifier.
	 */
	protected static final String FETCHANNOUNCEMENTS = "fetchAnnouncementsCall";
	
	/**
	 * Fetch Entries Web Service Call identifier.
	 */
	protected static final String FETCHENTRIES = "fetchPostToEntries";
	

	/**
	 * Fetch Combined Notification Web Service Call identifier.
	 */
	protected static final String FETCHCOMBINEDNOTIFICATIONS = "fetchCombinedNotificationCall";
	/**
	 * Flag post Web Service Call identifier.
	 */
	protected static final String FLAGPOST = "flagpPost";
	
	/**
	 * Reply base sort identifier.
	 */
	public static long REPLYSORTID = 0L;
	
	
	/**
	 * The Constant OK.
	 */
	public static final int OK = 200;

	/**
	 * The Constant CREATED.
	 */
	public static final int CREATED = 201;

	/**
	 * The Constant BAD_REQUEST.
	 */
	public static final int BAD_REQUEST = 400;

	/**
	 * The Constant INTERNAL_ERROR.
	 */
	public static final int INTERNAL_ERROR = 500;

	/**
	 * The Constant NONETWORKCONNECTION.
	 */
	public static final int NONETWORKCONNECTION = 408;

	/**
	 * The Constant UNAUTHORIZED.
	 */
	public static final int UNAUTHORIZED = 401;

	/**
	 * Both timeouts are in milliseconds, so 120000 is two minutes for connecting and two minutes
	 * for waiting on socket data.
	 */
	public static final int CONNECTION_TIMEOUT = 120000;
	public static final int CONNECTION_SO_TIMEOUT = 120000;

	// Error Messages
	/**
	 * Default Error Message value
	 */
	public static final String ErrorMessage_Default = "Oops! Something went wrong. Please try again.";
	
	
	/**
	 * Attendance state constants
	 */
	
	public static final String ATTENDING = "attending";
	/**
	 * These strings are compared with values the server sends for attendance state, so the
	 * spelling, underscores included, must match exactly; "may_be_attending" is not
	 * "maybe_attending".
	 */
	public static final String MAYBEATTENDING = "may_be_attending";
	public static final String NOTATTENDING = "not_attending";
}
