/*
 * Builds full request URLs for a REST service as plain strings; nothing here sends a request. Each
 * builder takes a private path template, swaps its angle-bracket placeholders for the caller's
 * ids, paging values or encoded text, and prefixes the shared base URLSCHEMA + URL + RESTPRIFIX.
 * The base parts are protected statics that start null, so they must be assigned before any
 * builder runs. Most substitution uses String.replaceFirst, so a placeholder that appears twice in
 * a template needs two calls, or replaceAll as in the combined notification builder.
 */
package com.tibco.tibbr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;

/**
 * Every member is static and there is no instance state, so all callers share one set of base
 * fields and templates.
 */
public class APICall {
	
	protected static String APPNAME = "Raiders";
	protected static String APPVERSION = "165";
	protected static String CLIENTKEY = "YOUR_CLIENT_KEY";
	/**
	 * URL and URLSCHEMA start null, and every URL builder below concatenates them directly, so a
	 * builder called before they are assigned returns a string starting with the literal text
	 * "null".
	 */
	protected static String URL =null;
	protected static String URLSCHEMA =null;
	/**
	 * RESTPRIFIX sits between the host and every template path, so "/a" + "/features.json" gives
	 * "/a/features.json"; changing it moves every endpoint at once.
	 */
	protected static String RESTPRIFIX = "/a";
	private final static String featuresList = "/features.json";
	/**
	 * Placeholders <loggedInUserID>, <page> and <per_page> each appear once, so one replaceFirst
	 * per placeholder fills them; ordering and set_actions are fixed in the template.
	 */
	private static String followerUsers = "/users/<loggedInUserID>/followers.json?params[page]=<page>&params[per_page]=<per_page>&params[order_by]=alphabetically&params[set_actions]=true";
	private static String followingUsers = "/users/<loggedInUserID>/idols.json?params[page]=<page>&params[per_page]=<per_page>&params[order_by]=alphabetically&params[set_actions]=true";
	/**
	 * The query ends with an empty search_str=, and the matching builder appends nothing, so the
	 * request carries no search term.
	 */
	private static String fetchAllUsers = "/users/<loggedInUserID>/search_users.json?params[page]=<page>&params[per_page]=<per_page>"
											+ "&params[set_actions]=true&params[search_str]=";
	private static String fetchAllSubjects = "/users/<loggedInUserID>/search_subjects.json?params[page]=<page>&params[per_page]=<per_page>&params[set_actions]=true&params[search_str]=";
	/**
	 * Same three placeholders as the user lists; include_self=true is fixed here and not chosen by
	 * the caller.
	 */
	private static String fetchFollowingSubjects = "/users/<loggedInUserID>/subscriptions.json?params[page]=<page>&params[per_page]=<per_page>&params[set_actions]=true&params[include_self]=true";
	private static String likeMessage = "/messages/<message_id>/like.json";
	private static String unlikeMessage = "/messages/<message_id>/unlike.json";
	private static String followUser = "/users/<loggedInUserID>/follow.json?params[id]=<personID>";
	private static String unfollowUser = "/users/<loggedInUserID>/unfollow.json?params[id]=<personID>";
	/**
	 * This template and unFollowSubject spell the user placeholder <loggedIdUserId>, unlike most
	 * others; followSubjectAPI and unfollowSubjectAPI replace exactly that spelling, so renaming
	 * one side alone leaves the placeholder in the URL.
	 */
	private static String followSubject = "/users/<loggedIdUserId>/subscribe.json?params[subject_id]=<subjectId>";
	private static String unFollowSubject = "/users/<loggedIdUserId>/unsubscribe.json?params[subject_id]=<subjectId>";
	/**
	 * The first-page wall request has no start_after and always sends messages_since=1.
	 */
	private static String fetchWallMessages = "/users/<loggedInUserID>/messages.json?params[per_page]=<per_page>"
											+ "&params[set_actions]=true&params[messages_since]=1";
	/**
	 * <loggedInUserID> appears twice, once in the path and once as user_id, which is why its
	 * builder calls replaceFirst for it twice.
	 */
	private static String fetchWallMessagesWithSortId = "/users/<loggedInUserID>/messages.json?params[set_actions]=true"
														+ "&params[per_page]=<per_page>&params[user_id]=<loggedInUserID>" +
																"&params[start_after]=<lastSortId>";
	private static String fetchSingleWallMessage = "/messages/<message_id>.json?params[set_actions]=true";
	private static String fetchDeleteMessage = "/messages/<message_id>/delete.json";
	private static String fetchPrivateMessages = "/users/<loggedInUserID>/private_messages.json?params[per_page]=<per_page>&params[set_actions]=true";
	/**
	 * The paging placeholder here is named <sortId>, not <lastSortId> as in the wall and
	 * announcement templates, and the user id appears only once.
	 */
	private static String fetchPrivateMessagesWithSortId = "/users/<loggedInUserID>/private_messages.json?params[per_page]=<per_page>"
														+ "&params[set_actions]=true&params[start_after]=<sortId>";
	
