/*
 * Shows one stored article: a header built from the article's image, column colour and title, the
 * article's HTML loaded from external storage into a WebView, a banner ad, and a paged comment
 * list, all inside one LoadingMoreListView whose first two rows are headers. onCreate reads the
 * article id from the launching intent, loads the record through JournalDao, then starts remote
 * requests for comments, favourite state and vote results. Each reply arrives in a public callback
 * named by string, which updates the views and the shared fields page, show, isCollected,
 * likecount and sowhatcount. A bottom toolbar offers back, like and so-what voting, commenting and
 * a share popup that posts through ShareSDK, copies the link or toggles a remote favourite. Vote
 * taps animate icons and the split percentage with rebound springs, and onTouch,
 * dispatchTouchEvent and onKeyUp close the share popup and the comment box on stray input.
 */
package com.dorlador.gq24.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.main.QuabevikManager;
import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.adapter.CommentListAdapter;
import com.dorlador.gq24.bean.ArticleDetail;
import com.dorlador.gq24.bean.Getvoteinfo;
import com.dorlador.gq24.bean.UserCommentCommit;
import com.dorlador.gq24.bean.UserCommentGet;
import com.dorlador.gq24.bean.UserCommentGet.UserContent;
import com.dorlador.gq24.db.dao.JournalDao;
import com.dorlador.gq24.query.MyQuery;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.ui.view.LoadingMoreListView;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.GA;
import com.dorlador.gq24.utility.HgqruUtils;
import com.dorlador.gq24.utility.JournalUtils;
import com.dorlador.gq24.utility.PersonInfoStore;
import com.dorlador.gq24.utility.Result;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageView;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click and touch listener. onTouch always returns false, so the press
 * colours set in onTouch and the action in onClick both run for the same tap.
 */
