/*
 * Robolectric tests that open articles from the home list or the saved list inside MainActivity
 * and exercise comments, votes, saving, sharing, links, the banner and comment length. Shell.reset
 * runs before each test, and the tests seed Gq24Server's votes and saved maps first where needed.
 * Checks then read the views, the shadow popups, logs and clipboard, and what reached
 * CommentServer and Gq24Server. Helpers build MainActivity only inside open or saved, so a test
 * can seed the servers and sign in before the screens load.
 */
package com.dorlador.gq24.ui;

import static com.dorlador.gq24.ui.Shell.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorlador.gq24.R;
import com.dorlador.gq24.bean.CollectionInfo;
import com.dorlador.gq24.ui.view.LoadingMoreListView;

import host.Host;
import stubservers.CommentServer;
import stubservers.Gq24Server;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Reading an article (comments, votes, saving, sharing, links, banner) and the saved articles, as MainActivity runs them. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * Every reader signed in here gets this signature. The tests key their seeded votes and saved
	 * sets under it and look for their own vote under it.
	 */
	private static final String SIGNATURE = "signature-7";
	/**
	 * Assigned by open or saved rather than in prepare, so the servers are seeded and the reader
	 * signed in before it starts.
	 */
	private MainActivity main;

	@Before
	public void prepare() {
		Shell.reset();
	}

	/** Signs a reader in, as the account screens leave it: stored here, known to the server. */
	private static void login(String name) {
		// Every reader gets id "7" and the shared signature, whatever the name.
		Shell.signIn("7", name, SIGNATURE);
	}

	/** Opens the article in the given row of the newest day, and waits for its comments, votes and saved state. */
	private DetailActivity open(int row) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		// The loading view going away marks the home list as filled.
		assertTrue(Host.runUntil(() -> home.findViewById(R.id.loading).getVisibility() == View.GONE, 20000));
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// The pager's first page holds the newest day's list.
		ListView day = (ListView) ((FrameLayout) pager.getChildAt(0)).getChildAt(0);
		day.performItemClick(day.getChildAt(row), row, row);
		// Host.follow returns the activity that the click started inside main.
		DetailActivity detail = (DetailActivity) Host.follow(main);
		// Waits until show and userCommentGetinfo are set, then 300 more so views bound from them
		// have settled.
		assertTrue(Host.runUntil(() -> detail.show != null && detail.userCommentGetinfo != null, 10000));
		Host.run(300);
		return detail;
	}

	/** Opens the saved articles as the side menu's "person" entry does, and waits for the list. */
	private ArticleCollectActivity saved() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Goes straight to the saved-articles tab through changeActivity, skipping the side menu.
		main.changeActivity(MainActivity.TAG_ARTICLE_COLLECT, ArticleCollectActivity.class);
		ArticleCollectActivity saved = (ArticleCollectActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) saved.findViewById(R.id.lv_article_collection);
		// The adapter appears once the first page has loaded.
		assertTrue(Host.runUntil(() -> list.getAdapter() != null, 10000));
		return saved;
	}

	/** Scrolls the list to its end, as a reader does, and lets the next page come. */
	private static void scrollToEnd(ListView list) {
		Shell.scrollToEnd(list);
		// Waits 1500 so the next page can arrive before the caller counts rows.
		Host.run(1500);
	}

	@Test
	public void commentsPageAtTheEndAndANewOneShowsAfterItIsSent() {
		DetailActivity detail = open(1);
		LoadingMoreListView list = (LoadingMoreListView) detail.findViewById(R.id.lv_detail);
		// The first page holds 10 comments, and the scroll to the end adds 2 more for 12.
		assertEquals(10, Shell.comments(list).size());
		assertEquals("内搭写得太少了。", Shell.comments(list).get(0));
		scrollToEnd(list);
		assertEquals(12, Shell.comments(list).size());
		assertEquals("肩线这点说得对。", Shell.comments(list).get(11));

		View box = detail.findViewById(R.id.rl_add_comment);
		// With no reader signed in, the box offers a nickname taken from R.array.nicknames.
		detail.findViewById(R.id.tv_click_add).performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		String nickname = text(detail, R.id.tv_user_id);
		assertTrue(nickname, Arrays.asList(detail.getResources().getStringArray(R.array.nicknames)).contains(nickname));
		detail.findViewById(R.id.rl_send).performClick();
		// An empty comment is refused with a toast.
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.et_content)).setText("风衣 & 围巾 100% 搭");
		detail.findViewById(R.id.rl_send).performClick();
		assertEquals(View.GONE, box.getVisibility());
		// The sent comment shows first in the list. On the server it is the thirteenth for article
		// 52101, index 12, under the offered nickname.
		assertTrue(Host.runUntil(() -> Shell.comments(list).get(0).equals("风衣 & 围巾 100% 搭"), 10000));
		Map<String, String> sent = CommentServer.comments.get("52101").get(12);
		assertEquals(nickname, sent.get("uname"));

		// After sign-in, reopening the box shows the reader's own name.
		login("阿诚");
		detail.findViewById(R.id.ll_add_comment).performClick();
		assertEquals("阿诚", text(detail, R.id.tv_user_id));
	}

	@Test
	public void anArticleWithoutCommentsSaysSo() {
		// The article in row 2 has no comments, so the prompt says so and the list stays empty.
		DetailActivity detail = open(2);
		assertEquals("还没有用户评论，点击添加评论", text(detail, R.id.tv_click_add));
		assertTrue(Shell.comments((ListView) detail.findViewById(R.id.lv_detail)).isEmpty());
	}

	@Test
	public void linksInTheArticleOpenTheBrowserAndVideosThePlayer() {
		DetailActivity detail = open(1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.icon_video).getVisibility());
		WebView page = (WebView) detail.findViewById(R.id.wv_detail);
		String video = "http://application.publisher.example/mobileadmin/gq24/video/1001.mp4";
		// The client takes over both URLs by returning true. An .mp4 starts VideoActivity with a
		// url extra, and the other link opens WebActivity, which loads it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, video));
		Activity player = Host.follow(detail);
		assertTrue(player instanceof VideoActivity);
		assertEquals(video, player.getIntent().getStringExtra("url"));
		String link = "http://application.publisher.example/mobileadmin/gq24/share/1004";
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		Activity browser = Host.follow(detail);
		assertTrue(browser instanceof WebActivity);
		assertEquals(link, shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aVoteMovesTheSharesAndClosesVotingAndTheArticleRemembersIt() {
		login("ahcheng");
		// Seeds three like votes and one so_what vote: 75.0% and 25.0%, and progress 750 on a bar
		// counted in tenths of a percent.
		Gq24Server.votes.put("0:1001", new ConcurrentHashMap<>(Map.of("a", "like", "b", "like", "c", "like", "d", "so_what")));
		DetailActivity detail = open(1);
		ProgressBar bar = (ProgressBar) detail.findViewById(R.id.vsprogress);
		assertEquals("75.0%", text(detail, R.id.like));
		assertEquals("25.0%", text(detail, R.id.unlike));
		assertEquals(750, bar.getProgress());
		// One more like makes 4 of 5: 80.0%, 20.0% and 800, after which both choices stop taking
		// clicks.
		detail.findViewById(R.id.ll_like).performClick();
		Host.run(3000);
		assertEquals("80.0%", text(detail, R.id.like));
		assertEquals("20.0%", text(detail, R.id.unlike));
		assertEquals(800, bar.getProgress());
		assertFalse(detail.findViewById(R.id.ll_like).isClickable() || detail.findViewById(R.id.ll_sowhat).isClickable());
		// The vote reaches the server under the signature.
		assertTrue(Host.runUntil(() -> "like".equals(Gq24Server.votes.get("0:1001").get(SIGNATURE)), 5000));

		// A fresh instance with the same intent shows the chosen side orange, the other grey, and
		// voting closed.
		DetailActivity again = reopen(detail);
		assertEquals(ORANGE, ((TextView) again.findViewById(R.id.like)).getCurrentTextColor());
		assertEquals(GREY, ((TextView) again.findViewById(R.id.unlike)).getCurrentTextColor());
		assertFalse(again.findViewById(R.id.ll_like).isClickable() || again.findViewById(R.id.ll_sowhat).isClickable());
		assertEquals("80.0%", text(again, R.id.like));
	}

	@Test
	public void anArticleIsSavedAndRemovedFromTheSharePanelAndOpensInItsState() {
		DetailActivity detail = open(1);
		View panel = sharePanel(detail);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.tv_addcollection).getVisibility());
		// Saving shows tv_added and locks the row until the save finishes. About 2500 later the
		// popup has closed and the row offers cancel.
		panel.findViewById(R.id.rl_collection).performClick();
		assertTrue(Host.runUntil(() -> panel.findViewById(R.id.tv_added).getVisibility() == View.VISIBLE, 5000));
		assertTrue(Gq24Server.saved.values().stream().anyMatch(mine -> mine.contains("0:1001")));
		assertFalse(panel.findViewById(R.id.rl_collection).isClickable());
		Host.run(2500);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.tv_cancle).getVisibility());
		assertTrue(panel.findViewById(R.id.rl_collection).isClickable());

		// Reopened, the article opens in its saved state, and one more click unsaves it on the
		// server.
		DetailActivity again = reopen(detail);
		View saved = sharePanel(again);
		assertEquals(View.VISIBLE, saved.findViewById(R.id.tv_cancle).getVisibility());
		saved.findViewById(R.id.rl_collection).performClick();
		assertTrue(Host.runUntil(() -> saved.findViewById(R.id.tv_addcollection).getVisibility() == View.VISIBLE, 5000));
		assertTrue(Gq24Server.saved.values().stream().noneMatch(mine -> mine.contains("0:1001")));
	}

	@Test
	public void sharingReachesEachOfTheSevenTargetsAndCopiesTheLink() {
		// Installs the packages that the app-based targets look for, so those rows are enabled.
		install("com.tencent.mm", "com.sina.weibo", "com.tencent.mobileqq");
		DetailActivity detail = open(1);
		String url = "http://application.publisher.example/mobileadmin/gq24/share/1001";
		int[] rows = {R.id.rl_wechat, R.id.rl_pengyouquan, R.id.rl_weibo, R.id.rl_mail, R.id.rl_qq, R.id.rl_qqzone, R.id.rl_iMessenger};
		String[] targets = {"Wechat", "WechatMoments", "SinaWeibo", "Email", "QQ", "QZone", "ShortMessage"};
		for (int i = 0; i < rows.length; i++) {
			sharePanel(detail).findViewById(rows[i]).performClick();
			List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareSDK");
			// Each row logs under the tag "ShareSDK". The last line must start with that target's
			// name and contain the article's share URL.
			String last = shared.get(shared.size() - 1).msg;
			assertTrue(last, last.startsWith(targets[i] + " share") && last.contains(url));
		}
		sharePanel(detail).findViewById(R.id.rl_copy_link).performClick();
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link is the share URL with "?from=copy_link" appended.
		assertEquals(url + "?from=copy_link", clipboard.getText().toString());
	}

	@Test
	public void sharingToAnAppNotInstalledIsOffAndQZoneTakesQqOrItsOwnApp() {
		// With only com.qzone installed, the rows needing the other apps are disabled, while QZone
		// stays enabled through its own app.
		install("com.qzone");
		View panel = sharePanel(open(1));
		assertFalse(panel.findViewById(R.id.rl_wechat).isEnabled() || panel.findViewById(R.id.rl_qq).isEnabled());
		assertTrue(panel.findViewById(R.id.rl_qqzone).isEnabled());
	}

	@Test
	public void theBannerShowsInTheHeaderAndItsClickOpensTheBrowser() {
		DetailActivity detail = open(1);
		// The flipper lies somewhere inside the ad layout. Clicking its current banner opens
		// WebActivity with the ad provider's product URL.
		ViewFlipper flipper = find((ViewGroup) detail.findViewById(R.id.ad_linearlayout), ViewFlipper.class);
		assertTrue(Host.runUntil(() -> flipper.getCurrentView() != null, 10000));
		((ViewGroup) flipper.getCurrentView()).getChildAt(0).performClick();
		Activity browser = Host.follow(detail);
		assertTrue(browser instanceof WebActivity);
		String url = browser.getIntent().getStringExtra("url");
		assertTrue(url, url.startsWith("http://www.adprovider.example/product/"));
	}

	@Test
	public void savedArticlesPageOpenAndAreRemovedInEditMode() {
		login("ahcheng");
		// Saves eleven articles, 1001 to 1012 without 1003, in a LinkedHashSet so they keep
		// insertion order.
		Set<String> mine = Collections.synchronizedSet(new LinkedHashSet<>());
		for (int id = 1001; id <= 1012; id++) {
			if (id != 1003) {
				mine.add("0:" + id);
			}
		}
		Gq24Server.saved.put(SIGNATURE, mine);
		ArticleCollectActivity saved = saved();
		ListView list = (ListView) saved.findViewById(R.id.lv_article_collection);
		// Ten rows come per page, so the scroll to the end brings the eleventh row, index 10.
		assertEquals(10, list.getAdapter().getCount());
		scrollToEnd(list);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("秋天的第一件风衣", ((CollectionInfo.ArticleCollection) list.getAdapter().getItem(10)).title);

		list.performItemClick(list.getChildAt(0), 0, 0);
		CollectArticleDetailActivity article = (CollectArticleDetailActivity) Host.follow(main);
		// Row 0 is 1012, the last one added, so the list shows the newest save first.
		assertEquals("1012", article.getIntent().getStringExtra("id"));
		WebView page = (WebView) article.findViewById(R.id.wv_detail);
		assertTrue(Host.runUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 10000));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("楦头不外借。"));
		ImageView icon = (ImageView) article.findViewById(R.id.icon_column_title);
		// The title icon follows the article's column.
		assertEquals(R.drawable.gq24_category_title_insider, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Edit mode lists the same articles in a second list. Unsaving the first row drops both
		// that list and the server set to 10, and the next title moves up.
		saved.findViewById(R.id.ll_edit).performClick();
		ListView edit = (ListView) saved.findViewById(R.id.lv_edit_collection);
		assertEquals(View.VISIBLE, edit.getVisibility());
		Host.run(100);
		assertEquals("皮鞋匠的第三代", text(edit.getChildAt(0), R.id.title));
		edit.getChildAt(0).findViewById(R.id.rl_uncollection).performClick();
		assertTrue(Host.runUntil(() -> edit.getAdapter().getCount() == 10 && mine.size() == 10, 10000));
		Host.run(100);
		assertEquals("一张唱片，一个下午", text(edit.getChildAt(0), R.id.title));
	}

	@Test
	public void commentPagingEndsAtTheLastPage() {
		DetailActivity detail = open(1);
		LoadingMoreListView list = (LoadingMoreListView) detail.findViewById(R.id.lv_detail);
		scrollToEnd(list);
		scrollToEnd(list);
		// Two scrolls reach the page marked lastpage "true". A third scroll loads nothing, leaving
		// 12 comments and page at 3.
		assertEquals("true", detail.userCommentGetinfo.lastpage);
		scrollToEnd(list);
		assertEquals(12, Shell.comments(list).size());
		assertEquals(3, detail.page);
	}

	@Test
	public void aCommentIsLimitedTo1000BytesAndAnInsertionOverItIsDroppedWhole() {
		DetailActivity detail = open(2);
		EditText box = (EditText) detail.findViewById(R.id.et_content);
		// Starts at 999 single-byte characters. "好" takes 3 bytes in UTF-8, which would make 1002,
		// so it is dropped whole. "b" makes exactly 1000, and "c" would make 1001, so it is
		// dropped.
		box.setText(new String(new char[999]).replace('\0', 'a'));
		box.append("好");
		assertEquals(999, box.length());
		box.append("b");
		assertEquals(1000, box.length());
		box.append("c");
		assertEquals(1000, box.length());
	}

	@Test
	public void aSoWhatVoteGivesItsShareInTenthsAndTheLikeShareTheRest() {
		login("ahcheng");
		Gq24Server.saved.put(SIGNATURE, Collections.synchronizedSet(new LinkedHashSet<>(Set.of("0:1002"))));
		// Seeds one like vote and one so_what vote, so each side shows 50.0%.
		Gq24Server.votes.put("0:1002", new ConcurrentHashMap<>(Map.of("a", "like", "b", "so_what")));
		ListView list = (ListView) saved().findViewById(R.id.lv_article_collection);
		list.performItemClick(list.getChildAt(0), 0, 0);
		CollectArticleDetailActivity article = (CollectArticleDetailActivity) Host.follow(main);
		// show equal to "0" is waited for together with the shares before the click.
		assertTrue(Host.runUntil(() -> "50.0%".equals(text(article, R.id.like)) && "0".equals(article.show), 10000));
		article.findViewById(R.id.ll_sowhat).performClick();
		Host.run(3000);
		// A so_what vote makes 2 of 3. so_what shows 66.6%, like shows the remaining 33.4%, and
		// progress is 334.
		assertEquals("66.6%", text(article, R.id.unlike));
		assertEquals("33.4%", text(article, R.id.like));
		assertEquals(334, ((ProgressBar) article.findViewById(R.id.vsprogress)).getProgress());
	}

	/**
	 * The text colours of the chosen vote side and the other side.
	 */
	private static final int ORANGE = Color.rgb(255, 102, 0);
	private static final int GREY = Color.rgb(64, 64, 64);

	/**
	 * Registers bare PackageInfo entries with the shadow package manager, which is enough for
	 * checks by package name.
	 */
	private static void install(String... apps) {
		for (String app : apps) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
	}

	/** Starts the article again as it was started. */
	private static <T extends Activity> T reopen(T article) {
		// Builds the same activity class from the same intent as a standalone activity outside
		// MainActivity, then waits 2000 for its requests.
		@SuppressWarnings("unchecked")
		T again = (T) Robolectric.buildActivity(article.getClass(), article.getIntent()).setup().get();
		Host.run(2000);
		return again;
	}

	/** Opens the article's share panel and answers its content. */
	private static View sharePanel(Activity article) {
		// Fails unless the share click leaves the latest popup showing.
		article.findViewById(R.id.ll_share).performClick();
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel.isShowing());
		return panel.getContentView();
	}

	/**
	 * Searches depth-first in child order and returns the first view of the type, or null when
	 * none is found.
	 */
	private static <T extends View> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			T found = child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