	private static String fetchMentionMessages = "/users/<loggedInUserID>/mentioned_messages.json?params[set_actions]=true"
						+ "&params[per_page]=<per_page>&params[user_id]=<loggedInUserID>";
	/**
	 * Holds <loggedInUserID> twice (path and user_id) plus <sortId>; its builder fills each
	 * occurrence with a separate replaceFirst.
	 */
	private static String fetchMentionMessagesWithSortId = "/users/<loggedInUserID>/mentioned_messages.json?params[set_actions]=true"
														+ "&params[per_page]=<per_page>&params[user_id]=<loggedInUserID>" +
																"&params[start_after]=<sortId>";
	
	private static String fetchGlobalAnnouncement = "/users/<loggedInUserID>/global_announcements.json?params[per_page]=<per_page>"
							+ "&params[set_actions]=true&params[messages_since]=1";
	/**
	 * Holds <loggedInUserID> twice, in the path and in user_id, and uses <lastSortId> for
	 * start_after.
	 */
	private static String fetchGlobalAnnouncementWithSortId = "/users/<loggedInUserID>/global_announcements.json?params[set_actions]=true"
														+
																"&params[per_page]=<per_page>&params[user_id]=<loggedInUserID>&params[start_after]=<lastSortId>";
	
	/**
	 * Its query keys are plain names without the params[...] wrapper the other templates use.
	 */
	private static String fetchProfileInfo = "/users/<loggedInUserID>.json?set_actions=true&"
											+ "profile=complete&include_chat_status=true&skip_lists=messages";
	/**
	 * Same path as the profile fetch but with no query string; only the user id is filled in.
	 */
	private static String fetchUpdateProfileInfo = "/users/<loggedInUserID>.json";
	private static String postMessage = "/messages.json";
	/**
	 * Page 1 and per_page 999 are fixed for the outer list and for both the user and subject
	 * filters; only the user id and the two search placeholders are replaced.
	 */
	private static String fetchEntries = "/users/<loggedInUserID>/list_message_targets.json?params[page]=1&params[per_page]=999&params[users_filters][page]=1"
									+ "&params[users_filters][per_page]=999&params[users_filters][search_str]=<search_user>&params[users_filters][only_postable]=true&params[subjects_filters][page]=1"
									+ "&params[subjects_filters][per_page]=999&params[subjects_filters][search_str]=<search_subject>&params[subjects_filters][only_postable]=true";
	private static String loggedInUser = "/users/find_by_auth_token.json";
	/**
	 * <loggedInUserID> appears twice (path and params[id]); playSubject and pauseSubject both need
	 * two replaceFirst calls for it.
	 */
	private static String playSubject = "/users/<loggedInUserID>/play.json?params[id]=<loggedInUserID>&params[subject_id]=<subject_id>";
	private static String pauseSubject = "/users/<loggedInUserID>/pause.json?params[id]=<loggedInUserID>&params[subject_id]=<subject_id>";
	private static String fetchFollowingUsersOfID = "/users/<loggedInUserID>/idols.json?params[user_id]=<id>&params[page]=<page>"
											+ "&params[per_page]=<per_page>&params[set_actions]=true&params[order_by]=alphabetically";
	/**
	 * The path uses <user_id> rather than the logged-in user, and <id> repeats the same target in
	 * the query.
	 */
	private static String fetchFollowerUsersOfID = "/users/<user_id>/followers.json?params[user_id]=<id>&params[page]=<page>&params[per_page]=<per_page>"
												+ "&params[set_actions]=true&params[order_by]=alphabetically";
	/**
	 * <user_id> appears twice, as user_id and as subscribers, and is filled by two replaceFirst
	 * calls.
	 */
	private static String fetchAllSubjectsOfUserId = "/users/<loggedInUserID>/search_subjects.json?params[page]=<page>&params[per_page]=<per_page>"
						+ "&params[set_actions]=true&params[user_id]=<user_id>&params[subscribers]=<user_id>";
	private static String fetchSubjectLinks = "/users/<loggedInUserID>/subject_links.json?params[page]=<page>&params[per_page]=<per_page>"
						+ "&params[subject_id]=<subject_id>&params[set_actions]=true";
	private static String fetchSubjectAssets = "/users/<loggedInUserID>/subject_assets.json?params[page]=<page>&params[per_page]=<per_page>"
						+ "&params[subject_id]=<subject_id>&params[set_actions]=true";
	/**
	 * <loggedIn_userID> occurs three times, so its builder uses replaceAll instead of repeated
	 * replaceFirst calls.
	 */
	private static String combinedNotification = "/users/<loggedIn_userID>/combined_apis.json?params[set_actions]=true&params[subject_invitations][set_states]=true"
						+ "&params[subject_invitations][user_id]=<loggedIn_userID>&params[subscription_requests][user_id]=<loggedIn_userID>"
						+ "&params[follower_requests][per_page]=<per_page>&params[notifications][count]=<notification_count>";
	private static String answerPoll="/questions/<questionId>/answer.json?params[question_option_id]=<questionOptionId>&params[set_actions]=true";
	private static String unanswerPoll="/questions/<questionId>/unanswer.json?params[question_option_id]=<questionOptionId>&params[set_actions]=true";
	/**
	 * Placeholder spellings here are <loggedInUserId>, <UserId> and <perPage>; the builder must
	 * match them exactly. search_str is left empty.
	 */
	private static String profileMessage = "/users/<loggedInUserId>/message_search.json?params[set_actions]=true&params[page]=<page>&params[per_page]=<perPage>"
														+ "&params[user_id]=<UserId>&params[search_str]=";
	/**
	 * Same as profileMessage but with start_after=<lastSortId> in place of the empty search_str.
	 */
	private static String profileMessageWithSortId = "/users/<loggedInUserId>/message_search.json?params[set_actions]=true&params[page]=<page>&params[per_page]=<perPage>"
															+ "&params[user_id]=<UserId>&params[start_after]=<lastSortId>";
	
