/*
 * Drives the public Tibbr SDK calls end to end, under Robolectric, against the local TibbrServer.
 * Before each test, setUp clears every static login field, rebuilds the instance and re-applies
 * the host, client key and path prefix. Each SDK call goes through call, ok or fails: these hand
 * the SDK a Result callback and block until its onAlways sets done, then check which of response
 * or error arrived. Within a test, later fetches read back what earlier calls changed on the
 * server (follows, likes, deletes, posts), so the order of steps matters. Login persistence is
 * checked by clearing memory and reading the session back from Tibbr.loginDataFileName.
 */
package com.tibco.tibbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tibco.tibbr.models.MessageDataModel;
import com.tibco.tibbr.models.QuestionOptionsDataModel;
import com.tibco.tibbr.models.SubjectDataModel;
import com.tibco.tibbr.models.UserDataModel;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;

import host.Host;
import stubservers.TibbrServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The SDK's public calls against the stand-in of its server, as an app makes them. */
@RunWith(RobolectricTestRunner.class)
public class TibbrTest {

    /**
     * User and subject ids from the server's fixture data; ADMIN is the account that login() signs
     * into, as loginSavesTheSession confirms through getLoggedInUserId.
     */
    private static final int ADMIN = 1;
    private static final int ALEX = 151;
    private static final int MARIA = 2;
    private static final int ANDROID = 4561;
    private static final int DESIGN = 4562;

    /**
     * Replaced by freshProcess, so it never outlives a test or a simulated restart.
     */
    private Tibbr tibbr;

    /** Collects what the SDK hands back; UploadRequest calls back on its worker thread. */
    private static final class Result extends SDKResultCallBack {
        /**
         * Volatile because the SDK may write these from a worker thread while call polls done on
         * the test thread; call treats done as the sign that response or error is already set.
         */
        volatile ResponseResult response;
        volatile SDKError error;
        volatile boolean done;

        @Override
        public void onSuccess(ResponseResult responseResult) {
            response = responseResult;
        }

        @Override
        public void onError(SDKError sdkError) {
            error = sdkError;
        }

        @Override
        public void onAlways() {
            done = true;
        }
    }

    @Before
    public void setUp() {
        // The server must be running before any request; init and the setters below then route
        // every request of the test to it.
        TibbrServer.start();
        // Clears the statics first, so that a login from an earlier test cannot make
        // isAuthenticated or getAuthToken pass by accident.
        freshProcess();
        // Tests that change the scheme, host, key or prefix rely on setUp restoring these values
        // before the next test.
        Tibbr.init("https", TibbrServer.HOST);
        Tibbr.setClientKey("YOUR_CLIENT_KEY");
        Tibbr.setApiPathPrefix("/a");
    }

