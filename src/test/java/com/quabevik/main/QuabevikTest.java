/*
 * Exercises the ad SDK's banner, full-screen and interstitial ads and its in-app browser against
 * AdServer, with FileCache holding layouts, downloads and logs. setUp starts AdServer, sets the
 * publish ID and builds a bare Activity to host the ads. Every ad reports to a Recorder that
 * appends its callbacks to events, so a test can compare the whole sequence in order. Each banner,
 * including the one inside a full or interstitial ad, is added to banners so that @After can stop
 * its rotation. goOffline writes a layout into the cache under a cid and clears the active
 * network, so the banner works from that layout.
 */
package com.quabevik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.banner.AdWebView;
import com.quabevik.banner.BannerView;
import com.quabevik.banner.RemoteImageView;
import com.quabevik.loader.FileCache;

import host.Host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsResult;

import stubservers.AdServer;

/** The ad SDK as gq24 uses it, against the stand-in ad server: banner, browser, full-screen and interstitial ads. */
@RunWith(RobolectricTestRunner.class)
public class QuabevikTest {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, used both to age files and to count days since the
     * epoch.
     */
    private static final long DAY = 86400000L;

    private Activity activity;
    /**
     * The callbacks in the order they arrived; every Recorder in a test writes to this one list.
     */
    private final List<String> events = new ArrayList<>();
    private final List<QuabevikBannerAd> banners = new ArrayList<>();