public class DetailActivity extends Activity implements android.view.View.OnClickListener,
		OnTouchListener {

	/**
	 * Icon of the toolbar button being touched, looked up again on every onTouch call.
	 */
	ImageView tmp;
	private LinearLayout ll_back, ll_share, ll_add_comment, ll_like,
			ll_sowhat, ll_bottom;
	private RelativeLayout rl_like, rl_so_what, rl_header, rl_click_add,
			rl_add_comment, rl_send, rl_wechat, rl_pengyouquan, rl_weibo,
			rl_mail, rl_qq, rl_qqzone, rl_iMessenger, rl_copy_link,
			rl_collection;
	private TextView like, so_what, tv_like, tv_so_what, tv_user_comment,
			comment_tv_cancle, tv_click_add, tv_user_id, tv_send,
			tv_addcollection, tv_added, tv_cancle;
	private LinearLayout ll_toolbar, ad_linearlayout;

	private LoadingMoreListView lv_detail;
	private View headerView;
	private WebView wv_detail;

	private EditText et_content;
	SmartImageView titleIcon;
	private RelativeLayout colorView;
	private ImageView typeIcon, icon_video, icon_audio;
	private TextView tv_title;

	/**
	 * Record for aid; its fields feed the header, the WebView file path, the share texts and the
	 * analytics labels.
	 */
	ArticleDetail article;
	/**
	 * aid is the intent's "id" extra and is sent as text to the vote and favourite requests, but
	 * getData parses it as an int, so it must be numeric text. cmsid keys the comment requests;
	 * url, title and imageUrl are reused by every share method.
	 */
	private String aid, cmsid, imageUrl, title, url;
	/**
	 * path is the absolute file the WebView loads, built in onCreate from date and content_path.
	 */
	String content_path, date, path;
	protected MyQuery aq;
	private InputMethodManager inputMethodManager;
	String comment_str;
	/**
	 * Built when the activity object is constructed, before onCreate, with the activity as its
	 * context.
	 */
	private JournalDao journalDao = new JournalDao(this);
	private RelativeLayout comment_layout;
	/**
	 * Comment rows shared by both adapters. The list is created at the end of init, so it exists
	 * before getData sends the first comment request.
	 */
	private List<UserContent> data;
	/**
	 * Holds only the most recently created spring; each animation helper overwrites it with a new
	 * one, so it keeps no lasting state.
	 */
	Spring HgSpring;
	/**
	 * One spring system drives every scale and progress animation on this screen.
	 */
	protected BaseSpringSystem mSpringSystem = SpringSystem.create();
	/**
	 * Latest comment reply. Its lastpage value "false" means more pages exist. It stays null until
	 * the first reply, and onLoadingMore treats null as nothing more to load.
	 */
	UserCommentGet userCommentGetinfo;
	/**
	 * Last comment page requested. It starts at 0, is set to 1 when the first page with data
	 * arrives, and is raised by one before each load-more request.
	 */
	int page;
	protected WindowManager wm;
	/**
	 * Display width in pixels from init; the header is width/2 tall and the ad strip width/5.
	 */
	protected int width;
	private View pops;
	/**
	 * The popup is created by getSharePop in onCreate. The null checks elsewhere only cover the
	 * time before that call.
	 */
	private PopupWindow pop_share;
	private ProgressBar vsprogress;
	private ImageView iv_icon_like, iv_icon_sowhat;
	/**
	 * df prints one decimal for percentages, for example 62.4; df2 prints no decimals and turns
	 * the numeric cmsid into request text.
	 */
	DecimalFormat df, df2;

	/**
	 * adapter is created by the first comment reply and bound to the activity; commentListAdapter
	 * is the one fillData installs first with the application context. Both wrap the same data
	 * list.
	 */
	private CommentListAdapter adapter;
	private CommentListAdapter commentListAdapter;
	private Getvoteinfo get_return;
	/**
	 * Vote state text from showVoteBack. "0" lets like and so-what send a vote; any other value,
	 * or null before the reply, makes those taps only drop the row's touch listener.
	 */
	String show;
	/**
	 * Whether the article is a favourite. It decides between collection() and unCollection() when
	 * the favourite row is tapped.
	 */
	boolean isCollected = false;
	/**
	 * Vote totals from getVoteInfoBack, kept as Double because Gson parses untyped JSON numbers
	 * that way. voteLike and voteSoWhat unbox them, so they rely on that reply having arrived.
	 */
	private Double likecount, sowhatcount;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView; Android throws if content
		// has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Pan mode shifts the whole window when the keyboard opens, so the focused comment box is
		// moved into view instead of the layout being resized.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_detail);
		// Reports an app start to the push library.
		PushAgent.getInstance(this).onAppStart();
		// init has to run first: it reads aid from the intent, measures width, inflates the
		// headers and creates data, all of which the following steps use.
		init();
		df = new DecimalFormat("0.0");// 格式化小数
		df2 = new DecimalFormat("0");
		// The record must be loaded before initData, which reads its colours, flags, title, column
		// type and layout.
		article = journalDao.getOneById(aid);

		// For example a cmsid of 4021.0 becomes "4021".
		cmsid = df2.format(article.cmsid);
		content_path = article.content_path;
		date = article.date;
		url = article.url;
		imageUrl = article.thumbnail_image;
		title = article.title;
		// Gives <external storage>/GQ24/articles/<date>/an_issue/<content_path>. The article is
		// read from a local file, so nothing is shown if that file is absent.
		path = Environment.getExternalStorageDirectory() + "/GQ24/articles/"
				+ date + "/an_issue/" + content_path;
		// initData needs both article and width, so it runs after the lookup and after init.
		initData();
		WebSettings webSettings = wv_detail.getSettings();
		// Scripts in the page run, and the page may read local files, but a file URL may not reach
		// other file or universal origins.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		// With no cache every load reads the file from disk again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_detail.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Every link tapped in the article is handed to another activity, and returning true keeps
		// this WebView on the article.
		wv_detail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only an exact lower-case ".mp4" ending goes to VideoActivity; "clip.MP4" or
				// "clip.mp4?x=1" goes to WebActivity.
				if (url.endsWith(".mp4")) {
					Intent i = new Intent(DetailActivity.this,
							VideoActivity.class);
					i.putExtra("url", url);
					startActivity(i);
				} else {
					Intent i = new Intent(DetailActivity.this, WebActivity.class);
					i.putExtra("url", url);
					startActivity(i);
				}
				return true;
			}

		});
		wv_detail.loadUrl("file://" + path);

		// The page view label joins column title, topic and title with slashes under a fixed
		// prefix.
		GA.getInstance().trackPageView(this, "文章/" + article.columnTitle + "/" + article.topic + "/" + article.title);

		// Removes any Java object exposed to page scripts under this name.
		wv_detail.removeJavascriptInterface("searchBoxJavaBridge_");
		// The popup must exist before click() wires its rows and before showSharePop runs. getData
		// and getVoteInfo only send requests, and fillData attaches the two list headers and the
		// first adapter.
		getSharePop();
		getData();
		fillData();
		getVoteInfo();
		click();
	}

	/**
	 * Builds the header in rl_header: the remote thumbnail on one half and a coloured panel with
	 * column icon, title and audio/video badges on the other.
	 */
	private void initData() {
		titleIcon = new SmartImageView(this);
		// The default drawable shows until the image at imageUrl loads.
		titleIcon.setImageUrl(imageUrl, R.drawable.defult_icon);
		colorView = (RelativeLayout) View.inflate(
				getApplicationContext(), R.layout.color_item_list, null);
		// Each channel is turned into its text and parsed as a whole number, so the stored red,
		// green and blue must print as plain integers; Color.rgb expects each in 0-255.
		int r = Integer.parseInt(new StringBuilder().append(article.red)
				.toString());
		int g = Integer.parseInt(new StringBuilder().append(article.green)
				.toString());
		int b = Integer.parseInt(new StringBuilder().append(article.blue)
				.toString());
		int color = Color.rgb(r, g, b);
		colorView.setBackgroundColor(color);
		typeIcon = (ImageView) colorView.findViewById(R.id.icon_column_title);
		tv_title = (TextView) colorView.findViewById(R.id.tv_title);
		icon_video = (ImageView) colorView.findViewById(R.id.icon_video);
		icon_audio = (ImageView) colorView.findViewById(R.id.icon_audio);
		// Badges become visible only when the flag is exactly 1; otherwise they keep the layout's
		// visibility.
		if (article.audio == 1) {
			icon_audio.setVisibility(View.VISIBLE);
		}
		if (article.video == 1) {
			icon_video.setVisibility(View.VISIBLE);
		}
		tv_title.setText(article.title);
		tv_title.setTypeface(FontUtils.getInstance().getThick(this));
		// Light text (250,250,250) is used for every type except quotes and fun, which get dark
		// text (33,33,33). An unmatched type gets the smart_read icon with light text.
		String type = article.columnType;
		int write = Color.rgb(250, 250, 250);
		int black = Color.rgb(33, 33, 33);
		if (type.equals("advice")) {
			tv_title.setTextColor(write);
			typeIcon.setImageResource(R.drawable.gq24_category_title_advice);
		} else if (type.equals("insider")) {
			tv_title.setTextColor((write));
			typeIcon.setImageResource(R.drawable.gq24_category_title_insider);
		} else if (type.equals("quotes")) {
			tv_title.setTextColor(black);
			typeIcon.setImageResource(R.drawable.gq24_category_title_quotes);
		} else if (type.equals("fun")) {
			tv_title.setTextColor(black);
			typeIcon.setImageResource(R.drawable.gq24_category_title_fun);
		} else if (type.equals("live")) {
			tv_title.setTextColor(write);
			typeIcon.setImageResource(R.drawable.gq24_category_title_live);
		} else if (type.equals("look")) {
			tv_title.setTextColor(write);
			typeIcon.setImageResource(R.drawable.gq24_category_title_look);

		} else if (type.equals("loves")) {
			tv_title.setTextColor((write));
			typeIcon.setImageResource(R.drawable.gq24_category_title_love);
		} else {
			tv_title.setTextColor(write);
			typeIcon.setImageResource(R.drawable.gq24_category_title_smart_read);
		}
		// Thumbnail and panel are both children of rl_header, each placed by the rules set below.
		rl_header.addView(titleIcon);
		rl_header.addView(colorView);
		// Tapping the header closes the activity.
		rl_header.setClickable(true);
		rl_header.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DetailActivity.this.finish();
			}
		});

		// Both parts are width/2 square; with width 1080 each is 540 by 540 and together they fill
		// a header that init made 540 tall.
		LayoutParams icon_lp = new LayoutParams(width / 2, width / 2);
		LayoutParams color_lp = new LayoutParams(width / 2, width / 2);
		// A layout text containing "right" anywhere puts the image on the left and the colour
		// panel on the right; any other text, including null-free values such as "left", mirrors
		// them.
		if (article.layout.contains("right")) {
			icon_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			titleIcon.setLayoutParams(icon_lp);
			color_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			colorView.setLayoutParams(color_lp);
		} else {
			icon_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			titleIcon.setLayoutParams(icon_lp);
			color_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			colorView.setLayoutParams(color_lp);
		}
	}
	/**
	 * Sends the first comment page request and the favourite-state request. Integer.parseInt
	 * throws if aid is not numeric.
	 */
	private void getData(){
		// 获得评论列表
		RemoteApi.getComments(aq, "1", cmsid, this, "getCommentsBack");
		// 获得是否收藏
		RemoteApi.getIsCollect(aq, Integer.parseInt(aid), this,	"getIsCollectBack");

	}

	/**
	 * A network error only shows a toast; processing then continues with whatever result holds,
	 * and a null result is just logged.
	 */
	public void getIsCollectBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================" + "没数据");
		} else {
			Gson gson = new Gson();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Gson reads untyped JSON numbers as Double, so a server value 1 becomes 1.0 and its
			// text "1.0". A missing key gives "null" and counts as not collected.
			map = gson.fromJson(result, HashMap.class);
			String iscollect = map.get("iscollect") + "";
			if ("1.0".equals(iscollect)) {
				// Collected: only the cancel label shows. Not collected: only the add label shows.
				tv_addcollection.setVisibility(View.GONE);
				tv_added.setVisibility(View.GONE);
				tv_cancle.setVisibility(View.VISIBLE);
				isCollected = true;
			} else {
				tv_addcollection.setVisibility(View.VISIBLE);
				tv_added.setVisibility(View.GONE);
				tv_cancle.setVisibility(View.GONE);
				isCollected = false;
			}
		}
	}

	/**
	 * Handles the first comment page, both on opening and after a comment is submitted.
	 */
	public void getCommentsBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================" + "没数据");
		} else {
			Log.i("result", result);
			Gson gson = new Gson();
			userCommentGetinfo = gson.fromJson(result, UserCommentGet.class);
			Log.i("result", userCommentGetinfo.getMessage());
			// With no data the prompt says there are no comments yet, the input row is hidden, and
			// the current list is left unchanged.
			if (userCommentGetinfo.data == null) {
				tv_click_add.setText("还没有用户评论，点击添加评论");
				rl_add_comment.setVisibility(View.GONE);
			} else {
				// A reply with data resets paging to page 1 and replaces the whole list.
				page = 1;
				tv_click_add.setText("点击添加评论");
				data.clear();
				data.addAll(userCommentGetinfo.data);
				// The first reply with data creates a second adapter bound to this activity and
				// replaces the one fillData installed; later replies reuse it.
				if (adapter == null) {
					adapter = new CommentListAdapter(data, this);
					lv_detail.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The load-more spinner is stopped on any failed request as well, and the page asked for is
	 * asked again next time. Otherwise the list would stay in its loading state.
	 */
	public void getMoreCommentBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
			lv_detail.onRefreshFinish();
		}
		if (result == null) {
			Log.e("err", result + "=====================");
			page--;
			lv_detail.onRefreshFinish();
		} else {
			Gson gson = new Gson();
			userCommentGetinfo = gson.fromJson(result, UserCommentGet.class);
			// Rows are appended only when this reply's lastpage is "false". That same value then
			// lets onLoadingMore ask for the next page, and any other value stops further
			// requests.
			if ("false".equals(userCommentGetinfo.lastpage)) {
				data.addAll(userCommentGetinfo.data);
				adapter.notifyDataSetChanged();
			}
			lv_detail.onRefreshFinish();
		}
	}

	

	/**
	 * Sends the comment with the article's cmsid and the shown nickname; the reply goes to
	 * commitCommentsBack.
	 */
	public void commitComment(String comment, String nickname) {
		RemoteApi.commitComments(aq, comment, cmsid, nickname, this,
				"commitCommentsBack");
	}

	public void commitCommentsBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================");
		} else {
			// The reply's message is only logged; any non-null reply reloads page 1 through
			// getCommentsBack, which replaces the list and resets page to 1.
			Gson gson = new Gson();
			UserCommentCommit commitCommentResult = gson.fromJson(result,
					UserCommentCommit.class);
			Log.i("result", commitCommentResult.getMessage() + "=======提交评论");
			RemoteApi.getComments(aq, "1", cmsid, this,
					"getCommentsBack");
		}
	}

	// ============================================================================================================
	// 投票相关========================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================
	public void getVoteInfo() {
		// Two independent requests: getVoteInfoBack fills the percentages and totals, and
		// showVoteBack decides whether voting is still open.
		RemoteApi.getVoteInfo(aq, aid, "0", this, "getVoteInfoBack");

		// 获取投票显示状态
		RemoteApi.showVote(aq, aid, "0", this, "showVoteBack");

	}

	/**
	 * Reads the object under key "0". like is a percentage, for example 62.37, which sets progress
	 * (int)(623.7) = 623 of 1000, rounds to 62.4 and gives so-what 100 - 62.4 = 37.6.
	 */
	public void getVoteInfoBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================" + "没数据");
		} else {
			Log.i("result", result);
			Gson gson = new Gson();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map = gson.fromJson(result, HashMap.class);
			map = (HashMap<String, Object>) map.get("0");
			Double like_info = (Double) map.get("like");
			Double unlike_info = (Double) map.get("so_what");
			// These totals are used only later, by voteLike and voteSoWhat, to predict the split
			// after the user's own vote.
			likecount = (Double) map.get("likecount");
			sowhatcount = (Double) map.get("sowhatcount");
			vsprogress.setMax(1000);
			// The bar truncates while the labels round, so they can differ by one tenth of a
			// percent.
			vsprogress.setProgress((int) (like_info * 10));

			Double like_c = Math.round(like_info * 10) / 10.0;
			Double unlike_c = 100.0 - like_c;
			like.setText(df.format(like_c) + "%");
			so_what.setText(df.format(unlike_c) + "%");

			ll_toolbar.invalidate();
		}
	}

	/**
	 * show "0" leaves voting open with active icons and orange labels. Any other value is treated
	 * as a vote already cast: the chosen side is highlighted and both rows are made unclickable
	 * with inactive icons.
	 */
	public void showVoteBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================" + "没数据");
		} else {
			Log.i("result", result);
			Gson gson = new Gson();
			HashMap<String, String> map = new HashMap<String, String>();
			map = gson.fromJson(result, HashMap.class);
			show = map.get("show");

			String attitude = map.get("attitude");

			// show and attitude are compared as text against "0".
			if ("0".equals(show)) {
				like.setTextColor(Color.rgb(64, 64, 64));
				tv_like.setTextColor(Color.rgb(255, 102, 0));
				so_what.setTextColor(Color.rgb(64, 64, 64));
				tv_so_what.setTextColor(Color.rgb(255, 102, 0));
				iv_icon_like
						.setImageResource(R.drawable.toolbar_icon_like);
				iv_icon_sowhat
						.setImageResource(R.drawable.toolbar_icon_sowhat);
			} else {
				// attitude "0" highlights the so-what side; any other value, including a missing
				// one, highlights the like side.
				if ("0".equals(attitude)) {
					like.setTextColor(Color.rgb(64, 64, 64));
					tv_like.setTextColor(Color.rgb(64, 64, 64));
					so_what.setTextColor(Color.rgb(255, 102, 0));
					tv_so_what.setTextColor(Color.rgb(255, 102, 0));
				} else {
					like.setTextColor(Color.rgb(255, 102, 0));
					tv_like.setTextColor(Color.rgb(255, 102, 0));
					so_what.setTextColor(Color.rgb(64, 64, 64));
					tv_so_what.setTextColor(Color.rgb(64, 64, 64));
				}
				ll_like.setClickable(false);
				ll_sowhat.setClickable(false);
				iv_icon_like
						.setImageResource(R.drawable.toolbar_icon_like_inactive);
				iv_icon_sowhat
						.setImageResource(R.drawable.toolbar_icon_sowhat_inactive);
			}
		}
	}

	// ============================================================================================================
	// 填充数据==========================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================
	private void fillData() {
		// Sets fonts, adds the list headers and installs the first adapter and the scroll and
		// load-more callbacks.
		tv_user_comment.setTypeface(FontUtils.getInstance().getMiddle(
				getApplicationContext()));
		comment_tv_cancle.setTypeface(FontUtils.getInstance().getThin(
				getApplicationContext()));
		// Header order matters: position 0 is the article header and position 1 the comment box,
		// which scrollToComment scrolls to by index.
		lv_detail.addHeaderView(headerView);
		lv_detail.addHeaderView(comment_layout);
		lv_detail.setFooterview3Height();
		lv_detail.setDividerHeight(1);

		// This adapter uses the application context and is replaced by the activity-bound adapter
		// when comments first arrive.
		commentListAdapter = new CommentListAdapter(data,
				getApplicationContext());
		lv_detail.setAdapter(commentListAdapter);

		lv_detail.setOnRefreshListener(new LoadingMoreListView.OnRefreshListener() {

			@Override
			public void onLoadingMore() {
				// The Handler belongs to the main thread, so the check runs there 300 ms after the
				// list asks for more.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// A next page is requested only when the last reply said lastpage "false".
						// In every other case, including no reply yet, the spinner is stopped and
						// the toolbar reappears unless the comment box has focus.
						if (userCommentGetinfo != null) {
							if ("false".equals(userCommentGetinfo.lastpage)) {
								page++;
								RemoteApi.getComments(aq, page + "", cmsid,
										DetailActivity.this, "getMoreCommentBack");
							} else {
								if (!ll_toolbar.isShown()
										&& !et_content.isFocused()) {
									ll_toolbar.setVisibility(View.VISIBLE);
									HgqruUtils.startToolbar(ll_toolbar);
								}
								lv_detail.onRefreshFinish();
							}
						} else {
							if (!ll_toolbar.isShown()
									&& !et_content.isFocused()) {
								ll_toolbar.setVisibility(View.VISIBLE);
								HgqruUtils.startToolbar(ll_toolbar);
							}
							lv_detail.onRefreshFinish();
						}
					}
				}, 300);
			}

			@Override
			public void onScrollUPListener() {
				// Scrolling up hides the toolbar with its exit animation; scrolling down brings it
				// back with its entry animation.
				if (ll_toolbar.isShown()) {
					HgqruUtils.cleanToolbar(ll_toolbar);
				}
			}

			@Override
			public void onScrollDownListener() {
				if (!ll_toolbar.isShown()) {
					ll_toolbar.setVisibility(View.VISIBLE);
					HgqruUtils.startToolbar(ll_toolbar);
				}
			}
		});
	}

	/**
	 * Every click target, including the share popup rows in pops, is routed to onClick. ll_back is
	 * not wired here; it acts in onTouch on ACTION_UP.
	 */
	private void click() {
		tv_click_add.setOnClickListener(this);
		comment_tv_cancle.setOnClickListener(this);
		rl_send.setOnClickListener(this);
		ll_add_comment.setOnClickListener(this);
		ll_like.setOnClickListener(this);
		ll_sowhat.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		rl_wechat.setOnClickListener(this);
		rl_pengyouquan.setOnClickListener(this);
		rl_weibo.setOnClickListener(this);
		rl_mail.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
		rl_qqzone.setOnClickListener(this);
		rl_iMessenger.setOnClickListener(this);
		rl_copy_link.setOnClickListener(this);
		rl_collection.setOnClickListener(this);
	}

	// ============================================================================================================
	// 监听==========================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================
	private void init() {
		// Finds and sizes the views, reads aid from the intent, and sets up the input rules, the
		// share SDK, the banner ad and the comment list storage.
		aq = new MyQuery(DetailActivity.this);
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Width is in pixels and sizes the header, the ad strip and the banner.
		width = wm.getDefaultDisplay().getWidth();
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The article header and the comment box are inflated separately and added to the list as
		// headers later, so their children are found through these views rather than the activity.
		headerView = View.inflate(getApplicationContext(),
				R.layout.detail_listview_header, null);
		rl_header = (RelativeLayout) headerView.findViewById(R.id.rl_header);
		wv_detail = (WebView) headerView.findViewById(R.id.wv_detail);
		ad_linearlayout=(LinearLayout)headerView.findViewById(R.id.ad_linearlayout);
		// The ad strip is width by width/5 with 16 dp above and below; with width 1080 it is 216
		// px tall.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, width/5);
		params.setMargins(0, JournalUtils.dip2px(getApplicationContext(), 16), 0, JournalUtils.dip2px(getApplicationContext(), 16));
		ad_linearlayout.setLayoutParams(params);
		aid = getIntent().getStringExtra("id");
		// The header row is as tall as half the screen width, matching its two square halves.
		LinearLayout.LayoutParams rl_header_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, width / 2);
		rl_header.setLayoutParams(rl_header_params);
		comment_layout = (RelativeLayout) View.inflate(
				getApplicationContext(), R.layout.comment_content, null);
		tv_user_comment = (TextView) comment_layout
				.findViewById(R.id.tv_user_comment);
		comment_tv_cancle = (TextView) comment_layout
				.findViewById(R.id.comment_tv_cancle);
		tv_click_add = (TextView) comment_layout
				.findViewById(R.id.tv_click_add);
		tv_user_id = (TextView) comment_layout.findViewById(R.id.tv_user_id);
		rl_add_comment = (RelativeLayout) comment_layout
				.findViewById(R.id.rl_add_comment);
		rl_click_add = (RelativeLayout) comment_layout
				.findViewById(R.id.rl_click_add);
		rl_send = (RelativeLayout) comment_layout.findViewById(R.id.rl_send);
		tv_send = (TextView) comment_layout.findViewById(R.id.tv_send);
		et_content = (EditText) comment_layout.findViewById(R.id.et_content);
		et_content.setTypeface(FontUtils.getInstance().getThin(this));
		lv_detail = (LoadingMoreListView) findViewById(R.id.lv_detail);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_add_comment = (LinearLayout) findViewById(R.id.ll_add_comment);
		ll_like = (LinearLayout) findViewById(R.id.ll_like);
		ll_sowhat = (LinearLayout) findViewById(R.id.ll_sowhat);
		like = (TextView) findViewById(R.id.like);
		so_what = (TextView) findViewById(R.id.unlike);
		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_so_what = (TextView) findViewById(R.id.tv_unlike);
		iv_icon_like = (ImageView) findViewById(R.id.iv_icon_like);
		iv_icon_sowhat = (ImageView) findViewById(R.id.iv_icon_sowhat);
		like.setTypeface(FontUtils.getInstance().getThin(
				getApplicationContext()));
		so_what.setTypeface(FontUtils.getInstance().getThin(
				getApplicationContext()));
		tv_like.setTypeface(FontUtils.getInstance().getThin(
				getApplicationContext()));
		tv_so_what.setTypeface(FontUtils.getInstance().getThin(
				getApplicationContext()));

		rl_like = (RelativeLayout) findViewById(R.id.rl_like);
		rl_so_what = (RelativeLayout) findViewById(R.id.rl_so_what);
		ll_toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
		vsprogress = (ProgressBar) findViewById(R.id.vsprogress);
		// The share popup content is inflated once; its rows and favourite labels are kept as
		// fields and reused each time the popup opens.
		pops = View.inflate(getApplicationContext(), R.layout.share, null);
		rl_wechat = (RelativeLayout) pops.findViewById(R.id.rl_wechat);
		rl_pengyouquan = (RelativeLayout) pops
				.findViewById(R.id.rl_pengyouquan);
		rl_weibo = (RelativeLayout) pops.findViewById(R.id.rl_weibo);
		rl_mail = (RelativeLayout) pops.findViewById(R.id.rl_mail);
		rl_qq = (RelativeLayout) pops.findViewById(R.id.rl_qq);
		rl_qqzone = (RelativeLayout) pops.findViewById(R.id.rl_qqzone);
		rl_iMessenger = (RelativeLayout) pops.findViewById(R.id.rl_iMessenger);
		rl_copy_link = (RelativeLayout) pops.findViewById(R.id.rl_copy_link);
		rl_collection = (RelativeLayout) pops.findViewById(R.id.rl_collection);
		tv_addcollection = (TextView) pops.findViewById(R.id.tv_addcollection);
		tv_added = (TextView) pops.findViewById(R.id.tv_added);
		tv_cancle = (TextView) pops.findViewById(R.id.tv_cancle);

		tv_addcollection.setTypeface(FontUtils.getInstance().getThin(this));
		tv_added.setTypeface(FontUtils.getInstance().getThin(this));
		tv_cancle.setTypeface(FontUtils.getInstance().getThin(this));

		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		// Touch listeners give press colours; the list's listener also closes the comment box on
		// any touch.
		ll_back.setOnTouchListener(this);
		ll_sowhat.setOnTouchListener(this);
		ll_like.setOnTouchListener(this);
		ll_share.setOnTouchListener(this);
		ll_add_comment.setOnTouchListener(this);
		lv_detail.setOnTouchListener(this);
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The trimmed text decides the send row, so spaces alone leave it grey and
				// unclickable. setText(null) elsewhere triggers this too and disables send again.
				if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
					rl_send.setBackgroundColor(0xffebebeb);
					rl_send.setClickable(false);
					tv_send.setTextColor(0xff9b9b9b);
				} else {
					rl_send.setBackgroundColor(0xffff6600);
					rl_send.setClickable(true);
					tv_send.setTextColor(0xfffafafa);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Gaining focus hides the toolbar and closes the share popup so they do not overlap the
		// comment box.
		et_content.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (ll_toolbar.getVisibility() == View.VISIBLE) {
						ll_toolbar.setVisibility(View.GONE);
					}
					if (pop_share != null && pop_share.isShowing()) {
						pop_share.dismiss();
					}
				}
			}
		});
		// Caps a comment at 1000 bytes in GB18030, where ASCII takes 1 byte and common Chinese
		// characters 2, so about 1000 letters or 500 Chinese characters fit.
		InputFilter inputFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				try {
					// dest is the whole current text, so during a replacement the text being
					// replaced is still counted.
					int destLen = dest.toString().getBytes("GB18030").length;
					int sourceLen = source.toString().getBytes("GB18030").length;
					Log.e("filter", (destLen + sourceLen) + "");
					// For example 998 bytes present plus a 2-byte character gives 1000 and is
					// accepted; another 2 bytes gives 1002 and the whole insertion is dropped.
					if (((destLen + sourceLen) > 1000)){
							source = "";
					}else {
						// A deletion arrives as an empty source over a non-empty dest range, and
						// the whole range is removed.
						if (source.length() < 1
								&& (dend - dstart >= 1)) {
							source = "";
						}

					}
				} catch (UnsupportedEncodingException e) {
					// If the encoding is unavailable every insertion is rejected.
					e.printStackTrace();
					source = "";
				}
				return source;
			}
		};
		et_content.setFilters(new android.text.InputFilter[] { inputFilter });
		// The SDK is initialised here, before any share method can run.
		ShareSDK.initSDK(this);
		// adapterBanner needs width and ad_linearlayout, both set above.
		adapterBanner();
		data = new ArrayList<UserContent>();
	}

	/**
	 * For most toolbar buttons, a tap while the share popup is open only closes the popup.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_share:
			if (pop_share != null && pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);
			} else {
				showSharePop();
			}
			break;
		case R.id.rl_send:
			if (pop_share != null && pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);
			} else {
				// The comment is trimmed, so a blank draft shows a toast and sends nothing.
				comment_str = et_content.getText().toString().trim();
				if (!TextUtils.isEmpty(comment_str)) {
					// The nickname was put in tv_user_id when the comment box was opened.
					commitComment(comment_str, tv_user_id.getText().toString());
					rl_add_comment.setVisibility(View.GONE);
					rl_click_add.setVisibility(View.VISIBLE);
					comment_tv_cancle.setVisibility(View.GONE);
					if (inputMethodManager != null) {
						inputMethodManager.hideSoftInputFromWindow(
								et_content.getWindowToken(), 0); // 关闭软键盘
						et_content.clearFocus();
					}
					// Clearing the text runs the text watcher, which greys out send again.
					et_content.setText(null);
					GA.getInstance().trackEvent(this, "Article", "Button/CommentSubmit", "", 0);
				} else {
					Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.tv_click_add:
			if (pop_share != null && pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);
			} else {
				// A nickname comes from PersonInfoStore with the nicknames array resource and is
				// shown above the input.
				String nickname = PersonInfoStore.getInstance().getNickName(
						getApplicationContext(), R.array.nicknames);
				tv_user_id.setText(nickname);
				comment_tv_cancle.setVisibility(View.VISIBLE);
				rl_click_add.setVisibility(View.GONE);
				rl_add_comment.setVisibility(View.VISIBLE);
				ll_toolbar.setVisibility(View.GONE);
				scrollToComment();
			}
			break;
		case R.id.comment_tv_cancle:
			// Cancelling closes the box, hides the keyboard and discards the draft.
			comment_str = et_content.getText().toString().trim();
			rl_add_comment.setVisibility(View.GONE);
			rl_click_add.setVisibility(View.VISIBLE);
			comment_tv_cancle.setVisibility(View.GONE);
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(
						et_content.getWindowToken(), 0); // 关闭软键盘
				et_content.clearFocus();
			}
			et_content.setText(null);
			GA.getInstance().trackEvent(this, "Article", "Button/CommentCancel", "", 0);
			break;
		case R.id.rl_collection:
			// The analytics labels are sent as written: Favorites when removing, Unfavorites when
			// adding.
			if (isCollected) {
				unCollection();
				GA.getInstance().trackEvent(this, "Article", "Button/Favorites", "", 0);
			} else {
				collection();
				GA.getInstance().trackEvent(this, "Article", "Button/Unfavorites", "", 0);
			}
			// After 2 s the popup closes and the favourite row is clickable again; the success
			// callbacks make it unclickable in the meantime.
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				public void run() {
					HgqruUtils.popCleanAnimation(pops, pop_share);
					rl_collection.setClickable(true);
				}
			}, 2000);
			break;
		// Each share row closes the popup first and then hands the article to its target.
		case R.id.rl_wechat:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			wechat();
			GA.getInstance().trackEvent(this, "Article", "Button/ShareWechatFriend", "", 0);
			break;
		case R.id.rl_pengyouquan:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			pengyouquan();
			GA.getInstance().trackEvent(this, "Article", "Button/ShareWeChatMoment", "", 0);
			break;
		case R.id.rl_weibo:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			sinaWeibo();
			GA.getInstance().trackEvent(this, "Article", "Button/ShareWeibo", "", 0);
			break;
		case R.id.rl_mail:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			mail();
			GA.getInstance().trackEvent(this, "Article", "Button/ShareEmail", "", 0);
			break;
		case R.id.rl_qq:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			qq();
			GA.getInstance().trackEvent(this, "Article", "Button/ShareQQ", "", 0);
			break;
		case R.id.rl_qqzone:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			qqZone();
			GA.getInstance().trackEvent(this, "Article", "Button/ShareQzone", "", 0);
			break;
		case R.id.rl_iMessenger:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			iMessenger();
			GA.getInstance().trackEvent(this, "Article", "Button/ShareSMS", "", 0);
			break;
		case R.id.rl_copy_link:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			copyLink();
			// The toast is shown without checking the clipboard write.
			Toast.makeText(getApplicationContext(), "拷贝链接成功", Toast.LENGTH_SHORT)
					.show();
			GA.getInstance().trackEvent(this, "Article", "Button/ShareCopyurl", "", 0);
			break;
		// Opens the comment box the same way tv_click_add does.
		case R.id.ll_add_comment:
			if (pop_share != null && pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);
			} else {
				comment_tv_cancle.setVisibility(View.VISIBLE);
				tv_user_id.setText(PersonInfoStore.getInstance().getNickName(
						getApplicationContext(), R.array.nicknames));
				rl_click_add.setVisibility(View.GONE);
				rl_add_comment.setVisibility(View.VISIBLE);
				if (ll_toolbar.getVisibility() == View.VISIBLE) {
					ll_toolbar.setVisibility(View.GONE);
				}
				scrollToComment();
			}
			break;
		case R.id.ll_like:
			if (pop_share != null && pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);
			} else {
				// A vote is sent only while show is "0". Both rows then become unclickable so a
				// second vote cannot be sent, and the touch listener is removed so the row stops
				// showing press colours.
				if ("0".equals(show)) {
					voteLike();
					ll_like.setClickable(false);
					ll_sowhat.setClickable(false);
				}
				ll_like.setOnTouchListener(null);
			}
			break;
		case R.id.ll_sowhat:
			if (pop_share != null && pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);
			} else {
				if ("0".equals(show)) {
					voteSoWhat();
					ll_like.setClickable(false);
					ll_sowhat.setClickable(false);
				}
				ll_sowhat.setOnTouchListener(null);
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	public void scrollToComment() {
		ll_toolbar.setVisibility(View.GONE);
		// The footer is made taller so the comment box can reach the top even when few rows follow
		// it.
		lv_detail.setFooterview2Height(true);
		int p1 = lv_detail.getFirstVisiblePosition();
		// From the top the scroll takes 200 ms; at 202 ms setSelection(1) pins the box exactly and
		// the loading state is cleared.
		if (p1 == 0) {
			lv_detail.smoothScrollToPositionFromTop(1, 0, 200);
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				public void run() {
					ll_toolbar.setVisibility(View.GONE);
					lv_detail.onRefreshFinish();
					lv_detail.setSelection(1);
				}
			}, 202);
		} else if (p1 >= 2) {
			// Further down the duration grows with distance: at 2 px per dp and first visible
			// position 4, items_h = 100 * 2 + 30 = 230, so a 46 ms scroll pinned at 48 ms.
			int items_h = ActivityUtil.dip2px(getApplicationContext(), 50)
					* (p1 - 2) + 30;
			lv_detail.smoothScrollToPositionFromTop(1, 0, items_h / 5);
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				public void run() {
					ll_toolbar.setVisibility(View.GONE);
					lv_detail.setSelection(1);
				}
			}, items_h / 5 + 2);

		} else {
			// When position 1 is already first visible, the duration is a fifth of the comment
			// title's top offset.
			int top = tv_user_comment.getTop();
			lv_detail.smoothScrollToPositionFromTop(1, 0, top / 5);
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				public void run() {
					ll_toolbar.setVisibility(View.GONE);
					lv_detail.setSelection(1);
				}
			}, top / 5 + 10);
		}
		// 设置输入框可见
		et_content.setCursorVisible(true);
		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();

		// The keyboard is requested 300 ms later, after the scroll has finished and the input has
		// focus.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_content
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_content, 0);
			}
		}, 300);
	}

	// 投票提交后的回调
	public void addVoteBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================");
		} else {
		}
	}

	// ============================================================================================================
	// 投票相关结束====================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================

	public void getSharePop() {
		// The popup wraps pops at full width; the transparent background lets its own layout show.
		pop_share = new PopupWindow(pops, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);// 加载分享popwindow
		pop_share.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void showSharePop() {
		GA.getInstance().trackEvent(this, "Article", "Button/Share", "", 0);
		int[] location = new int[2];
		// The popup's top is placed 176 dp above the top of the bottom bar, at the bar's left
		// edge.
		ll_bottom.getLocationOnScreen(location);
		pop_share.showAtLocation(ll_bottom, Gravity.NO_GRAVITY, location[0],
				location[1] - ActivityUtil.dip2px(getApplicationContext(), 176));
		// The share button stays darkened while the popup is open; the dismiss listener restores
		// its icon and light background.
		ll_share.setBackgroundColor(Color.rgb(64, 64, 64));
		((ImageView) ll_share.findViewById(R.id.iv_icon_share))
				.setImageResource(R.drawable.toolbar_icon_share_active);
		HgqruUtils.popStartAnimation(pops);
		pop_share.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				((ImageView) ll_share.findViewById(R.id.iv_icon_share))
						.setImageResource(R.drawable.toolbar_icon_share);
				ll_share.setBackgroundColor(Color.rgb(235, 235, 235));
			}
		});
	}

	/**
	 * Each share link is the article url plus "?" plus a string resource for that target.
	 */
	public void wechat() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(4);
		sp.setTitle(title);
		sp.setUrl(url + "?" + getResources().getString(R.string.wechatfriend_share_link));
		sp.setImageUrl(imageUrl);
		Platform wechat = ShareSDK.getPlatform(this, "Wechat");
		wechat.share(sp);
	}

	public void pengyouquan() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(4);
		sp.setTitle(title);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url + "?" + getResources().getString(R.string.wechatmoment_share_link));
		Platform pengyouquan = ShareSDK.getPlatform(this, "WechatMoments");
		pengyouquan.share(sp);

	}

	public void sinaWeibo() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setImageUrl(imageUrl);
		// The weibo_share resource is formatted with the title and then the url, so it needs two
		// placeholders in that order.
		String data = getResources().getString(R.string.weibo_share);
		data = String.format(data, title, url);
		sp.setText(data);
		Platform weibo = ShareSDK.getPlatform(this, "SinaWeibo");
		weibo.share(sp);
	}

	public void mail() {
		Platform.ShareParams sp = new Platform.ShareParams();
		// The mail subject is the title with a fixed "GQ24 - " prefix; the body is the title and
		// the tagged link.
		sp.setTitle("GQ24 - " + title);
		sp.setText(title + "，" + url + "?" + getResources().getString(R.string.email_share_link));
		Platform mail = ShareSDK.getPlatform(this, "Email");
		mail.share(sp);
	}

	public void qq() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(url + "?" + getResources().getString(R.string.qq_share_link));
		// The text is a single space; the title, link and image carry the content.
		sp.setText(" ");
		sp.setImageUrl(imageUrl);
		Platform qq = ShareSDK.getPlatform(this, "QQ");
		qq.share(sp);
	}

	public void qqZone() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setImageUrl(imageUrl);
		sp.setTitleUrl(url + "?" + getResources().getString(R.string.qzone_share_link));
		sp.setText(" ");
		Platform qzone = ShareSDK.getPlatform(this, "QZone");
		qzone.share(sp);
	}

	public void iMessenger() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(title + "，" + url + "?" + getResources().getString(R.string.sms_share_link));
		Platform iMessenger = ShareSDK.getPlatform(this, "ShortMessage");
		iMessenger.share(sp);
	}

	public void copyLink() {
		// 得到剪贴板管理器
		ClipboardManager cbm = (ClipboardManager) this
				.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		// 设置剪贴板的内容
		cbm.setText(url + "?" + getResources().getString(R.string.copyurl_share_link));
	}

	public void collection() {
		// The reply goes to collectDetailBack; unCollection's reply goes to uncollectBack.
		RemoteApi.collectDetail(aq, aid, "0", this, "collectDetailBack");
	}

	public void unCollection() {
		RemoteApi.uncollectDetail(aq, aid, "0", this, "uncollectBack");
	}

	public void uncollectBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================");
		} else {
			Gson gson = new Gson();
			Result myResult = gson.fromJson(result, Result.class);
			// Success is recognised only by a message exactly equal to the Chinese word for
			// success; any other message leaves the labels and isCollected unchanged.
			if (myResult.getMessage().equals("成功")) {
				tv_addcollection.setVisibility(View.VISIBLE);
				tv_added.setVisibility(View.GONE);
				tv_cancle.setVisibility(View.GONE);
				isCollected = false;
				// The row stays unclickable until the 2 s runnable from onClick re-enables it.
				rl_collection.setClickable(false);

			}
		}
	}

	public void collectDetailBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================");
		} else {
			Gson gson = new Gson();
			Result collectResult = gson.fromJson(result, Result.class);
			Log.i("result", collectResult.getMessage());
			// On success the "added" label shows for 2 s and is then replaced by the cancel label,
			// matching the state getIsCollectBack shows for a saved article.
			if (collectResult.getMessage().equals("成功")) {
				tv_addcollection.setVisibility(View.GONE);
				tv_added.setVisibility(View.VISIBLE);
				tv_cancle.setVisibility(View.GONE);
				isCollected = true;
				rl_collection.setClickable(false);

				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						tv_addcollection.setVisibility(View.GONE);
						tv_added.setVisibility(View.GONE);
						tv_cancle.setVisibility(View.VISIBLE);
					}
				}, 2000);
			}
		}
	}

	// ============================================================================================================
	// 广告==========================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================
	QuabevikBannerAd mQuabevikBannerAd;
	static {
		// Runs once when the class loads, so the publisher id is set before adapterBanner creates
		// the first banner.
		QuabevikManager.setPublishID("YOUR_QUABEVIK_PUBLISH_ID");
	}
	
	/**
	 * Creates a width by width/5 banner inside the ad strip and opens tapped ads in WebActivity.
	 */
	private void adapterBanner(){
		mQuabevikBannerAd = new QuabevikBannerAd(this, "YOUR_QUABEVIK_AD_ID",width,width/5);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mQuabevikBannerAd.setLayoutParams(lp);
		ad_linearlayout.addView(mQuabevikBannerAd);
		// 设置广告事件监听器
		mQuabevikBannerAd.setAdListener(new AdListener() {
			@Override
			public void onReceiveAd(QuabevikBannerAd arg0) {
				
			}

			@Override
			public void onReceiveFailed(QuabevikBannerAd arg0) {
			}

			@Override
			public void onSwitchAd() {
			}

			@Override
			public boolean onClickAd(String arg0) {
				Intent i = new Intent(DetailActivity.this,
						WebActivity.class);
				i.putExtra("url", arg0);
				startActivity(i);
				// Returning true reports the click as handled after WebActivity has been started
				// with the ad's url.
				return true;
			}
		});
	}

	// ============================================================================================================
	// 点赞==========================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================
	private void voteLike() {
		GA.getInstance().trackEvent(this, "Article", "Button/VoteLike", "", 0);
		// 展现进度条
		int di = (int) ((likecount + 1) / (likecount + sowhatcount + 1) * 1000);

		// The bar and labels are animated locally before the vote request is sent.
		Progess(like, so_what, vsprogress, di);
		RemoteApi.addVote(aq, aid, "like", "0", this, "addVoteBack");
		like.setTextColor(Color.rgb(255, 102, 0));
		tv_like.setTextColor(Color.rgb(255, 102, 0));
		so_what.setTextColor(Color.rgb(64, 64, 64));
		tv_so_what.setTextColor(Color.rgb(64, 64, 64));
		// The icon grows around its centre and the like row around the middle of its left edge.
		VoteScale(iv_icon_like, iv_icon_like.getWidth() / 2,
				iv_icon_like.getHeight() / 2);
		VoteScale(rl_like, 0, rl_like.getHeight() / 2);
	}

	private void voteSoWhat() {
		GA.getInstance().trackEvent(this, "Article", "Button/VoteDislike", "", 0);
		// With 3 likes and 1 so-what, di = (1 + 1) / 5 * 1000 = 400, that is 40.0% so-what.
		int di = (int) (((sowhatcount + 1) / (likecount + sowhatcount + 1)) * 1000);
		Progess2(like, so_what, vsprogress, di);
		like.setTextColor(Color.rgb(64, 64, 64));
		tv_like.setTextColor(Color.rgb(64, 64, 64));
		so_what.setTextColor(Color.rgb(255, 102, 0));
		tv_so_what.setTextColor(Color.rgb(255, 102, 0));
		RemoteApi.addVote(aq, aid, "so_what", "0", this, "addVoteBack");
		VoteScale(iv_icon_sowhat, iv_icon_sowhat.getWidth() / 2,
				iv_icon_sowhat.getHeight() / 2);
		// The so-what row grows around the middle of its right edge.
		VoteScale(rl_so_what, rl_so_what.getWidth(), rl_so_what.getHeight() / 2);
	}

	/**
	 * A stiff, lightly damped spring (tension 100, friction 10) moves from 0 to 1, scaling the
	 * view from 1 to 1.5 around (x, y). It stays enlarged until ReVoteScale runs.
	 */
	private void VoteScale(View view, float x, float y) {
		HgSpring = mSpringSystem.createSpring();
		VoteSpringListener hgLikeScalListener = new VoteSpringListener(view, x,
				y);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(
				100, 10));
		HgSpring.addListener(hgLikeScalListener);
		HgSpring.setEndValue(1);
	}

	/**
	 * Starts a new spring from 0, mapped from 1.5 down to 1, so the view jumps to 1.5 and then
	 * eases back to normal size. The pivot is left where VoteScale set it.
	 */
	private void ReVoteScale(View view) {
		HgSpring = mSpringSystem.createSpring();
		ReVoteSpringListener hgSoWhatScalListener = new ReVoteSpringListener(
				view);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(10,
				10));
		HgSpring.addListener(hgSoWhatScalListener);
		HgSpring.setEndValue(1);
	}

	/**
	 * A slow spring (tension 10, friction 10) counts the like share from 0 up to di.
	 */
	private void Progess(TextView view, TextView view1, ProgressBar view2,
			int di) {
		HgSpring = mSpringSystem.createSpring();
		ProgessSpringListener hgSoWhatScalListener = new ProgessSpringListener(
				view, view1, view2, di);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(10,
				10));
		HgSpring.addListener(hgSoWhatScalListener);
		HgSpring.setEndValue(1);
	}

	/**
	 * Counts the so-what share up to di with the same spring settings.
	 */
	private void Progess2(TextView view, TextView view1, ProgressBar view2,
			int di) {
		HgSpring = mSpringSystem.createSpring();
		ProgessSpringListener2 hgSoWhatScalListener = new ProgessSpringListener2(
				view, view1, view2, di);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(10,
				10));
		HgSpring.addListener(hgSoWhatScalListener);
		HgSpring.setEndValue(1);
	}

	private class VoteSpringListener extends SimpleSpringListener {
		View scalView;
		float x;
		float y;

		public VoteSpringListener(View view, float x, float y) {
			this.scalView = view;
			this.x = x;
			this.y = y;
		}

		@SuppressLint("NewApi")
		@Override
		public void onSpringUpdate(Spring spring) {
			// A spring value of 0.5, for example, gives scale 1.25.
			float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 1, 1.5);
			scalView.setPivotX(x);
			scalView.setPivotY(y);
			scalView.setScaleX(mappedValue);
			scalView.setScaleY(mappedValue);
		}
	}

	private class ReVoteSpringListener extends SimpleSpringListener {
		View scalView;

		public ReVoteSpringListener(View view) {
			this.scalView = view;
		}

		@SuppressLint("NewApi")
		@Override
		public void onSpringUpdate(Spring spring) {
			float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 1.5, 1);
			scalView.setScaleX(mappedValue);
			scalView.setScaleY(mappedValue);
		}
	}

	/**
	 * Animates the labels and bar after a like vote; di is the like share in tenths of a percent.
	 */
	private class ProgessSpringListener extends SimpleSpringListener {
		TextView like;
		TextView so_what;
		ProgressBar bar;
		int di;

		public ProgessSpringListener(TextView like, TextView so_what,
				ProgressBar bar, int di) {
			this.like = like;
			this.so_what = so_what;
			this.bar = bar;
			this.di = di;

		}

		@SuppressLint("NewApi")
		@Override
		public void onSpringUpdate(Spring spring) {
			// The spring value is mapped to 0..di and cut to an int. Values past di from overshoot
			// skip the text update.
			int mappedValue = (int) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 0, di);
			if (mappedValue <= di) {
				// The two labels always add up to 100. For 623, j = 3, so like shows "62.3%" and
				// so-what (100 - 62 - 1) = 37 and (10 - 3) = 7, giving "37.7%". For 800, j = 0,
				// giving "80.0%" and "20.0%".
				int j = mappedValue % 10;
				if (j != 0) {
					like.setText(mappedValue / 10 + "." + j + "%");
					so_what.setText((100 - mappedValue / 10 - 1) + "."
							+ (10 - j) + "%");
				} else {
					like.setText(mappedValue / 10 + "." + 0 + "%");
					so_what.setText((100 - mappedValue / 10) + "." + 0 + "%");
				}
				bar.setProgress(mappedValue);
			}
			// Each update whose value cuts exactly to di shrinks the like icon and row back and
			// sets both vote icons inactive.
			if (mappedValue == di) {
				ReVoteScale(iv_icon_like);
				ReVoteScale(rl_like);
				iv_icon_like
						.setImageResource(R.drawable.toolbar_icon_like_inactive);
				iv_icon_sowhat
						.setImageResource(R.drawable.toolbar_icon_sowhat_inactive);
			}
		}
	}

	/**
	 * Mirror of ProgessSpringListener for a so-what vote: the counted value is the so-what share.
	 */
	private class ProgessSpringListener2 extends SimpleSpringListener {
		TextView like;
		TextView so_what;
		ProgressBar bar;
		int di;

		public ProgessSpringListener2(TextView like, TextView so_what,
				ProgressBar bar, int di) {
			this.like = like;
			this.so_what = so_what;
			this.bar = bar;
			this.di = di;

		}

		@SuppressLint("NewApi")
		@Override
		public void onSpringUpdate(Spring spring) {
			int mappedValue = (int) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 0, di);
			if (mappedValue <= di) {
				int j = mappedValue % 10;
				if (j != 0) {
					so_what.setText(mappedValue / 10 + "." + j + "%");
					like.setText((100 - mappedValue / 10 - 1) + "." + (10 - j)
							+ "%");
				} else {
					so_what.setText((mappedValue / 10) + "." + 0 + "%");
					like.setText(100 - (mappedValue / 10) + "." + 0 + "%");
				}
				// The bar still measures the like share, so di 400 leaves it at 1000 - 400 = 600.
				bar.setProgress(1000 - mappedValue);
			}
			// Reaching di shrinks the so-what icon and row and sets both vote icons inactive.
			if (mappedValue == di) {
				ReVoteScale(iv_icon_sowhat);
				ReVoteScale(rl_so_what);
				iv_icon_like
						.setImageResource(R.drawable.toolbar_icon_like_inactive);
				iv_icon_sowhat
						.setImageResource(R.drawable.toolbar_icon_sowhat_inactive);
			}
		}
	}

	// ============================================================================================================
	// 触摸事件==========================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Gives toolbar buttons dark pressed colours on ACTION_DOWN and restores them on
		// ACTION_UP; the back button also closes the activity on release.
		switch (v.getId()) {
		case R.id.ll_back:
			tmp = (ImageView) v.findViewById(R.id.iv_icon_back);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (pop_share != null && pop_share.isShowing()) {
					HgqruUtils.popCleanAnimation(pops, pop_share);
				}
				v.setBackgroundColor(0xff404040);
				tmp.setImageResource(R.drawable.toolbar_icon_back_active);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xffebebeb);
				tmp.setImageResource(R.drawable.toolbar_icon_back);
				GA.getInstance().trackEvent(this, "Article", "Button/Back", "", 0);
				DetailActivity.this.finish();
			}
			break;
		case R.id.ll_share:
			tmp = (ImageView) v.findViewById(R.id.iv_icon_share);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(0xff404040);
				tmp.setImageResource(R.drawable.toolbar_icon_share_active);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xffebebeb);
				tmp.setImageResource(R.drawable.toolbar_icon_share);
			}
			break;
		case R.id.ll_add_comment:
			tmp = (ImageView) v.findViewById(R.id.iv_icon_addcomment);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(0xff404040);
				tmp.setImageResource(R.drawable.toolbar_icon_add_comment_active);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xffebebeb);
				tmp.setImageResource(R.drawable.toolbar_icon_add_comment);
			}
			break;
		case R.id.ll_like:
			tmp = (ImageView) v.findViewById(R.id.iv_icon_like);
			// Once a vote has made the row unclickable, touches no longer change its colours.
			if (v.isClickable()) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(0xff404040);
					tmp.setImageResource(R.drawable.toolbar_icon_like_active);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(0xffebebeb);
					tmp.setImageResource(R.drawable.toolbar_icon_like);
				}
			}
			break;
		case R.id.ll_sowhat:
			tmp = (ImageView) v.findViewById(R.id.iv_icon_sowhat);
			if (v.isClickable()) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(0xff404040);
					tmp.setImageResource(R.drawable.toolbar_icon_sowhat_active);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(0xffebebeb);
					tmp.setImageResource(R.drawable.toolbar_icon_sowhat);
				}
			}
			break;
		case R.id.lv_detail:
			// Every touch event on the list, not only a press, hides the keyboard, discards an
			// open comment draft and shrinks the footer back.
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						0); // 关闭软键盘
				et_content.clearFocus();
			}
			if (comment_tv_cancle.isShown()) {
				comment_tv_cancle.setVisibility(View.GONE);
				rl_add_comment.setVisibility(View.GONE);
				rl_click_add.setVisibility(View.VISIBLE);
				et_content.setText(null);
				GA.getInstance().trackEvent(this, "Article", "Gesture/CommentCancel", "", 0);
			}
			et_content.clearFocus();
			lv_detail.setFooterview2Height(false);
			// Only ACTION_DOWN closes the share popup here.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (pop_share != null && pop_share.isShowing()) {
					HgqruUtils.popCleanAnimation(pops, pop_share);
				}
				break;
			}
			break;
		}
		// Returning false lets the view's own click and scroll handling go on.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch anywhere first closes the share popup, before any view receives it.
		if (pop_share != null && pop_share.isShowing()) {
			HgqruUtils.popCleanAnimation(pops, pop_share);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		// The share targets are checked on every resume.
		showCheck();
		super.onResume();
	}

	// ============================================================================================================
	// 判断软件是否存在========================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================================
	public void showCheck() {
		// Both chat targets depend on the same app, so they are enabled or greyed together.
		showExist("com.tencent.mm", null, rl_wechat,
				(ImageView) pops.findViewById(R.id.icon_wechat),
				(TextView) pops.findViewById(R.id.tv_wechat));
		showExist("com.tencent.mm", null, rl_pengyouquan,
				(ImageView) pops.findViewById(R.id.icon_pengyouquan),
				(TextView) pops.findViewById(R.id.tv_pengyouquan));
		showExist("com.sina.weibo", null, rl_weibo,
				(ImageView) pops.findViewById(R.id.icon_weibo),
				(TextView) pops.findViewById(R.id.tv_weibo));
		showExist("com.tencent.mobileqq", null, rl_qq,
				(ImageView) pops.findViewById(R.id.icon_qq),
				(TextView) pops.findViewById(R.id.tv_qq));
		// Qzone is greyed only if neither of its two apps is installed.
		showExist("com.tencent.mobileqq", "com.qzone", rl_qqzone,
				(ImageView) pops.findViewById(R.id.icon_qqzone),
				(TextView) pops.findViewById(R.id.qqzone));
	}

	/**
	 * Greys a share target to 25% opacity and disables it when its app is missing. Nothing here
	 * enables it again, so a disabled row stays disabled for the life of this activity.
	 */
	@SuppressLint("NewApi")
	public void showExist(String packageName, String packageName2,
			RelativeLayout rl, ImageView iv, TextView tv) {
		if (packageName2 != null) {
			if (!HgqruUtils.checkApkExist(this, packageName)
					&& !HgqruUtils.checkApkExist(this, packageName2)) {
				rl.setClickable(false);
				rl.setEnabled(false);
				iv.setAlpha(0.25f);
				tv.setAlpha(0.25f);
			}
		} else {
			if (!HgqruUtils.checkApkExist(this, packageName)) {
				rl.setClickable(false);
				rl.setEnabled(false);
				iv.setAlpha(0.25f);
				tv.setAlpha(0.25f);
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing any key closes the share popup. Back also finishes the activity and consumes
		// the event; other keys go on to the default handling.
		if (pop_share != null && pop_share.isShowing()) {
			HgqruUtils.popCleanAnimation(pops, pop_share);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GA.getInstance().trackEvent(this, "Article", "Button/HeaderList", "", 0);
			this.finish();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
