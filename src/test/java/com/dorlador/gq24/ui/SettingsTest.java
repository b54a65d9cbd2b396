/*
 * Drives the settings screen and each screen it opens, checking what they show and what they
 * change on disk, on the clipboard, in the log and on the server. Every test starts clean in
 * setUp, then calls settings(), which boots MainActivity, waits for today's issue file and the
 * journal dates, opens the side menu and taps the settings entry. Screens that run inside
 * MainActivity's LocalActivityManager are read with current(); screens started as separate
 * activities are reached with Host.follow(main). RemoteApi.SERVER_BASE_GQ is a shared static, so
 * tests that point it at port 9 restore it in a finally block. That keeps later tests on the
 * working address.
 */
package com.dorlador.gq24.ui;

import static com.dorlador.gq24.ui.Shell.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorlador.gq24.R;
import com.dorlador.gq24.application.MyApplication;
import com.dorlador.gq24.db.dao.JournalDao;
import com.dorlador.gq24.remote.RemoteApi;

import host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import stubservers.Gq24Server;

/** Settings and the screens it leads to, against the stand-in app server, from MainActivity's side menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Built anew by settings() in each test; current() and Host.follow read from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Restarts the servers and resets the shell's statics, including canMenuExe, so the menu
        // wait in settings() cannot pass on a value left by an earlier test.
        Shell.reset();
        // These statics outlive a test in the same JVM, so a newer version or web view found in
        // one test would leak into the next; the chained assignment clears all three.
        MyApplication.newVersion = MyApplication.downUrl = MyApplication.webView = null;
        // Log assertions read get(0) for the ShareSDK tag, which only points at this test's first
        // share if the log starts empty.
        ShadowLog.clear();
    }

    /** Starts the app, lets the home screen load its days, and opens settings from the side menu. */
    private ActivitySettings settings() {
        // setup() takes the activity through create, start and resume, so its loading of the home
        // content begins here.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 20 s until the home screen has written today's issue file and the journal
        // table holds at least one date, which later tests take as the newest issue.
        assertTrue(Host.runUntil(() -> new File(articles(), today() + "_json.txt").exists()
                && !new JournalDao(main).getAllDate().isEmpty(), 20000));
        // The menu key opens the side menu; canMenuExe turns true only once the menu can take
        // taps.
        main.handleKeyUpEvent(KeyEvent.KEYCODE_MENU);
        assertTrue(Host.runUntil(() -> MainActivity.canMenuExe, 10000));
        main.findViewById(R.id.ic_setting_tag_menu_text).performClick();
        // The settings screen is a child of MainActivity, so it shows up as the local manager's
        // current activity rather than as a started activity.
        assertTrue(Host.runUntil(() -> current() instanceof ActivitySettings, 10000));
        // Gives the settings screen's own start-up work, such as the version check and cache size,
        // time to post its results.
        Host.run(500);
        return (ActivitySettings) current();
    }

    private Activity current() {
        // Only screens hosted inside MainActivity appear here; a screen started with its own
        // intent leaves this value on the screen that started it.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    private static File articles() {
        // The folder where the app keeps each day's issue: the day's json file, its zip and its
        // unpacked folder.
        return new File(Environment.getExternalStorageDirectory(), "GQ24/articles");
    }

    private static String today() {
        // The device's current day as eight digits, the form the issue files are named by.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static void tap(View view) {
        // Sends a raw down then up at the view's origin, which reaches OnTouchListener handlers
        // that performClick would not call.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Makes the folder if needed and writes the given number of zero bytes; only the size and the
     * name matter to the tests.
     */
    private static File file(File folder, String name, int bytes) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void cacheSizeShowsAndClearingEmptiesItAndHomeRebuilds() throws IOException {
        // 3 * 1024 * 1024 = 3,145,728 bytes; counted in megabytes of 1024 * 1024 bytes this file
        // alone reads 3.0.
        file(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.bin", 3 * 1024 * 1024);
        ActivitySettings settings = settings();
        // The row shows a figure with an "M" suffix; stripping it leaves a parsable float, and the
        // check allows anything from 3.0 up to just under 3.2.
        float shown = Float.parseFloat(text(settings, R.id.app_clear_count).replace("M", ""));
        assertTrue(shown >= 3.0f && shown < 3.2f);

        settings.findViewById(R.id.ll_app_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the clearing and the refreshed size label run before they are checked.
        Host.run(100);
        assertEquals("0M", text(settings, R.id.app_clear_count));
        assertEquals(0, settings.getCacheDir().listFiles().length);
        MyApplication app = (MyApplication) settings.getApplication();
        // The app flags that the cache was cleared; going back to the home screen must consume the
        // flag and rebuild the home content from the server.
        assertTrue(app.getIsClear());

        main.handleKeyUpEvent(KeyEvent.KEYCODE_BACK);
        Host.run(1000);
        assertTrue(current() instanceof HomeActivity);
        assertFalse(app.getIsClear());
        // The headline can only appear if the home screen loaded its content again after the cache
        // was emptied.
        assertTrue(Host.dump(current()).contains("秋天的第一件风衣"));
    }

    @Test
    public void clearingKeepsTodaysAndTheNewestIssueAndOnlyAfterYes() throws IOException {
        ActivitySettings settings = settings();
        // The first date from the journal table is taken as the newest issue, the one clearing
        // must keep.
        String newest = new JournalDao(settings).getAllDate().get(0);
        // Two getParentFile calls climb from the json file through the issue folder to the old
        // day's folder, the thing clearing must remove.
        File old = file(new File(articles(), "20000101/an_issue"), "table_of_content.json", 10).getParentFile().getParentFile();
        File oldZip = file(articles(), "20000101.zip", 10);
        File kept = file(articles(), newest + ".zip", 10);
        File todays = new File(articles(), today() + "_json.txt");

        settings.findViewById(R.id.ll_app_clear).performClick();
        // Declining the dialog must leave every file in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertTrue(old.exists() && oldZip.exists());

        settings.findViewById(R.id.ll_app_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertFalse(old.exists() || oldZip.exists());
        // The newest issue's zip and folder, and today's json file, must survive while the old
        // day's folder and zip are deleted.
        assertTrue(kept.exists() && todays.exists() && new File(articles(), newest).isDirectory());
    }

    @Test
    public void sharePanelGreysMissingAppsAndSharesThroughShareSdk() {
        // A package record under the wechat package name makes the share panel treat that app as
        // installed; no package is installed for weibo.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        ActivitySettings settings = settings();

        settings.findViewById(R.id.ll_shareapp).performClick();
        // The panel's popup is held in a private field, so reflection is the only way to reach its
        // content view.
        View panel = ((PopupWindow) ReflectionHelpers.getField(settings, "pop_share")).getContentView();
        assertTrue(panel.findViewById(R.id.rl_wechat).isShown());
        assertTrue(panel.findViewById(R.id.rl_wechat).isEnabled());
        assertFalse(panel.findViewById(R.id.rl_weibo).isEnabled());
        // A missing app's row is disabled and its icon drawn at a quarter opacity.
        assertEquals(0.25f, panel.findViewById(R.id.icon_weibo).getAlpha(), 0.001f);
        assertTrue(panel.findViewById(R.id.rl_mail).isEnabled());

        panel.findViewById(R.id.rl_wechat).performClick();
        Host.run(100);
        // Each share channel tags the link with its own from value; the first ShareSDK log line
        // records the wechat share.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.matches("Wechat share .*from=wechat_friend.*"));
        // The panel is opened again before copy link is tapped, and the copied link carries the
        // copy_link tag.
        settings.findViewById(R.id.ll_shareapp).performClick();
        panel.findViewById(R.id.rl_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("from=copy_link"));
    }

    @Test
    public void versionRowShowsTheCurrentVersionAndHighlightsANewerOne() {
        ActivitySettings settings = settings();
        // The package's versionName is shown with a V prefix.
        assertEquals("当前版本：V1.0", text(settings, R.id.tv_current_version));
        // The server reports 1.1, newer than the installed 1.0, so the new-version marker appears
        // once the check answers.
        assertTrue(Host.runUntil(() -> settings.findViewById(R.id.iv_down_new).isShown(), 5000));
        assertEquals("最新版本：V1.1", text(settings, R.id.tv_new_version));
        // 0xFFFF6600 is an opaque orange in ARGB, the highlight for a newer version.
        assertEquals(0xFFFF6600, ((TextView) settings.findViewById(R.id.tv_new_version)).getCurrentTextColor());
    }

    @Test
    public void atTheNewestVersionNothingIsHighlightedAndTheRowOpensNothing() {
        // Making the installed versionName equal to the server's newest means the check finds
        // nothing newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1";
        ActivitySettings settings = settings();
        // Gives the version check time to answer before the row is read.
        Host.run(1000);
        assertEquals("当前版本：V1.1", text(settings, R.id.tv_current_version));
        assertFalse(settings.findViewById(R.id.iv_down_new).isShown());
        assertEquals("检查新版本", text(settings, R.id.tv_new_version));
        settings.findViewById(R.id.ll_current_version).performClick();
        // With nothing newer, tapping the row leaves settings as the current screen.
        assertTrue(current() == settings);
    }

    @Test
    public void updateShowsTheNotesDownloadsAndRefusesAFileThatIsNotThisAppsOwn() {
        ActivitySettings settings = settings();
        assertTrue(Host.runUntil(() -> settings.findViewById(R.id.iv_down_new).isShown(), 5000));
        settings.findViewById(R.id.ll_current_version).performClick();
        Activity down = current();
        // The download screen opens inside MainActivity, so current() finds it.
        assertTrue(down instanceof DownAppActivity);
        assertEquals("最新版本：V1.1", text(down, R.id.tv_version));
        WebView notes = (WebView) down.findViewById(R.id.wv_content);
        // The release notes are passed through loadData, which the shadow records.
        assertTrue(((ShadowWebView) shadowOf(notes)).getLastLoadData().data.contains("GQ24 V1.1"));

        // Clears earlier toasts so the wait below only ends on one raised by the download.
        ShadowToast.reset();
        down.findViewById(R.id.ct_down).performClick();
        assertTrue(Host.runUntil(() -> ShadowToast.getLatestToast() != null, 10000));
        // the stand-in serves this build's package, unsigned: it is not the app as signed, so it is refused
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The download ran to 100 before the file was refused and the progress dialog was closed.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "GQ24.apk").exists());
        // A refused file is not kept on storage and no install screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void appListAndBannerShowAndATapOpensTheAppsLinkInTheBrowser() {
        ActivitySettings settings = settings();
        settings.findViewById(R.id.ll_app_recomments).performClick();
        AppRecommentActivity apps = (AppRecommentActivity) current();
        // The loading overlay hides once the list request has answered.
        assertTrue(Host.runUntil(() -> !apps.findViewById(R.id.rl_loading).isShown(), 10000));
        ListView list = (ListView) apps.findViewById(R.id.appList);
        // The server's list holds three apps and its banner two pages.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(Host.dump(apps).contains("GQ衣橱"));
        assertEquals(2, apps.viewPager.getAdapter().getCount());

        // Tapping the second row starts WebActivity as a separate activity, so Host.follow(main)
        // is needed to reach it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        WebActivity web = (WebActivity) Host.follow(main);
        String link = "http://application.publisher.example/mobileadmin/gq24/apps/wardrobe";
        assertEquals(link, web.getIntent().getStringExtra("url"));
        // The link travels both as the url extra and as the page the web view loads.
        assertEquals(link, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void withoutTheServerTheAppListStopsLoadingAndSaysSo() {
        ActivitySettings settings = settings();
        String base = RemoteApi.SERVER_BASE_GQ;
        // Inserting ":9" after the host sends every request to port 9; the test expects that to
        // end in a "no network" toast.
        RemoteApi.SERVER_BASE_GQ = base.replace(".example/", ".example:9/");
        try {
            settings.findViewById(R.id.ll_app_recomments).performClick();
            AppRecommentActivity apps = (AppRecommentActivity) current();
            assertTrue(Host.runUntil(() -> !apps.findViewById(R.id.rl_loading).isShown(), 10000));
            assertEquals("no network", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the shared static so the following tests reach the server again.
            RemoteApi.SERVER_BASE_GQ = base;
        }
    }

    @Test
    public void browserGoesBackForwardReloadsSharesAndCloses() {
        ActivitySettings settings = settings();
        settings.findViewById(R.id.ll_app_recomments).performClick();
        AppRecommentActivity apps = (AppRecommentActivity) current();
        // Waits until the list has drawn rows, since performItemClick needs a child view.
        assertTrue(Host.runUntil(() -> ((ListView) apps.findViewById(R.id.appList)).getChildCount() > 0, 10000));
        ListView list = (ListView) apps.findViewById(R.id.appList);
        list.performItemClick(list.getChildAt(0), 0, 0);
        WebActivity web = (WebActivity) Host.follow(main);
        WebView page = (WebView) web.findViewById(R.id.webview);
        ShadowWebView engine = (ShadowWebView) shadowOf(page);
        // The first app's link; the two derived links below assume it contains "monthly",
        // otherwise replace returns it unchanged and all three links are equal.
        String first = engine.getLastLoadedUrl();
        engine.pushEntryToHistory(first);
        // Finishing the first page and pushing it onto history gives back and forward a starting
        // point.
        engine.getWebViewClient().onPageFinished(page, first);
        String second = first.replace("monthly", "wardrobe"), third = first.replace("monthly", "watches");
        for (String link : new String[] {second, third}) {
            // Each in-page link is loaded in place and pushed onto history, leaving history as
            // first, second, third with third current.
            engine.getWebViewClient().shouldOverrideUrlLoading(page, link);
            engine.pushEntryToHistory(link);
        }
        assertEquals(third, page.getUrl());

        // The toolbar acts on touch events, so tap() is used instead of performClick.
        tap(web.findViewById(R.id.ll_icon_back));
        assertEquals(second, page.getUrl());
        tap(web.findViewById(R.id.ll_icon_forward));
        assertEquals(third, page.getUrl());
        tap(web.findViewById(R.id.ll_icon_reload));
        assertTrue(engine.getReloadInvocations() > 0);

        tap(web.findViewById(R.id.ll_share));
        View panel = ((PopupWindow) ReflectionHelpers.getField(web, "pop_share")).getContentView();
        assertTrue(panel.isShown());
        panel.findViewById(R.id.rl_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link copies the link the screen was opened with, not the page now shown.
        assertEquals(first, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(web.findViewById(R.id.ll_back));
        assertTrue(web.isFinishing());
    }

    /** Opens feedback from settings and types the text. */
    private FeedBackActivity typeFeedback(String text) {
        // Feedback opens as its own activity, so Host.follow(main) is used instead of current().
        ActivitySettings settings = settings();
        settings.findViewById(R.id.ll_app_feedback).performClick();
        FeedBackActivity feedback = (FeedBackActivity) Host.follow(main);
        ((EditText) feedback.findViewById(R.id.advise)).setText(text);
        return feedback;
    }

    /** Opens feedback from settings and sends the text. */
    private FeedBackActivity feedback(String text) {
        FeedBackActivity feedback = typeFeedback(text);
        feedback.findViewById(R.id.img_btn_feedback).performClick();
        return feedback;
    }

    @Test
    public void feedbackIsSentThankedForAndTheScreenCloses() {
        // Gq24Server.feedback keeps entries across tests, so this test's entry sits at index
        // before.
        int before = Gq24Server.feedback.size();
        FeedBackActivity feedback = feedback("文章页的字再大一点就好了");
        // Sending can take several requests; the screen finishes itself on success.
        assertTrue(Host.runUntil(feedback::isFinishing, 15000));
        assertEquals("谢谢", text(feedback, R.id.txt_process));
        assertEquals("文章页的字再大一点就好了", Gq24Server.feedback.get(before).get("feedback_info"));
    }

    @Test
    public void feedbackThatCannotBeSentSaysSoAndIsSentAgainFromTheButton() {
        int before = Gq24Server.feedback.size();
        FeedBackActivity feedback = typeFeedback("文章页的字再大一点就好了");
        String base = RemoteApi.SERVER_BASE_GQ;
        // Redirected only after the settings screen has loaded, so only the send fails.
        RemoteApi.SERVER_BASE_GQ = base.replace(".example/", ".example:9/");
        try {
            feedback.findViewById(R.id.img_btn_feedback).performClick();
            // The send button is shown again once the failed attempt ends.
            assertTrue(Host.runUntil(() -> feedback.findViewById(R.id.img_btn_feedback).isShown(), 10000));
            // Leaves time for the failure status and toast to settle before they are read.
            Host.run(5000);
            assertEquals("反馈失败", text(feedback, R.id.txt_process));
            assertEquals("no network", ShadowToast.getTextOfLatestToast());
        } finally {
            RemoteApi.SERVER_BASE_GQ = base;
        }
        // After the address is restored, the same typed text is sent again from the button and
        // must reach the server exactly once.
        feedback.findViewById(R.id.img_btn_feedback).performClick();
        assertTrue(Host.runUntil(feedback::isFinishing, 15000));
        assertEquals(before + 1, Gq24Server.feedback.size());
    }

    @Test
    public void feedbackOfFewerThanSixCharactersIsRefused() {
        int before = Gq24Server.feedback.size();
        // Three characters, under the six the screen requires, so nothing is sent.
        FeedBackActivity feedback = feedback("太好了");
        Host.run(1000);
        assertEquals("请至少输入六个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.findViewById(R.id.img_btn_feedback).isShown());
        assertEquals(before, Gq24Server.feedback.size());
        // A refused text leaves the screen open with its send button.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aboutSharesOnWechatAndFollowsOnWeibo() {
        ActivitySettings settings = settings();
        settings.findViewById(R.id.ll_about).performClick();
        Activity about = current();
        // The about screen opens inside MainActivity, so current() finds it.
        assertTrue(about instanceof AboutActivity);
        about.findViewById(R.id.wechat).performClick();
        about.findViewById(R.id.sina).performClick();
        // The wechat share is logged first and the weibo follow second, in tap order.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.matches("Wechat share .*url=http://dwz.cn/EHsGO.*"));
        assertEquals("SinaWeibo follow 智族GQ", ShadowLog.getLogsForTag("ShareSDK").get(1).msg);
    }

    @Test
    public void videoPlaysItsUrlWithASpinnerWhileBuffering() {
        String url = "http://application.publisher.example/mobileadmin/gq24/video/1001.mp4";
        // Built straight from an intent with the url extra, without going through settings.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("url", url)).setup().get();
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertEquals(url, player.getVideoURIString());
        // START means the screen asked the player to play as soon as the URI was set.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        View spinner = video.findViewById(R.id.video_loading);
        // Preparing hides the spinner; a buffering-start info event must show it again.
        player.getOnPreparedListener().onPrepared(null);
        assertFalse(spinner.isShown());
        // VideoView keeps its info listener in a private field, read here by reflection.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video.videoView, "mOnInfoListener");
        info.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertTrue(spinner.isShown());
    }
}