	private static String addRecipient = "/messages/<message_id>/add_subjects.json?params[subject_ids]=<subject_id>";
	
	
	/**
	 * The template is local to this method. With loginName "a b" and password "x&y", the query
	 * becomes params[login]=a+b&params[password]=x%26y, so neither value can break out of its own
	 * parameter.
	 */
	protected static String getLoginAPI(String loginName , String password) {
		String loginAPI = "/users/login.json?params[login]=<login>&params[password]=<password>";
		// credentials are percent-encoded as query values and inserted literally, so '$' and '\' are not treated as group references
		loginAPI = loginAPI.replaceFirst("<login>", Matcher.quoteReplacement(encodeQueryValue(loginName))).replaceFirst("<password>", Matcher.quoteReplacement(encodeQueryValue(password)));
		return (URLSCHEMA + URL +RESTPRIFIX + loginAPI);
	}
	
	/**
	 * Applies form encoding in UTF-8, turning a space into '+' and '&' into "%26". UTF-8 support
	 * is required of every Java platform, so the catch only rewraps the checked exception as an
	 * unchecked one and callers need not handle it.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * The user id goes into the path; no base or query parameters are added besides the shared
	 * prefix.
	 */
	protected static String getLogoutAPI(int loggedInUserId) {
		String logoutAPI = "/users/<logged-in-user-id>/logout.json";
		logoutAPI =  logoutAPI.replaceFirst("<logged-in-user-id>", String.valueOf(loggedInUserId));
		return (URLSCHEMA + URL +RESTPRIFIX + logoutAPI);
	}
	
	/**
	 * No placeholders; the result depends only on the three base fields.
	 */
	protected static String getFeaturesListAPI(){
		return(URLSCHEMA + URL +RESTPRIFIX + featuresList);
	}
	
