/*
 * An Android activity that drives the SDK by hand. onCreate gets the shared Tibbr instance from
 * the application context and sets its scheme and host. Each public method then makes one SDK call
 * with fixed arguments and hands it the single sdkResultCallBack field, so every call shares the
 * same result handling. The class itself never calls these methods, and they rely on onCreate
 * having run first, because that is where tibbr is set.
 */
package com.tibco.tibbr;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

/**
 * The Class MainActivity.
 */
public class MainActivity extends Activity {

	/** The tibbr. */
	Tibbr tibbr;

	/** The sdk result call back. */
	SDKResultCallBack sdkResultCallBack = new SDKResultCallBack() {

		// Success results are dropped without being read, so a successful call leaves no trace
		// here.
		@Override
		public void onSuccess(ResponseResult responseResult) {
		}

		@Override
		public void onError(SDKError error) {
			// Errors surface only as a log line with the SDK's message, through
			// RawAppUtils.showLog.
			RawAppUtils.showLog("MainActivity",
					"----------------------------err|"
							+ error.getErrorMessage());
		}

		@Override
		public void onAlways() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until this line runs, tibbr is null, and any of the public methods below would fail with
		// a NullPointerException.
		tibbr = Tibbr.getInstance(getApplicationContext());
		// init is static and takes the scheme and host separately. It runs after getInstance, so
		// both steps are done before any request is built.
		Tibbr.init("https", "sdk-test.example");

	}

	/**
	 * Fetch user data.
	 */
	public void fetchUserData() {

		tibbr.getLoggedInUser(sdkResultCallBack);
	}

	/**
	 * Post message.
	 */
	public void postMessage() {

		TibbrPost tibbrPost = new TibbrPost();
		tibbrPost.setMessageContent("test link msg with single attachmnt 6 thru android sdk");
		tibbrPost.setPostToEntries("alex.sample");
		tibbrPost.setLink("https://www.google.co.in/");

		// Attachments are looked up in the folder that holds Tibbr.loginDataFileName. For example,
		// a login file at /data/app/login.dat gives /data/app/androidImage.jpg below. If the file
		// name has no parent, String.valueOf yields the text "null", and the path becomes
		// null/androidImage.jpg.
		File rootFile = new File(Tibbr.loginDataFileName);

		File file = new File(new StringBuilder(String.valueOf(rootFile.getParent()))
				.append("/").append("androidImage.jpg").toString());

		File file2 = new File(new StringBuilder(String.valueOf(rootFile.getParent())).append(
				"/").append("download.jpg").toString());
		tibbrPost.setPrivateMessage(true);
		ArrayList<String> path = new ArrayList<String>();
		path.add(file.getAbsolutePath());
		path.add(file2.getAbsolutePath());
		// Both paths go into the post without any existence check, unlike updateProfileInfo, which
		// checks its image file first.
		tibbrPost.setAttachmentFilePath(path);
		tibbr.postMessage(tibbrPost, sdkResultCallBack);
	}

	/**
	 * Follow user.
	 *
	 * @param userId the user id
	 */
	public void followUser(int userId) {
		tibbr.followUser(userId, sdkResultCallBack);
	}

	/**
	 * Unfollow user.
	 *
	 * @param userId the user id
	 */
	public void unfollowUser(int userId) {
		tibbr.unfollowUser(userId, sdkResultCallBack);
	}

	/**
	 * Fetch following users list.
	 */
	public void fetchFollowingUsersList() {
		tibbr.fetchFollowingUsersList(1, sdkResultCallBack);
	}

	/**
	 * Fetch follower users list.
	 */
	public void fetchFollowerUsersList() {
		tibbr.fetchFollowerUsersList(1, sdkResultCallBack);
	}

	/**
	 * Login call.
	 */
	public void loginCall() {
		tibbr.login("tibbradmin", "password", sdkResultCallBack);

	}

	/**
	 * Features call.
	 */
	public void featuresCall() {
		tibbr.fetchFeaturesList(sdkResultCallBack);
	}

	/**
	 * Fetch all users.
	 */
	public void fetchAllUsers() {
		tibbr.fetchAllUsers(1, sdkResultCallBack);

	}

