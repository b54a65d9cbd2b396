/*
 * Shows one collected article: a header with a thumbnail and a colored title panel, the article
 * HTML in a WebView, a banner ad, and a paged comment list, with a bottom toolbar for back, share,
 * add comment and the like/so-what vote. onCreate builds the views in init and then starts
 * asynchronous RemoteApi requests. Each request passes this activity and the name of a public
 * callback, which gets (url, result, status), parses the JSON with Gson and updates the views. The
 * callbacks share the ids aid and cmsid, the comment list data and page counter, the vote counts
 * and show flag, and isCollected. One share popup is built once and closed by almost any touch,
 * and voting animates the percentages and progress bar with springs.
 */
package com.dorlador.gq24.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.view.ViewGroup.LayoutParams;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.dorlador.gq24.bean.CollectionArticleInfo;
import com.dorlador.gq24.bean.Getvoteinfo;
import com.dorlador.gq24.bean.UserCommentCommit;
import com.dorlador.gq24.bean.UserCommentGet;
import com.dorlador.gq24.query.MyQuery;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.ui.view.LoadingMoreListView;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.FontUtils;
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
 * Acts as the single click and touch listener for the toolbar, the share popup rows and the
 * comment composer; both handlers switch on the view id.
 */
public class CollectArticleDetailActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Bottom toolbar buttons, plus ad_linearlayout, the container in the list header that holds
	 * the banner.
	 */
	private LinearLayout ll_back, ll_share, ll_sowhat, ll_add_comment,
			ll_like, ad_linearlayout;
	/**
	 * like and so_what show the vote percentages. tv_addcollection, tv_added and tv_cancle are the
	 * three collect states in the share popup, and each callback that touches them leaves exactly
	 * one visible.
	 */
	private TextView like, so_what, tv_addcollection, tv_added, tv_cancle,
			tv_like, tv_so_what, tv_user_comment, tv_user_id;
	/**
	 * Content view of the share popup, inflated in init and wrapped by pop_share in getSharePop.
	 */
	private View pops;
	/**
	 * Share targets inside pops, plus comment_layout, the second list header. Inside it,
	 * rl_click_add (the "add comment" prompt) and rl_add_comment (the composer) are swapped
	 * against each other.
	 */
	private RelativeLayout rl_wechat, rl_pengyouquan, rl_mail, rl_qq,
			rl_qqzone, rl_weibo, rl_iMessenger, rl_copy_link, rl_collection,
			rl_add_comment, rl_like, rl_so_what,comment_layout,rl_click_add;
	private TextView comment_tv_cancle,tv_click_add;

	private LinearLayout ll_bottom, ll_toolbar;

	private PopupWindow pop_share;

	/**
	 * Screen width in pixels, read in init. It sizes the title header (width/2 high) and the
	 * banner (width/5 high).
	 */
	protected int width;

	private ImageView iv_icon_like, iv_icon_sowhat;

	/**
	 * One spring system for every vote animation. HgSpring only keeps the most recently created
	 * spring, because each animation method makes a new one.
	 */
	protected BaseSpringSystem mSpringSystem = SpringSystem.create();
	Spring HgSpring;

	private RelativeLayout rl_header;
	/**
	 * Scratch reference to the toolbar icon being pressed, reassigned on each onTouch call.
	 */
	ImageView tmp;

	/**
	 * Query object passed to every RemoteApi call.
	 */
	protected MyQuery aq;
	private RelativeLayout colorView;
	private TextView tv_title;
	private ImageView icon_audio;
	private ImageView icon_video;
	private ImageView typeIcon;
	/**
	 * Article id from the intent extra "id". It is sent with the detail, vote and collect requests
	 * and parsed as an int for the collect check, so it must be numeric.
	 */
	private String aid;
	/**
	 * Starts as the intent extra "cmsid". initData overwrites it with the value from the detail
	 * response, and comment requests use whichever value is current at the time.
	 */
	private String cmsid;
	/**
	 * url, imageUrl and title come from initData; every share method builds its link or text from
	 * them.
	 */
	private String url;
	private String imageUrl;
	private String title;

	private Getvoteinfo get_return;
	/**
	 * Vote state from showVoteBack. "0" means the user has not voted yet, and the like/so-what
	 * clicks only vote in that state.
	 */
	String show;
	/**
	 * Raw vote totals from getVoteInfoBack. voteLike and voteSoWhat use them to predict the new
	 * percentage, including the user's own vote.
	 */
	private Double likecount;
	private Double sowhatcount;
	/**
	 * Chooses between collection() and unCollection() when the collect row is tapped. It is set by
	 * getIsCollectBack and by both collect callbacks.
	 */
	boolean isCollected = false;
	private LoadingMoreListView lv_detail;
	/**
	 * Last parsed comment page. Its lastpage field decides whether loading more requests another
	 * page.
	 */
	UserCommentGet userCommentGetinfo;
	private TextView tv_send;
	private RelativeLayout rl_send;
	private EditText et_content;
	private View footView;
	private View headerView;
	private ProgressBar vsprogress;
	/**
	 * Set on the list in fillData. getCommentsBack later creates adapter over the same data list
	 * and replaces it on the list.
	 */
	private CommentListAdapter commentListAdapter;
	private WebView wv_detail;
	private CommentListAdapter adapter;
	private InputMethodManager inputMethodManager;
	/**
	 * Last comment page loaded. It is reset to 1 by the first page, raised before each load-more
	 * request and lowered again when that request returns nothing.
	 */
	int page;
	protected WindowManager wm;
	/**
	 * Comment rows shared by both adapters. It is created in init, before fillData and before any
	 * comment callback can run.
	 */
	private List<UserCommentGet.UserContent> data;
	/**
	 * Gson yields numbers as Double. df prints them as integers (12345.0 gives "12345") and df2
	 * prints one decimal (37.599 gives "37.6").
	 */
	DecimalFormat df = new DecimalFormat("0");
	DecimalFormat df2 = new DecimalFormat("0.0");
	QuabevikBannerAd mQuabevikBannerAd;
	
	static {
		// Sets the ad publisher id once when the class loads, before adapterBanner builds any
		// banner.
		QuabevikManager.setPublishID("YOUR_QUABEVIK_PUBLISH_ID");
	}
	
	protected static final int SHARE_CANCLE = 2;
	protected static final int SHARE_SUCCESS = 0;
	protected static final int SHARE_FALSE = 1;
	String path;
	String content_path;
	String date;

	/**
	 * Order matters: init reads the ids and creates aq, data and every view, which the requests,
	 * fillData and getSharePop all need. The requests are asynchronous, so their callbacks run
	 * after this method has finished wiring the list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView to take effect.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Pans the window instead of resizing it when the keyboard opens, so the list keeps its
		// size while the composer is in use.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.activity_detail);
		PushAgent.getInstance(this).onAppStart();
		init();
		getDetail();
		getData();
		fillData();
		getSharePop();
		getVoteInfo();
		click();

	}

	/* get collect detail start */
	private void getDetail() {
		// The response goes to getCollectDetailBack, which fills the header and WebView through
		// initData.
		RemoteApi.getCollectDetail(aq, aid, this, "getCollectDetailBack");
	}

	/**
	 * A network error only shows a toast. The null check then decides: null is logged, anything
	 * else is parsed as CollectionArticleInfo.
	 */
	public void getCollectDetailBack(String url, String result,
			AjaxStatus status) {

		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "没有网络，请检查网络连接",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================");
		} else {
			Gson gson = new Gson();
			CollectionArticleInfo collect = gson.fromJson(result,
					CollectionArticleInfo.class);
			initData(collect);
		}

	}

	// 获取网络数据 文章是否被收藏，评论
	private void getData() {
		// 发送请求获取评论
		RemoteApi.getComments(aq, "1", cmsid, this, "getCommentsBack");
		// Integer.parseInt throws NumberFormatException if aid is not a plain integer.
		RemoteApi.getIsCollect(aq, Integer.parseInt(aid), this,
				"getIsCollectBack");
	}

	/**
	 * Gson turns the JSON into a HashMap, so numbers arrive as Double: a server value of 1 becomes
	 * the string "1.0" after concatenation, which is why it is compared to "1.0". A missing key
	 * gives "null" and counts as not collected.
	 */
	public void getIsCollectBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================没数据");
		} else {
			Gson gson = new Gson();
			HashMap<String, Object> myResult = new HashMap<String, Object>();
			myResult = gson.fromJson(result, HashMap.class);
			String iscollect = myResult.get("iscollect") + "";
			if ("1.0".equals(iscollect)) {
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
	 * Handles page 1 of the comments. With no data it changes the prompt text and hides the
	 * composer. Otherwise it resets page to 1 and replaces the list contents, so a repeat call
	 * after posting a comment does not duplicate rows.
	 */
	public void getCommentsBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================没数据");
		} else {
			Log.i("result", result);
			Gson gson = new Gson();
			userCommentGetinfo = gson.fromJson(result, UserCommentGet.class);
			Log.i("result", userCommentGetinfo.getMessage());
			if (userCommentGetinfo.data == null) {
				tv_click_add.setText("还没有用户评论，点击添加评论");
				rl_add_comment.setVisibility(View.GONE);
			} else {
				page = 1;
				tv_click_add.setText("点击添加评论");
				data.clear();
				data.addAll(userCommentGetinfo.data);
				// The adapter is created on the first reply that has data and replaces the one set
				// in fillData. Later replies only notify it.
				if (adapter == null) {
					adapter = new CommentListAdapter(data,
							CollectArticleDetailActivity.this);
					lv_detail.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Load-more reply. A null result lowers page again, so the next load-more asks for the same
	 * page. Rows are only appended while lastpage is "false". onRefreshFinish runs on both
	 * branches to end the loading footer.
	 */
	public void getMoreCommentBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================");
			page--;
			lv_detail.onRefreshFinish();
		} else {
			Gson gson = new Gson();
			userCommentGetinfo = gson.fromJson(result, UserCommentGet.class);
			if ("false".equals(userCommentGetinfo.lastpage)) {
				data.addAll(userCommentGetinfo.data);
				adapter.notifyDataSetChanged();
			}
			lv_detail.onRefreshFinish();
		}
	}

	/**
	 * Sends the comment with the nickname shown in tv_user_id.
	 */
	public void commitComment(String comment, String user_id) {
		RemoteApi.commitComments(aq, comment, cmsid, user_id, this,
				"commitCommentsBack");

	}

	/**
	 * On any non-null reply it asks for page 1 again, so the new comment shows up through
	 * getCommentsBack.
	 */
	public void commitCommentsBack(String url, String result, AjaxStatus status) {

		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================");
		} else {
			Gson gson = new Gson();
			UserCommentCommit commitCommentResult = gson.fromJson(result,
					UserCommentCommit.class);
			Log.i("result", commitCommentResult.getMessage() + "=======提交评论");
			RemoteApi.getComments(aq, "1", cmsid, this, "getCommentsBack");
		}

	}

	/**
	 * Two independent requests: the percentages and counts go to getVoteInfoBack, and whether this
	 * user already voted goes to showVoteBack.
	 */
	public void getVoteInfo() {
		RemoteApi.getVoteInfo(aq, aid, "0", this, "getVoteInfoBack");
		RemoteApi.showVote(aq, aid, "0", this, "showVoteBack");
	}

	/**
	 * Reads the object under key "0", where like is a percentage from 0 to 100. The bar runs from
	 * 0 to 1000 in tenths. For example, like 62.35 gives progress (int)623.5 = 623, the label
	 * round(623.5)/10 = 62.4 shows "62.4%", and so-what shows 100 - 62.4 = "37.6%".
	 */
	public void getVoteInfoBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================没数据");
		} else {
			Log.i("result", result);
			Gson gson = new Gson();
			HashMap<String, Object> allresult = new HashMap<String, Object>();
			allresult = gson.fromJson(result, HashMap.class);
			HashMap<String, Object> myresult = (HashMap<String, Object>) allresult
					.get("0");
			final Double like_info = (Double) myresult.get("like");
			final Double so_what_info = (Double) myresult.get("so_what");
			likecount = (Double) myresult.get("likecount");
			sowhatcount = (Double) myresult.get("sowhatcount");
			vsprogress.setMax(1000);
			vsprogress.setProgress((int) (like_info * 10));
			Double like_c = Math.round(like_info * 10) / 10.0;
			Double so_what_c = 100 - like_c;
			like.setText(df2.format(like_c) + "%");
			so_what.setText(df2.format(so_what_c) + "%");
			ll_toolbar.invalidate();

		}

	}

	/**
	 * If show is "0", both buttons get the active colors and icons. Otherwise attitude "0"
	 * highlights so-what and any other value highlights like, both buttons stop taking clicks, and
	 * both icons switch to their inactive images.
	 */
	public void showVoteBack(String result2, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================没数据");
		} else {
			Log.i("result", result);
			Gson gson = new Gson();
			HashMap<String, String> allresult = new HashMap<String, String>();
			allresult = gson.fromJson(result, HashMap.class);
			show = allresult.get("show");
			String attitude = allresult.get("attitude");
			if ("0".equals(show)) {
				like.setTextColor(Color.rgb(64, 64, 64));
				tv_like.setTextColor(Color.rgb(255, 102, 0));
				so_what.setTextColor(Color.rgb(64, 64, 64));
				tv_so_what.setTextColor(Color.rgb(255, 102, 0));
				iv_icon_like.setImageResource(R.drawable.toolbar_icon_like);
				iv_icon_sowhat
						.setImageResource(R.drawable.toolbar_icon_sowhat);
			} else {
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

	/* get collect detail end */
	private void fillData() {

		lv_detail.setDividerHeight(1);
		lv_detail.setVerticalScrollBarEnabled(true);
		commentListAdapter = new CommentListAdapter(data,
				CollectArticleDetailActivity.this.getApplicationContext());
		lv_detail.setAdapter(commentListAdapter);
		lv_detail
				.setOnRefreshListener(new LoadingMoreListView.OnRefreshListener() {

					@Override
					public void onLoadingMore() {
						ll_toolbar.setVisibility(View.VISIBLE);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (userCommentGetinfo != null) {
									if ("false"
											.equals(userCommentGetinfo.lastpage)) {
										page++;
										RemoteApi
												.getComments(
														aq,
														page + "",
														cmsid,
														CollectArticleDetailActivity.this,
														"getMoreCommentBack");
									} else {
										lv_detail.onRefreshFinish();
									}
								}

							}
						}, 300);

					}

					@Override
					public void onScrollUPListener() {
						if (ll_toolbar.isShown())
							HgqruUtils.cleanToolbar(ll_toolbar);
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

	/* click action start */
	private void click() {
		tv_click_add.setOnClickListener(this);
		comment_tv_cancle.setOnClickListener(this);
		rl_send.setOnClickListener(this);
		ll_back.setOnClickListener(this);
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
	/* click action end */

	/* get ui view start */
	private void init() {
		aq = new MyQuery(this);
		wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		Intent intent = getIntent();
		aid = intent.getStringExtra("id");
		cmsid = intent.getStringExtra("cmsid");
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// header
		headerView = View.inflate(getApplicationContext(),
				R.layout.detail_listview_header, null);
		rl_header = (RelativeLayout) headerView.findViewById(R.id.rl_header);
		wv_detail = (WebView) headerView.findViewById(R.id.wv_detail);
		ad_linearlayout = (LinearLayout) headerView
				.findViewById(R.id.ad_linearlayout);
		// Banner container sized width by width/5 with 16dp above and below, for example 1080 by
		// 216 pixels on a 1080-pixel-wide screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				width / 5);
		params.setMargins(0,
				JournalUtils.dip2px(getApplicationContext(), 16), 0,
				JournalUtils.dip2px(getApplicationContext(), 16));
		ad_linearlayout.setLayoutParams(params);

		// comment
		comment_layout = (RelativeLayout) View.inflate(getApplicationContext(),
				R.layout.comment_content, null);
		tv_user_comment = (TextView) comment_layout.findViewById(R.id.tv_user_comment);
		comment_tv_cancle = (TextView) comment_layout.findViewById(R.id.comment_tv_cancle);
		tv_click_add = (TextView) comment_layout.findViewById(R.id.tv_click_add);
		tv_user_id = (TextView) comment_layout.findViewById(R.id.tv_user_id);
		rl_add_comment = (RelativeLayout) comment_layout.findViewById(R.id.rl_add_comment);
		rl_click_add = (RelativeLayout) comment_layout.findViewById(R.id.rl_click_add);
		rl_send = (RelativeLayout) comment_layout.findViewById(R.id.rl_send);
		tv_send = (TextView) comment_layout.findViewById(R.id.tv_send);
		
		et_content = (EditText) comment_layout.findViewById(R.id.et_content);
		et_content.setTypeface(FontUtils.getInstance().getThin(this));

		// lv
		lv_detail = (LoadingMoreListView) findViewById(R.id.lv_detail);

		// bottom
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
				CollectArticleDetailActivity.this.getApplicationContext()));
		so_what.setTypeface(FontUtils.getInstance().getThin(
				CollectArticleDetailActivity.this.getApplicationContext()));
		tv_like.setTypeface(FontUtils.getInstance().getThin(
				CollectArticleDetailActivity.this.getApplicationContext()));
		tv_so_what.setTypeface(FontUtils.getInstance().getThin(
				CollectArticleDetailActivity.this.getApplicationContext()));
		rl_like = (RelativeLayout) findViewById(R.id.rl_like);
		rl_so_what = (RelativeLayout) findViewById(R.id.rl_so_what);
		ll_toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);

		vsprogress = (ProgressBar) findViewById(R.id.vsprogress);

		// share_bar
		pops = View.inflate(getApplicationContext(), R.layout.share, null);
		rl_wechat = (RelativeLayout) pops.findViewById(R.id.rl_wechat);
		rl_pengyouquan = (RelativeLayout) pops.findViewById(R.id.rl_pengyouquan);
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

		footView = new View(this);
		// For example, a 1920-pixel-high screen gives a minimum height of 1920*4/5 = 1536.
		footView.setMinimumHeight(ActivityUtil.getScreenHeight(this) * 4 / 5);

		// The touch listeners only give press feedback or collapse the composer. onTouch returns
		// false, so the clicks still reach onClick.
		ll_back.setOnTouchListener(this);
		ll_sowhat.setOnTouchListener(this);
		ll_like.setOnTouchListener(this);
		ll_share.setOnTouchListener(this);
		ll_add_comment.setOnTouchListener(this);
		lv_detail.setOnTouchListener(this);
		wv_detail.setOnTouchListener(this);
		// 启动shareSDk
		ShareSDK.initSDK(this);
		// Must come after width and ad_linearlayout are set above, because the banner uses both.
		adapterBanner();
		data = new ArrayList<UserCommentGet.UserContent>();
		tv_user_comment.setTypeface(FontUtils.getInstance().getMiddle(getApplicationContext()));
		comment_tv_cancle.setTypeface(FontUtils.getInstance().getThin(getApplicationContext()));
		
		// Position 0 is the article header and position 1 the comment composer. scrollToComment
		// scrolls to position 1.
		lv_detail.addHeaderView(headerView);
		lv_detail.addHeaderView(comment_layout);
		lv_detail.setFooterview3Height();
		// 输入框获得焦点时隐藏工具栏和分享弹窗
		et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (ll_toolbar.getVisibility()==View.VISIBLE) {
						ll_toolbar.setVisibility(View.GONE);
					}
					if (pop_share != null && pop_share.isShowing()) {
						pop_share.dismiss();
					}
				}
				
			}
		});
		// 根据输入内容切换发送按钮状态
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
					rl_send.setBackgroundColor(0xFFEBEBEB);
					rl_send.setClickable(false);
					tv_send.setTextColor(0xFF9B9B9B);
				} else {
					rl_send.setBackgroundColor(0xFFFF6600);
					rl_send.setClickable(true);
					tv_send.setTextColor(0xFFFAFAFA);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				
			}
		});
		//过滤内容，限制长度
		InputFilter inputFilter=new InputFilter() {
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Length is counted in GB18030 bytes, where ASCII takes 1 byte and common Chinese
				// characters take 2, so the 1000-byte cap is about 1000 Latin or 500 Chinese
				// characters. An insert that would go over the cap is dropped whole, not cut
				// short: 998 existing bytes plus a pasted "abc" gives 1001, so nothing is
				// inserted.
				try {
					int destLen=dest.toString().getBytes("GB18030").length;
					int sourceLen=source.toString().getBytes("GB18030").length;
					Log.e("filter", String.valueOf(destLen+sourceLen));
					if (destLen+sourceLen>1000) {
						source="";
					} else if (source.length()<1 && dend-dstart>=1) {
						source="";
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// If the byte count cannot be computed, the edit is rejected.
					source="";
				}
				return source;
			}
		};
		et_content.setFilters(new InputFilter[]{inputFilter});
	}

	/* get ui view end */

	/*
	 * init data start
	 */
	@SuppressLint("NewApi")
	public void initData(CollectionArticleInfo collect) {

		String template = collect.articleInfo.template;
		cmsid = df.format(collect.articleInfo.cmsid);
		url = collect.articleInfo.url;
		imageUrl = collect.articleInfo.shareimage;
		title = collect.articleInfo.title;

		// The header is width/2 high. The thumbnail and the color panel are each width/2 square,
		// so together they fill the width.
		LinearLayout.LayoutParams rl_header_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, width / 2);
		rl_header.setLayoutParams(rl_header_params);
		SmartImageView titleIcon = new SmartImageView(this);
		titleIcon.setImageUrl(collect.articleInfo.thumbnail_image,
				R.drawable.defult_icon);
		colorView = (RelativeLayout) View.inflate(getApplicationContext(),
				R.layout.color_item_list, null);
		int r = Integer.parseInt(collect.articleInfo.column.color.red);
		int g = Integer.parseInt(collect.articleInfo.column.color.green);
		int b = Integer.parseInt(collect.articleInfo.column.color.blue);
		int color = Color.rgb(r, g, b);
		colorView.setBackgroundColor(color);
		typeIcon = (ImageView) colorView.findViewById(R.id.icon_column_title);
		tv_title = (TextView) colorView.findViewById(R.id.tv_title);
		icon_video = (ImageView) colorView.findViewById(R.id.icon_video);
		icon_audio = (ImageView) colorView.findViewById(R.id.icon_audio);
		if (collect.articleInfo.audio == 1) {
			icon_audio.setVisibility(View.VISIBLE);
		}
		if (collect.articleInfo.video == 1) {
			icon_video.setVisibility(View.VISIBLE);
		}
		tv_title.setText(collect.articleInfo.title);
		tv_title.setTypeface(FontUtils.getInstance().getThick(this));
		String type = collect.articleInfo.column.type;

		int write = Color.rgb(250, 250, 250);
		int black = Color.rgb(33, 33, 33);
		// The column type picks the icon and the title color: quotes and fun get dark text, and
		// every other type, unknown ones included, gets light text.
		if (type.equals("advice")) {
			tv_title.setTextColor(write);
			typeIcon.setImageResource(R.drawable.gq24_category_title_advice);
		} else if (type.equals("insider")) {
			tv_title.setTextColor(write);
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
			tv_title.setTextColor(write);
			typeIcon.setImageResource(R.drawable.gq24_category_title_love);
		} else {
			tv_title.setTextColor(write);
			typeIcon.setImageResource(R.drawable.gq24_category_title_smart_read);
		}

		rl_header.addView(titleIcon);
		rl_header.addView(colorView);
		// Tapping anywhere on the header closes the activity.
		rl_header.setClickable(true);
		rl_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout.LayoutParams icon_lp = new RelativeLayout.LayoutParams(
				width / 2, width / 2);
		RelativeLayout.LayoutParams color_lp = new RelativeLayout.LayoutParams(
				width / 2, width / 2);
		// A layout value containing "right" puts the thumbnail on the left and the panel on the
		// right; any other value mirrors them.
		if (collect.articleInfo.layout.contains("right")) {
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
		WebSettings webSettings = wv_detail.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
		wv_detail.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv_detail.getSettings().setDefaultTextEncodingName("UTF-8");
		// The template is loaded as an HTML string with no base URL, and the cache is off, so each
		// open renders the freshly fetched template.
		wv_detail.loadDataWithBaseURL(null, template, "text/html", "charset=UTF-8",
				null);

		// Removes any JavaScript interface registered under this name, right after JavaScript is
		// enabled above.
		wv_detail.removeJavascriptInterface("searchBoxJavaBridge_");
		wv_detail.setWebViewClient(new WebViewClient() {

			// Every link tap opens a new activity and returns true, so the WebView stays on the
			// article. A URL ending in ".mp4" goes to VideoActivity; anything else goes to
			// WebActivity.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.endsWith(".mp4")) {
					Intent intent = new Intent(CollectArticleDetailActivity.this,
							VideoActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					Intent intent = new Intent(CollectArticleDetailActivity.this,
							WebActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				return true;
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			if (pop_share != null && pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);
			} else {
				finish();
			}
			break;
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
				// The trimmed comment must be non-empty. After sending, the composer collapses,
				// the keyboard hides and the field is cleared. The refreshed list arrives through
				// commitCommentsBack.
				String comment_str = et_content.getText().toString().trim();
				if (!TextUtils.isEmpty(comment_str)) {
					comment_tv_cancle.setVisibility(View.GONE);
					commitComment(comment_str, tv_user_id.getText().toString());
					rl_add_comment.setVisibility(View.GONE);
					rl_click_add.setVisibility(View.VISIBLE);
					
					if (inputMethodManager != null) {
						inputMethodManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
						et_content.clearFocus();
					}
					et_content.setText(null);
				} else {
					Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.tv_click_add:
			if (pop_share != null && pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);
			} else {
				// Opens the composer with the stored nickname, hides the toolbar, scrolls to the
				// composer and focuses the field. It shows the keyboard 300 ms later through a
				// one-shot Timer that cancels itself.
				comment_tv_cancle.setVisibility(View.VISIBLE);
				String nickname = PersonInfoStore.getInstance().getNickName(getApplicationContext(),R.array.nicknames);
				tv_user_id.setText(nickname);
				rl_click_add.setVisibility(View.GONE);
				rl_add_comment.setVisibility(View.VISIBLE);
				if (ll_toolbar.getVisibility()==View.VISIBLE) {
					ll_toolbar.setVisibility(View.GONE);
				}
				scrollToComment();
				et_content.setFocusable(true);
				et_content.setFocusableInTouchMode(true);
				et_content.requestFocus();
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
						inputManager.showSoftInput(et_content, 0);
						timer.cancel();
					}
				}, 300);
			}
			break;
		case R.id.comment_tv_cancle:
			et_content.getText().toString().trim();
			rl_add_comment.setVisibility(View.GONE);
			rl_click_add.setVisibility(View.VISIBLE);
			comment_tv_cancle.setVisibility(View.GONE);
			if (inputMethodManager!= null) {
				inputMethodManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0); 
				et_content.clearFocus();
			}
			et_content.setText(null);
			break;
		// Toggles the collect state on the server. After 2000 ms the popup closes and the row
		// takes clicks again, which undoes the setClickable(false) set by a successful collect or
		// uncollect callback.
		case R.id.rl_collection:

			if (isCollected) {
				unCollection();
			} else {
				collection();
			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					HgqruUtils.popCleanAnimation(pops, pop_share);
					rl_collection.setClickable(true);

				}
			}, 2000);
			break;
		case R.id.rl_wechat:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			wechat();
			break;
		case R.id.rl_pengyouquan:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			pengyouquan();
			break;
		case R.id.rl_weibo:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			sinaWeibo();
			break;
		case R.id.rl_mail:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			mail();
			break;
		case R.id.rl_qq:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			qq();
			break;
		case R.id.rl_qqzone:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			qqZone();
			break;
		case R.id.rl_iMessenger:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			iMessenger();
			break;
		case R.id.rl_copy_link:
			HgqruUtils.popCleanAnimation(pops, pop_share);
			// Copies the tagged link, then confirms with a toast.
			copyLink();
			Toast.makeText(getApplicationContext(), "拷贝链接成功", Toast.LENGTH_SHORT)
					.show();
			break;
		// Same steps as tapping the add-comment prompt, started from the toolbar button instead.
		case R.id.ll_add_comment:
			if (pop_share != null && pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);
			} else {
				comment_tv_cancle.setVisibility(View.VISIBLE);
				tv_user_id.setText(PersonInfoStore.getInstance().getNickName(getApplicationContext(),R.array.nicknames));
				rl_click_add.setVisibility(View.GONE);
				rl_add_comment.setVisibility(View.VISIBLE);
				if (ll_toolbar.getVisibility()==View.VISIBLE) {
					ll_toolbar.setVisibility(View.GONE);
				}
				scrollToComment();
				et_content.setFocusable(true);
				et_content.setFocusableInTouchMode(true);
				et_content.requestFocus();
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
						inputManager.showSoftInput(et_content, 0);
						timer.cancel();
					}
				}, 300);
			}
			break;
			
		// Votes only when show is "0", then blocks both vote buttons. Removing this button's touch
		// listener stops its press feedback either way.
		case R.id.ll_like:
			if (pop_share != null && pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);
			} else {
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

	/**
	 * 点击添加评论滑动到评论
	 */
	@SuppressLint("NewApi")
	public void scrollToComment() {
		lv_detail.setFooterview2Height(true);
		int p1 = lv_detail.getFirstVisiblePosition();
		if (p1 == 0) {
			lv_detail.smoothScrollToPositionFromTop(1, 0, 200);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ll_toolbar.setVisibility(View.GONE);
					lv_detail.onRefreshFinish();
					lv_detail.setSelection(1);
				}
			}, 200+2);
		} else if (p1 >= 2) {
			// When already among the comments, the distance is estimated as 50dp per row past
			// position 2 plus 30 pixels, and the duration is one fifth of it. For example, p1=4 at
			// density 3 gives 2*150+30=330 pixels, so 66 ms, snapping at 68 ms.
			int items_h = (p1 - 2)
					* ActivityUtil.dip2px(getApplicationContext(), 50) + 24 + 6;
			lv_detail.smoothScrollToPositionFromTop(1, 0, (items_h) / 5);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ll_toolbar.setVisibility(View.GONE);
					lv_detail.setSelection(1);
				
				}
			}, (items_h)/5+2);
		} else {
			// When position 1 is the first visible item, the duration is one fifth of
			// tv_user_comment's top offset. For example, a top of 100 gives 20 ms, with the snap
			// at 30 ms.
			int top = tv_user_comment.getTop();
			lv_detail.smoothScrollToPositionFromTop(1, 0, top / 5);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ll_toolbar.setVisibility(View.GONE);
					lv_detail.setSelection(1);
				
				}
			}, top / 5+10);
		}
	}

	// 喜欢或者不喜欢提交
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

	// 分享
	public void getSharePop() {
		// Built once from onCreate. showSharePop and every dismissal reuse this same popup.
		pop_share = new PopupWindow(pops, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop_share.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void showSharePop() {
		int[] location = new int[2];
		ll_bottom.getLocationOnScreen(location);
		// Places the popup at the bottom bar's x, 176dp above the bar's top. For example, a bar
		// top at 1700 pixels on density 3 puts it at y = 1700 - 528 = 1172.
		pop_share.showAtLocation(ll_bottom, Gravity.NO_GRAVITY, location[0],
				location[1] - ActivityUtil.dip2px(getApplicationContext(), 176));
		ll_share.setBackgroundColor(Color.rgb(64, 64, 64));
		ImageView tmp = (ImageView) ll_share.findViewById(R.id.iv_icon_share);
		tmp.setImageResource(R.drawable.toolbar_icon_share_active);
		HgqruUtils.popStartAnimation(pops);
		// The share button stays highlighted while the popup is open, and this listener restores
		// it on any dismissal.
		pop_share.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				ll_share.setBackgroundColor(Color.rgb(235, 235, 235));
				ImageView tmp = (ImageView) ll_share
						.findViewById(R.id.iv_icon_share);
				tmp.setImageResource(R.drawable.toolbar_icon_share);
			}

		});
	}

	/**
	 * 微信好友分享
	 */
	public void wechat() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		// Each channel appends its own query-string resource after "?", so links can be told apart
		// by channel. The same pattern repeats for the moments, mail, SMS, QQ, QZone and copy-link
		// shares.
		String wechat_share_link = url + "?"
				+ getResources().getString(R.string.wechatfriend_share_link);
		sp.setUrl(wechat_share_link);
		sp.setImageUrl(imageUrl);

		Platform wechat = ShareSDK.getPlatform(this, "Wechat");
		wechat.share(sp);
	}

	/**
	 * 微信朋友圈分享
	 */
	public void pengyouquan() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);

		sp.setImageUrl(imageUrl);
		String wechatmoment_share_link = url
				+ "?"
				+ getResources().getString(R.string.wechatmoment_share_link);
		sp.setUrl(wechatmoment_share_link);
		Platform pengyouquan = ShareSDK.getPlatform(this, "WechatMoments");
		pengyouquan.share(sp);
	}

	// 新浪微博分享
	public void sinaWeibo() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setImageUrl(imageUrl);
		String data = getResources().getString(R.string.weibo_share);
		// The Weibo text comes from a format resource filled with the title and the bare url,
		// without a channel suffix.
		data = String.format(data, title, url);
		sp.setText(data);
		Platform weibo = ShareSDK.getPlatform(this, "SinaWeibo");
		weibo.share(sp);
	}

	// 邮箱分享
	public void mail() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("GQ24 - " + title);
		String email_share_link = url + "?"
				+ getResources().getString(R.string.email_share_link);
		// The mail subject is "GQ24 - " plus the title, and the body is the title, a full-width
		// comma and the tagged link.
		sp.setText(title + "，" + email_share_link);
		Platform mail = ShareSDK.getPlatform(this, "Email");
		mail.share(sp);
	}

	// 短信
	public void iMessenger() {
		Platform.ShareParams sp = new Platform.ShareParams();
		String sms_share_link = url + "?"
				+ getResources().getString(R.string.sms_share_link);
		sp.setText(title + "，" + sms_share_link);
		Platform iMessenger = ShareSDK.getPlatform(this, "ShortMessage");
		iMessenger.share(sp);
	}

	public void qq() {
		Platform.ShareParams sp = new Platform.ShareParams();

		sp.setTitle(title);
		String qq_share_link = url + "?"
				+ getResources().getString(R.string.qq_share_link);
		sp.setTitleUrl(qq_share_link);
		// QQ and QZone are given a single-space text instead of the title.
		sp.setText(" ");
		sp.setImageUrl(imageUrl);

		Platform qq = ShareSDK.getPlatform(this, "QQ");
		qq.share(sp);
	}

	public void qqZone() {
		Platform.ShareParams sp = new Platform.ShareParams();

		sp.setTitle(title);
		sp.setImageUrl(imageUrl);
		String qzone_share_link = url + "?"
				+ getResources().getString(R.string.qzone_share_link);
		sp.setTitleUrl(qzone_share_link);
		sp.setText(" ");

		Platform qzone = ShareSDK.getPlatform(this, "QZone");
		qzone.share(sp);
	}

	public void copyLink() {
		ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		String copyurl_share_link = url + "?"
				+ getResources().getString(R.string.copyurl_share_link);
		cbm.setText(copyurl_share_link);
	}

	// 收藏
	public void collection() {
		// The reply goes to collectDetailBack; success is judged there.
		RemoteApi.collectDetail(aq, aid, "0", this, "collectDetailBack");
	}

	// 取消收藏
	public void unCollection() {
		RemoteApi.uncollectDetail(aq, aid, "0", this, "uncollectBack");
	}

	/**
	 * Success is decided only by the message equalling "成功". On success the popup shows the add
	 * option and the row stops taking clicks until the 2000 ms handler from onClick turns it back
	 * on.
	 */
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
			Log.e("err", myResult.getMessage());
			Log.i("result", result);
			if (myResult.getMessage().equals("成功")) {
				tv_addcollection.setVisibility(View.VISIBLE);
				tv_added.setVisibility(View.GONE);
				tv_cancle.setVisibility(View.GONE);
				isCollected = false;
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
			// On success the popup shows "added", then after 2000 ms switches to the cancel
			// option, which is the same state getIsCollectBack shows for a collected article.
			if (collectResult.getMessage().equals("成功")) {
				tv_addcollection.setVisibility(View.GONE);
				tv_added.setVisibility(View.VISIBLE);
				tv_cancle.setVisibility(View.GONE);
				isCollected = true;
				rl_collection.setClickable(false);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						tv_addcollection.setVisibility(View.GONE);
						tv_added.setVisibility(View.GONE);
						tv_cancle.setVisibility(View.VISIBLE);
					}
				}, 2000);

			}

		}
	}

	/**
	 * banner 高度为屏幕宽度的1/5
	 */
	private void adapterBanner() {
		mQuabevikBannerAd = new QuabevikBannerAd(this, "YOUR_QUABEVIK_AD_ID", width, width / 5);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mQuabevikBannerAd.setLayoutParams(lp);
		ad_linearlayout.addView(mQuabevikBannerAd);
		mQuabevikBannerAd.setAdListener(new AdListener() {

			@Override
			public void onSwitchAd() {
			}

			@Override
			public void onReceiveFailed(QuabevikBannerAd arg0) {
			}

			@Override
			public void onReceiveAd(QuabevikBannerAd arg0) {
			}

			@Override
			public boolean onClickAd(String adUrl) {
				Intent intent = new Intent(CollectArticleDetailActivity.this,
						WebActivity.class);
				intent.putExtra("url", adUrl);
				startActivity(intent);
				return true;
			}
		});

	}

	/**
	 * 按返回键时先关闭分享弹窗
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (pop_share != null && pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);

			} else {
				return super.onKeyUp(keyCode, event);
			}
			break;
		default:
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	/**
	 * Predicts the like share after this vote in tenths of a percent. For example, likecount 60
	 * and sowhatcount 39 give 1000*61/100 = 610, so the animation ends at "61.0%". It also scales
	 * the icon about its center and the whole like cell about its left-middle point.
	 */
	private void voteLike() {
		int di = (int) (1000 * ((likecount + 1) / (likecount + sowhatcount + 1)));
		Progess(like, so_what, vsprogress, di);
		RemoteApi.addVote(aq, aid, "like", "0", this, "addVoteBack");
		like.setTextColor(Color.rgb(255, 102, 0));
		tv_like.setTextColor(Color.rgb(255, 102, 0));
		so_what.setTextColor(Color.rgb(64, 64, 64));
		tv_so_what.setTextColor(Color.rgb(64, 64, 64));
		VoteScale(iv_icon_like, iv_icon_like.getWidth() / 2,
				iv_icon_like.getHeight() / 2);
		VoteScale(rl_like, 0, rl_like.getHeight() / 2);
	}

	/**
	 * Mirrors voteLike for so-what: 1000*(sowhatcount+1)/(total+1). The cell scales about its
	 * right-middle point.
	 */
	private void voteSoWhat() {
		int di = (int) (1000 * ((sowhatcount + 1) / (likecount + sowhatcount + 1)));
		Progess2(like, so_what, vsprogress, di);
		like.setTextColor(Color.rgb(64, 64, 64));
		tv_like.setTextColor(Color.rgb(64, 64, 64));
		so_what.setTextColor(Color.rgb(255, 102, 0));
		tv_so_what.setTextColor(Color.rgb(255, 102, 0));
		RemoteApi.addVote(aq, aid, "so_what", "0", this, "addVoteBack");
		VoteScale(iv_icon_sowhat, iv_icon_sowhat.getWidth() / 2,
				iv_icon_sowhat.getHeight() / 2);
		VoteScale(rl_so_what, rl_so_what.getWidth(),
				rl_so_what.getHeight() / 2);
	}

	/**
	 * Grows a view from 1 to 1.5 around (x, y) with a stiff spring (tension 100, friction 10),
	 * which overshoots before it settles.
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
	 * Shrinks a view from 1.5 back to 1 with a softer spring. It sets no pivot, so the view keeps
	 * the pivot VoteScale gave it.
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
	 * Drives the like count-up: the spring runs from 0 to 1, and ProgessSpringListener maps that
	 * onto 0..di tenths of a percent.
	 */
	private void Progess(TextView like, TextView so_what, ProgressBar view, int di) {
		HgSpring = mSpringSystem.createSpring();
		ProgessSpringListener hgSoWhatScalListener = new ProgessSpringListener(
				like, so_what, view, di);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(10,
				10));
		HgSpring.addListener(hgSoWhatScalListener);
		HgSpring.setEndValue(1);
	}

	private void Progess2(TextView like, TextView so_what, ProgressBar view, int di) {
		HgSpring = mSpringSystem.createSpring();
		ProgessSpringListener2 hgSoWhatScalListener = new ProgessSpringListener2(
				like, so_what, view, di);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(10,
				10));
		HgSpring.addListener(hgSoWhatScalListener);
		HgSpring.setEndValue(1);
	}

	/**
	 * Counts the like label up to di tenths of a percent, counts so-what down to the complement,
	 * and fills the bar to match.
	 */
	private class ProgessSpringListener extends SimpleSpringListener {

		ProgressBar bar;
		int di;
		TextView like, so_what;

		public ProgessSpringListener(TextView like, TextView so_what,
				ProgressBar view, int di) {
			this.like = like;
			this.so_what = so_what;
			this.bar = view;
			this.di = di;
		}

		@Override
		@SuppressLint("NewApi")
		public void onSpringUpdate(Spring spring) {
			int mappedValue = (int) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 0, di);

			// Frames where the spring overshoots past di are skipped, so the labels never pass the
			// target.
			if (mappedValue <= di) {
				// j is the tenths digit. The complement borrows one whole unit: v=613 shows like
				// "61.3%" and so-what (100-61-1).(10-3) = "38.7%". When j is 0, v=610 shows
				// "61.0%" and "39.0%".
				int j = mappedValue % 10;
				if (j != 0) {
					like.setText(mappedValue / 10 + "." + j + "%");
					so_what.setText(100 - mappedValue / 10 - 1 + "."
							+ (10 - j) + "%");
				} else {
					like.setText(mappedValue / 10 + "." + 0 + "%");
					so_what.setText(100 - mappedValue / 10 + "." + 0 + "%");
				}
				bar.setProgress(mappedValue);
			}

			// On reaching the target it shrinks the like icon and cell back and switches both
			// icons to their inactive images.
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
	 * Same count-up as ProgessSpringListener with the roles swapped. so_what counts up and the bar
	 * is set to 1000 - v, so it still shows the like share: v=390 gives progress 610.
	 */
	private class ProgessSpringListener2 extends SimpleSpringListener {

		ProgressBar bar;
		int di;
		TextView like, so_what;

		public ProgessSpringListener2(TextView like, TextView so_what,
				ProgressBar view, int di) {
			this.like = like;
			this.so_what = so_what;
			this.bar = view;
			this.di = di;
		}

		@Override
		@SuppressLint("NewApi")
		public void onSpringUpdate(Spring spring) {
			int mappedValue = (int) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 0, di);
			if (mappedValue <= di) {
				int j = mappedValue % 10;
				if (j != 0) {
					so_what.setText(mappedValue / 10 + "." + j + "%");
					like.setText(100 - mappedValue / 10 - 1 + "."
							+ (10 - j) + "%");
				} else {
					so_what.setText(mappedValue / 10 + "." + 0 + "%");
					like.setText(100 - mappedValue / 10 + "." + 0 + "%");
				}
				bar.setProgress(1000 - mappedValue);
			}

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

	/**
	 * Maps spring progress 0..1 onto a scale from 1.5 down to 1, around whatever pivot the view
	 * already has.
	 */
	private class ReVoteSpringListener extends SimpleSpringListener {

		View scalView;

		public ReVoteSpringListener(View view) {
			this.scalView = view;
		}

		@Override
		@SuppressLint("NewApi")
		public void onSpringUpdate(Spring spring) {
			float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 1.5, 1);
			scalView.setScaleX(mappedValue);
			scalView.setScaleY(mappedValue);
		}
	}

	/**
	 * Maps spring progress 0..1 onto a scale from 1 up to 1.5, setting the pivot on every frame.
	 */
	private class VoteSpringListener extends SimpleSpringListener {

		View scalView;
		float x;
		float y;

		public VoteSpringListener(View view, float x, float y) {
			this.scalView = view;
			this.x = x;
			this.y = y;
		}

		@Override
		@SuppressLint("NewApi")
		public void onSpringUpdate(Spring spring) {
			float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 1, 1.5);

			scalView.setPivotX(x);
			scalView.setPivotY(y);
			scalView.setScaleX(mappedValue);
			scalView.setScaleY(mappedValue);

		}
	}

	/**
	 * Gives press feedback: a dark background and active icon on press, restored on release. It
	 * returns false so the click still reaches onClick. The like and so-what buttons only react
	 * while they still take clicks, so they stay flat after a vote.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.ll_back:
			tmp = (ImageView) v.findViewById(R.id.iv_icon_back);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (pop_share != null && pop_share.isShowing()) {
					HgqruUtils.popCleanAnimation(pops, pop_share);
				}
				v.setBackgroundColor(0xFF404040);
				tmp.setImageResource(R.drawable.toolbar_icon_back_active);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xFFEBEBEB);
				tmp.setImageResource(R.drawable.toolbar_icon_back);
			}
			break;
		case R.id.ll_share:
			tmp = (ImageView) v.findViewById(R.id.iv_icon_share);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(0xFF404040);
				tmp.setImageResource(R.drawable.toolbar_icon_share_active);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xFFEBEBEB);
				tmp.setImageResource(R.drawable.toolbar_icon_share);
			}
			break;
		case R.id.ll_like:
			tmp = (ImageView) v.findViewById(R.id.iv_icon_like);
			if (v.isClickable()) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(0xFF404040);
					tmp.setImageResource(R.drawable.toolbar_icon_like_active);

				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(0xFFEBEBEB);
					tmp.setImageResource(R.drawable.toolbar_icon_like);
				}
			}
			break;
		case R.id.ll_sowhat:
			tmp = (ImageView) v.findViewById(R.id.iv_icon_sowhat);
			if (v.isClickable()) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(0xFF404040);
					tmp.setImageResource(R.drawable.toolbar_icon_sowhat_active);

				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(0xFFEBEBEB);
					tmp.setImageResource(R.drawable.toolbar_icon_sowhat);
				}
			}
			break;
		case R.id.ll_add_comment:
			tmp = (ImageView) v.findViewById(R.id.iv_icon_addcomment);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(0xFF404040);
				tmp.setImageResource(R.drawable.toolbar_icon_add_comment_active);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xFFEBEBEB);
				tmp.setImageResource(R.drawable.toolbar_icon_add_comment);
			}
			break;
		case R.id.wv_detail:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (pop_share != null && pop_share.isShowing()) {
					HgqruUtils.popCleanAnimation(pops, pop_share);
				}
				break;
			default:
				break;
			}
			break;
		case R.id.lv_detail:
			// Any touch on the list collapses the composer: it hides the keyboard, clears the
			// text, gives focus back to the list and resets the extra footer height that
			// scrollToComment set.
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				et_content.clearFocus();
			}
			comment_tv_cancle.setVisibility(View.GONE);
			rl_add_comment.setVisibility(View.GONE);
			rl_click_add.setVisibility(View.VISIBLE);
			et_content.setText(null);
			et_content.clearFocus();
			lv_detail.setFocusable(true);
			lv_detail.setFocusableInTouchMode(true);
			lv_detail.requestFocus();
			lv_detail.setFooterview2Height(false);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (pop_share != null && pop_share.isShowing()) {
					HgqruUtils.popCleanAnimation(pops, pop_share);
				}
				break;
			default:
				break;
			}
		default:
			break;
		}

		return false;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch anywhere first starts closing an open share popup, then dispatches as usual.
		if (pop_share != null && pop_share.isShowing()) {
			HgqruUtils.popCleanAnimation(pops, pop_share);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Dims the share targets whose apps are missing, using the package names passed to showExist.
	 */
	public void showCheck() {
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
		// QZone is disabled only when neither the QQ app nor the QZone app is installed.
		showExist("com.tencent.mobileqq", "com.qzone", rl_qqzone,
				(ImageView) pops.findViewById(R.id.icon_qqzone),
				(TextView) pops.findViewById(R.id.qqzone));
	}

	/**
	 * With a second package, the row is disabled only when both packages are missing; otherwise
	 * PKG1 alone decides. A disabled row takes no clicks and is not enabled, and its icon and
	 * label are drawn at 25% opacity.
	 */
	@SuppressLint("NewApi")
	public void showExist(String PKG1, String PKG2, RelativeLayout rl,
			ImageView iv, TextView tv) {
		if (PKG2 != null) {
			if (!HgqruUtils.checkApkExist(this, PKG1)
					&& !HgqruUtils.checkApkExist(this, PKG2)) {
				rl.setClickable(false);
				rl.setEnabled(false);
				iv.setAlpha(.25f);
				tv.setAlpha(.25f);
			}
		} else {
			if (!HgqruUtils.checkApkExist(this, PKG1)) {
				rl.setClickable(false);
				rl.setEnabled(false);
				iv.setAlpha(.25f);
				tv.setAlpha(.25f);
			}
		}
	}
}