	/**
	 * Example: loggedUserId 42, page 1, perPage 20 yields URLSCHEMA + URL +
	 * "/a/users/42/idols.json?params[page]=1&params[per_page]=20&..." with ordering and
	 * set_actions unchanged.
	 */
	protected static String getFollowingUsersListAPI(int loggedUserId , int page , int perPage){
		String followingUserList = followingUsers.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		followingUserList = followingUserList.replaceFirst("<page>", String.valueOf(page));
		followingUserList = followingUserList.replaceFirst("<per_page>", String.valueOf(perPage));
		return(URLSCHEMA + URL +RESTPRIFIX + followingUserList);
	}
	/**
	 * Fills the id and paging values only, so the trailing search_str stays empty.
	 */
	protected static String getFetchAllUsersAPI(int loggedInUserId , int page , int perPage) {
		String fetchAllUsersList = fetchAllUsers.replaceFirst("<loggedInUserID>", String.valueOf(loggedInUserId));
		fetchAllUsersList = fetchAllUsersList.replaceFirst("<page>", String.valueOf(page));
		fetchAllUsersList = fetchAllUsersList.replaceFirst("<per_page>", String.valueOf(perPage));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchAllUsersList);
	}
	protected static String getFollowerUsersListAPI(int loggedUserId , int page , int perPage){
		String followerUserList = followerUsers.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		followerUserList = followerUserList.replaceFirst("<page>", String.valueOf(page));
		followerUserList = followerUserList.replaceFirst("<per_page>", String.valueOf(perPage));
		return(URLSCHEMA + URL +RESTPRIFIX + followerUserList);
	}
	
	/**
	 * Like the user search, this leaves search_str empty and only fills the id and paging values.
	 */
	protected static String getFetchAllSubjectsListAPI( int loggedUserId , int page , int perPage){
		String fetchAllSubjectsList = fetchAllSubjects.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchAllSubjectsList = fetchAllSubjectsList.replaceFirst("<page>", String.valueOf(page));
		fetchAllSubjectsList = fetchAllSubjectsList.replaceFirst("<per_page>", String.valueOf(perPage));
		return(URLSCHEMA + URL +RESTPRIFIX+ fetchAllSubjectsList);
	}
	
	protected static String getFollowingSubjectsListAPI( int loggedUserId , int page , int perPage){
		String fetchFollowingSubjectsList = fetchFollowingSubjects.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchFollowingSubjectsList = fetchFollowingSubjectsList.replaceFirst("<page>", String.valueOf(page));
		fetchFollowingSubjectsList = fetchFollowingSubjectsList.replaceFirst("<per_page>", String.valueOf(perPage));
		return(URLSCHEMA + URL +RESTPRIFIX+ fetchFollowingSubjectsList);
	}
	/**
	 * Only the message id is substituted; likeMessageAPI and unlikeMessageAPI differ only in the
	 * final path segment.
	 */
	protected static String likeMessageAPI(int message_id){
		String likeMessageUrl = likeMessage.replaceFirst("<message_id>", String.valueOf(message_id));
		return(URLSCHEMA + URL +RESTPRIFIX + likeMessageUrl);
	}
	
	protected static String unlikeMessageAPI(int message_id){
		String unlikeMessageUrl = unlikeMessage.replaceFirst("<message_id>", String.valueOf(message_id));
		return(URLSCHEMA + URL +RESTPRIFIX + unlikeMessageUrl);
	}
	/**
	 * The logged-in user goes into the path and the person to follow into params[id].
	 */
	protected static String followUserAPI(int loggedinUserId , int personId) {
		String followUserUrl = followUser.replaceFirst("<loggedInUserID>", String.valueOf(loggedinUserId));
		followUserUrl = followUserUrl.replaceFirst("<personID>", String.valueOf(personId));
		return(URLSCHEMA + URL +RESTPRIFIX+ followUserUrl);
	}
	protected static String unfollowUserAPI(int loggedinUserId , int personId){
		String unfollowUserUrl = unfollowUser.replaceFirst("<loggedInUserID>", String.valueOf(loggedinUserId));
		unfollowUserUrl = unfollowUserUrl.replaceFirst("<personID>", String.valueOf(personId));
		return(URLSCHEMA + URL +RESTPRIFIX+ unfollowUserUrl);
	}
	/**
	 * Replaces the <loggedIdUserId> spelling used by the subject templates, then the subject id.
	 */
	protected static String followSubjectAPI(int loggedinUserId , int subjectId){
		String followSubjectUrl = followSubject.replaceFirst("<loggedIdUserId>", String.valueOf(loggedinUserId));
		followSubjectUrl = followSubjectUrl.replaceFirst("<subjectId>", String.valueOf(subjectId));
		return(URLSCHEMA + URL +RESTPRIFIX+ followSubjectUrl);
	}
	protected static String unfollowSubjectAPI(int loggedinUserId , int subjectId) {
		String unfollowSubjectUrl = unFollowSubject.replaceFirst("<loggedIdUserId>", String.valueOf(loggedinUserId));
		unfollowSubjectUrl = unfollowSubjectUrl.replaceFirst("<subjectId>", String.valueOf(subjectId));
		return(URLSCHEMA + URL +RESTPRIFIX+ unfollowSubjectUrl);
	}
	
	/**
	 * Builds the first wall page; later pages come from the sort-id variant below.
	 */
	protected static String getFetchWallMessagesAPI( int loggedUserId , int perPage){
		String fetchWallMessagesList = fetchWallMessages.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchWallMessagesList = fetchWallMessagesList.replaceFirst("<per_page>", String.valueOf(perPage));
		return(URLSCHEMA + URL +RESTPRIFIX+ fetchWallMessagesList);
	}
	
	/**
	 * Argument order here is (user, sort id, perPage), unlike the private and mention variants
	 * which take perPage before the sort id; passing two int values in swapped order still
	 * compiles.
	 */
	protected static String getFetchWallMessagesWithSortIdAPI( int loggedUserId , long sort_id , int perPage){
		String fetchWallMessagesList = fetchWallMessagesWithSortId.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchWallMessagesList = fetchWallMessagesList.replaceFirst("<per_page>", String.valueOf(perPage));
		// The first replaceFirst consumed the path occurrence, so this call fills the user_id
		// query value.
		fetchWallMessagesList = fetchWallMessagesList.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchWallMessagesList = fetchWallMessagesList.replaceFirst("<lastSortId>", String.valueOf(sort_id));
		return(URLSCHEMA + URL +RESTPRIFIX+ fetchWallMessagesList);
	}
	
	/**
	 * Only the message id is filled; set_actions=true is fixed in the template.
	 */
	protected static String getFetchSingleWallMessageAPI(int messageID) {
		String fetchSingleMessage = fetchSingleWallMessage.replaceFirst("<message_id>", String.valueOf(messageID));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchSingleMessage);
	}
	
	/**
	 * First page of private messages with no start_after; use the sort-id variant for following
	 * pages.
	 */
	protected static String getFetchPrivateMessagesAPI( int loggedUserId , int perPage){
		String fetchPrivateMessagesList = fetchPrivateMessages.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchPrivateMessagesList = fetchPrivateMessagesList.replaceFirst("<per_page>", String.valueOf(perPage));
		return(URLSCHEMA + URL +RESTPRIFIX+ fetchPrivateMessagesList);
	}
	
	/**
	 * Fills the single <loggedInUserID>, then per_page, then the <sortId> placeholder that feeds
	 * start_after.
	 */
	protected static String getFetchPrivateMessagesWithSortIdAPI( int loggedUserId , int perPage , long sort_id){
		String fetchPrivateMessagesList = fetchPrivateMessagesWithSortId.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchPrivateMessagesList = fetchPrivateMessagesList.replaceFirst("<per_page>", String.valueOf(perPage));
		fetchPrivateMessagesList = fetchPrivateMessagesList.replaceFirst("<sortId>", String.valueOf(sort_id));
		return(URLSCHEMA + URL +RESTPRIFIX+ fetchPrivateMessagesList);
	}
	
	/**
	 * Two replaceFirst calls for the user id are needed because the template has it in the path
	 * and in user_id.
	 */
	protected static String getFetchMentionMessagesAPI(int loggedUserId , int perPage){
		String fetchMentionMessagesList = fetchMentionMessages.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchMentionMessagesList = fetchMentionMessagesList.replaceFirst("<per_page>", String.valueOf(perPage));
		fetchMentionMessagesList = fetchMentionMessagesList.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		return (URLSCHEMA + URL +RESTPRIFIX+ fetchMentionMessagesList);
	}
	
	/**
	 * As the mention builder, plus the sort id for start_after; argument order is (user, perPage,
	 * sort id).
	 */
	protected static String getFetchMentionMessagesWithSortIdAPI(int loggedUserId, int perPage, long sort_id){
		String fetchMentionMessagesWithSortIdList = fetchMentionMessagesWithSortId.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchMentionMessagesWithSortIdList = fetchMentionMessagesWithSortIdList.replaceFirst("<per_page>", String.valueOf(perPage));
		fetchMentionMessagesWithSortIdList = fetchMentionMessagesWithSortIdList.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchMentionMessagesWithSortIdList = fetchMentionMessagesWithSortIdList.replaceFirst("<sortId>", String.valueOf(sort_id));
		return(URLSCHEMA + URL +RESTPRIFIX+ fetchMentionMessagesWithSortIdList);
	}
	
	/**
	 * First page of announcements, sending the fixed messages_since=1 and no start_after.
	 */
	protected static String getFetchGlobalAnnouncementAPI( int loggedUserId , int perPage){
		String fetchGlobalAnnouncementList = fetchGlobalAnnouncement.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchGlobalAnnouncementList = fetchGlobalAnnouncementList.replaceFirst("<per_page>", String.valueOf(perPage));
		return(URLSCHEMA + URL +RESTPRIFIX+ fetchGlobalAnnouncementList);
	}
	
	/**
	 * The second user-id replacement fills the user_id query value, and sort_id goes into
	 * <lastSortId>.
	 */
	protected static String getFetchGlobalAnnouncementWithSortIdAPI( int loggedUserId , long sort_id , int perPage){
		String fetchGlobalAnnouncementList = fetchGlobalAnnouncementWithSortId.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchGlobalAnnouncementList = fetchGlobalAnnouncementList.replaceFirst("<per_page>", String.valueOf(perPage));
		fetchGlobalAnnouncementList = fetchGlobalAnnouncementList.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchGlobalAnnouncementList = fetchGlobalAnnouncementList.replaceFirst("<lastSortId>", String.valueOf(sort_id));
		return(URLSCHEMA + URL +RESTPRIFIX+ fetchGlobalAnnouncementList);
	}
	
	/**
	 * Only the user id changes; the profile, chat status and skip_lists options are fixed.
	 */
	protected static String getFetchProfileInfoAPI(int loggedUserId){
		String fetchProfileInfoData = fetchProfileInfo.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		return(URLSCHEMA + URL +RESTPRIFIX+ fetchProfileInfoData);
	}
	
	/**
	 * Only the message id is filled into the delete path.
	 */
	protected static String getFetchDeleteMessageAPI( int message_id) {
		String fetchDeleteMessageData = fetchDeleteMessage.replaceFirst("<message_id>", String.valueOf(message_id));
		return (URLSCHEMA + URL + RESTPRIFIX + fetchDeleteMessageData);
	}
	
	/**
	 * Returns the profile path with no query, sharing its path with getFetchProfileInfoAPI.
	 */
	protected static String getUpdateProfileAPI(int loggedUserId){
		String fetchUpdateProfileInfoData = fetchUpdateProfileInfo.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		return(URLSCHEMA + URL +RESTPRIFIX+ fetchUpdateProfileInfoData);
	}
	
	/**
	 * No placeholders, so every call returns the same URL for the current base fields.
	 */
	protected static String getPostMessageAPI() {
		return(URLSCHEMA + URL +RESTPRIFIX+ postMessage);
	}
	
	/**
	 * Uses String.replace, which matches literally and replaces every occurrence, and inserts the
	 * encoded text, so a '&' or '$' in the search string cannot split the query or act as a group
	 * reference. The same term feeds both the user and the subject filter.
	 */
	protected static String getFetchEntriesAPI(int loggedUserId ,String searchString) {
		String fetchEntriesData = fetchEntries.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchEntriesData = fetchEntriesData.replace("<search_user>", encodeQueryValue(searchString));
		fetchEntriesData = fetchEntriesData.replace("<search_subject>", encodeQueryValue(searchString));
		return(URLSCHEMA + URL +RESTPRIFIX+ fetchEntriesData);
	}

	protected static String getLoggedInUserAPI() {
		return (URLSCHEMA + URL +RESTPRIFIX+ loggedInUser);
	}
	
	/**
	 * The first replaceFirst fills the path, the second fills params[id]; both use the same
	 * logged-in id.
	 */
	protected static String getPlayASubjectAPI(int loggedUserId,  int subjectId) {
		String fetchPlaySubjectData = playSubject.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchPlaySubjectData = fetchPlaySubjectData.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchPlaySubjectData = fetchPlaySubjectData.replaceFirst("<subject_id>", String.valueOf(subjectId));
		return (URLSCHEMA + URL +RESTPRIFIX+ fetchPlaySubjectData);
	}
	
	/**
	 * Same substitution sequence as play, against the pause template.
	 */
	protected static String getPauseASubjectAPI(int loggedUserId,  int subjectId) {
		String fetchPauseASubjectData = pauseSubject.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchPauseASubjectData = fetchPauseASubjectData.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchPauseASubjectData = fetchPauseASubjectData.replaceFirst("<subject_id>", String.valueOf(subjectId));
		return (URLSCHEMA + URL +RESTPRIFIX+ fetchPauseASubjectData);
	}
	
	/**
	 * loggedUserId fills only the path; userId fills <id>, the user whose followed list is
	 * requested.
	 */
	protected static String getFollowingUsersOfIDListAPI(int loggedUserId, int userId , int page , int perPage){
		String followingUserOfIDList = fetchFollowingUsersOfID.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		followingUserOfIDList = followingUserOfIDList.replaceFirst("<id>", String.valueOf(userId));
		followingUserOfIDList = followingUserOfIDList.replaceFirst("<page>", String.valueOf(page));
		followingUserOfIDList = followingUserOfIDList.replaceFirst("<per_page>", String.valueOf(perPage));
		return (URLSCHEMA + URL +RESTPRIFIX+ followingUserOfIDList);
	}
	
	/**
	 * Takes no logged-in id: userId fills both the path and the <id> query value.
	 */
	protected static String getFollowerUsersOfIDListAPI(int userId , int page , int perPage){
		String followerUsersOfIDList = fetchFollowerUsersOfID.replaceFirst("<user_id>", String.valueOf(userId));
		followerUsersOfIDList = followerUsersOfIDList.replaceFirst("<id>", String.valueOf(userId));
		followerUsersOfIDList = followerUsersOfIDList.replaceFirst("<page>", String.valueOf(page));
		followerUsersOfIDList = followerUsersOfIDList.replaceFirst("<per_page>", String.valueOf(perPage));
		return (URLSCHEMA + URL +RESTPRIFIX+ followerUsersOfIDList);
	}
	
	/**
	 * The two <user_id> replacements fill user_id and subscribers with the same target id.
	 */
	protected static String getFetchAllSubjectsOfUserIDListAPI(int loggedUserId , int userId , int page , int perPage) {
		String fetchAllSubjectsOfUserIdList = fetchAllSubjectsOfUserId.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchAllSubjectsOfUserIdList = fetchAllSubjectsOfUserIdList.replaceFirst("<page>", String.valueOf(page));
		fetchAllSubjectsOfUserIdList = fetchAllSubjectsOfUserIdList.replaceFirst("<per_page>", String.valueOf(perPage));
		fetchAllSubjectsOfUserIdList = fetchAllSubjectsOfUserIdList.replaceFirst("<user_id>", String.valueOf(userId));
		fetchAllSubjectsOfUserIdList = fetchAllSubjectsOfUserIdList.replaceFirst("<user_id>", String.valueOf(userId));
		return (URLSCHEMA + URL +RESTPRIFIX+ fetchAllSubjectsOfUserIdList);
	}
	
	/**
	 * Substitutes user, paging and subject id in one pass each; every placeholder occurs once in
	 * the template.
	 */
	protected static String getFetchSubjectLinksListAPI(int loggedUserId , int subjectId  , int page , int perPage) {
		String fetchSubjectLinksList = fetchSubjectLinks.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchSubjectLinksList = fetchSubjectLinksList.replaceFirst("<page>", String.valueOf(page));
		fetchSubjectLinksList = fetchSubjectLinksList.replaceFirst("<per_page>", String.valueOf(perPage));
		fetchSubjectLinksList = fetchSubjectLinksList.replaceFirst("<subject_id>", String.valueOf(subjectId));
		return (URLSCHEMA + URL +RESTPRIFIX+ fetchSubjectLinksList);
	}
	
	/**
	 * Identical sequence to the links builder, applied to the assets template.
	 */
	protected static String getFetchSubjectAssetsListAPI(int loggedUserId , int subjectId , int page , int perPage) {
		String fetchSubjectAssetsList = fetchSubjectAssets.replaceFirst("<loggedInUserID>", String.valueOf(loggedUserId));
		fetchSubjectAssetsList = fetchSubjectAssetsList.replaceFirst("<page>", String.valueOf(page));
		fetchSubjectAssetsList = fetchSubjectAssetsList.replaceFirst("<per_page>", String.valueOf(perPage));
		fetchSubjectAssetsList = fetchSubjectAssetsList.replaceFirst("<subject_id>", String.valueOf(subjectId));
		return (URLSCHEMA + URL +RESTPRIFIX+ fetchSubjectAssetsList);
	}
	
	/**
	 * replaceAll covers all three user-id occurrences at once; per_page and notification count
	 * each occur once.
	 */
	protected static String getCombinedNotificationAPI(int loggedUserId , int notificationCount , int perPage) {
		String combinedNotificationAPI = combinedNotification.replaceAll("<loggedIn_userID>", String.valueOf(loggedUserId));
		combinedNotificationAPI = combinedNotificationAPI.replaceFirst("<per_page>", String.valueOf(perPage));
		combinedNotificationAPI = combinedNotificationAPI.replaceFirst("<notification_count>", String.valueOf(notificationCount));
		return (URLSCHEMA + URL +RESTPRIFIX+ combinedNotificationAPI);
	}
	
	/**
	 * The caller's path is appended raw after RESTPRIFIX with no encoding or separator, so it must
	 * begin with '/'.
	 */
	protected static String getFetchFileImagePreviewListAPI(String filePreviewUrl){
		return (URLSCHEMA + URL +RESTPRIFIX+ filePreviewUrl);
	}
	/**
	 * Question id goes into the path, the chosen option into question_option_id.
	 */
	protected static String getAnswerPollAPI(int questionId , int questionOptionId){
		String answerPollAPI = answerPoll.replaceFirst("<questionId>", String.valueOf(questionId));
		answerPollAPI = answerPollAPI.replaceFirst("<questionOptionId>", String.valueOf(questionOptionId));
		return (URLSCHEMA + URL +RESTPRIFIX+ answerPollAPI);
	}
	
	/**
	 * Mirrors the answer builder against the unanswer path.
	 */
	protected static String getUnanswerPollAPI(int questionId , int questionOptionId){
		String unanswerPollAPI = unanswerPoll.replaceFirst("<questionId>", String.valueOf(questionId));
		unanswerPollAPI = unanswerPollAPI.replaceFirst("<questionOptionId>", String.valueOf(questionOptionId));
		return (URLSCHEMA + URL +RESTPRIFIX+ unanswerPollAPI);
	}
	
	/**
	 * Note the parameter order is perPage then page; both are int, so swapping them compiles
	 * without complaint.
	 */
	protected static String getProfileMessageAPI(int loggedInUserId , int userId , int perPage , int page){
		String profileMessageAPI = profileMessage.replaceFirst("<loggedInUserId>", String.valueOf(loggedInUserId));
		profileMessageAPI = profileMessageAPI.replaceFirst("<UserId>", String.valueOf(userId));
		profileMessageAPI = profileMessageAPI.replaceFirst("<perPage>", String.valueOf(perPage));
		profileMessageAPI = profileMessageAPI.replaceFirst("<page>", String.valueOf(page));
		return (URLSCHEMA + URL +RESTPRIFIX+ profileMessageAPI);
	}
	
	/**
	 * SortId goes through String.valueOf(Object), so a null argument becomes the text "null"; the
	 * text is used as a regex replacement as given, so it should contain neither '$' nor '\'.
	 */
	protected static String getProfileMessageAPI(int loggedInUserId , int userId , int perPage , int page , String SortId){
		String profileMessageAPI = profileMessageWithSortId.replaceFirst("<loggedInUserId>", String.valueOf(loggedInUserId));
		profileMessageAPI = profileMessageAPI.replaceFirst("<UserId>", String.valueOf(userId));
		profileMessageAPI = profileMessageAPI.replaceFirst("<perPage>", String.valueOf(perPage));
		profileMessageAPI = profileMessageAPI.replaceFirst("<page>", String.valueOf(page));
		profileMessageAPI = profileMessageAPI.replaceFirst("<lastSortId>", String.valueOf(SortId));
		return (URLSCHEMA + URL +RESTPRIFIX+ profileMessageAPI);
	}
	
	/**
	 * subjectId is inserted as given, unencoded, as a regex replacement, so it should contain
	 * neither '$' nor '\'; the message id is an int and goes into the path.
	 */
	protected static String getAddRecipientAPI(int messageId , String subjectId) {
		String addRecipientAPI = addRecipient.replaceFirst("<message_id>", String.valueOf(messageId));
		addRecipientAPI = addRecipientAPI.replaceFirst("<subject_id>", subjectId);
		return (URLSCHEMA + URL +RESTPRIFIX+ addRecipientAPI);
	}
	
}