	/**
	 * Fetch all subjects.
	 */
	public void fetchAllSubjects() {
		tibbr.fetchAllSubjects(1, sdkResultCallBack);
	}

	/**
	 * Fetch following subjects list.
	 */
	public void fetchFollowingSubjectsList() {
		tibbr.fetchFollowingSubjectsList(sdkResultCallBack);
	}

	/**
	 * Like message.
	 */
	public void likeMessage() {
		tibbr.likeMessage(350852, sdkResultCallBack);
	}

	/**
	 * Unlike message.
	 */
	public void unlikeMessage() {
		tibbr.unlikeMessage(350852, sdkResultCallBack);
	}

	/**
	 * Fetch wall messages.
	 */
	public void fetchWallMessages() {
		tibbr.fetchWallMessages(10, sdkResultCallBack);
	}

	/**
	 * Fetch single message.
	 */
	public void fetchSingleMessage() {
		tibbr.fetchSingleMessage(350995, sdkResultCallBack);
	}

	/**
	 * Fetch private message.
	 */
	public void fetchPrivateMessage() {
		// The id is past the int range, so it needs the L suffix to compile as a long literal.
		tibbr.fetchPrivateMessages(137648303850811L, 5, sdkResultCallBack);
	}

	/**
	 * Fetch mention message.
	 */
	public void fetchMentionMessage() {
		tibbr.fetchMentionMessages(137648303850811L, sdkResultCallBack);
	}

	/**
	 * Fetch profile info.
	 */
	public void fetchProfileInfo() {
		tibbr.fetchProfileInfo(sdkResultCallBack);
	}

	/**
	 * Delete message.
	 */
	public void deleteMessage() {
		tibbr.deleteMessage(351020, sdkResultCallBack);
	}

	/**
	 * Update profile info.
	 */
	public void updateProfileInfo() {

		TibbrProfile tibbrProfile = new TibbrProfile();

		tibbrProfile.setCompany("Sample Co");
		tibbrProfile.setLocation("Mumbai");

		File rootFile = new File(Tibbr.loginDataFileName);

		File file = new File(new StringBuilder(String.valueOf(rootFile.getParent())).append(
				"/").append("download.jpg").toString());
		RawAppUtils.showLog("MainActivity", "-------------Path--|"
				+ file.getAbsolutePath());

		// profilImageFilePath is set only when the file is on disk. Otherwise the update carries
		// just the company and location.
		if (file.exists()) {
			RawAppUtils.showLog("MainActivity",
					"------------------PATH exist");

			tibbrProfile.profilImageFilePath = file.getAbsolutePath();
		} else {
			RawAppUtils
					.showLog("MainActivity",
							"------------------PATH DOES NOT exist");
		}

		tibbr.updateProfileInfo(tibbrProfile, sdkResultCallBack);
	}

	/**
	 * Post to entries.
	 */
	public void postToEntries() {
		tibbr.fetchPostToEntries("alex", sdkResultCallBack);

	}

	/**
	 * Play a subject.
	 */
	public void playASubject() {
		tibbr.playASubject(4561, sdkResultCallBack);

	}

	/**
	 * Pause a subject.
	 */
	public void pauseASubject() {
		tibbr.pauseASubject(4561, sdkResultCallBack);

	}

	/**
	 * Fetch following users of user.
	 */
	public void fetchFollowingUsersOfUser() {

		tibbr.fetchFollowingUsersListOfUserId(1, 2, sdkResultCallBack);
	}

	/**
	 * Fetch follower users of user.
	 */
	public void fetchFollowerUsersOfUser() {
		tibbr.fetchFollowerUsersListOfUserId(151, 1, sdkResultCallBack);
	}

	/**
	 * Fetch all subjects of user.
	 */
	public void fetchAllSubjectsOfUser() {
		tibbr.fetchAllSubjectsOfUser(1, sdkResultCallBack);
	}

	/**
	 * Fetch subject links.
	 */
	public void fetchSubjectLinks() {
		tibbr.fetchSubjectLinks(4561, 1, sdkResultCallBack);
	}

	/**
	 * Fetch subject assets.
	 */
	public void fetchSubjectAssets() {
		tibbr.fetchSubjectAssets(4561, sdkResultCallBack);
	}
}
