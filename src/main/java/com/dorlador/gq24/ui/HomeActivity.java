/*
 * Shows a swipeable pager of daily issues, each page a list of that day's articles, plus a
 * zoomed-out preview mode switched from the action bar. Day lists come from a per-day JSON cache
 * file or from RemoteApi, and fillData (or fillNextPageData for older batches) parses them into
 * journalInfos, jours and map, storing new articles through JournalDao. The pager shows the first
 * five FrameLayouts of list, reused by position modulo 5. The parallel state loadlist, isSelected
 * and isLoaded records per day whether thumbnails were preloaded, an adapter was given and the
 * issue's content was resolved. For the day on screen, the issue is downloaded and unzipped,
 * resolveJson writes content paths on a worker thread, and the AFTER_RESOLVE message to handler
 * clears the loading overlays on the main thread.
 */
package com.dorlador.gq24.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorSet;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.actionbarsherlock.internal.nineoldandroids.animation.ValueAnimator;
import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.main.QuabevikManager;
import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.adapter.JournalListAdapter;
import com.dorlador.gq24.application.MyApplication;
import com.dorlador.gq24.bean.ArticleDetail;
import com.dorlador.gq24.bean.Articles;
import com.dorlador.gq24.bean.JournalInfo;
import com.dorlador.gq24.db.dao.JournalDao;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.ui.view.ListViewImageView;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.GA;
import com.dorlador.gq24.utility.HgqruUtils;
import com.dorlador.gq24.utility.JournalUtils;
import com.google.gson.Gson;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The shared preference "preview" is true in list mode and false while the zoomed-out preview is
 * shown; touch, key, click and page handlers all branch on it.
 */
public class HomeActivity extends ParentActivity {

	/**
	 * Application object whose isClear flag, read in onResume and fillData, asks for the pager to
	 * be rebuilt from the cache file.
	 */
	MyApplication mapp;
	/**
	 * Day string from JournalUtils.isToday; it names the cache file, so each new day starts
	 * without a cache and fetches from the network.
	 */
	String today;
	String journal_json;
	/**
	 * Cache of today's journal list JSON on external storage; getData reads it when present and
	 * non-empty, and getJournalBack writes it.
	 */
	String filePath;
	private SharedPreferences sp;
	private ViewPager pager;
	private RelativeLayout loading;

	private LinearLayout share_view;
	private ImageView calendar_icon;

	private ImageView first_ring;
	MyAdapter myPageAdapter;
	/**
	 * Days in pager order, index equal to page position; fillData replaces it with a new list,
	 * fillNextPageData appends to it, and MyAdapter holds the same list object.
	 */
	private List<JournalInfo> journalInfos;
	/**
	 * Article lists indexed like journalInfos, used to build adapters and thumbnail URL lists by
	 * page position.
	 */
	private List<List<JournalInfo.Article>> jours;
	private FrameLayout home_action_bar;
	private TextView text;
	/**
	 * Page frames: child 0 is the ListView added in initView or fillNextPageData, and children 1
	 * to 3 come from item_journal_list, where 1 holds the loading ring im_ring, 2 holds im_icon2
	 * and im_ring2, and 3 is shown when thumbnails are loaded but the issue is not resolved.
	 */
	private List<FrameLayout> list;
	private RelativeLayout viewPagerContainer;

	/**
	 * True while an older batch is being fetched, so reaching the last page again does not start a
	 * second request; GET_NEXT_PAGE clears it.
	 */
	boolean isGetNext = false;
	/**
	 * Message codes for handler: LOAD and LOAD2 preload thumbnails in preview and list mode,
	 * AFTER_RESOLVE ends loading for a date, GET_NEXT_PAGE refreshes the pager after a batch is
	 * appended.
	 */
	protected static final int SET_PREVIEW = 0;
	protected static final int LOAD = 1;
	protected static final int LOAD2 = 2;
	protected static final int AFTER_RESOLVE = 3;
	protected static final int GET_NEXT_PAGE = 4;
	private JournalDao dao;

	private ImageView ic_menu_topic;
	private LinearLayout icon_menu;
	/**
	 * Guards the one-time reset of the static SwingBottomInAnimationAdapter animation fields at
	 * the first scroll.
	 */
	boolean isFirst = true;
	/**
	 * Per day index: thumbnails of the visible rows have been preloaded by ListViewImageView.
	 */
	List<Boolean> loadlist = new ArrayList<Boolean>();
	/**
	 * Per day index: the day has been given an adapter or been selected; preview() reads it to
	 * pick the next page's overlay.
	 */
	List<Boolean> isSelected = new ArrayList<Boolean>();
	/**
	 * Keyed by JournalUtils.changeDate(date), the same text shown in the title: the issue's table
	 * of contents has been resolved.
	 */
	HashMap<String, Boolean> isLoaded = new HashMap<String, Boolean>();
	/**
	 * Date key to the frame that shows that day, so AFTER_RESOLVE hides the right overlay; filled
	 * for day 0 in fillData and on each page selection.
	 */
	HashMap<String, FrameLayout> loading_list = new HashMap<String, FrameLayout>();
	/**
	 * Last selected page, compared with each new position to tell forward from backward swipes.
	 */
	int currposition = 0;
	/**
	 * Ad header holding the banner; only day 0's list carries it, and it is taken off when slot 0
	 * is reused for day 5, 10 and so on.
	 */
	LinearLayout adView;
	QuabevikBannerAd mQuabevikBannerAd;
	/**
	 * Set in getWhoAmIBack; the value "editor" turns the title red in fillData.
	 */
	String identity;

	static {
		// Runs once when the class loads, before adapterBanner creates any banner.
		QuabevikManager.setPublishID("15");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GA.getInstance().trackPageView(this, "首页");
		loading = (RelativeLayout) findViewById(R.id.loading);
		first_ring = (ImageView) findViewById(R.id.image_ring);
		loading.setVisibility(View.VISIBLE);
		HgqruUtils.raAnimation(first_ring);
		// The full-screen loading overlay swallows all touches until AFTER_RESOLVE hides it and
		// removes this listener.
		loading.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// init must run first: it creates list, which initView fills with five frames, and getData
		// then fills those frames with days.
		init();
		initView();
		getData();

	}

	private void initView() {
		// Five frames serve every page: pages p and p+5 share one frame.
		for (int i = 0; i < 5; i++) {
			FrameLayout fl = (FrameLayout) View.inflate(getApplicationContext(),
					R.layout.item_journal_list, null);
			ListView lv = new ListView(getApplicationContext());
			lv.setDividerHeight(0);
			itemclick(lv);
			// Inserting at index 0 puts the ListView beneath the layout's overlays, which move to
			// children 1 to 3.
			fl.addView(lv,0);
			list.add(fl);
		}
	}

