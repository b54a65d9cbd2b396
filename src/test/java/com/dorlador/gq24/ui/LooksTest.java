/*
 * Robolectric tests of the looks screens that MainActivity hosts as grouped child screens: the
 * feed, one look's detail page, the camera and gallery upload paths, my uploads and my collected
 * looks. Each test gets a freshly reset and set-up MainActivity. Helpers switch the child screen
 * through changeActivity and read it back from the local activity manager. Host.runUntil polls the
 * UI until a condition holds or a timeout runs out. Accounts, uploads and collected sets are
 * written into the Gq24Server stub before a screen opens, and read back afterwards to check what
 * the app sent.
 */
package com.dorlador.gq24.ui;

import static com.dorlador.gq24.ui.Shell.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorlador.gq24.R;
import com.dorlador.gq24.ui.view.MyListView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.quabevik.banner.BannerView;

import host.Host;
import stubservers.Gq24Server;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The looks: the feed, one look, uploading a look, my uploads and my collected looks, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LooksTest {

	/**
	 * Kept as well as the activity so a test can pause and resume MainActivity, which makes my
	 * uploads reload.
	 */
	private ActivityController<MainActivity> shell;
	private MainActivity main;

	@Before
	public void prepare() {
		// Runs before MainActivity is built, so the new activity sees the reset state from its
		// first lifecycle call.
		Shell.reset();
		// setup() drives the activity through create, start, resume and visible, so its first
		// child screen exists when a test begins.
		shell = Robolectric.buildActivity(MainActivity.class).setup();
		main = shell.get();
	}

	/**
	 * MainActivity shows its screens through a LocalActivityManager; the current activity there is
	 * the screen on show.
	 */
	private Activity child() {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The cast fails the test with a ClassCastException if changeActivity left a different screen
	 * current.
	 */
	private <T extends Activity> T open(String tag, Class<T> screen) {
		main.changeActivity(tag, screen);
		return screen.cast(child());
	}

	/** A user the server knows, logged in on the app. */
	private Gq24Server.Account logIn() {
		// The signature given here is the key later used for this user's collected looks in
		// Gq24Server.saved.
		return Shell.signIn("u20", "试衣间", "signature-20");
	}

	/** The feed, with its first look shown. */
	private HgActivity feed() {
		HgActivity hg = open(MainActivity.TAG_GQRU, HgActivity.class);
		// Both conditions are needed: the loading overlay can be gone before the first page's
		// adapter is set.
		assertTrue(Host.runUntil(() -> hg.findViewById(R.id.rl_loading).getVisibility() == View.GONE
				&& hg.mylsitview_content.get(0).getAdapter() != null, 10000));
		return hg;
	}

	/** The photo, tags, uploader and experts that head a look's page. */
	private static View look(HgActivity hg, int position) {
		// Only five page lists exist, so a position picks page position mod 5; for example,
		// position 6 reads page 1.
		return hg.mylsitview_content.get(position % 5).findViewById(R.id.item_table);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the meta state is 0; the event goes back to
		// the pool after dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Drags the thumbnail strip to its end and lets it go. */
	private static void dragToTheEnd(HorizontalListView strip) {
		// Presses at x 300 and drags left to x 0 in two moves, a 300 px drag along the strip.
		touch(strip, MotionEvent.ACTION_DOWN, 300, 40);
		touch(strip, MotionEvent.ACTION_MOVE, 200, 40);
		touch(strip, MotionEvent.ACTION_MOVE, 0, 40);
		// Lets queued work run before the release, so the release is handled after the moves.
		Host.run(100);
		touch(strip, MotionEvent.ACTION_UP, 0, 40);
	}

	/** Writes a JPEG picture of the given size, as a camera or a crop would. */
	private static void picture(File file, int size) throws Exception {
		// Creates the parent folders first, so ImageIO has a folder to write the file into.
		file.getParentFile().mkdirs();
		// A blank square RGB image; only its file and size matter to the screens under test.
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	/** What a screen started for a result (Robolectric notes a grouped screen's request without the screen). */
	private ShadowActivity.IntentForResult started(String action, int requestCode) {
		// Read from MainActivity's shadow, not the child's, because the grouped screen's request
		// is recorded on the parent.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(action, started.intent.getAction());
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	private static void comment(String did, int n) throws Exception {
		// A GET to the stub comment service that adds comment n by "reader" to document did; the
		// stream is read to the end so the request completes.
		URL submit = new URL("http://comment.publisher.example/ajaxcomment.php?type=submit&cid=44&did=" + did
				+ "&uname=reader&comment=comment" + n);
		try (InputStream in = submit.openStream()) {
			in.readAllBytes();
		}
	}

	@Test
	public void theFeedShowsALookPagesItsStripSwipesAndSwitchesChannels() {
		// Steps through the feed: the first look's uploader, tags, editor row and vote bar; two
		// loads on the thumbnail strip; a swipe to the next look; then a switch to the second
		// channel and back.
		HgActivity hg = feed();
		View look = look(hg, 0);
		assertTrue(Host.runUntil(() -> "灰调先生".equals(text(look, R.id.tv_userid)), 10000));
		ViewGroup tags = (ViewGroup) look.findViewById(R.id.rl_tags_group);
		// Four children: two points and two labels, with label text at odd positions, as the tag
		// layout test relies on.
		assertEquals(4, tags.getChildCount());
		assertEquals("橙色卫衣", ((EditText) tags.getChildAt(1)).getText().toString());
		assertEquals(1, ((ListView) look.findViewById(R.id.lv_editor)).getAdapter().getCount());
		assertEquals(454, ((ProgressBar) hg.findViewById(R.id.vsprogress)).getProgress());
		assertEquals("45.5%", text(hg, R.id.like));

		HorizontalListView strip = (HorizontalListView) hg.findViewById(R.id.hs_image_content);
		assertEquals(6, strip.getAdapter().getCount());
		// The first drag to the end loads more thumbnails (6 to 8); the second finds no more, so
		// the count stays at 8 after a second.
		dragToTheEnd(strip);
		assertTrue(Host.runUntil(() -> strip.getAdapter().getCount() == 8, 10000));
		dragToTheEnd(strip);
		Host.run(1000);
		assertEquals(8, strip.getAdapter().getCount());

		((ViewPager) hg.mylsitview_content.get(0).getParent()).setCurrentItem(1);
		assertTrue(Host.runUntil(() -> "街角少年".equals(text(look(hg, 1), R.id.tv_userid))
				&& ((ProgressBar) hg.findViewById(R.id.vsprogress)).getProgress() == 800, 10000));

		hg.findViewById(R.id.share_view).performClick();
		// The channel menu is a PopupWindow, found through the application shadow's latest popup.
		PopupWindow channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(channels.isShowing());
		channels.getContentView().findViewById(R.id.rl_hot).performClick();
		// Compares references, so the feed must have swapped its whole page set to the second
		// channel's lists, not just refilled the old one.
		assertTrue(Host.runUntil(() -> hg.mylsitview_content == hg.lsitview_content2
				&& ((ViewGroup) look(hg, 0).findViewById(R.id.rl_tags_group)).getChildCount() == 6, 10000));
		assertEquals("牛仔夹克", ((EditText) ((ViewGroup) look(hg, 0).findViewById(R.id.rl_tags_group)).getChildAt(1))
				.getText().toString());
		hg.findViewById(R.id.share_view).performClick();
		channels.getContentView().findViewById(R.id.rl_top).performClick();
		assertTrue(Host.runUntil(() -> hg.mylsitview_content == hg.lsitview_content1
				&& ((ViewGroup) look(hg, 0).findViewById(R.id.rl_tags_group)).getChildCount() == 2, 10000));
	}

	/**
	 * Tags are placed by RelativeLayout left margins, so the margin is the x position inside the
	 * tag group.
	 */
	private static int margin(View view) {
		return ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin;
	}

	@Test
	public void tagsSitBesideTheirPointsAndATapOnThePhotoShowsAndHidesThem() {
		HgActivity hg = feed();
		MyListView page = hg.mylsitview_content.get(0);
		ViewGroup tags = (ViewGroup) look(hg, 0).findViewById(R.id.rl_tags_group);
		assertTrue(Host.runUntil(() -> tags.getChildCount() == 4, 10000));
		// Children come in point and label pairs: a point at the left with its label to its right,
		// then a point at the right with its label to its left.
		View leftPoint = tags.getChildAt(0);
		View labelOnItsRight = tags.getChildAt(1);
		View rightPoint = tags.getChildAt(2);
		View labelOnItsLeft = tags.getChildAt(3);
		// A right-hand label starts 26 px past its point's margin. A left-hand label ends where
		// its point begins: a point at 300 with an 80 px label puts the label's margin at 220.
		assertEquals(margin(leftPoint) + 26, margin(labelOnItsRight));
		assertEquals(margin(rightPoint), margin(labelOnItsLeft) + labelOnItsLeft.getMeasuredWidth());
		// Labels start hidden until the photo is tapped.
		assertEquals(View.INVISIBLE, labelOnItsRight.getVisibility());

		// A down and up at the same spot is a tap on the page; one tap shows every label and a
		// second hides them, checked after a longer wait.
		touch(page, MotionEvent.ACTION_DOWN, 100, 100);
		touch(page, MotionEvent.ACTION_UP, 100, 100);
		Host.run(1000);
		assertEquals(View.VISIBLE, labelOnItsRight.getVisibility());
		assertEquals(View.VISIBLE, labelOnItsLeft.getVisibility());
		touch(page, MotionEvent.ACTION_DOWN, 100, 100);
		touch(page, MotionEvent.ACTION_UP, 100, 100);
		Host.run(2000);
		assertEquals(View.INVISIBLE, labelOnItsRight.getVisibility());
		assertEquals(View.INVISIBLE, labelOnItsLeft.getVisibility());
		// Clicking a point shows the label paired with it.
		leftPoint.performClick();
		assertEquals(View.VISIBLE, labelOnItsRight.getVisibility());
	}

	@Test
	public void aLookIsVotedOnSharedAndCollected() {
		// Logs in first because voting and collecting here are expected to reach the server for
		// this account.
		logIn();
		// Registers three app packages before the feed opens, so the share sheet built later sees
		// them installed and the loop below finds every row enabled.
		for (String app : new String[] {"com.tencent.mm", "com.sina.weibo", "com.tencent.mobileqq"}) {
			shadowOf(main.getPackageManager()).installPackage(packageInfo(app));
		}
		HgActivity hg = feed();
		// After a vote, both vote buttons stop taking clicks; the like share moves to 50.0%.
		hg.findViewById(R.id.ll_toolbar_like).performClick();
		assertTrue(Host.runUntil(() -> !hg.findViewById(R.id.ll_toolbar_like).isClickable()
				&& "50.0%".equals(text(hg, R.id.like)), 10000));
		Host.run(1000);
		assertFalse(hg.findViewById(R.id.ll_toolbar_sowhat).isClickable());

		hg.findViewById(R.id.ll_toolbar_share).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		View sheet = share.getContentView();
		// Eight rows; the last copies the link to the clipboard and writes no share log, which is
		// why the platform list below has only seven names.
		int[] rows = {R.id.rl_wechat, R.id.rl_pengyouquan, R.id.rl_weibo, R.id.rl_mail, R.id.rl_qq, R.id.rl_qqzone,
				R.id.rl_iMessenger, R.id.rl_copy_link};
		for (int row : rows) {
			assertTrue(sheet.findViewById(row).isEnabled());
			sheet.findViewById(row).performClick();
		}
		Host.run(500);
		List<String> shared = new ArrayList<>();
		// The share calls leave log lines under this tag in row order, so they can be checked
		// without the sharing apps.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
			shared.add(item.msg);
		}
		String url = "http://application.publisher.example/mobileadmin/gq24/share/look/110";
		String[] platforms = {"Wechat", "WechatMoments", "SinaWeibo", "Email", "QQ", "QZone", "ShortMessage"};
		assertEquals(platforms.length, shared.size());
		for (int n = 0; n < platforms.length; n++) {
			// Every line starts with its platform name and " share". The third row (n == 2)
			// carries the uploader name and the plain url; the others carry a fixed phrase.
			assertTrue(shared.get(n), shared.get(n).startsWith(platforms[n] + " share")
					&& shared.get(n).contains(n == 2 ? "灰调先生 " + url : "来看看灰调先生在GQ24 HGQRU的装扮"));
		}
		assertTrue(shared.get(0), shared.get(0).contains(url + "?from="));
		// The copied link is the same url with from=copy_link as its query.
		assertEquals(url + "?from=copy_link", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
				.getPrimaryClip().getItemAt(0).getText().toString());

		// The sheet view captured earlier is clicked again, so the reopened popup is expected to
		// show the same content view.
		hg.findViewById(R.id.ll_toolbar_share).performClick();
		sheet.findViewById(R.id.rl_collection).performClick();
		assertTrue(Host.runUntil(() -> sheet.findViewById(R.id.tv_added).getVisibility() == View.VISIBLE, 10000));
		// The server keeps collected looks as "1:" plus the look id, per user signature.
		assertTrue(Gq24Server.saved.get("signature-20").contains("1:110"));
		// After 2.5 s the sheet is expected to offer to remove the look, since it is now
		// collected.
		Host.run(2500);
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_cancle).getVisibility());
		hg.findViewById(R.id.ll_toolbar_share).performClick();
		// A second collection tap removes the look again and switches the sheet back to its add
		// state.
		sheet.findViewById(R.id.rl_collection).performClick();
		assertTrue(Host.runUntil(() -> sheet.findViewById(R.id.tv_addcollection).getVisibility() == View.VISIBLE, 10000));
		assertFalse(Gq24Server.saved.get("signature-20").contains("1:110"));
	}

	private static android.content.pm.PackageInfo packageInfo(String name) {
		// Fills in only the package names, on the package and on its ApplicationInfo, for the
		// package manager shadow.
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = name;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = name;
		return info;
	}

	/** Waits for the banner under the view to show its first ad, taps the ad, and answers the browser's url. */
	private String clickTheBanner(View holder) {
		List<BannerView> shown = new ArrayList<>();
		// The banner may fill in late, so each poll clears the list and walks the whole view tree
		// again.
		assertTrue(Host.runUntil(() -> {
			shown.clear();
			find(holder, shown);
			return !shown.isEmpty();
		}, 15000));
		// Taps the ad view inside the first filled banner; the tap should start the in-app browser
		// with the ad's url as the "url" extra.
		shown.get(0).getChildAt(0).performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), browser.getComponent().getClassName());
		return browser.getStringExtra("url");
	}

	private static void find(View view, List<BannerView> shown) {
		// Depth-first search: a visible banner with children is collected and not searched
		// further. A hidden or empty banner is still searched, as any ViewGroup is.
		if (view instanceof BannerView && view.getVisibility() == View.VISIBLE && ((BannerView) view).getChildCount() > 0) {
			shown.add((BannerView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}

	@Test
	public void commentsLoadPageAndAreWritten() throws Exception {
		// Posts twelve comments to the look's document before the feed loads, so the comment list
		// has more than one page.
		for (int n = 1; n <= 12; n++) {
			comment("61110", n);
		}
		HgActivity hg = feed();
		MyListView page = hg.mylsitview_content.get(0);
		// 14 rows: three before the comments, the first ten comments and one after. Scrolling to
		// the end loads the other two comments, giving 16.
		assertEquals(3 + 10 + 1, page.getCount());
		Shell.scrollToEnd(page);
		assertTrue(Host.runUntil(() -> page.getCount() == 3 + 12 + 1, 10000));

		// The comment toolbar button opens the input row inside the page list; the wait lets it
		// appear before the text is typed.
		hg.findViewById(R.id.ll_toolbar_comment).performClick();
		Host.run(500);
		EditText box = (EditText) page.findViewById(R.id.et_content);
		box.setText("好看");
		page.findViewById(R.id.rl_send).performClick();
		assertTrue(Host.runUntil(() -> Shell.comments(page).contains("好看"), 10000));

		// Selecting row 1 brings the banner row into the list's layout. The banner list is not
		// cleared between polls, which is harmless because only emptiness is checked.
		page.setSelection(1);
		List<BannerView> banner = new ArrayList<>();
		assertTrue(Host.runUntil(() -> {
			find(page, banner);
			return !banner.isEmpty();
		}, 15000));
		((ViewPager) page.getParent()).setCurrentItem(1);
		Host.run(1000);
		HorizontalListView strip = (HorizontalListView) hg.findViewById(R.id.hs_image_content);
		strip.performItemClick(strip.getChildAt(0), 0, 0);
		assertTrue(Host.runUntil(() -> "灰调先生".equals(text(look(hg, 0), R.id.tv_userid)), 10000));
	}

	@Test
	public void theBannerInTheFeedAndInALookOpensItsAdInTheBrowser() {
		HgActivity hg = feed();
		String ad = "http://www.adprovider.example/product/";
		MyListView page = hg.mylsitview_content.get(0);
		// Scrolls the banner row into view before looking for the ad.
		page.setSelection(1);
		assertTrue(clickTheBanner(page.findViewById(R.id.ad_view)).startsWith(ad));
		// Opens a look's detail page by Intent, with the tag and look id as extras.
		main.changeActivity(new Intent(main, HgDetailActivity.class).putExtra("tag", MainActivity.TAG_DEGQRU)
				.putExtra("id", "101"));
		HgDetailActivity look = (HgDetailActivity) child();
		assertTrue(Host.runUntil(() -> "灰调先生".equals(text(look, R.id.tv_userid)), 10000));
		ListView comments = (ListView) look.findViewById(R.id.lv_comment);
		// Places comment row 1 10 px above the list's bottom so the banner gets laid out; it is
		// looked for under the editor list.
		comments.setSelectionFromTop(1, comments.getHeight() - 10);
		assertTrue(clickTheBanner(look.findViewById(R.id.lv_editor)).startsWith(ad));
	}

	@Test
	public void uploadingALookNeedsALogin() {
		HgActivity hg = feed();
		hg.findViewById(R.id.ll_toolbar_upload).performClick();
		// Without a login the upload button asks first; the positive answer is expected to lead to
		// the login screen.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(100);
		assertTrue(child() instanceof LoginActivity);
	}

	@Test
	public void aLookFromTheCameraIsCroppedTaggedUploadedAndListedAsPending() throws Exception {
		Gq24Server.Account account = logIn();
		HgActivity hg = feed();
		hg.findViewById(R.id.ll_toolbar_upload).performClick();
		// Item 0 of the source dialog is the camera. It is expected to request a capture with code
		// 2 and a file Uri in EXTRA_OUTPUT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Uri photo = started(MediaStore.ACTION_IMAGE_CAPTURE, 2).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Robolectric runs no camera, so the test writes the photo where the app asked and
		// delivers the result itself.
		picture(new File(photo.getPath()), 400);
		hg.onActivityResult(2, Activity.RESULT_OK, null);
		// The crop request uses code 3 and takes the captured photo's Uri as its data; the test
		// writes a 1242 px crop to its output Uri.
		Intent crop = started("com.android.camera.action.CROP", 3).intent;
		assertEquals(photo, crop.getData());
		picture(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 1242);
		hg.onActivityResult(3, Activity.RESULT_OK, null);

		tagAndSend("羊毛大衣");
		assertEquals(1, account.uploads.size());
		// Status "0" is the state that my uploads later shows with the first badge.
		assertEquals("0", account.uploads.get(0).status);
	}

	/** Places one tag a quarter across and half down the cropped photo, sends it, and runs the upload service. */
	private void tagAndSend(String tag) {
		// Host.follow returns the screen the main activity started next, here the tagging screen.
		UploadActivity upload = (UploadActivity) Host.follow(main);
		View photoArea = upload.findViewById(R.id.rl_upload_tags);
		int width = photoArea.getWidth();
		((EditText) upload.findViewById(R.id.et_upload_tag)).setText(tag);
		// Both coordinates come from the width, so the touch sits at (width/4, width/2). The
		// expected extras 25 and 50 match a quarter and a half of that size; a 400 px area gives a
		// touch at (100, 200).
		touch(photoArea, MotionEvent.ACTION_DOWN, width / 4, width / 2);
		touch(photoArea, MotionEvent.ACTION_UP, width / 4, width / 2);
		upload.findViewById(R.id.tv_upload_send).performClick();
		// Sending closes the tagging screen and hands the upload to a started service instead of
		// uploading there.
		assertTrue(upload.isFinishing());
		Intent send = shadowOf(upload).getNextStartedService();
		assertEquals(tag, send.getStringExtra("tag1"));
		assertEquals("25", send.getStringExtra("tag1x"));
		assertEquals("50", send.getStringExtra("tag1y"));
		// Only one tag was placed, so the second tag slot is sent as an empty string.
		assertEquals("", send.getStringExtra("tag2"));

		ServiceController<UploadImgService> service = Robolectric.buildService(UploadImgService.class, send);
		// Create and startCommand with flags 0 and start id 1 run the service the way the system
		// would. The test waits for it to stop itself, which marks the upload as done.
		service.create().startCommand(0, 1);
		assertTrue(Host.runUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 10000));
	}

	@Test
	public void aLookFromTheGalleryIsUploadedFromMyEmptyUploadsAndShowsThereOnReturn() throws Exception {
		Gq24Server.Account account = logIn();
		MyUploadActivity mine = open(MainActivity.TAG_PERSON_MYUPLOAD, MyUploadActivity.class);
		View now = mine.findViewById(R.id.bt_upload_now);
		assertTrue(Host.runUntil(() -> now.getVisibility() == View.VISIBLE, 10000));
		now.performClick();
		// Item 1 of the source dialog is the gallery, expected to send a pick request with code 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		started(Intent.ACTION_PICK, 1);
		File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "look.jpg");
		picture(picked, 600);
		// The picked file is handed back as the result's data Uri, as a gallery app would return
		// it.
		mine.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = started("com.android.camera.action.CROP", 3).intent;
		assertEquals(Uri.fromFile(picked), crop.getData());
		// The crop's output Uri is read under MediaStore.EXTRA_OUTPUT, the same "output" key the
		// camera path reads.
		picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1242);
		mine.onActivityResult(3, Activity.RESULT_OK, null);
		tagAndSend("亚麻衬衫");
		assertEquals(1, account.uploads.size());

		ListView list = (ListView) mine.findViewById(R.id.lv_content);
		// Pausing and resuming MainActivity makes my uploads reload and show the new upload as
		// pending.
		shell.pause().resume();
		assertTrue(Host.runUntil(() -> list.getVisibility() == View.VISIBLE, 10000));
		assertEquals("等待审核", text(row(list, 0), R.id.tv_upload));
		// A second reload still shows only the one upload.
		shell.pause().resume();
		Host.run(1500);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void myUploadsListTheirStatesPageAndDeleteInEditMode() {
		Gq24Server.Account account = logIn();
		// Twelve uploads, ids 300 to 311, with statuses cycling 0 to 3, so the rows span two pages
		// and all four badges.
		String[] states = {"0", "1", "2", "3"};
		for (int n = 0; n < 12; n++) {
			Gq24Server.Look look = new Gq24Server.Look();
			look.id = String.valueOf(300 + n);
			look.image = "http://application.publisher.example/mobileadmin/gq24/looks/101.png";
			look.status = states[n % 4];
			account.uploads.add(look);
		}
		MyUploadActivity mine = open(MainActivity.TAG_PERSON_MYUPLOAD, MyUploadActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_content);
		// The first page holds ten rows; scrolling to the end loads the last two.
		assertTrue(Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10, 10000));
		Shell.scrollToEnd(list);
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 12, 10000));
		String[] badges = {"等待审核", "不符要求", "已经发布", "编辑之选"};
		// Row n has status states[n % 4], so rows 0 to 3 show the badges in the same order as the
		// statuses.
		for (int n = 0; n < 4; n++) {
			assertEquals(badges[n], text(row(list, n), R.id.tv_upload));
		}

		mine.findViewById(R.id.ll_edit).performClick();
		// In edit mode each row has a trash button. Deleting row 0 removes the upload from the
		// server account and from the adapter.
		row(list, 0).findViewById(R.id.rl_trash).performClick();
		assertTrue(Host.runUntil(() -> account.uploads.size() == 11, 10000));
		assertEquals(11, list.getAdapter().getCount());
		// After a delete, the trash on the other rows is expected hidden.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.rl_trash).getVisibility());
	}

	/** A row as the list binds it. */
	private static View row(AbsListView list, int position) {
		// Binds a fresh view through the adapter with no view to reuse, so any position can be
		// checked without scrolling the list.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void myCollectedLooksPageOpenOneAndBackAndRemoveOneInEditMode() {
		logIn();
		// A LinkedHashSet keeps ids 101 to 112 in order. The same set object goes into the
		// server's map, so deletions can be read from it directly.
		Set<String> collected = new LinkedHashSet<>();
		for (int id = 101; id <= 112; id++) {
			collected.add("1:" + id);
		}
		Gq24Server.saved.put("signature-20", collected);
		MyCollectActivity grid = open(MainActivity.TAG_PERSON_MYCOLLECT, MyCollectActivity.class);
		GridView looks = (GridView) grid.findViewById(R.id.gv_mycollect);
		// Ten collected looks on the first page; scrolling to the end loads the other two.
		assertTrue(Host.runUntil(() -> looks.getAdapter() != null && looks.getAdapter().getCount() == 10, 10000));
		Shell.scrollToEnd(looks);
		assertTrue(Host.runUntil(() -> looks.getAdapter().getCount() == 12, 10000));
		// Scrolls back to the top; outside edit mode no cell shows a trash button.
		looks.setSelection(0);
		Host.run(200);
		assertEquals(0, trashes(looks));

		// Cell 2 opens look 110, so the grid lists the newest collected first: 112, 111, 110.
		looks.getChildAt(2).findViewById(R.id.iv_mycollect).performClick();
		HgDetailActivity detail = (HgDetailActivity) child();
		assertEquals("110", detail.getIntent().getStringExtra("id"));
		assertTrue(Host.runUntil(() -> "灰调先生".equals(text(detail, R.id.tv_userid)), 10000));
		assertEquals(4, ((ViewGroup) detail.findViewById(R.id.rl_tags_group)).getChildCount());
		detail.findViewById(R.id.ll_toolbar_share).performClick();
		View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Look 110 is in the collected set, so its share sheet starts in the remove state.
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_cancle).getVisibility());
		// This vote also makes the like button stop taking clicks; the like share then reads
		// 41.7%.
		detail.findViewById(R.id.ll_toolbar_sowhat).performClick();
		assertTrue(Host.runUntil(() -> !detail.findViewById(R.id.ll_toolbar_like).isClickable()
				&& "41.7%".equals(text(detail, R.id.like)), 10000));
		// The share_view tap on the detail page brings the grid back as the current screen.
		detail.findViewById(R.id.share_view).performClick();
		assertTrue(child() == grid);

		grid.findViewById(R.id.ll_edit).performClick();
		Host.run(200);
		// In edit mode every visible cell shows its trash button.
		assertEquals(looks.getChildCount(), trashes(looks));
		// Cell 0 holds look 112, so its trash removes "1:112" from the shared set.
		looks.getChildAt(0).findViewById(R.id.rl_trash).performClick();
		assertTrue(Host.runUntil(() -> collected.size() == 11, 10000));
		assertFalse(collected.contains("1:112"));
		assertEquals(11, looks.getAdapter().getCount());
	}

	/** How many of the grid's shown cells show their trash. */
	private static int trashes(GridView looks) {
		int shown = 0;
		for (int i = 0; i < looks.getChildCount(); i++) {
			// isShown also needs every ancestor to be visible, so only trash buttons that are
			// actually on screen are counted.
			shown += looks.getChildAt(i).findViewById(R.id.rl_trash).isShown() ? 1 : 0;
		}
		return shown;
	}
}