    @Before
    public void setUp() {
        // Host is prepared before AdServer is started, and the publish ID is set before any banner
        // is built, since banners look up their domain from it.
        Host.prepare();
        Host.startServers("stubservers.AdServer");
        QuabevikManager.setPublishID("15");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void connect(NetworkInfo network) {
        // Passing null leaves the device without an active network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    @After
    public void stopRotation() {
        for (QuabevikBannerAd banner : banners) {
            // Clearing the flag stops the banner's rotation thread, which would otherwise keep
            // running into later tests.
            banner.isThreadViewFlipperTrunRun = false;
        }
    }

    /** Notes what the ads tell their listeners; it leaves a banner's clicks to the SDK and takes an interstitial's. */
    private final class Recorder implements AdListener, FullAdListener, InterstitialAdListener {
        public void onReceiveAd(QuabevikBannerAd ad) { events.add("receive"); }
        public void onReceiveFailed(QuabevikBannerAd ad) { events.add("failed"); }
        public void onSwitchAd() { events.add("switch"); }
        /**
         * Recorded as "click " followed by the url, six characters before the url; returning false
         * leaves opening the link to the SDK.
         */
        public boolean onClickAd(String url) { events.add("click " + url); return false; }
        public void onShowFullAd() { events.add("show"); }
        public boolean onClickFullAd(String url) { return false; }
        public void onDismissFullAd() { events.add("dismiss"); }
        public void onReadyFullAd() { events.add("ready"); }
        public void onFailedFullAd(int errorCode) { events.add("failed " + errorCode); }
        /**
         * Returning true takes the click, so the SDK starts no browser for an interstitial.
         */
        public boolean onClickInterstitialAd() { events.add("click"); return true; }
        public void onDismissInterstitialAd() { events.add("dismiss"); }
        public void onShowInterstitialAd() { events.add("show"); }
        public void onReadyInterstitialAd() { events.add("ready"); }
    }

    /** A banner placed the way gq24's screens place theirs. */
    private QuabevikBannerAd banner(String cid) {
        // A 320 by 160 ad for cid, filled to the container's width and wrapped in height.
        QuabevikBannerAd banner = new QuabevikBannerAd(activity, cid, 320, 160);
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout container = new LinearLayout(activity);
        container.addView(banner);
        // The banner must sit in the activity's content view before it loads.
        activity.setContentView(container);
        banner.setAdListener(new Recorder());
        banners.add(banner);
        return banner;
    }

    private static BannerView shown(QuabevikBannerAd banner) {
        // Null before the first ad is added to the flipper.
        return (BannerView) banner.viewFlipper.getCurrentView();
    }

    private static boolean showing(QuabevikBannerAd banner, int bid) {
        // Checking for null first lets this be polled before any ad has arrived.
        return shown(banner) != null && shown(banner).getAdInfo().getId() == bid;
    }

    private static String layout() throws Exception {
        // Read from the working directory; the tests change it with exact text replacements, which
        // do nothing if the text is not found.
        return new String(Files.readAllBytes(Paths.get("stubs/servers/quabevik/layout.json")), "UTF-8");
    }

    private void goOffline(String cid, String layout) {
        // init must run before getInstance.
        FileCache.init(activity);
        FileCache.getInstance().writeText(cid, "layout.json", layout);
        connect(null);
    }

    @Test
    public void bannerLooksUpItsDomainLoadsTheLayoutShowsTheFirstAdAndRotates() {
        QuabevikBannerAd banner = banner("553");

        // The domain lookup fills the static URL before the layout is requested; ad 101 is shown
        // first and "receive" is the first event.
        assertTrue(Host.runUntil(() -> showing(banner, 101), 10000));
        assertEquals("ads.adprovider.example", QuabevikBannerAd.URL);
        assertEquals("receive", events.get(0));
        ImageView image = (ImageView) shown(banner).getChildAt(0);
        // The image is fetched after the view is shown, so its drawable is polled.
        assertTrue(Host.runUntil(() -> image.getDrawable() != null, 10000));

        // Within 8 s the flipper rotates to ad 102, a text ad whose text sits one level below the
        // ad view.
        assertTrue(Host.runUntil(() -> showing(banner, 102), 8000));
        TextView text = (TextView) ((ViewGroup) shown(banner).getChildAt(0)).getChildAt(0);
        assertEquals("Autumn looks, new every day", text.getText().toString());
        assertTrue(events.contains("switch"));
    }

    @Test
    public void clickReachesTheListenerAndOpensTheBrowserWhenTheListenerLeavesIt() {
        QuabevikBannerAd banner = banner("702");
        assertTrue(Host.runUntil(() -> showing(banner, 101), 10000));

        shown(banner).getChildAt(0).performClick();
        // substring(6) strips the "click " prefix the Recorder adds.
        String clicked = events.get(events.size() - 1).substring(6);
        assertTrue(clicked, clicked.startsWith("http://www.adprovider.example/product/product.html?bid=101&id="));
        // The placeholder in the link must be filled in before the click is reported.
        assertFalse(clicked.contains("__ANDROIDID__"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuabevikBrowser.class.getName(), intent.getComponent().getClassName());
        assertEquals(clicked, intent.getStringExtra("URLADDRESS"));

        QuabevikBrowser browser = Robolectric.buildActivity(QuabevikBrowser.class, intent).setup().get();
        AdWebView page = browser.webView;
        assertEquals(clicked, shadowOf(page).getLastLoadedUrl());
        // The browser's toolbar has id 3 and holds five buttons: back, forward, reload, open
        // outside and close.
        ViewGroup toolbar = browser.findViewById(3);
        assertEquals(5, toolbar.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertNotNull(((ImageView) toolbar.getChildAt(i)).getDrawable());
        }
        View back = toolbar.getChildAt(0);
        View forward = toolbar.getChildAt(1);

        // a link in the page opens in place; back and forward walk the history
        String next = "http://www.adprovider.example/product/product.html?page=2";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next);
        assertEquals(next, page.getUrl());
        shadowOf(page).pushEntryToHistory(clicked);
        shadowOf(page).pushEntryToHistory(next);
        back.performClick();
        assertEquals(clicked, page.getUrl());
        forward.performClick();
        assertEquals(next, page.getUrl());

        // Hiding the bar first means the VISIBLE check below can only pass if reload showed it.
        browser.progressBar.setVisibility(View.GONE);
        toolbar.getChildAt(2).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals(View.VISIBLE, browser.progressBar.getVisibility());

        toolbar.getChildAt(3).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's button posted before the started activity is read.
        Host.run(0);
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        // Opening outside sends the page shown now, not the ad's first link.
        assertEquals(next, outside.getDataString());

        toolbar.getChildAt(4).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void showCountsAreUploadedAndShownAdsTracked() {
        // AdServer counts persist across tests, so tracks are compared with their count before
        // this banner.
        int tracked = AdServer.tracks(101);
        QuabevikBannerAd banner = banner("703");

        assertTrue(Host.runUntil(() -> AdServer.shows("703,1,101") == 1, 10000));
        assertTrue(Host.runUntil(() -> AdServer.tracks(101) > tracked, 5000));
        // Show times are kept until they are uploaded and the map is empty afterwards.
        assertTrue(banner.showTimeHashMap.isEmpty());
    }

    @Test
    public void fullScreenAdGetsReadyShowsAndClosesAfterItsIntervalOrOnClose() {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);

        // Cid 704's ad closes itself after its interval, so dismiss arrives without a tap.
        QuabevikFullAd timed = fullAd("704");
        assertTrue(Host.runUntil(() -> events.contains("ready"), 10000));
        assertTrue(timed.show(parent));
        assertTrue(Host.runUntil(() -> events.contains("dismiss"), 10000));
        assertEquals(List.of("ready", "show", "dismiss"), events);

        events.clear();
        QuabevikFullAd closed = fullAd("705");
        QuabevikBannerAd banner = closed.mQuabevikBannerAd;
        assertTrue(Host.runUntil(() -> events.contains("ready"), 10000));
        assertTrue(closed.show(parent));
        // Waits up to 2 s for the show callback; the events check after the close covers the case
        // where it did not arrive.
        Host.runUntil(() -> events.contains("show"), 2000);
        banner.mCloseButton.performClick();
        assertEquals(List.of("ready", "show", "dismiss"), events);
        banner.isThreadViewFlipperTrunRun = false;

        // shown before it is ready: refused and released, and its load ends in no ready
        events.clear();
        QuabevikFullAd early = fullAd("713");
        QuabevikBannerAd loading = early.mQuabevikBannerAd;
        // Showing before ready is refused; the ad's load then reports failure 203 and a dismiss,
        // and it still refuses to show.
        assertFalse(early.show(parent));
        assertTrue(Host.runUntil(() -> loading.bannerViewHash.get("101") != null, 10000));
        ImageView image = (ImageView) ((BannerView) loading.bannerViewHash.get("101")).getChildAt(0);
        assertTrue(Host.runUntil(() -> image.getDrawable() != null, 10000));
        // Flushes posted callbacks so the failure and dismiss are in events before they are
        // compared.
        Host.run(0);
        assertEquals(List.of("failed 203", "dismiss"), events);
        assertFalse(early.show(parent));
    }

    private QuabevikFullAd fullAd(String cid) {
        QuabevikFullAd ad = new QuabevikFullAd(activity, cid);
        ad.setFullAdListener(new Recorder());
        // Registers the full ad's inner banner so @After stops its rotation.
        banners.add(ad.mQuabevikBannerAd);
        return ad;
    }

    @Test
    public void interstitialAdGetsReadyShowsInItsDialogReportsAClickAndCloses() {
        QuabevikInterstitialAd ad = new QuabevikInterstitialAd(activity, "706", 300, 150);
        banners.add(ad.mQuabevikFull);
        ad.setInterstitialAdListener(new Recorder());
        // Refused until the ad reports ready.
        assertFalse(ad.show());
        assertTrue(Host.runUntil(ad::isReady, 10000));

        assertTrue(ad.show());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        QuabevikBannerAd banner = ad.mQuabevikFull;
        assertTrue(Host.runUntil(() -> showing(banner, 101), 10000));
        shown(banner).getChildAt(0).performClick();
        // The listener took the click, so no browser is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ad.mCloseButton.performClick();
        assertFalse(dialog.isShowing());
        // The interstitial reports in the same words as the full-screen ad, so one list holds the
        // whole sequence.
        assertEquals(List.of("ready", "show", "click", "dismiss"), events);
    }

    @Test
    public void adPageAnswersJavaScriptDialogsAndOpensItsLinksInTheBrowser() {
        QuabevikBannerAd banner = banner("707");
        // Ad 103 is a web page, made once its view holds a child.
        assertTrue(Host.runUntil(() -> banner.bannerViewHash.get("103") != null
                && ((BannerView) banner.bannerViewHash.get("103")).getChildCount() > 0, 15000));
        AdWebView page = (AdWebView) ((BannerView) banner.bannerViewHash.get("103")).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/707/page103/index.html"));
        assertTrue(new File(url.substring("file://".length())).isFile());
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        List<Object> answers = new ArrayList<>();

        JsResult alert = new JsResult(result -> answers.add(result.getResult()));
        assertTrue(chrome.onJsAlert(page, url, "Thanks", alert));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thanks", shadowOf(dialog).getMessage().toString());
        // The alert's result is already confirmed before OK is pressed.
        assertEquals(List.of(true), answers);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(0);
        assertFalse(dialog.isShowing());

        JsResult confirm = new JsResult(result -> answers.add(result.getResult()));
        // The text before '#' becomes the dialog's title and the rest its message.
        chrome.onJsConfirm(page, url, "Size#Is M your size?", confirm);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Size", shadowOf(dialog).getTitle().toString());
        assertEquals("Is M your size?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.run(0);
        // The neutral button cancels the confirm, checked through the shadow instead of answers.
        assertTrue(((ShadowJsResult) Shadow.extract(confirm)).wasCancelled());

        JsPromptResult prompt = new JsPromptResult(result -> answers.add(((JsPromptResult) result).getStringResult()));
        chrome.onJsPrompt(page, url, "Your name", "Guest", prompt);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's dialog holds an edit box prefilled with the default value; its text after
        // OK is sent back as the result.
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals("Guest", name.getText().toString());
        name.setText("Ann");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(0);
        assertEquals(List.of(true, "Ann"), answers);

        String link = "http://www.adprovider.example/product/product.html?bid=103";
        // A link from an ad page opens in the SDK's browser instead of the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuabevikBrowser.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra("URLADDRESS"));
    }

    @Test
    public void cacheCleaningDropsOnlyDownloadsOlderThanTheLayoutsCacheDays() {
        FileCache.init(activity);
        FileCache cache = FileCache.getInstance();
        // Removing the marker lets the banner's start-up cleaning run; the marker is written again
        // once it has.
        cache.removeFile("sysdata", "delrescachelast");
        long now = System.currentTimeMillis();
        File old = cache.saveBytes("708", "old.png", new byte[] {1});
        File recent = cache.saveBytes("708", "recent.png", new byte[] {1});
        File log = cache.saveBytes("708", "solutionlog_9", new byte[] {1});
        old.setLastModified(now - 40 * DAY);
        recent.setLastModified(now - 10 * DAY);
        // The log is as old as the deleted image, yet it must survive, so cleaning skips logs by
        // name and not only by age.
        log.setLastModified(now - 40 * DAY);

        banner("708");
        assertTrue(Host.runUntil(() -> !old.exists(), 10000));
        // A 40-day-old download goes and a 10-day-old one stays, so the layout's limit lies
        // between the two.
        assertTrue(recent.exists());
        assertTrue(log.exists());
        assertFalse(cache.readText("sysdata", "delrescachelast").isEmpty());
    }

    @Test
    public void aSolutionCappedAtOneShowACycleStaysCappedThroughItsLog() throws Exception {
        // The copied layout caps the solution at one show a cycle.
        goOffline("712", layout().replace("\"showfrequency\": 0", "\"showfrequency\": 1"));
        QuabevikBannerAd first = banner("712");
        assertTrue(Host.runUntil(() -> showing(first, 101), 10000));
        // Only a 3 s wait; the banner must still be on ad 101 without rotating.
        Host.runUntil(() -> false, 3000);
        assertTrue(showing(first, 101));
        String log = FileCache.getInstance().readText("712", "solutionlog_1");
        // Counts the shows, then the day the cycle ends as days since the epoch plus one: at now /
        // DAY = 19000 the log starts "1;19001;".
        assertTrue(log, log.startsWith("1;" + (System.currentTimeMillis() / DAY + 1) + ";"));

        QuabevikBannerAd second = banner("712");
        assertTrue(Host.runUntil(() -> second.adbox != null, 10000));
        Host.runUntil(() -> false, 1000);
        // A second banner for the same cid loads its layout but, with the cap reached, adds no
        // ads.
        assertEquals(0, second.viewFlipper.getChildCount());
    }

    @Test
    public void withoutADomainNoAdIsRequested() {
        // With this publish ID the domain lookup finds nothing, so no request is ever built.
        QuabevikManager.setPublishID("404");
        QuabevikBannerAd banner = banner("709");

        // Only a 1.5 s wait for any request or callback to happen.
        Host.runUntil(() -> false, 1500);
        assertNull(banner.requestJSON);
        assertEquals(0, banner.viewFlipper.getChildCount());
        assertTrue(events.isEmpty());
    }

    @Test
    public void aLayoutTheLoaderRejectsIsReportedAsFailed() {
        // A layout with an empty banner list is rejected and reported through onReceiveFailed.
        goOffline("710", "{\"sys\": {\"version\": 1}, \"banner\": []}");
        QuabevikBannerAd banner = banner("710");

        assertTrue(Host.runUntil(() -> events.contains("failed"), 10000));
        assertEquals(0, banner.viewFlipper.getChildCount());
    }

    @Test
    public void offlineAnImageThatFailsToLoadStaysEmptyWhileTheBannerGoesOnAndTracksWait() throws Exception {
        // The copied layout points at an image the server does not have.
        goOffline("711", layout().replace("/img/banner.png", "/img/missing.png"));
        QuabevikBannerAd banner = banner("711");

        assertTrue(Host.runUntil(() -> showing(banner, 101), 10000));
        RemoteImageView image = (RemoteImageView) shown(banner).getChildAt(0);
        assertTrue(Host.runUntil(() -> showing(banner, 102), 8000));
        // The image stays empty while the rotation goes on to ad 102.
        assertNull(image.getDrawable());
        // With no network, tracks are kept in the loglistener folder instead of being sent.
        String[] backlog = new File(FileCache.getInstance().getCacheDir(), "loglistener").list();
        assertTrue(backlog != null && backlog.length > 0);
    }
}