	/**
	 * Callback named by string for a RemoteApi request; on a network error it shows a toast and
	 * hides the loading overlay but still goes on to check result.
	 */
	public void getWhoAmIBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
			loading.setVisibility(View.GONE);
		}
		if (result == null) {
			Log.e("err", result + "=====================");
		} else {
			Gson gson = new Gson();
			HashMap<String, Object> myresult = new HashMap<String, Object>();
			// Gson without a target type gives a map of plain Java values here.
			myresult = gson.fromJson(result, HashMap.class);
			identity = (String) myresult.get("identity");
			// For the "editor" identity the whole GQ24 cache folder is deleted, so getData below
			// finds no cached file and fetches the list again.
			if (identity.equals("editor")) {
				File f = new File(Environment.getExternalStorageDirectory()
						+ "/GQ24");
				if (f.exists()) {
					JournalUtils.deleteFile(f);
				}
			}
			getData();

		}
	}

	private void init() {
		mapp = (MyApplication) getApplication();
		jours = new ArrayList<List<JournalInfo.Article>>();
		today = JournalUtils.isToday(System.currentTimeMillis());
		filePath = Environment.getExternalStorageDirectory()
				+ "/GQ24/articles/" + today + "_json.txt";
		dao = new JournalDao(getApplicationContext());
		home_action_bar = (FrameLayout) findViewById(R.id.home_action_bar);
		home_action_bar.setVisibility(View.VISIBLE);
		adView = (LinearLayout) View.inflate(getApplicationContext(),
				R.layout.ad_linearlayout, null);
		pager = (ViewPager) findViewById(R.id.viewPager);
		text = (TextView) findViewById(R.id.tag_actionbar_title);
		// The pager's parent forwards its touches to the pager, so swipes on the area around the
		// pager, visible once it is scaled down in preview, still move pages.
		viewPagerContainer = (RelativeLayout) pager.getParent();
		share_view = (LinearLayout) findViewById(R.id.share_view);
		icon_menu = (LinearLayout) findViewById(R.id.icon_menu);
		calendar_icon = (ImageView) findViewById(R.id.left_icon);
		ic_menu_topic = (ImageView) findViewById(R.id.right_icon);
		icon_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getParent()).showMenu(ic_menu_topic);
				GA.getInstance().trackEvent(HomeActivity.this, "List",
						"Button/EnterSettings", "", 0);
			}
		});
		list = new ArrayList<FrameLayout>();
		sp = getSharedPreferences("gq24", Context.MODE_PRIVATE);
		// A stored false means the app was left in preview mode; it is reset to list mode, since
		// the pager starts at full size.
		boolean preview = sp.getBoolean("preview", true);
		if (!preview) {
			SharedPreferences.Editor editor = sp.edit();
			calendar_icon.setImageResource(R.drawable.nav_icon_gq24_calendar);
			editor.putBoolean("preview", true);
			editor.commit();
		}

		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return pager.dispatchTouchEvent(event);
			}
		});

		share_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until the pager has pages; in list mode it enters preview and stores
				// false, in preview mode goBack and setPreview return to list mode.
				if (pager.getChildCount() != 0) {
					boolean preview = sp.getBoolean("preview", true);
					if (preview) {
						SharedPreferences.Editor editor = sp.edit();
						preview();
						calendar_icon
								.setImageResource(R.drawable.nav_icon_gq24_calendar_active);
						icon_menu.setVisibility(View.GONE);
						editor.putBoolean("preview", false);
						editor.commit();
					} else {
						goBack();
						setPreview();
					}
				}
			}

		});
		// adView is inflated above, so the banner can be added to it now.
		adapterBanner();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the application's isClear flag is set, the pager is rebuilt from today's cache
		// file; the flag is cleared only after fillData, which reads it to skip the slide-in
		// animation.
		if (mapp.getIsClear()) {
			pager.removeAllViews();
			initcollection();
			journal_json = JournalUtils.file2string(filePath);
			fillData(journal_json);
			mapp.setIsClear(false);
		}
	}

	private void initcollection() {
		// The ad header is taken off slot 0 so fillData can add it again without a duplicate.
		ListView lv = (ListView) list.get(0).getChildAt(0);
		if (lv.getHeaderViewsCount() != 0) {
			lv.removeHeaderView(adView);
		}
		// All per-day state is emptied so fillData rebuilds it with indices starting at 0.
		loading_list.clear();
		isLoaded.clear();
		loadlist.clear();
		isSelected.clear();
		jours.clear();
		journalInfos.clear();
		map.clear();
		isGetNext = false;
		// Set to 0, the page the rebuilt pager starts on, so the first swipe counts from here.
		currposition = 0;
	}

	public void getData() {
		File file = new File(filePath);
		// A missing or empty cache file means a network fetch whose result arrives in
		// getJournalBack; otherwise the cached JSON is parsed at once.
		if (!file.exists() || file.length() <= 0) {
			RemoteApi.getJournalList(aq, null, this, "getJournalBack");
		} else {
			journal_json = JournalUtils.file2string(filePath);
			fillData(journal_json);
		}
	}

	public void getJournalBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
			loading.setVisibility(View.GONE);
		}
		if (result == null) {
			Log.e("err", result + "=====================");
		} else {
			Log.i("result", result);
			// The cache file is written on a worker thread while fillData runs on the calling
			// thread, so the UI does not wait for the disk.
			new Thread() {
				public void run() {
					JournalUtils.string2file(result, filePath);
				};
			}.start();
			fillData(result);
		}
	}

	public void fillData(String result) {
		Gson gson = new Gson();
		List<HashMap<String, Object>> infos = new ArrayList<HashMap<String, Object>>();
		// Gson without a type gives a list of maps where every JSON number is a Double, hence the
		// Double casts below.
		infos = gson.fromJson(result, List.class);
		HashMap<String, Object> myresult = new HashMap<String, Object>();

		ArticleDetail articleDetail;
		articleDetail = new ArticleDetail();

		ArrayList<Object> myarticles = new ArrayList<Object>();

		String assetUrl;
		String date;
		String iconUrl;
		journalInfos = new ArrayList<JournalInfo>();
		for (int i = 0; i < infos.size(); i++) {
			JournalInfo info = new JournalInfo();
			articleDetail = new ArticleDetail();
			ArrayList<JournalInfo.Article> articles = new ArrayList<JournalInfo.Article>();
			myresult = infos.get(i);
			assetUrl = (String) myresult.get("asset_url");
			date = (String) myresult.get("date");
			iconUrl = (String) myresult.get("icon_url");
			myarticles = (ArrayList<Object>) myresult.get("articles");
			info.asset_url = assetUrl;

			info.date = date;
			// articleDetail is one object per day whose fields are overwritten for each article
			// before dao.addOne is called.
			articleDetail.date = info.date;
			info.icon_url = iconUrl;

			for (int j = 0; j < myarticles.size(); j++) {
				JournalInfo.Article article = info.new Article();
				JournalInfo.Article.Column column = article.new Column();
				JournalInfo.Article.Column.MyColor color = column.new MyColor();

				HashMap<String, Object> myarticle = new HashMap<String, Object>();
				HashMap<String, Object> mycolumn = new HashMap<String, Object>();
				HashMap<String, Object> mycolor = new HashMap<String, Object>();

				myarticle = (HashMap<String, Object>) myarticles.get(j);

				article.atype = (Double) myarticle.get("atype");
				articleDetail.atype = article.atype;
				article.audio = (Double) myarticle.get("audio");
				articleDetail.audio = article.audio;
				article.video = (Double) myarticle.get("video");
				articleDetail.video = article.video;
				article.cells = (Double) myarticle.get("cells");
				articleDetail.cells = article.cells;
				article.cmsid = (Double) myarticle.get("cmsid");
				articleDetail.cmsid = article.cmsid;
				article.id = (String) myarticle.get("id");
				articleDetail.id = article.id;
				article.layout = (String) myarticle.get("layout");
				articleDetail.layout = article.layout;
				article.shareimage = (String) myarticle.get("shareimage");
				articleDetail.shareimage = article.shareimage;
				article.thumbnail_image = (String) myarticle
						.get("thumbnail_image");
				articleDetail.thumbnail_image = article.thumbnail_image;
				article.title = (String) myarticle.get("title");
				articleDetail.title = article.title;
				article.topic = (String) myarticle.get("topic");
				articleDetail.topic = article.topic;

				mycolumn = (HashMap<String, Object>) myarticle.get("column");
				column.title = (String) mycolumn.get("title");
				articleDetail.columnTitle = column.title;
				column.type = (String) mycolumn.get("type");
				articleDetail.columnType = column.type;

				mycolor = (HashMap<String, Object>) mycolumn.get("color");
				String r = (mycolor.get("red")).toString();
				String g = (mycolor.get("green")).toString();
				String b = (mycolor.get("blue")).toString();

				// Color values are Doubles, so toString gives text such as 128.0; the part before
				// the dot is parsed, giving 128, and text without a dot is parsed whole.
				if (r.contains(".")) {
					color.red = Integer.parseInt(r.split("\\.")[0]);
				} else {
					color.red = Integer.parseInt(r);
				}
				articleDetail.red = color.red;

				if (g.contains(".")) {
					color.green = Integer.parseInt(g.split("\\.")[0]);
				} else {
					color.green = Integer.parseInt(g);
				}
				articleDetail.green = color.green;

				if (b.contains(".")) {
					color.blue = Integer.parseInt(b.split("\\.")[0]);
				} else {
					color.blue = Integer.parseInt(b);
				}

				articleDetail.blue = color.blue;
				column.color = color;
				article.column = column;
				articles.add(article);
				// An article whose id is already stored is not added again.
				if (!dao.queryById(article.id)) {
					dao.addOne(articleDetail);
				}
			}

			info.articles = articles;
			// map is keyed by the same changeDate text shown in the title, so itemclick and goBack
			// find the day on screen by reading text.
			map.put(JournalUtils.changeDate(info.date), info);
			journalInfos.add(info);
			// Day 0 goes to slot 0 with the ad header and an animated adapter, days 1 and 2 get
			// plain adapters now, and later days get theirs in onPageSelected as the user swipes.
			if (i == 0) {
				ListView journal_list = (ListView) list.get(0).getChildAt(0);
				// Sized width by width/2, the same as the banner in adapterBanner; for width 720
				// that is 720 by 360.
				AbsListView.LayoutParams adParams = new AbsListView.LayoutParams(
						width, width / 2);
				adView.setLayoutParams(adParams);
				// The adapter is cleared before addHeaderView, since older ListView versions
				// reject a header once an adapter is set.
				journal_list.setAdapter(null);
				journal_list.addHeaderView(adView);
				JournalListAdapter adapter = new JournalListAdapter(
						info.articles, getApplicationContext(),width);
				// On a rebuild from onResume isClear is still true and the plain adapter is used;
				// otherwise rows slide in with TranslationY set to 1000.
				if (!mapp.getIsClear()) {
					SwingBottomInAnimationAdapter.TranslationY = 1000;
					SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
							adapter);
					swingBottomInAnimationAdapter.setAbsListView(journal_list);
					journal_list.setAdapter(swingBottomInAnimationAdapter);
					journal_list.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							// The animation settings are static, so zeroing them at the first
							// scroll turns off the slide-in for every list created afterwards.
							if (isFirst) {
								SwingBottomInAnimationAdapter.TranslationY = 0;
								SwingBottomInAnimationAdapter.mAnimationDelayMillis = 0;
								SwingBottomInAnimationAdapter.mAnimationDurationMillis = 0;
								isFirst = false;
							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

						}

					});
				} else {
					journal_list.setAdapter(adapter);
				}
				// Pages 0 to 2 are marked selected because they already have adapters.
				isSelected.add(true);
			} else if (i == 1 || i == 2) {
				ListView journal_list = (ListView) list.get(i).getChildAt(0);
				journal_list.setAdapter(new JournalListAdapter(info.articles,
						getApplicationContext(),width));
				isSelected.add(true);
			} else {
				isSelected.add(false);
			}
			// Every day starts with thumbnails and content not loaded.
			loadlist.add(false);
			isLoaded.put(JournalUtils.changeDate(info.date), false);
			jours.add(info.articles);

		}

		text.setText(JournalUtils.changeDate(journalInfos.get(0).date));
		if (identity!=null&&identity.equals("editor")){
			text.setTextColor(Color.RED);
		}else {
			text.setTextColor(Color.WHITE);
		}

		text.setTypeface(FontUtils.getInstance().getThick(
				getApplicationContext()));

		// A new adapter is made because fillData has just replaced journalInfos with a new list.
		myPageAdapter = new MyAdapter(list, journalInfos);
		pager.setAdapter(myPageAdapter);

		// Day 0 is on screen first, so its frame is registered for AFTER_RESOLVE.
		loading_list.put(JournalUtils.changeDate(journalInfos.get(0).date),
				list.get(0));

		GA.getInstance().trackPageView(
				this,
				"列表/"
						+ JournalUtils.changeDate2(journalInfos.get(0).date));
		Handler hdler_icon1=new Handler();
		// Delayed so the list has laid out its rows; the child count minus the ad header gives the
		// visible articles whose thumbnails are preloaded, for example 6 children give 5 URLs.
		hdler_icon1.postDelayed(new Runnable() {

			@Override
			public void run() {
				int counts = ((ListView) (list.get(0)).getChildAt(0))
						.getChildCount() - 1;
				List<String> urlList = new ArrayList<String>();
				for (int j = 0; j < counts; j++) {
					urlList.add(jours.get(0).get(j).thumbnail_image);
				}
				new ListViewImageView(getApplicationContext(), urlList) {
					@Override
					public void onComplete() {
						loadlist.set(0, true);
					}
				};
			}
		}, 100);
		// After 200 ms, day 0's issue is resolved from an extracted table of contents, extracted
		// from a cached zip, or downloaded with firstZipDownBack as callback.
		new Handler()
				.postDelayed(
						new Runnable() {

							@Override
							public void run() {
								File file = new File(Environment
										.getExternalStorageDirectory()
										+ "/GQ24/articles/"
										+ journalInfos.get(0).date + ".zip");
								if (file.exists() && file.length() > 0) {
									// The folder name is the first eight characters of the zip
									// name, which matches the date when the date has eight
									// characters.
									String fPath = Environment
											.getExternalStorageDirectory()
											+ "/GQ24/articles/"
											+ file.getName().substring(0, 8)
											+ "/an_issue/table_of_content.json";
									File jsonFile = new File(fPath);
									if (jsonFile.exists()) {
										resolveJson(fPath);
									} else {
										extractZip(file);
									}
								} else {
									RemoteApi.downloadArticleZip(aq,
											journalInfos.get(0).asset_url, file,
											HomeActivity.this,
											"firstZipDownBack");
								}
							}
						}, 200);

		pager.setPageMargin(ActivityUtil.dip2px(getApplicationContext(), 32));

		// Keeps up to three pages on each side; since frames repeat every five positions,
		// instantiateItem detaches a frame before adding it for a new position.
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				GA.getInstance().trackPageView(
						HomeActivity.this,
						"列表/"
								+ JournalUtils.changeDate2(journalInfos
										.get(position).date));
				text.setText(JournalUtils
						.changeDate(journalInfos.get(position).date));
				isSelected.set(position, true);
				// Page position maps to frame position % 5, so page 7 uses frame 2.
				FrameLayout fl = list.get(position % 5);
				loading_list.put(JournalUtils
						.changeDate(journalInfos.get(position).date), fl);
				boolean preview = sp.getBoolean("preview", true);
				// Forward and backward swipes are told apart by comparing with currposition.
				if (position > currposition) {
					if (!preview) {
						GA.getInstance().trackEvent(HomeActivity.this,
								"Preview", "Gesture/Next", "", 0);
					} else {
						GA.getInstance().trackEvent(HomeActivity.this, "List",
								"Gesture/NextDay", "", 0);
					}
				} else {
					if (!preview) {
						GA.getInstance().trackEvent(HomeActivity.this,
								"Preview", "Gesture/Previous", "", 0);
					} else {
						GA.getInstance().trackEvent(HomeActivity.this, "List",
								"Gesture/PreviousDay", "", 0);
					}
				}
				// Reaching the last page fetches the batch before the last day once; isGetNext
				// stays true until GET_NEXT_PAGE.
				if (position == journalInfos.size() - 1 && !isGetNext) {
					getNextPage(JournalUtils
							.getPreviousDay(journalInfos.get(position).date));
					isGetNext = true;
				}
				// List mode: the frame two pages ahead (forward) or behind (backward) gets its
				// day's adapter, so it is ready before it scrolls into view.
				if (preview) {

					if (currposition < position) {
						if (position + 2 < journalInfos.size()) {
							// Frame 0 carries day 0's ad header; when it is reused for day 5, 10
							// and so on, the header is removed with the adapter cleared first.
							if (((position + 2) % 5) == 0) {
								if (((ListView) list.get((position + 2) % 5)
										.getChildAt(0)).getHeaderViewsCount() != 0) {
									((ListView) list.get((position + 2) % 5)
											.getChildAt(0))
											.removeHeaderView(adView);
									((ListView) list.get((position + 2) % 5)
											.getChildAt(0)).setAdapter(null);
								}
							}
							((ListView) list.get((position + 2) % 5)
									.getChildAt(0))
									.setAdapter(new JournalListAdapter(jours
											.get(position + 2),
											getApplicationContext(),width));
						}
					} else if (currposition > position) {
						if (position - 2 >= 0) {
							if ((position - 2) % 5 == 0) {
								if (((ListView) list.get((position - 2) % 5)
										.getChildAt(0)).getHeaderViewsCount() != 0) {
									((ListView) list.get((position - 2) % 5)
											.getChildAt(0))
											.removeHeaderView(adView);
									((ListView) list.get((position - 2) % 5)
											.getChildAt(0)).setAdapter(null);
								}
							}
							// Going back to day 0 puts the header back, clearing the adapter first
							// so addHeaderView is accepted.
							if (position - 2 == 0) {
								((ListView) list.get((position - 2) % 5)
										.getChildAt(0)).setAdapter(null);
								((ListView) list.get(0).getChildAt(0))
										.addHeaderView(adView);
							}
							((ListView) list.get((position - 2) % 5)
									.getChildAt(0))
									.setAdapter(new JournalListAdapter(jours
											.get(position - 2),
											getApplicationContext(),width));
						}
					}
					fl.getChildAt(2).setVisibility(View.GONE);
					fl.getChildAt(3).setVisibility(View.GONE);
					// If the issue is not resolved, the loading overlay spins and blocks touches,
					// and LOAD2 preloads this day's thumbnails 30 ms later.
					if (!isLoaded.get(JournalUtils
							.changeDate(journalInfos.get(position).date))) {
						fl.getChildAt(1).setVisibility(View.VISIBLE);
						HgqruUtils.raAnimation(fl.getChildAt(1)
								.findViewById(R.id.im_ring));
						Message msg = Message.obtain();
						msg.what = LOAD2;
						msg.obj = fl;
						msg.arg1 = position;
						handler.sendMessageDelayed(msg, 30);

						fl.getChildAt(1).setOnTouchListener(
								new View.OnTouchListener() {
									@Override
									public boolean onTouch(View v,
											MotionEvent event) {
										return true;
									}
								});
					}
					// currposition is updated before checkData, which downloads or resolves this
					// day's issue after 300 ms.
					currposition = position;
					checkData(currposition);

				} else {
					// Preview mode: the same two-ahead or two-behind adapter filling, with an
					// equal position handled as backward.
					if (currposition < position) {
						if (position + 2 < journalInfos.size()) {
							if (((position + 2) % 5) == 0) {
								if (((ListView) list.get((position + 2) % 5)
										.getChildAt(0)).getHeaderViewsCount() != 0) {
									((ListView) list.get((position + 2) % 5)
											.getChildAt(0))
											.removeHeaderView(adView);
									((ListView) list.get((position + 2) % 5)
											.getChildAt(0)).setAdapter(null);
								}
							}
							((ListView) list.get((position + 2) % 5)
									.getChildAt(0))
									.setAdapter(new JournalListAdapter(jours
											.get(position + 2),
											getApplicationContext(),width));
						}
					} else if (currposition >= position) {
						if (position - 2 >= 0) {
							if ((position - 2) % 5 == 0) {
								if (((ListView) list.get((position - 2) % 5)
										.getChildAt(0)).getHeaderViewsCount() != 0) {
									((ListView) list.get((position - 2) % 5)
											.getChildAt(0))
											.removeHeaderView(adView);
									((ListView) list.get((position - 2) % 5)
											.getChildAt(0)).setAdapter(null);
								}
							}
							((ListView) list.get((position - 2) % 5)
									.getChildAt(0))
									.setAdapter(new JournalListAdapter(jours
											.get(position - 2),
											getApplicationContext(),width));
						}
					}
					// Overlay 2 shows while thumbnails load, started with LOAD; overlay 3 shows
					// when thumbnails are loaded but the issue is not resolved; neither shows when
					// both are done.
					fl.getChildAt(1).setVisibility(View.GONE);
					if (!loadlist.get(position)) {
						fl.getChildAt(2).setVisibility(View.VISIBLE);
						fl.getChildAt(3).setVisibility(View.GONE);
						ImageView im1 = (ImageView) fl.getChildAt(2)
								.findViewById(R.id.im_icon2);
						ImageView im2 = (ImageView) fl.getChildAt(2)
								.findViewById(R.id.im_ring2);
						JournalUtils.scalView(im1, false);
						JournalUtils.scalView(im2, false);
						im1.setVisibility(View.VISIBLE);
						im2.setVisibility(View.VISIBLE);
						HgqruUtils.raAnimation(im2);
						Message msg = Message.obtain();
						msg.what = LOAD;
						msg.obj = fl;
						msg.arg1 = position;
						handler.sendMessageDelayed(msg, 30);
					} else if (!isLoaded.get(JournalUtils
							.changeDate(journalInfos.get(position).date))) {
						fl.getChildAt(2).setVisibility(View.GONE);
						fl.getChildAt(3).setVisibility(View.VISIBLE);
					} else {
						fl.getChildAt(2).setVisibility(View.GONE);
						fl.getChildAt(3).setVisibility(View.GONE);
					}
					// The neighbouring frames, visible at the sides of the shrunken pager, get the
					// same overlay choice without starting a load.
					if (position < journalInfos.size() - 1) {
						FrameLayout fl2 = list.get((position + 1) % 5);
						fl2.getChildAt(1).setVisibility(View.GONE);
						if (!loadlist.get(position + 1)) {
							fl2.getChildAt(2).setVisibility(View.VISIBLE);
							fl2.getChildAt(3).setVisibility(View.GONE);
						} else if (!isLoaded.get(JournalUtils
								.changeDate(journalInfos.get(position + 1).date)))
						{
							fl2.getChildAt(2).setVisibility(View.GONE);
							fl2.getChildAt(3).setVisibility(View.VISIBLE);
						} else {
							fl2.getChildAt(2).setVisibility(View.GONE);
							fl2.getChildAt(3).setVisibility(View.GONE);
						}
					}
					if (position > 0) {
						FrameLayout fl3 = list.get((position - 1) % 5);
						fl3.getChildAt(1).setVisibility(View.GONE);
						if (!loadlist.get(position - 1)) {
							fl3.getChildAt(2).setVisibility(View.VISIBLE);
							fl3.getChildAt(3).setVisibility(View.GONE);
						} else if (!isLoaded.get(JournalUtils
								.changeDate(journalInfos.get(position - 1).date)))
						{
							fl3.getChildAt(2).setVisibility(View.GONE);
							fl3.getChildAt(3).setVisibility(View.VISIBLE);
						} else {
							fl3.getChildAt(2).setVisibility(View.GONE);
							fl3.getChildAt(3).setVisibility(View.GONE);
						}
					}
					currposition = position;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				boolean preview = sp.getBoolean("preview", true);
				// In preview the pager background is dark grey (64, 64, 64) and the container is
				// redrawn; in list mode it is black.
				if (!preview) {
					pager.setBackgroundColor(Color.rgb(64, 64, 64));
					if (viewPagerContainer != null) {
						viewPagerContainer.invalidate();
					}
				} else {
					pager.setBackgroundColor(Color.BLACK);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public void getNextPage(String date) {
		// The result arrives in getNextPageBack, named by string.
		RemoteApi.getJournalList(aq, date, this, "getNextPageBack");
	}

	public void getNextPageBack(String url, String result, AjaxStatus status) {
		if (result == null) {
			Log.e("err", result + "=====================");
		} else {
			Log.i("result", result);
			// The raw batch is saved to nextpage.txt on a worker thread before the list updates
			// are posted.
			new Thread() {
				public void run() {
					String path = Environment.getExternalStorageDirectory()
							+ "/GQ24/articles/nextpage.txt";
					JournalUtils.string2file(result, path);
					// Appending to journalInfos, jours, list and the flag lists happens on the
					// main thread, and the GET_NEXT_PAGE handling runs at once after it there,
					// so the pager is refreshed before it reads the new count.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The day count before appending becomes msg.arg1, the index of the
							// first new day.
							int days = journalInfos.size();
							fillNextPageData(result);
							Message msg = Message.obtain();
							msg.what = GET_NEXT_PAGE;
							msg.arg1 = days;
							handler.handleMessage(msg);
						}
					});
				};
			}.start();

		}
	}

	/**
	 * Parses a batch like fillData but appends: each day gets a new frame at the end of list, no
	 * adapter yet, and starts with isSelected, loadlist and isLoaded false.
	 */
	public void fillNextPageData(String result) {
		Gson gson = new Gson();
		List<HashMap<String, Object>> infos = new ArrayList<HashMap<String, Object>>();
		infos = gson.fromJson(result, List.class);
		HashMap<String, Object> myresult = new HashMap<String, Object>();

		ArticleDetail articleDetail;
		articleDetail = new ArticleDetail();

		ArrayList<Object> myarticles = new ArrayList<Object>();

		String assetUrl;
		String date;
		String iconUrl;
		JournalInfo info = new JournalInfo();
		for (int i = 0; i < infos.size(); i++) {
			FrameLayout fl = (FrameLayout) View.inflate(getApplicationContext(),
					R.layout.item_journal_list, null);
			ListView journal_list = new ListView(getApplicationContext());
			fl.addView(journal_list,0);
			// The ListView id is its index within this batch.
			journal_list.setId(i);
			info = new JournalInfo();
			articleDetail = new ArticleDetail();
			ArrayList<JournalInfo.Article> articles = new ArrayList<JournalInfo.Article>();
			myresult = infos.get(i);
			assetUrl = (String) myresult.get("asset_url");
			date = (String) myresult.get("date");
			iconUrl = (String) myresult.get("icon_url");
			myarticles = (ArrayList<Object>) myresult.get("articles");
			info.asset_url = assetUrl;

			info.date = date;
			articleDetail.date = info.date;
			info.icon_url = iconUrl;

			for (int j = 0; j < myarticles.size(); j++) {
				JournalInfo.Article article = info.new Article();
				JournalInfo.Article.Column column = article.new Column();
				JournalInfo.Article.Column.MyColor color = column.new MyColor();

				HashMap<String, Object> myarticle = new HashMap<String, Object>();
				HashMap<String, Object> mycolumn = new HashMap<String, Object>();
				HashMap<String, Object> mycolor = new HashMap<String, Object>();

				myarticle = (HashMap<String, Object>) myarticles.get(j);

				article.atype = (Double) myarticle.get("atype");
				articleDetail.atype = article.atype;
				article.audio = (Double) myarticle.get("audio");
				articleDetail.audio = article.audio;
				article.video = (Double) myarticle.get("video");
				articleDetail.video = article.video;
				article.cells = (Double) myarticle.get("cells");
				articleDetail.cells = article.cells;
				article.cmsid = (Double) myarticle.get("cmsid");
				articleDetail.cmsid = article.cmsid;
				article.id = (String) myarticle.get("id");
				articleDetail.id = article.id;
				article.layout = (String) myarticle.get("layout");
				articleDetail.layout = article.layout;
				article.shareimage = (String) myarticle.get("shareimage");
				articleDetail.shareimage = article.shareimage;
				article.thumbnail_image = (String) myarticle
						.get("thumbnail_image");
				articleDetail.thumbnail_image = article.thumbnail_image;
				article.title = (String) myarticle.get("title");
				articleDetail.title = article.title;
				article.topic = (String) myarticle.get("topic");
				articleDetail.topic = article.topic;

				mycolumn = (HashMap<String, Object>) myarticle.get("column");
				column.title = (String) mycolumn.get("title");
				articleDetail.columnTitle = column.title;
				column.type = (String) mycolumn.get("type");
				articleDetail.columnType = column.type;

				mycolor = (HashMap<String, Object>) mycolumn.get("color");
				String r = (mycolor.get("red")).toString();
				String g = (mycolor.get("green")).toString();
				String b = (mycolor.get("blue")).toString();

				if (r.contains(".")) {
					color.red = Integer.parseInt(r.split("\\.")[0]);
				} else {
					color.red = Integer.parseInt(r);
				}
				articleDetail.red = color.red;

				if (g.contains(".")) {
					color.green = Integer.parseInt(g.split("\\.")[0]);
				} else {
					color.green = Integer.parseInt(g);
				}
				articleDetail.green = color.green;

				if (b.contains(".")) {
					color.blue = Integer.parseInt(b.split("\\.")[0]);
				} else {
					color.blue = Integer.parseInt(b);
				}

				articleDetail.blue = color.blue;

				column.color = color;

				article.column = column;
				articles.add(article);
				if (!dao.queryById(article.id)) {
					dao.addOne(articleDetail);
				}
			}

			map.put(JournalUtils.changeDate(info.date), info);
			info.articles = articles;
			journalInfos.add(info);
			journal_list.setDividerHeight(0);
			isSelected.add(false);
			loadlist.add(false);
			isLoaded.put(JournalUtils.changeDate(info.date), false);
			list.add(fl);
			jours.add(info.articles);
		}
	}

	public void checkData(final int position) {
		// After 300 ms, the given page's issue is resolved from an extracted table of contents,
		// extracted from a non-empty cached zip, or downloaded with zipDownBack as callback;
		// resolveJson then sends AFTER_RESOLVE.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/GQ24/articles/" + journalInfos.get(position).date
						+ ".zip");
				if (file.exists() && file.length() > 0) {
					String fPath = Environment.getExternalStorageDirectory()
							+ "/GQ24/articles/"
							+ file.getName().substring(0, 8)
							+ "/an_issue/table_of_content.json";
					File jsonFile = new File(fPath);
					if (jsonFile.exists()) {
						resolveJson(fPath);
					} else {
						extractZip(file);
					}
				} else {
					RemoteApi.downloadArticleZip(aq,
							journalInfos.get(position).asset_url, file,
							HomeActivity.this, "zipDownBack");
				}

			}
		}, 300);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process, so static state such as the SwingBottomInAnimationAdapter fields
		// and running threads do not survive into the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Holds the activity's own list objects, so days appended by fillNextPageData appear after
	 * notifyDataSetChanged.
	 */
	private class MyAdapter extends PagerAdapter {

		List<FrameLayout> list;
		List<JournalInfo> journalInfos;

		public MyAdapter(List<FrameLayout> list, List<JournalInfo> journalInfos) {

			this.list = list;
			this.journalInfos = journalInfos;
		}

		@Override
		public int getCount() {
			return journalInfos.size() > 0 ? journalInfos.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The frame itself is the page key returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Once five frames are attached, this position's frame is still attached for a page
			// five away, such as page 0 when page 5 is built, so it is removed before being added
			// again.
			if (container.getChildCount() == 5) {
				container.removeView(list.get(position % 5));
			}
			container.addView(list.get(position % 5));
			return list.get(position % 5);
		}

	}

	private void itemclick(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean preview = sp.getBoolean("preview", true);
				// Clicks are acted on only in list mode.
				if (preview) {
					// Only RelativeLayout rows open an article; the ad header is a LinearLayout,
					// so its clicks do nothing.
					if (view instanceof RelativeLayout) {
						GA.getInstance().trackEvent(HomeActivity.this, "List",
								"Button/HeaderArticle", "", 0);
						JournalInfo.Article art = null;
						// With the ad header present, list position 1 is article 0.
						if (((ListView) parent).getHeaderViewsCount() > 0) {
							art = map.get(text.getText().toString()).articles
									.get(position - 1);
						} else {
							art = map.get(text.getText().toString()).articles
									.get(position);
						}
						String aid = art.id;
						String atype = art.atype + "";
						// atype is a Double, so type 1 prints as 1.0; those articles switch the
						// parent MainActivity to HgActivity, and others open DetailActivity with
						// the article id.
						if ("1.0".equals(atype)) {
							((MainActivity) getParent()).changeActivity("gqru",
									HgActivity.class);
						} else {
							Intent intent = new Intent(getApplicationContext(),
									DetailActivity.class);
							intent.putExtra("id", aid);
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	/**
	 * Day by changeDate text, filled by fillData and fillNextPageData and read through the title
	 * text.
	 */
	private HashMap<String, JournalInfo> map = new HashMap<String, JournalInfo>();
	private String json = "";

	public void extractZip(File file) {
		// The table of contents is resolved only when extraction succeeds; otherwise no
		// AFTER_RESOLVE is sent and the overlays stay.
		boolean exeCute = JournalUtils.extractZipFile(file);
		if (exeCute) {
			String fath = Environment.getExternalStorageDirectory()
					+ "/GQ24/articles/" + file.getName().substring(0, 8)
					+ "/an_issue/table_of_content.json";
			resolveJson(fath);
		}
	}

	/**
	 * Download callback for checkData, named by string; it extracts and resolves like extractZip.
	 */
	public void zipDownBack(String url, File file, AjaxStatus status) {
		Log.e("err", "zipHandler=========================");
		boolean exeCute = JournalUtils.extractZipFile(file);
		if (exeCute) {
			String fPath = Environment.getExternalStorageDirectory()
					+ "/GQ24/articles/" + file.getName().substring(0, 8)
					+ "/an_issue/table_of_content.json";
			resolveJson(fPath);
		}
	}

	/**
	 * Download callback for day 0 from fillData, taking the same extract-and-resolve path and
	 * logging a timestamp.
	 */
	public void firstZipDownBack(String url, File file, AjaxStatus status) {

		Log.i("err", "zipHandler=========================");
		String t2 = System.currentTimeMillis() + "";
		Log.e("err", t2);
		boolean exeCute;

		exeCute = JournalUtils.extractZipFile(file);
		if (exeCute) {
			String fPath = Environment.getExternalStorageDirectory()
					+ "/GQ24/articles/" + file.getName().substring(0, 8)
					+ "/an_issue/table_of_content.json";
			resolveJson(fPath);
		}
	}

	/**
	 * Reads and parses the table of contents on a worker thread, stores each article's content
	 * path and url through the DAO, then hands the issue date to handler, because views may only
	 * be changed on the main thread.
	 */
	public void resolveJson(final String path) {
		new Thread() {
			public void run() {
				String json = JournalUtils.file2string(path);
				// An empty file ends here without AFTER_RESOLVE, so the loading overlay stays up.
				if (json.length() <= 0) {
					return;
				}
				Log.e("err", json);
				Gson gson = new Gson();
				Articles act = gson.fromJson(json, Articles.class);
				for (int i = 0; i < act.articles.size(); i++) {
					dao.updateContent_path(act.articles.get(i).id,
							act.articles.get(i).content_path);
					dao.updateUrl(act.articles.get(i).id,
							act.articles.get(i).url);
				}
				Message msg = Message.obtain();
				// act.date goes through changeDate in AFTER_RESOLVE to find the frame in
				// loading_list and the flag in isLoaded.
				msg.obj = act.date;
				msg.what = AFTER_RESOLVE;
				handler.sendMessage(msg);
			}
		}.start();

	}

	private void preview() {
		GA.getInstance().trackPageView(this, "期刊预览页");
		GA.getInstance().trackEvent(this, "List", "Button/EnterPreview", "", 0);
		// The current page decides which frame stays uncovered.
		final int p = pager.getCurrentItem();

		for (int i = 0; i < 5; i++) {
			FrameLayout fl1 = list.get(i);
			ListView listView = (ListView) fl1.getChildAt(0);
			// Other frames show their shrunken icon and ring, so the side pages appear covered.
			if (i != p % 5) {
				ImageView im1 = (ImageView) fl1.getChildAt(2).findViewById(
						R.id.im_icon2);
				ImageView im2 = (ImageView) fl1.getChildAt(2).findViewById(
						R.id.im_ring2);

				JournalUtils.scalView(im1, false);
				JournalUtils.scalView(im2, false);
				im1.setVisibility(View.VISIBLE);
				im2.setVisibility(View.VISIBLE);
			}
			// The ad header is removed from every list, and each list scrolls back to the top.
			int headerCount = listView.getHeaderViewsCount();
			if (headerCount != 0) {
				listView.removeHeaderView(adView);
			}
			listView.setSelection(0);

		}

		final FrameLayout fl = list.get(p % 5);
		// The current frame hides its loading overlay; its visible row count gives how many
		// thumbnails to preload.
		fl.getChildAt(1).setVisibility(View.GONE);
		// 设置封面图
		int counts = ((ListView) fl.getChildAt(0)).getChildCount();
		List<String> urlList = new ArrayList<String>();
		for (int c = 0; c < counts; c++) {
			urlList.add(jours.get(p).get(c).thumbnail_image);
		}

		// Without preloaded thumbnails, overlay 2 appears and its ring starts after 500 ms, when
		// the zoom-out ends; onComplete hides it, restores the icon size and marks the day.
		if (!loadlist.get(p)) {
			fl.getChildAt(2).setVisibility(View.VISIBLE);
			fl.getChildAt(3).setVisibility(View.GONE);
			final ImageView im1 = (ImageView) fl.getChildAt(2).findViewById(
					R.id.im_icon2);
			final ImageView im2 = (ImageView) fl.getChildAt(2).findViewById(
					R.id.im_ring2);

			JournalUtils.scalView(im1, false);
			JournalUtils.scalView(im2, false);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					im1.setVisibility(View.VISIBLE);
					im2.setVisibility(View.VISIBLE);
					HgqruUtils.raAnimation(im2);
				}
			}, 500);

			new ListViewImageView(getApplicationContext(), urlList) {
				@Override
				public void onComplete() {
					fl.getChildAt(2).setVisibility(View.GONE);
					JournalUtils.scalView(fl.getChildAt(2).findViewById(
							R.id.im_icon2), true);
					JournalUtils.scalView(fl.getChildAt(2).findViewById(
							R.id.im_ring2), true);
					loadlist.set(p, true);
				}
			};
		} else if (!isLoaded.get(text.getText().toString())) {
			fl.getChildAt(2).setVisibility(View.GONE);
			fl.getChildAt(3).setVisibility(View.VISIBLE);
		}

		// The next page shows the overlay its flags call for if it was ever selected or given an
		// adapter, otherwise overlay 2.
		if (p < journalInfos.size() - 1) {
			FrameLayout fl2 = list.get((p + 1) % 5);
			if (isSelected.get(p + 1)) {
				if (!loadlist.get(p + 1)) {
					fl2.getChildAt(2).setVisibility(View.VISIBLE);
					fl2.getChildAt(3).setVisibility(View.GONE);
				} else if (!isLoaded.get(JournalUtils
						.changeDate(journalInfos.get(p + 1).date)))
				{
					fl2.getChildAt(2).setVisibility(View.GONE);
					fl2.getChildAt(3).setVisibility(View.VISIBLE);
				} else {
					fl2.getChildAt(2).setVisibility(View.GONE);
					fl2.getChildAt(3).setVisibility(View.GONE);
				}
			} else {
				fl2.getChildAt(2).setVisibility(View.VISIBLE);
			}
		}
		if (p > 0) {
			FrameLayout fl3 = list.get((p - 1) % 5);
			if (!loadlist.get(p - 1)) {
				fl3.getChildAt(2).setVisibility(View.VISIBLE);
				fl3.getChildAt(3).setVisibility(View.GONE);
			}
		}

		pager.setOffscreenPageLimit(3);

		// The pager shrinks from full size to 75 percent in 500 ms; the container is redrawn at
		// each step so the area uncovered around the pager is repainted.
		ObjectAnimator sa1 = ObjectAnimator.ofFloat(pager, "scaleY", 1f,
				0.95f, 0.9f, 0.85f, 0.8f, 0.75f);
		ObjectAnimator sa2 = ObjectAnimator.ofFloat(pager, "scaleX", 1f,
				0.95f, 0.9f, 0.85f, 0.8f, 0.75f);
		sa1.setDuration(500);
		sa1.setRepeatCount(0);
		sa1.setRepeatMode(ValueAnimator.INFINITE);
		sa2.setDuration(500);
		sa2.setRepeatCount(0);
		sa2.setRepeatMode(ValueAnimator.INFINITE);
		sa1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				viewPagerContainer.invalidate();
			}
		});
		sa2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				viewPagerContainer.invalidate();
			}
		});

		AnimatorSet sa = new AnimatorSet();
		sa.playTogether(sa1, sa2);
		sa.start();

		// While zoomed out, lists consume every touch but the release, so they neither scroll nor
		// click; a release returns to list mode, and SET_PREVIEW waits 300 ms so the flag turns
		// true only after this touch.
		for (int i = 0; i < 5; i++) {
			ListView listView = (ListView) list.get(i).getChildAt(0);
			listView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_SCROLL) {
						return true;
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						goBack();
						Message msg = Message.obtain();
						msg.what = SET_PREVIEW;
						handler.sendMessageDelayed(msg, 300);
						return false;
					}
					return true;
				}
			});
		}

	}

	public void cancleListener(View view) {
		// Removing the listener lets touches reach the views beneath again.
		view.setOnTouchListener(null);
	}

	private void goBack() {
		// Returns from preview to list mode: reverses the zoom, restores day 0's ad header when
		// near, and after the 500 ms animation resets all five frames.
		GA.getInstance().trackEvent(this, "Preview", "Button/Enter",
				map.get(text.getText().toString()).date, 0);
		int p = pager.getCurrentItem();
		final FrameLayout fl = list.get(p % 5);
		ImageView im1 = (ImageView) fl.getChildAt(2).findViewById(
				R.id.im_icon2);
		ImageView im2 = (ImageView) fl.getChildAt(2).findViewById(
				R.id.im_ring2);
		// The current frame's icon and ring vanish at once; 500 ms later its overlays are cleared
		// and, if the issue is unresolved, the loading overlay returns.
		im1.setVisibility(View.GONE);
		im2.setVisibility(View.GONE);
		Handler hdler_icon=new Handler();
		hdler_icon.postDelayed(new Runnable() {

			@Override
			public void run() {
				fl.getChildAt(2).setVisibility(View.GONE);
				fl.getChildAt(3).setVisibility(View.GONE);
				if (!isLoaded.get(text.getText().toString())) {
					fl.getChildAt(1).setVisibility(View.VISIBLE);
				}
			}
		}, 500);


		// Reverse of preview(): 75 percent back to full size in 500 ms.
		ObjectAnimator sa1 = ObjectAnimator.ofFloat(pager, "scaleY", 0.75f,
				0.8f, 0.85f, 0.9f, 0.95f, 1f);
		ObjectAnimator sa2 = ObjectAnimator.ofFloat(pager, "scaleX", 0.75f,
				0.8f, 0.85f, 0.9f, 0.95f, 1f);
		sa1.setDuration(500);
		sa1.setRepeatCount(0);
		sa1.setRepeatMode(ValueAnimator.INFINITE);
		sa2.setDuration(500);
		sa2.setRepeatCount(0);
		sa2.setRepeatMode(ValueAnimator.INFINITE);
		sa1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				viewPagerContainer.invalidate();
			}
		});

		sa2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				viewPagerContainer.invalidate();
			}
		});

		AnimatorSet sa = new AnimatorSet();
		sa.playTogether(sa1, sa2);
		sa.start();
		
		ListView listView3 = (ListView) list.get(0).getChildAt(0);
		// On pages 0, 1 and 2 day 0's list is in view or close by, so the header removed by
		// preview() goes back with a fresh day 0 adapter.
		if (p == 0 || p - 1 == 0 || p - 2 == 0) {
			listView3.setAdapter(null);
			listView3.addHeaderView(adView);
			listView3.setAdapter(new JournalListAdapter(jours.get(0),
					getApplicationContext(),width));
		}
		// After the animation, all five frames lose overlays 2 and 3, their icons return to full
		// size, and a listener returning false gives the lists normal scrolling and clicks back.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < 5; i++) {
					FrameLayout fl = list.get(i);
					fl.getChildAt(2).setVisibility(View.GONE);
					fl.getChildAt(3).setVisibility(View.GONE);
					ImageView im1 = (ImageView) fl.getChildAt(2).findViewById(
							R.id.im_icon2);
					ImageView im2 = (ImageView) fl.getChildAt(2).findViewById(
							R.id.im_ring2);
					JournalUtils.scalView(im1, true);
					JournalUtils.scalView(im2, true);
					ListView listView = (ListView) fl.getChildAt(0);
					listView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
				}

				fl.getChildAt(2).setVisibility(View.GONE);
				// An unresolved current issue shows the loading overlay again and starts checkData
				// for it.
				if (!isLoaded.get(text.getText().toString())) {
					fl.getChildAt(1).setVisibility(View.VISIBLE);
					HgqruUtils.raAnimation(fl.getChildAt(1).findViewById(
							R.id.im_ring));
					checkData(currposition);
				}
			}
		}, 500);
	}

	public void setPreview() {
		// Switches to list mode: inactive calendar icon, menu shown, flag true.
		SharedPreferences.Editor editor = sp.edit();
		calendar_icon.setImageResource(R.drawable.nav_icon_gq24_calendar);
		icon_menu.setVisibility(View.VISIBLE);
		editor.putBoolean("preview", true);
		editor.commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home;
	}

	private void adapterBanner() {
		// Width by width/2, the header size set in fillData.
		mQuabevikBannerAd = new QuabevikBannerAd(this, "553", width, width / 2);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mQuabevikBannerAd.setLayoutParams(lp);
		adView.addView(mQuabevikBannerAd);
		mQuabevikBannerAd.setAdListener(new AdListener() {

			@Override
			public void onSwitchAd() {

			}

			@Override
			public boolean onClickAd(String clickurl) {
				// A banner click opens WebActivity with the ad's url.
				Intent intent = new Intent(HomeActivity.this, WebActivity.class);
				intent.putExtra("url", clickurl);
				startActivity(intent);
				return true;
			}

			@Override
			public void onReceiveFailed(QuabevikBannerAd arg0) {

			}

			@Override
			public void onReceiveAd(QuabevikBannerAd arg0) {

			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// In preview mode any key release returns to list mode and is consumed; in list mode the
		// key gets its default handling.
		boolean preview = sp.getBoolean("preview", true);
		if (!preview) {
			goBack();
			setPreview();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_PREVIEW:
				setPreview();
				break;
			// Preloads thumbnails for the visible rows of the day at msg.arg1, then swaps overlay
			// 2 for overlay 3 and marks the thumbnails loaded.
			case LOAD:
				final FrameLayout fl = (FrameLayout) msg.obj;
				final int position = msg.arg1;
				int counts = ((ListView) fl.getChildAt(0)).getChildCount();
				List<String> urlList = new ArrayList<String>();
				for (int c = 0; c < counts; c++) {
					urlList.add(jours.get(position).get(c).thumbnail_image);
				}
				new ListViewImageView(getApplicationContext(), urlList) {
					@Override
					public void onComplete() {
						fl.getChildAt(2).setVisibility(View.GONE);
						fl.getChildAt(3).setVisibility(View.VISIBLE);
						loadlist.set(position, true);
					}
				};
				break;

			// List-mode variant: when done, overlays 2 and 3 are hidden and the icon size
			// restored.
			case LOAD2:
				final FrameLayout fl2 = (FrameLayout) msg.obj;
				final int position2 = msg.arg1;
				int counts2 = ((ListView) fl2.getChildAt(0)).getChildCount();
				// Day 0's list holds the ad header as a child, so one fewer article is visible: 7
				// children give 6 URLs.
				if (position2 == 0) {
					counts2--;
				}
				List<String> urlList2 = new ArrayList<String>();
				for (int c2 = 0; c2 < counts2; c2++) {
					urlList2.add(jours.get(position2).get(c2).thumbnail_image);
				}
				new ListViewImageView(getApplicationContext(), urlList2) {
					@Override
					public void onComplete() {
						fl2.getChildAt(2).setVisibility(View.GONE);
						fl2.getChildAt(3).setVisibility(View.GONE);
						JournalUtils.scalView(fl2.getChildAt(2).findViewById(
								R.id.im_icon2), true);
						JournalUtils.scalView(fl2.getChildAt(2).findViewById(
								R.id.im_ring2), true);
						loadlist.set(position2, true);
					}
				};
				break;
			case AFTER_RESOLVE:
				// The first resolved issue also dismisses the full-screen loading overlay and its
				// touch block.
				loading.setVisibility(View.GONE);
				cancleListener(loading);
				String date = (String) msg.obj;
				// The frame registered for this date loses its overlays and touch block, and the
				// date is marked resolved.
				FrameLayout f = loading_list.get(JournalUtils
						.changeDate(date));
				f.getChildAt(1).setVisibility(View.GONE);
				f.getChildAt(3).setVisibility(View.GONE);
				cancleListener(f.getChildAt(1));
				isLoaded.put(JournalUtils.changeDate(date), true);
				break;

			case GET_NEXT_PAGE:
				// The pager picks up the appended days, and clearing isGetNext lets the next end
				// of list fetch again.
				myPageAdapter.notifyDataSetChanged();
				isGetNext = false;
				// The days of this batch (msg.arg1 days came before it) up to two past the current one
				// get their lists right away; onPageSelected gives the later ones theirs as the user
				// moves on, whatever the size of the batch.
				for (int p = msg.arg1; p < journalInfos.size() && p <= currposition + 2; p++) {
					((ListView) list.get(p % 5).getChildAt(0))
							.setAdapter(new JournalListAdapter(journalInfos
									.get(p).articles,
									HomeActivity.this,width));
				}
			}
		}
	};

}