    /** As after a restart of the app: no instance and nothing of a login in memory. */
    private void freshProcess() {
        // With sInstance null, getInstance builds a new object; loginSavesTheSession shows the
        // saved token and user fields come back after this.
        Tibbr.sInstance = null;
        // Sets the private static fields by name through reflection, so renaming any of them in
        // Tibbr breaks this reset.
        for (String field : new String[] {"authToken", "login", "profileImageUrl", "displayName", "firstName", "lastName"}) {
            ReflectionHelpers.setStaticField(Tibbr.class, field, null);
        }
        // id is an int and cannot be null; 0 is also what getLoggedInUserId reports once logged
        // out, as the logout test asserts.
        ReflectionHelpers.setStaticField(Tibbr.class, "id", 0);
        tibbr = Tibbr.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Shared waiting step for every request: runs the request with a new Result and fails with "no
     * answer" if onAlways has not fired within the limit of 20000 given to Host.runUntil.
     */
    private Result call(Consumer<Result> request) {
        Result result = new Result();
        request.accept(result);
        assertTrue("no answer", Host.runUntil(() -> result.done, 20000));
        return result;
    }

    private ResponseResult ok(Consumer<Result> request) {
        Result result = call(request);
        // The server's error text becomes the assertion message, so a failed request shows why it
        // failed rather than only a non-null error.
        assertNull(result.error == null ? null : result.error.getErrorMessage(), result.error);
        return result.response;
    }

    /**
     * Checks both sides, so a call that reports success and error together also fails the test.
     */
    private SDKError fails(Consumer<Result> request) {
        Result result = call(request);
        assertNull(result.response);
        assertNotNull(result.error);
        return result.error;
    }

    /**
     * tibbradmin with password is the ADMIN account; a wrong password is refused with 401 in
     * refusesAWrongPassword.
     */
    private void login() {
        ok(cb -> tibbr.login("tibbradmin", "password", cb));
    }

    /**
     * Keeps the server's order, so comparisons with List.of are order-sensitive; a null list
     * throws, which is why the empty private-message page is checked directly instead.
     */
    private static List<Integer> userIds(ResponseResult result) {
        List<Integer> ids = new ArrayList<>();
        for (UserDataModel user : result.userDataModelList) {
            ids.add(user.id);
        }
        return ids;
    }

    /**
     * Same order-sensitive mapping as userIds, for subject names.
     */
    private static List<String> subjectNames(ResponseResult result) {
        List<String> names = new ArrayList<>();
        for (SubjectDataModel subject : result.subjectDataModelList) {
            names.add(subject.subjectName);
        }
        return names;
    }

    /**
     * Same as userIds, for message ids.
     */
    private static List<Integer> messageIds(ResponseResult result) {
        List<Integer> ids = new ArrayList<>();
        for (MessageDataModel message : result.messageDataModelList) {
            ids.add(message.id);
        }
        return ids;
    }

    @Test
    public void configuresKeysPathAgentAndPageSize() {
        Tibbr.setAppName("Sample");
        Tibbr.setAppVersion("2.0");
        // The name stays Sample in the agent, so passing null does not clear an earlier app name.
        Tibbr.setAppName(null);
        assertEquals("Sample/2.0", Tibbr.getUserAgent());
        // The scheme comes back with "://" appended to what init received.
        assertEquals("https://", Tibbr.getURLSchema());
        assertEquals(TibbrServer.HOST, Tibbr.getHostName());
        login();
        tibbr.setPerPageCount(2);
        // A page size of 0 leaves the earlier 2 in effect: 3 users at 2 per page makes 2 pages,
        // and page 2 holds the single remaining user.
        tibbr.setPerPageCount(0);
        ResponseResult page = ok(cb -> tibbr.fetchAllUsers(2, cb));
        assertEquals(1, page.userDataModelList.size());
        assertEquals(2, page.currentPage);
        assertEquals(3, page.totalEntries);
        assertEquals(2, page.totalPages);

        // An unknown prefix reaches a path the server does not serve, and its 404 status reaches
        // getErrorCode.
        Tibbr.setApiPathPrefix("/elsewhere");
        assertEquals(404, fails(cb -> tibbr.fetchFeaturesList(cb)).getErrorCode());
        // The prefix is restored first, so the 401 that follows can only come from the changed
        // client key.
        Tibbr.setApiPathPrefix("/a");
        Tibbr.setClientKey("another-key");
        assertEquals("another-key", Tibbr.getClientKey());
        SDKError error = fails(cb -> tibbr.fetchFeaturesList(cb));
        assertEquals("Invalid client key", error.getErrorMessage());
        assertEquals(401, error.getErrorCode());
    }

    @Test
    public void loginSavesTheSession() {
        assertFalse(Tibbr.isAuthenticated());
        login();
        assertTrue(Tibbr.isAuthenticated());
        String token = Tibbr.getAuthToken();
        // The server issues tokens of 32 characters.
        assertEquals(32, token.length());
        // Drops every static field, so each value below has to come back from the saved login
        // file.
        freshProcess();
        assertEquals(token, Tibbr.getAuthToken());
        assertEquals(ADMIN, Tibbr.getLoggedInUserId());
        assertEquals("Tibbr Admin", Tibbr.getLoggedInUserDisplayName());
        assertEquals("Tibbr", Tibbr.getLoggedInUserFirstName());
        assertEquals("Admin", Tibbr.getLoggedInUserLastName());
        // The URL is built from the host, the "/a" prefix, the user id and the size name.
        assertEquals("https://sdk-test.example/a/users/1/profile_image/0/medium/default.png",
                tibbr.getLoggedInUserProfileImageUrl(Tibbr.ProfileImageSize.IMAGE_MEDIUM));
        assertTrue(new File(Tibbr.loginDataFileName).exists());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndInTheSdk() {
        login();
        String token = Tibbr.getAuthToken();
        // After logout, the saved file, the in-memory token and the id are all cleared, and the
        // server itself rejects the old token.
        ok(cb -> tibbr.logout(cb));
        assertFalse(new File(Tibbr.loginDataFileName).exists());
        assertFalse(Tibbr.isAuthenticated());
        assertNull(Tibbr.getAuthToken());
        assertEquals(0, Tibbr.getLoggedInUserId());
        assertEquals("Invalid auth token", fails(cb -> tibbr.getUserByAuthToken(token, cb)).getErrorMessage());
    }

    @Test
    public void logoutWithoutACallbackStillForgetsTheStoredLogin() {
        login();
        // Without a callback nothing signals completion, so the test polls until the saved file is
        // gone.
        tibbr.logout(null);
        assertTrue(Host.runUntil(() -> !new File(Tibbr.loginDataFileName).exists(), 20000));
        assertFalse(Tibbr.isAuthenticated());
    }

    @Test
    public void aServerThatCannotBeReachedEndsTheRequestWithAnError() {
        // The port added to the host leaves nothing to answer; the SDK must still end the call
        // through onError, or call would time out.
        Tibbr.init("https", TibbrServer.HOST + ":9");
        assertNotNull(fails(cb -> tibbr.login("tibbradmin", "password", cb)).getErrorMessage());
    }

    @Test
    public void fetchesTheCurrentUserAndAUserByToken() {
        login();
        String token = Tibbr.getAuthToken();
        assertEquals("tibbradmin", ok(cb -> tibbr.getLoggedInUser(cb)).userDataModel.login);
        ResponseResult byToken = ok(cb -> tibbr.getUserByAuthToken(token, cb));
        assertEquals(ADMIN, byToken.userDataModel.id);
        // Looking a user up by token must not replace the stored session token.
        assertEquals(token, Tibbr.getAuthToken());
    }

    @Test
    public void fetchesFeatureFlags() {
        login();
        ResponseResult result = ok(cb -> tibbr.fetchFeaturesList(cb));
        assertEquals(3, result.featuresDataModelList.size());
        // Flags arrive in server order; enable and value are separate fields, and the third flag's
        // value is false.
        assertEquals("polls", result.featuresDataModelList.get(0).name);
        assertTrue(result.featuresDataModelList.get(0).enable);
        assertFalse(result.featuresDataModelList.get(2).value);
    }

    @Test
    public void fetchesUserListsAndProfiles() {
        login();
        assertEquals(List.of(ADMIN, ALEX, MARIA), userIds(ok(cb -> tibbr.fetchAllUsers(cb))));
        assertEquals(List.of(ALEX, MARIA), userIds(ok(cb -> tibbr.fetchFollowingUsersList(cb))));
        assertEquals(List.of(ALEX, MARIA), userIds(ok(cb -> tibbr.fetchFollowerUsersList(cb))));
        // From ALEX's side the relations differ from ADMIN's: ALEX follows only ADMIN, and the 1
        // in the next call is a page number.
        assertEquals(List.of(ADMIN), userIds(ok(cb -> tibbr.fetchFollowingUsersListOfUserId(ALEX, cb))));
        assertEquals(List.of(ADMIN, MARIA), userIds(ok(cb -> tibbr.fetchFollowerUsersListOfUserId(ALEX, 1, cb))));
        UserDataModel alex = ok(cb -> tibbr.fetchProfileInfo(ALEX, cb)).userDataModel;
        assertEquals("Mumbai", alex.location);
        assertEquals(2, alex.followersCount);
        assertTrue(alex.userActionsArrayList.contains("unfollow"));
        // Without a user id, fetchProfileInfo returns the logged-in user's profile.
        assertEquals("Administrator", ok(cb -> tibbr.fetchProfileInfo(cb)).userDataModel.title);
    }

    @Test
    public void followsAndUnfollowsAUser() {
        login();
        // Unfollowing and then following MARIA again restores the original list order, so the
        // order-sensitive checks hold again.
        ok(cb -> tibbr.unfollowUser(MARIA, cb));
        assertEquals(List.of(ALEX), userIds(ok(cb -> tibbr.fetchFollowingUsersList(cb))));
        ok(cb -> tibbr.followUser(MARIA, cb));
        assertEquals(List.of(ALEX, MARIA), userIds(ok(cb -> tibbr.fetchFollowingUsersList(cb))));
    }

    @Test
    public void fetchesSubjectLists() {
        login();
        assertEquals(List.of("android", "design", "release"), subjectNames(ok(cb -> tibbr.fetchAllSubjects(cb))));
        assertEquals(List.of("android", "release"), subjectNames(ok(cb -> tibbr.fetchFollowingSubjectsList(cb))));
        ResponseResult alexs = ok(cb -> tibbr.fetchAllSubjectsOfUser(ALEX, cb));
        assertEquals(List.of("android"), subjectNames(alexs));
        assertEquals("Alex Sample", alexs.subjectDataModelList.get(0).userModel.displayName);
    }

    @Test
    public void followsPausesPlaysAndUnfollowsASubject() {
        login();
        // Following DESIGN puts it between android and release, which is why get(1) below is the
        // design subject.
        ok(cb -> tibbr.followSubject(DESIGN, cb));
        assertEquals(List.of("android", "design", "release"), subjectNames(ok(cb -> tibbr.fetchFollowingSubjectsList(cb))));
        // While paused, the subject's actions offer play, and its message 350900 drops out of the
        // wall feed until play is called.
        ok(cb -> tibbr.pauseASubject(DESIGN, cb));
        SubjectDataModel design = ok(cb -> tibbr.fetchFollowingSubjectsList(cb)).subjectDataModelList.get(1);
        assertEquals(List.of("unsubscribe", "play"), design.subjectActionsArrayList);
        assertFalse(messageIds(ok(cb -> tibbr.fetchWallMessages(cb))).contains(350900));
        ok(cb -> tibbr.playASubject(DESIGN, cb));
        assertTrue(messageIds(ok(cb -> tibbr.fetchWallMessages(cb))).contains(350900));
        ok(cb -> tibbr.unfollowSubject(DESIGN, cb));
        assertEquals(List.of("android", "release"), subjectNames(ok(cb -> tibbr.fetchFollowingSubjectsList(cb))));
    }

    @Test
    public void fetchesSubjectLinksAndAssets() {
        login();
        ResponseResult links = ok(cb -> tibbr.fetchSubjectLinks(ANDROID, cb));
        assertEquals("https://developer.android.com/", links.linksDataModelList.get(0).url);
        // The 1 is a page number; the asset's attachableId is the message 350900 that carries the
        // same file in fetchesOneMessageWithItsReplyAndAttachment.
        ResponseResult assets = ok(cb -> tibbr.fetchSubjectAssets(DESIGN, 1, cb));
        assertEquals("icons.txt", assets.assetsDataModelList.get(0).dataFileName);
        assertEquals(350900, assets.assetsDataModelList.get(0).attachableId);
    }

    @Test
    public void fetchesEachFeedPageByPage() {
        login();
        // The int argument gives a two-message page; the long sortId of its last entry then picks
        // a different overload, which returns the next, older messages. Passing an int there would
        // select the other overload.
        ResponseResult first = ok(cb -> tibbr.fetchWallMessages(2, cb));
        assertEquals(List.of(351020, 350995), messageIds(first));
        long last = first.messageDataModelList.get(1).sortId;
        assertEquals(List.of(350900, 350852), messageIds(ok(cb -> tibbr.fetchWallMessages(last, cb))));
        assertEquals(List.of(350950), messageIds(ok(cb -> tibbr.fetchPrivateMessages(cb))));
        // A page with nothing in it arrives with a null message list rather than an empty one, so
        // messageIds is not used here.
        assertNull(ok(cb -> tibbr.fetchPrivateMessages(137648303850808L, 5, cb)).messageDataModelList);
        assertEquals(List.of(350900), messageIds(ok(cb -> tibbr.fetchMentionMessages(cb))));
        ResponseResult announcements = ok(cb -> tibbr.fetchAnnouncement(cb));
        assertEquals(List.of(350998), messageIds(announcements));
        assertTrue(announcements.messageDataModelList.get(0).isAnnouncement);
        // The user feed has an overload that takes the sortId as a String; with it only the older
        // message 350852 remains.
        assertEquals(List.of(350950, 350852), messageIds(ok(cb -> tibbr.fetchUserMessage(ALEX, 10, 1, cb))));
        assertEquals(List.of(350852), messageIds(ok(cb -> tibbr.fetchUserMessage(ALEX, 0, 1, "137648303850808", cb))));
    }

    @Test
    public void fetchesOneMessageWithItsReplyAndAttachment() {
        login();
        // One fetch fills the nested models: author, replies, assets and subjects.
        MessageDataModel message = ok(cb -> tibbr.fetchSingleMessage(350900, cb)).messageDataModel;
        assertEquals("Maria Lopez", message.userDataModel.displayName);
        assertEquals(1, message.messageRepliesCount);
        assertEquals("Looks good", message.repliesArrayList.get(0).content);
        assertEquals("icons.txt", message.assetsList.get(0).dataFileName);
        assertEquals("design", message.subjectArrayList.get(0).subjectName);
    }

    @Test
    public void likesAndUnlikesAMessage() {
        login();
        // Liking raises the count from 1 to 2 and makes unlike the offered action; unliking
        // returns the count to 1.
        ok(cb -> tibbr.likeMessage(350852, cb));
        MessageDataModel liked = ok(cb -> tibbr.fetchSingleMessage(350852, cb)).messageDataModel;
        assertEquals(2, liked.likeCount);
        assertTrue(liked.messageActionsList.contains("unlike"));
        ok(cb -> tibbr.unlikeMessage(350852, cb));
        assertEquals(1, ok(cb -> tibbr.fetchSingleMessage(350852, cb)).messageDataModel.likeCount);
    }

    @Test
    public void deletesOwnMessagesOnly() {
        login();
        // Message 351020 belongs to the logged-in user, so deleting it works and a later fetch
        // gets 404; 350852 belongs to another user and is refused with 403.
        ok(cb -> tibbr.deleteMessage(351020, cb));
        assertEquals(404, fails(cb -> tibbr.fetchSingleMessage(351020, cb)).getErrorCode());
        SDKError error = fails(cb -> tibbr.deleteMessage(350852, cb));
        assertEquals(403, error.getErrorCode());
        assertEquals("Only the author can delete a message", error.getErrorMessage());
    }

    @Test
    public void postsAMessageWithRecipientLinkAndAttachment() throws Exception {
        login();
        // Written next to the saved login file, in a folder the app can write, so the SDK can read
        // the attachment from disk.
        File picture = new File(new File(Tibbr.loginDataFileName).getParent(), "androidImage.jpg");
        Files.write(picture.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        TibbrPost post = new TibbrPost();
        post.setMessageContent("Build notes attached");
        post.setPostToEntries("android");
        post.setLink("https://www.google.co.in/");
        post.setAttachmentFilePath(picture.getPath());
        MessageDataModel message = ok(cb -> tibbr.postMessage(post, cb)).messageDataModel;
        // The server puts the recipient in front of the text as @android.
        assertEquals("@android Build notes attached", message.content);
        assertEquals("android", message.subjectArrayList.get(0).subjectName);
        assertEquals("https://www.google.co.in/", message.linksList.get(0).url);
        assertEquals("androidImage.jpg", message.assetsList.get(0).dataFileName);
        assertEquals("image/jpeg", message.assetsList.get(0).dataContentType);
        // A one-message wall page holds the newest message, which must be the one just posted.
        assertEquals(List.of(message.id), messageIds(ok(cb -> tibbr.fetchWallMessages(1, cb))));
        assertEquals(1, ok(cb -> tibbr.fetchSubjectAssets(ANDROID, cb)).assetsDataModelList.size());
    }

    @Test
    public void updatesTheProfileWithAnImage() throws Exception {
        login();
        File image = new File(new File(Tibbr.loginDataFileName).getParent(), "download.jpg");
        Files.write(image.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 9});
        TibbrProfile profile = new TibbrProfile();
        profile.setCompany("Other Co");
        profile.setSpecialities("java");
        // The image path is uploaded with the profile, and its file name later appears at the end
        // of the profile image URL.
        profile.setProfilImageFilePath(image.getPath());
        ok(cb -> tibbr.updateProfileInfo(profile, cb));
        assertEquals("Other Co", ok(cb -> tibbr.fetchProfileInfo(cb)).userDataModel.company);
        String url = tibbr.getLoggedInUserProfileImageUrl(Tibbr.ProfileImageSize.IMAGE_LARGE);
        assertTrue(url, url.endsWith("/large/download.jpg"));
        // Downloading the large image returns exactly the 3 bytes written above.
        assertEquals(3, download(url).length);
    }

    @Test
    public void autocompletesUsersAndSubjects() {
        login();
        // Post-to search finds users by text; value holds the login, type says user or subject,
        // and caption holds the display name.
        ResponseResult users = ok(cb -> tibbr.fetchPostToEntries("alex", cb));
        assertEquals(1, users.searchUserSubjectDataModelList.size());
        assertEquals("alex.sample", users.searchUserSubjectDataModelList.get(0).value);
        assertEquals("user", users.searchUserSubjectDataModelList.get(0).type);
        ResponseResult subjects = ok(cb -> tibbr.fetchMentionEntries("des", cb));
        assertEquals("Design", subjects.searchUserSubjectDataModelList.get(0).caption);
    }

    @Test
    public void fetchesInAppNotifications() {
        login();
        // The argument 2 gives two notifications, next to the unread count and the lists of
        // subject invitations and subscription requests.
        ResponseResult result = ok(cb -> tibbr.fetchInAppNotificationMessages(2, cb));
        assertEquals(2, result.notificationDataModel.unreadMessageCount);
        assertEquals(2, result.notificationDataModel.notificationList.size());
        assertEquals("Maria Lopez mentioned you", result.notificationDataModel.notificationList.get(0).message);
        assertEquals(1, result.notificationDataModel.subjectInvitationTotalEntries);
        assertEquals(DESIGN, result.notificationDataModel.subjectInvitationList.get(0).subjectId);
        assertEquals(MARIA, result.notificationDataModel.SubscriptionRequestList.get(0).userId);
        // Logging in as a second account replaces the session; that account's notifications
        // include a follower request from ALEX.
        ok(cb -> tibbr.login("maria.lopez", "maria", cb));
        SubjectDataModel follower = ok(cb -> tibbr.fetchInAppNotificationMessages(2, cb)).notificationDataModel.followerRequestList.get(0);
        assertEquals("Alex Sample", follower.displayName);
    }

    @Test
    public void answersAPoll() {
        login();
        // 77 is the question and 772 the chosen option, which is the second entry of the option
        // list; afterwards the only action offered is unanswer.
        ResponseResult result = ok(cb -> tibbr.answerPoll(77, 772, cb));
        QuestionOptionsDataModel chosen = result.questionsDataModel.questionOptionsList.get(1);
        assertEquals("API 14", chosen.optionLabel);
        assertEquals(1, chosen.optionUsersCount);
        assertEquals(List.of("unanswer"), result.questionsDataModel.actions);
        // An option the question does not have is refused with 422.
        assertEquals(422, fails(cb -> tibbr.answerPoll(77, 999, cb)).getErrorCode());
    }

    @Test
    public void addsARecipient() {
        login();
        // The new recipient is added after the message's existing subject, so it sits at index 1.
        MessageDataModel message = ok(cb -> tibbr.addRecipient(350995, "design", cb)).messageDataModel;
        assertEquals("design", message.subjectArrayList.get(1).subjectName);
    }

    @Test
    public void buildsTheFilePreviewUrl() throws Exception {
        login();
        String location = ok(cb -> tibbr.fetchSingleMessage(350900, cb)).messageDataModel.assetsList.get(0).previewLocation;
        // Returns the URL at once, without a callback, by prefixing the location with the scheme,
        // the host and the "/a" prefix.
        String url = tibbr.fetchFilePreview(location);
        assertEquals("https://sdk-test.example/a" + location, url);
        assertEquals("launcher, settings, share", new String(download(url), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesAWrongPassword() {
        // A refused login must not write the saved login file.
        SDKError error = fails(cb -> tibbr.login("tibbradmin", "wrong", cb));
        assertEquals("Invalid login or password", error.getErrorMessage());
        assertEquals(401, error.getErrorCode());
        assertFalse(new File(Tibbr.loginDataFileName).exists());
    }

    @Test
    public void refusesABadToken() {
        login();
        SDKError error = fails(cb -> tibbr.getUserByAuthToken("not-a-token", cb));
        assertEquals("Invalid auth token", error.getErrorMessage());
        assertEquals(401, error.getErrorCode());
    }

    @Test
    public void reportsTheServersErrorsForAPost() {
        login();
        // An empty post is refused with 422; the message is available from getErrorMessage and,
        // under the key "error", from getErrors.
        SDKError error = fails(cb -> tibbr.postMessage(new TibbrPost(), cb));
        assertEquals(422, error.getErrorCode());
        assertEquals("Message content can't be blank", error.getErrorMessage());
        assertEquals("Message content can't be blank", error.getErrors().get("error"));
    }

    @Test
    public void sampleLogsInAgainstItsHost() {
        // Setting up MainActivity calls init again with TibbrServer.HOST, so the other host set
        // here is replaced before loginCall runs.
        Tibbr.init("http", "elsewhere.example");
        MainActivity sample = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(TibbrServer.HOST, Tibbr.getHostName());
        sample.loginCall();
        // The sample shows no callback, so the test polls until the logged-in id becomes ADMIN.
        assertTrue(Host.runUntil(() -> Tibbr.getLoggedInUserId() == ADMIN, 20000));
    }

    /**
     * Only takes https URLs because of the cast; for a 4xx or 5xx status, getInputStream throws an
     * IOException instead of returning a body.
     */
    private static byte[] download(String url) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
