/*
 * Robolectric tests of the app shell that MainActivity runs: the home screen of daily issues, the
 * side menu, the back stack kept in IntentStack.statcks, and the article files cached under
 * external storage. Setup only resets Shell state. Each test builds the activity itself with
 * start(), so a test can first seed the server stub or today's cache file. Screens are read as the
 * current activity of MainActivity's local activity manager, and Host.runUntil waits for
 * asynchronous loads.
 */
package com.dorlador.gq24.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlador.gq24.R;
import com.dorlador.gq24.ad.pojo.IntentStack;
import com.dorlador.gq24.ad.pojo.PersonInfo;
import com.dorlador.gq24.utility.JournalUtils;
import com.dorlador.gq24.utility.PersonInfoStore;

import host.Host;
import stubservers.Gq24Server;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shell (side menu, back stack) and the daily issues, through the app as MainActivity runs it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Stays null until start() runs; every helper that reads it needs start() first.
	 */
	private MainActivity main;

	@Before
	public void prepare() {
		// The activity is not built here, so a test can seed state before MainActivity first
		// loads.
		Shell.reset();
	}

	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static File articles(String name) {
		// Cached issue data lives under GQ24/articles on external storage: the day list file, then
		// dated issue folders.
		return new File(Environment.getExternalStorageDirectory(), "GQ24/articles/" + name);
	}

	private Activity child() {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private HomeActivity home() {
		final HomeActivity home = (HomeActivity) child();
		// Waits up to 20 s for the loading overlay to go, since the first day's issues load
		// asynchronously.
		assertTrue(Host.runUntil(() -> home.findViewById(R.id.loading).getVisibility() == View.GONE, 20000));
		return home;
	}

	/** The list of the day the pager shows first. */
	private static ListView firstDay(HomeActivity home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// Each pager page is a FrameLayout whose first child is that day's list; pager child 0 is
		// taken as the first day.
		return (ListView) ((FrameLayout) pager.getChildAt(0)).getChildAt(0);
	}

	private void key(int code) {
		// Sends a down and an up for the key, then lets queued work run for 100 ms.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		Host.run(100);
	}

	/** Opens the side menu with the MENU key, taps the entry, and waits for its screen. */
	private Activity menuEntry(int entry, Class<?> screen) {
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(main.mSlideMenu.isMenuShowing());
		// The menu flag must be set before an entry is tapped; the test waits for it after the
		// menu opens.
		assertTrue(Host.runUntil(() -> MainActivity.canMenuExe, 10000));
		main.mSlideMenu.getMenu().findViewById(entry).performClick();
		assertTrue(Host.runUntil(() -> screen.isInstance(child()), 10000));
		assertFalse(main.mSlideMenu.isMenuShowing());
		return child();
	}

	@Test
	public void startShowsTheNewestDayOfIssues() {
		start();
		HomeActivity home = home();
		assertEquals("2014.10.24", ((TextView) home.findViewById(R.id.tag_actionbar_title)).getText().toString());
		ListView first = firstDay(home);
		// Four rows: one extra row plus the day's three articles.
		assertEquals(1 + 3, first.getAdapter().getCount());
		String articles = Host.dump(home);
		assertTrue(articles, articles.contains("秋天的第一件风衣"));
		// The day list is cached in a file named from JournalUtils.isToday of the current time. It
		// is written asynchronously, so the test polls for it.
		File cached = articles(JournalUtils.isToday(System.currentTimeMillis()) + "_json.txt");
		assertTrue(Host.runUntil(cached::isFile, 5000));
		assertTrue(articles("20141024/an_issue/table_of_content.json").isFile());
	}

	@Test
	public void sideMenuRoutesItsEntriesAndBackUnwindsTheStack() {
		start();
		HomeActivity home = home();
		// The menu icon opens the same side menu as the MENU key; BACK closes it, and the 1.5 s
		// wait lets it settle before the next open.
		home.findViewById(R.id.icon_menu).performClick();
		assertTrue(main.mSlideMenu.isMenuShowing());
		assertTrue(Host.runUntil(() -> MainActivity.canMenuExe, 10000));
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(main.mSlideMenu.isMenuShowing());
		Host.run(1500);
		menuEntry(R.id.ic_setting_tag_menu_text, ActivitySettings.class);
		menuEntry(R.id.ic_profile_tag_menu_text, ArticleCollectActivity.class);
		menuEntry(R.id.gqru_ic_menu_item, HgActivity.class);
		// Four entries: home plus the three screens opened from the menu.
		assertEquals(4, IntentStack.statcks.size());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(child() instanceof ArticleCollectActivity);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(child() instanceof ActivitySettings);
		// Going back to home through the menu means the next BACK finishes MainActivity, even
		// though settings had been on the stack.
		menuEntry(R.id.gq24_ic_menu_item, HomeActivity.class);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}

	@Test
	public void theLastDayLoadsThePreviousDaysAndPreviewZoomsOutAndBack() {
		start();
		HomeActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// Jumps to the third day with no animation. Reaching the last loaded day makes the pager
		// fetch earlier days, so it grows from 3 to 5.
		pager.setCurrentItem(2, false);
		assertTrue(Host.runUntil(() -> pager.getAdapter().getCount() == 5, 10000));
		assertEquals("2014.10.22", ((TextView) home.findViewById(R.id.tag_actionbar_title)).getText().toString());
		assertTrue(Host.runUntil(() -> articles("20141022/an_issue/1006.html").isFile(), 10000));
		pager.setCurrentItem(4, false);
		Host.run(1000);
		String oldest = Host.dump(home);
		assertTrue(oldest, oldest.contains("2014.10.20") && oldest.contains("“慢一点，好一点。”"));
		pager.setCurrentItem(0, false);
		Host.run(1000);
		home.findViewById(R.id.share_view).performClick();
		Host.run(1000);
		// The share_view tap on home zooms the pager out to 0.75 scale; a second tap restores 1.
		assertEquals(0.75f, pager.getScaleX(), 0.01f);
		home.findViewById(R.id.share_view).performClick();
		Host.run(1000);
		assertEquals(1f, pager.getScaleX(), 0.01f);
	}

	@Test
	public void anArticleOpensWithItsPageAndTile() {
		start();
		ListView first = firstDay(home());
		// Row 1 of the first day is the first article; the tap starts DetailActivity.
		first.performItemClick(first.getChildAt(1), 1, 1);
		Activity detail = Host.follow(main);
		assertTrue(detail instanceof DetailActivity);
		WebView page = (WebView) detail.findViewById(R.id.wv_detail);
		String url = shadowOf(page).getLastLoadedUrl();
		// The article loads from the cached issue folder as a local file, not from the network.
		assertEquals("file://" + articles("20141024/an_issue/1001.html").getPath(), url);
		View header = detail.findViewById(R.id.rl_header);
		assertTrue(Host.dump(detail).contains("秋天的第一件风衣"));
		ImageView icon = (ImageView) header.findViewById(R.id.icon_column_title);
		assertEquals(R.drawable.gq24_category_title_advice, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theMenusRedDotFollowsTheLooksNews() {
		// Seeds an account with one upload whose read flag is still false. The person is saved
		// after start() and before home loads, so the menu's check uses this signature.
		Gq24Server.Account account = new Gq24Server.Account();
		account.signature = "signature-1";
		Gq24Server.Look look = new Gq24Server.Look();
		account.uploads.add(look);
		Gq24Server.accounts.put(account.signature, account);
		PersonInfo person = new PersonInfo();
		person.setSignature(account.signature);
		start();
		PersonInfoStore.getInstance().save(main, person);
		home();
		View dot = main.mSlideMenu.getMenu().findViewById(R.id.iv_point);
		key(KeyEvent.KEYCODE_MENU);
		// An unread upload shows the red dot once the menu opens.
		assertTrue(Host.runUntil(() -> dot.getVisibility() == View.VISIBLE, 10000));
		// The next MENU press waits for the canExe flag. Marking the upload read and reopening the
		// menu should hide the dot.
		assertTrue(Host.runUntil(() -> MainActivity.canExe, 10000));
		key(KeyEvent.KEYCODE_MENU);
		look.readed = true;
		assertTrue(Host.runUntil(() -> MainActivity.canExe, 10000));
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(Host.runUntil(() -> dot.getVisibility() == View.INVISIBLE, 10000));
	}

	@Test
	public void theDayListIsReadFromTodaysCache() throws Exception {
		// Fetches the real day list from the stub server and changes one title. It is written as
		// today's cache before start(), so seeing the changed title shows the cache was read.
		URL list = new URL("http://" + Gq24Server.HOST + "/mobileadmin/gq24/api/journalList");
		String answer;
		try (InputStream in = list.openStream()) {
			answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		JournalUtils.string2file(answer.replace("秋天的第一件风衣", "今天早些时候的风衣"),
				articles(JournalUtils.isToday(System.currentTimeMillis()) + "_json.txt").getPath());
		start();
		String screen = Host.dump(home());
		assertTrue(screen, screen.contains("今天早些时候的风衣"));
	}

	@Test
	public void theBackStackDropsPersonalScreensAndTheLoginFlow() {
		start();
		home();
		// Reaching the collected looks through the profile entry leaves two stack entries.
		menuEntry(R.id.ic_profile_tag_menu_text, ArticleCollectActivity.class).findViewById(R.id.layout_fav_look)
				.performClick();
		assertTrue(child() instanceof MyCollectActivity);
		assertEquals(2, IntentStack.statcks.size());
		// Login, then the license screen, then disagree returns to login; the stack grows by only
		// one entry in all.
		main.changeActivity(MainActivity.TAG_LOGIN, LoginActivity.class);
		child().findViewById(R.id.createnew).performClick();
		assertTrue(child() instanceof LicensActivity);
		child().findViewById(R.id.disagree).performClick();
		assertTrue(child() instanceof LoginActivity);
		assertEquals(3, IntentStack.statcks.size());
		// BACK from login skips the login flow and returns to the collected looks.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(child() instanceof MyCollectActivity);
	}
}
