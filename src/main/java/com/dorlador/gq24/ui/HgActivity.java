/*
 * Shows a browsable feed of outfit photos: a horizontal thumbnail strip sits above a ViewPager
 * whose pages are MyListView instances, each holding the photo with its tags, an ad banner, a
 * comment box and the comment list. onCreate builds two pools of five list pages, and initDataInda
 * requests the first feed page; gQRu_editList then picks one pool by isUsed, and initNav fills the
 * strip and pager. Each page change runs initData for the shown page and preInitData/preInitData2
 * for its neighbours, and each of these fires RemoteApi requests whose answers come back to the
 * public callbacks named by string. Position-keyed maps (selectId, selectLook, isDown),
 * preposition, id and lv_comment describe the current page. The "config" SharedPreferences keys
 * poptag, popshow, sharePop and et_shown keep the channel and popup state.
 */
package com.dorlador.gq24.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.adapter.CommentAdapter;
import com.dorlador.gq24.adapter.EditorAdapter;
import com.dorlador.gq24.adapter.MyBaseAdapter;
import com.dorlador.gq24.adapter.MyPagerAdapter;
import com.dorlador.gq24.application.MyApplication;
import com.dorlador.gq24.bean.Dress;
import com.dorlador.gq24.bean.EditorImage;
import com.dorlador.gq24.bean.UName;
import com.dorlador.gq24.bean.UserCommentCommit;
import com.dorlador.gq24.bean.UserCommentGet;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.ui.view.MyListView;
import com.dorlador.gq24.ui.view.NoScrollListview;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.GA;
import com.dorlador.gq24.utility.HgqruUtils;
import com.dorlador.gq24.utility.JournalUtils;
import com.dorlador.gq24.utility.PersonInfoStore;
import com.dorlador.gq24.utility.Result;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringUtil;
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;
import com.loopj.android.image.SmartImageViewGrey;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.meetme.android.horizontallistview.HorizontalListView.OnScrollStateChangedListener;
import com.meetme.android.horizontallistview.HorizontalListView.OnScrollStateChangedListener.ScrollState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both listener interfaces itself. onClick runs the five bottom toolbar actions and
 * onTouch gives the same buttons their pressed colours. mSpringSystem and width are read here but
 * declared in ParentActivity.
 */
public class HgActivity extends ParentActivity implements OnClickListener,
		OnTouchListener {
	private static final String TAG = "HgActivity";

	private ImageView right_icon;
	/**
	 * Formats vote percentages with one decimal, e.g. 62.54 becomes "62.5". getVoteInfoBack also
	 * parses the formatted text back so that both shown shares add up to 100.
	 */
	DecimalFormat df;

	/**
	 * Editor on sp used only for the popup flags "popshow" and "sharePop"; every change to those
	 * flags is followed by a commit somewhere on the same path.
	 */
	private SharedPreferences.Editor pop_edit;
	/**
	 * Second editor on sp that holds the "poptag" channel number (1 to 4); it is re-created in
	 * left_button, onStop and onRestart.
	 */
	private SharedPreferences.Editor editor;
	private PopupWindow popupwindow;
	private ImageView rl_edit, rl_new, rl_hot, rl_top;
	private LinearLayout share_view, nav_icon_sidebar_menu;
	private ImageView nav_menu;
	private View contentView;
	/**
	 * The "config" preferences. The channel, popup and tag-label state live here rather than in
	 * fields, so they are read back with sp.getInt/getBoolean each time they are needed.
	 */
	public SharedPreferences sp;
	private String id;
	private ImageView loading;

	private ImgAdapter imgadapter;

	private PopupWindow pop_share;
	private RelativeLayout rl_wechat, rl_pengyouquan, rl_weibo, rl_mail,
			rl_qq, rl_qqzone, rl_iMessenger, rl_copy_link, rl_collection;
	private LinearLayout ll_toolbar_share;
	private View comment_content1, comment_content2, comment_content;

	private ImageView iv_toolbar_share, iv_toolbar_comment, iv_toolbar_upload,
			iv_icon_like, iv_icon_sowhat;

	private EditText et_content;
	private HorizontalListView hs_image_content;
	/**
	 * Feed position to thumbnail URL; ImgAdapter.getView reads it every time it binds a strip
	 * item.
	 */
	private HashMap<Integer, String> selectLook = new HashMap<Integer, String>();
	/**
	 * Tag number (1 to 3) to the point view created for it; et_control pulses every entry. A later
	 * page that builds the same tag number replaces the entry.
	 */
	private Map<Integer, View> mapView = new HashMap<Integer, View>();
	/**
	 * Tag number to label for every tag; left_et_list and right_et_list split the same labels by
	 * the side they sit on relative to their point.
	 */
	private Map<Integer, EditText> et_list = new HashMap<Integer, EditText>();
	private Map<Integer, EditText> left_et_list = new HashMap<Integer, EditText>();
	private Map<Integer, EditText> right_et_list = new HashMap<Integer, EditText>();

	private Animation ra;
	private View preview;
	/**
	 * The lastpage string from the last comment response; only the exact value "false" lets
	 * onLoadingMore ask for another page.
	 */
	private String islast;

	private int page;

	/**
	 * Blank footer added while the comment box is open. Its minimum height pads the list so the
	 * comment area can be scrolled to the top even when there are few comments.
	 */
	private View writeView;
	private TextView tv_cancle;

	private RelativeLayout rl_loading, rl_tags_group;

	/**
	 * One list object backs the CommentAdapter of the visible page. gQRu_comment and gQRu_mycomment
	 * clear it before refilling, while the neighbour callbacks gQRu_comment1/2 give their pages
	 * lists of their own.
	 */
	private List<UserCommentGet.UserContent> commentsList = new ArrayList<UserCommentGet.UserContent>();
	private RelativeLayout rl_send, ll_content;
	private MyListView lv_comment;
	/**
	 * vp_content is the pager on screen. When a new list arrives, vp_content1 keeps the old pager
	 * so HgqruUtils.vpStartAnimation1 can animate between the two.
	 */
	private ViewPager vp_content, vp_content1;
	private MyPagerAdapter myPagerAdapter;
	private TextView tv_send, tv_like, tv_so_what;

	private View vp_preview, vp_preview1;
	private RelativeLayout ll_hgqru;
	private NoScrollListview lv_editor, lv_editor1;
	private TableLayout item_table, item_table1;
	private TextView tv_userId, tv_userId1;
	private TextView tv_user_comment, tv_comment_cancle, user_id_com, tv_click_add,
			tv_user_comment1, tv_comment_cancle1, tv_click_add1;
	private RelativeLayout rl_click_add, rl_add_comment, rl_add_comment1;
	private InputMethodManager inputMethodManager;
	private TextView tv_addcollection, tv_added;
	private String cmsid;
	private TextView like, so_what;
	private ProgressBar vsprogress;
	private RelativeLayout rl_like, rl_so_what;
	private LinearLayout ll_bottom;
	private SmartImageView iv_show, iv_show1, iv_show2;

	/**
	 * Camera output file under the external storage GQ24/articles folder. Request code 2 reads it
	 * back in onActivityResult.
	 */
	File tempFile;
	/**
	 * Last comment page fetched for the current item; every fresh load resets it to 1 and
	 * onLoadingMore increments it before each request.
	 */
	private int commentPage;
	/**
	 * Username of the current item's uploader, set by getGQRU_Uname. All share texts and the
	 * tracked page path format it in, so it stays null until that callback succeeds.
	 */
	private String sendName;
	/**
	 * Picked or captured image. Request codes 1 and 2 set it, startPhotoZoom then points it at
	 * tempFile, where the crop intent writes its output, and request code 3 decodes it.
	 */
	private Uri imageUri;
	private CommentAdapter adapter;
	private String uname = null;
	/**
	 * Number of feed items loaded so far. initNav sets it and gQRu_editList_more adds each batch
	 * to it; onPageSelected uses it to avoid prefetching past the last item.
	 */
	private int imageSize;
	private View item_image;
	private TableLayout item_table2;
	private TextView tv_userId2;
	private NoScrollListview lv_editor2;
	private RelativeLayout rl_add_comment2;
	private TextView tv_user_comment2;
	private TextView tv_comment_cancle2;
	private TextView tv_click_add2;
	/**
	 * Feed position to item id. The id at a position drives every detail, vote and comment
	 * request, and the last one is the cursor for paging the feed.
	 */
	private HashMap<Integer, String> selectId = new HashMap<Integer, String>();
	private EditorImage editorImage;

	/**
	 * Runs the delayed showSoftInput in deal_ll_toolbar_comment. That task runs on the timer's own
	 * thread, not the Handler below.
	 */
	Timer timer = new Timer();

	private Double sowhatcount;
	private Double likecount;
	private String show;
	private View pops;

	List<MyListView> mylsitview_content;
	/**
	 * Handler built when the activity is constructed, so its posted runnables (tag pulses, comment
	 * scrolls, collection resets) run on the main thread.
	 */
	Handler testHandler = new Handler() {
	};
	/**
	 * Cleared when the comment box is opened, so that the next load-more that finds no further
	 * page does not bring the bottom toolbar back; onLoadingMore sets it again.
	 */
	boolean isclick = true;

	/**
	 * Feed position to whether that page's photo has loaded. false makes onPageSelected show the
	 * spinner and prefetch neighbours; AnimateFirstDisplayListener sets it to true.
	 */
	private Map<Integer, Boolean> isDown = new HashMap<Integer, Boolean>();

	private Dress dress_result;
	/**
	 * Channel label put into the tracked page path; each channel button in left_button overwrites
	 * it.
	 */
	private String type = "GQ精选";

	QuabevikBannerAd mQuabevikBannerAd;
	String path;
	/**
	 * Picks which of the two pager/preview/list sets the next list goes into. Every channel switch
	 * flips it, so the new set fills while the old one is still on screen for the transition.
	 */
	boolean isUsed = false;
	int sTime;
	/**
	 * Holds only the most recently created spring; each animation helper replaces it with a new
	 * one.
	 */
	Spring HgSpring;
	/**
	 * Two pools of five list pages. The page at feed position p always uses index p % 5, e.g.
	 * position 7 uses index 2, so positions 2 and 7 share a list view.
	 */
	List<MyListView> lsitview_content1 = new ArrayList<MyListView>();
	List<MyListView> lsitview_content2 = new ArrayList<MyListView>();
	/**
	 * Currently selected feed position. onPageSelected reads it as the previous position before
	 * overwriting it, and image callbacks read it when they finish.
	 */
	private int preposition = 0;
	/**
	 * List view last passed to preInitData; gQRu_comment1 fills it.
	 */
	private MyListView pre_lv1;
	/**
	 * List view last passed to preInitData2; gQRu_comment2 fills it.
	 */
	private MyListView pre_lv2;
	/**
	 * Channel shown when the screen stopped; onRestart stores it back as poptag.
	 */
	private int shownTag = 1;
	/**
	 * Send-button watcher, added at most once to each comment box.
	 */
	private TextWatcher commentWatcher;

	/**
	 * The two pre-inflated pagers, index 0 when isUsed is false and index 1 when it is true.
	 */
	private List<ViewPager> rlList = new ArrayList<>();
	private List<View> viewlist = new ArrayList<>();
	/**
	 * 80 dp in pixels: the deepest top margin the pager can be pulled down to. Touch handling and
	 * top0 compare vp_content.getTop() against it.
	 */
	private static int MAX;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hgqru;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK must be initialised before any ShareSDK.getPlatform call in the share helpers.
		ShareSDK.initSDK(this);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		df = new DecimalFormat("0.0");
		pop_edit = sp.edit();
		// MAX must be set before any touch handling or page listener compares the pager top
		// against it.
		MAX = ActivityUtil.dip2px(HgActivity.this, 80);
		inputMethodManager = (InputMethodManager) HgActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The file name comes from HgqruUtils.getPhotoFileName, and the camera writes its photo to
		// this path.
		tempFile = new File(Environment.getExternalStorageDirectory()
				+ "/GQ24/articles/", HgqruUtils.getPhotoFileName());

		// initView must come first: initDataInda's left_button wires click handlers onto the
		// channel views that initPopView creates.
		initView();
		initDataInda();
		GA.getInstance().trackPageView(this, "HGQRU/首页");
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		// Resets the background and then rechecks which share apps are installed, every time the
		// screen returns to the front.
		ll_hgqru.setBackgroundColor(0xfffafafa);
		showCheck();
		super.onResume();
	}

	/**
	 * Greys out share rows whose apps are missing. It needs pops from initPopView, so it must not
	 * run before initView. The QQ zone row counts as available if either of its two packages is
	 * installed.
	 */
	public void showCheck() {
		showExist("com.tencent.mm", null, rl_wechat, (ImageView) pops
				.findViewById(R.id.icon_wechat), (TextView) pops
				.findViewById(R.id.tv_wechat));
		showExist("com.tencent.mm", null, rl_pengyouquan, (ImageView) pops
				.findViewById(R.id.icon_pengyouquan), (TextView) pops
				.findViewById(R.id.tv_pengyouquan));
		showExist("com.sina.weibo", null, rl_weibo, (ImageView) pops
				.findViewById(R.id.icon_weibo), (TextView) pops
				.findViewById(R.id.tv_weibo));
		showExist("com.tencent.mobileqq", null, rl_qq, (ImageView) pops
				.findViewById(R.id.icon_qq), (TextView) pops
				.findViewById(R.id.tv_qq));
		showExist("com.tencent.mobileqq", "com.qzone", rl_qqzone,
				(ImageView) pops.findViewById(R.id.icon_qqzone), (TextView) pops
						.findViewById(R.id.qqzone));
	}

	@SuppressLint("NewApi")
	public void showExist(String packageName, String packageName1,
			RelativeLayout rl, ImageView iv, TextView tv) {
		if (packageName1 == null) {
			if (!HgqruUtils.checkApkExist(this, packageName)) {
				rl.setClickable(false);
				rl.setEnabled(false);
				iv.setAlpha(0.25f);
				tv.setAlpha(0.25f);
			}
		} else {
			if (!HgqruUtils.checkApkExist(this, packageName)
					&& !HgqruUtils.checkApkExist(this, packageName1)) {
				rl.setClickable(false);
				rl.setEnabled(false);
				iv.setAlpha(0.25f);
				tv.setAlpha(0.25f);
			}
		}
	}

	/**
	 * Wires the channel menu and side-menu button, then asks for the editors' list from cursor
	 * "0". The last RemoteApi argument names the public callback (url, result, status) that gets
	 * the response, so renaming such a method means changing its string too.
	 */
	private void initDataInda() {
		left_button();
		right_button();
		RemoteApi.getGQRU_EditList(aq, "0", this, "gQRu_editList");
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private void initView() {
		ll_hgqru = (RelativeLayout) findViewById(R.id.ll_hgqru);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		// 加载动画
		loading = (ImageView) findViewById(R.id.loading);
		// The rotating loading image runs from the start until the first photo arrives.
		ra = AnimationUtils.loadAnimation(this, R.anim.rate);
		loading.startAnimation(ra);

		// 编辑
		share_view = (LinearLayout) findViewById(R.id.share_view);
		nav_menu = (ImageView) findViewById(R.id.nav_menu);
		nav_icon_sidebar_menu = (LinearLayout) findViewById(R.id.icon_menu);
		right_icon = (ImageView) findViewById(R.id.nav_icon_sidebar_menu);

		ll_content = (RelativeLayout) findViewById(R.id.ll_content);
		hs_image_content = (HorizontalListView) findViewById(R.id.hs_image_content);

		preview = findViewById(R.id.preview);

		// One pager and one preview overlay per isUsed state. Both are inflated now and only
		// attached to ll_content when a list response arrives.
		for (int i = 0; i < 2; i++) {
			ViewPager rl = (ViewPager) View.inflate(this,
					R.layout.item_viewpager1, null);
			View vp_preview = View.inflate(this, R.layout.item_preview, null);
			rlList.add(rl);
			preList.add(vp_preview);
		}
		initPopView();

		// 底部toolbar
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

		iv_toolbar_share = (ImageView) findViewById(R.id.iv_toolbar_share);
		iv_toolbar_comment = (ImageView) findViewById(R.id.iv_toolbar_comment);
		iv_toolbar_upload = (ImageView) findViewById(R.id.iv_toolbar_upload);
		rl_like = (RelativeLayout) findViewById(R.id.rl_like);
		rl_so_what = (RelativeLayout) findViewById(R.id.rl_so_what);

		like = (TextView) findViewById(R.id.like);
		so_what = (TextView) findViewById(R.id.unlike);
		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_so_what = (TextView) findViewById(R.id.tv_unlike);
		like.setTypeface(FontUtils.getInstance().getThin(this));
		so_what.setTypeface(FontUtils.getInstance().getThin(this));
		tv_like.setTypeface(FontUtils.getInstance().getThin(this));
		tv_so_what.setTypeface(FontUtils.getInstance().getThin(this));

		vsprogress = (ProgressBar) findViewById(R.id.vsprogress);

		initPopView();

		ll_toolbar_share = (LinearLayout) findViewById(R.id.ll_toolbar_share);

		findViewById(R.id.ll_toolbar_share).setOnClickListener(this);
		findViewById(R.id.ll_toolbar_comment).setOnClickListener(this);
		findViewById(R.id.ll_toolbar_upload).setOnClickListener(this);
		findViewById(R.id.ll_toolbar_like).setOnClickListener(this);
		findViewById(R.id.ll_toolbar_sowhat).setOnClickListener(this);

		findViewById(R.id.ll_toolbar_share).setOnTouchListener(this);
		findViewById(R.id.ll_toolbar_comment).setOnTouchListener(this);
		findViewById(R.id.ll_toolbar_upload).setOnTouchListener(this);

		iv_icon_like = (ImageView) findViewById(R.id.iv_icon_like);
		iv_icon_sowhat = (ImageView) findViewById(R.id.iv_icon_sowhat);

		// 评论
		writeView = new View(this);
		writeView.setMinimumHeight(ActivityUtil.getScreenHeight(this)
				- ActivityUtil.dip2px(this, 80)
				- JournalUtils.getStatusBarHeight(this));
		writeView.setBackgroundColor(0xfffafafa);
		// Builds the first pool of five list pages. Each gets three headers in a fixed order
		// (photo table, ad holder, comment area; their layouts give them the ids item_table, ad_view
		// and comment_content). initData and preInitData find them by those ids, and the comment
		// scrolling moves by position across them.
		for (int i = 0; i < 5; i++) {
			TableLayout item_table = (TableLayout) View.inflate(this,
					R.layout.item_table, null);
			SmartImageView iv_show = (SmartImageView) item_table
					.findViewById(R.id.iv_show);
			// The photo view is a square as wide as the screen; createTags scales its percentage
			// coordinates by a single width for both axes.
			iv_show.setLayoutParams(new RelativeLayout.LayoutParams(ActivityUtil
					.getScreenWidth(this), ActivityUtil.getScreenWidth(this)));
			RelativeLayout ad_view = (RelativeLayout) View.inflate(this,
					R.layout.item_ad, null);
			View comment_content = View.inflate(this, R.layout.comment_content,
					null);
			MyListView lv_comment = (MyListView) View.inflate(this,
					R.layout.item_mylistview, null);
			lv_comment.addHeaderView(item_table);
			lv_comment.addHeaderView(ad_view);
			lv_comment.addHeaderView(comment_content);

			lv_comment.setDividerHeight(1);
			lv_comment.setFooterview2Height();
			lsitview_content1.add(lv_comment);

		}

		// The second pool, built the same way, is filled when isUsed is true, so switching
		// channels never reuses list views that are still on screen.
		for (int i = 0; i < 5; i++) {
			TableLayout item_table = (TableLayout) View.inflate(this,
					R.layout.item_table, null);
			SmartImageView iv_show = (SmartImageView) item_table
					.findViewById(R.id.iv_show);
			iv_show.setLayoutParams(new RelativeLayout.LayoutParams(ActivityUtil
					.getScreenWidth(this), ActivityUtil.getScreenWidth(this)));
			RelativeLayout ad_view = (RelativeLayout) View.inflate(this,
					R.layout.item_ad, null);
			View comment_content = View.inflate(this, R.layout.comment_content,
					null);
			MyListView lv_comment = (MyListView) View.inflate(this,
					R.layout.item_mylistview, null);
			lv_comment.addHeaderView(item_table);
			lv_comment.addHeaderView(ad_view);
			lv_comment.addHeaderView(comment_content);

			lv_comment.setDividerHeight(1);
			lv_comment.setFooterview2Height();
			lsitview_content2.add(lv_comment);
		}

	}

	/**
	 * Preview overlays paired with the pagers in rlList, by the same index.
	 */
	private List<View> preList = new ArrayList<View>();

	/**
	 * Inflates the channel popup (contentView with four channel images) and the share sheet (pops
	 * inside pop_share). It applies the thin font to every share label.
	 */
	private void initPopView() {
		contentView = View.inflate(getApplicationContext(),
				R.layout.popup_item1, null);
		rl_edit = (ImageView) contentView.findViewById(R.id.rl_edit);
		rl_new = (ImageView) contentView.findViewById(R.id.rl_new);
		rl_hot = (ImageView) contentView.findViewById(R.id.rl_hot);
		rl_top = (ImageView) contentView.findViewById(R.id.rl_top);

		pops = View.inflate(HgActivity.this, R.layout.share, null);
		rl_wechat = (RelativeLayout) pops.findViewById(R.id.rl_wechat);
		rl_pengyouquan = (RelativeLayout) pops.findViewById(R.id.rl_pengyouquan);

		rl_weibo = (RelativeLayout) pops.findViewById(R.id.rl_weibo);

		rl_mail = (RelativeLayout) pops.findViewById(R.id.rl_mail);
		rl_qq = (RelativeLayout) pops.findViewById(R.id.rl_qq);
		rl_qqzone = (RelativeLayout) pops.findViewById(R.id.rl_qqzone);
		rl_iMessenger = (RelativeLayout) pops.findViewById(R.id.rl_iMessenger);
		rl_copy_link = (RelativeLayout) pops.findViewById(R.id.rl_copy_link);
		((TextView) pops.findViewById(R.id.tv_wechat))
				.setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_pengyouquan))
				.setTypeface(FontUtils.getInstance().getThin(this));

		((TextView) pops.findViewById(R.id.tv_weibo))
				.setTypeface(FontUtils.getInstance().getThin(this));

		((TextView) pops.findViewById(R.id.tv_mail))
				.setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_qq))
				.setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.qqzone))
				.setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_iMessenger))
				.setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_copy_link))
				.setTypeface(FontUtils.getInstance().getThin(this));

		rl_collection = (RelativeLayout) pops.findViewById(R.id.rl_collection);
		tv_addcollection = (TextView) pops.findViewById(R.id.tv_addcollection);
		tv_added = (TextView) pops.findViewById(R.id.tv_added);
		tv_cancle = (TextView) pops.findViewById(R.id.tv_cancle);

		tv_addcollection
				.setTypeface(FontUtils.getInstance().getThin(this));
		tv_added.setTypeface(FontUtils.getInstance().getThin(this));
		tv_cancle.setTypeface(FontUtils.getInstance().getThin(this));
		pop_share = new PopupWindow(pops, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The share window gets a transparent background drawable; no other background is set for
		// it.
		pop_share.setBackgroundDrawable(new ColorDrawable(0));

	}

	/**
	 * Receives a fresh feed list, either at start or after a channel switch. A network error only
	 * shows a toast; the result is still parsed after it.
	 */
	public void gQRu_editList(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
			loading.clearAnimation();
			rl_loading.setVisibility(View.GONE);
		}
		if (result != null) {

			Gson gson = new Gson();
			editorImage = gson.fromJson(result, EditorImage.class);

			// Before the new pager is chosen, the current one moves to vp_content1, so the
			// transition has an outgoing view to animate.
			if (vp_content != null) {
				vp_content1 = vp_content;
				vp_preview1 = vp_preview;
			}

			// isUsed selects pager, preview and list pool together; they must always come from the
			// same index.
			if (!isUsed) {
				vp_content = rlList.get(0);
				vp_preview = preList.get(0);
				mylsitview_content = lsitview_content1;
			} else {

				vp_content = rlList.get(1);
				vp_preview = preList.get(1);
				mylsitview_content = lsitview_content2;
			}
			// The chosen views are attached before the data check, so an empty list still leaves
			// an empty pager in ll_content.
			ll_content.addView(vp_content);
			ll_content.addView(vp_preview);

			// Without a list, only a toast is shown and initNav is skipped, so the thumbnail strip
			// and adapters keep their old state.
			if (editorImage == null || editorImage.list == null) {
				Toast.makeText(HgActivity.this, "没有数据啊亲", Toast.LENGTH_SHORT)
						.show();
			} else {
				initNav();

			}
		}

	}

	/**
	 * Rebuilds the thumbnail strip and pager from editorImage. viewlist and selectId are emptied
	 * first; isDown and selectLook are overwritten position by position, so entries past the new
	 * length can remain from an earlier list.
	 */
	private void initNav() {
		if (viewlist.size() > 0) {
			viewlist.clear();
			selectId.clear();
		}

		if (editorImage.list.size() > 0) {
			imageSize = editorImage.list.size();
			// Each feed item gets one inflated thumbnail view, its id and thumbnail URL under the
			// same position, and isDown false until its photo loads.
			for (int i = 0; i < editorImage.list.size(); i++) {
				isDown.put(i, false);
				selectId.put(i, editorImage.list.get(i).id);
				item_image = View.inflate(HgActivity.this,
						R.layout.item_image, null);
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				viewlist.add(item_image);

				selectLook.put(i, editorImage.list.get(i).thumbimage);
			}

			hs_image_content.scrollTo(0);
			imgadapter = new ImgAdapter(HgActivity.this, viewlist);
			hs_image_content.setAdapter(imgadapter);

			myPagerAdapter = new MyPagerAdapter(HgActivity.this,
					mylsitview_content, viewlist);

			// A one-pixel page margin drawn with the line drawable separates neighbouring pages
			// while swiping.
			vp_content.setAdapter(myPagerAdapter);
			vp_content.setPageMargin(1);
			vp_content.setPageMarginDrawable(R.drawable.line);
			HgqruUtils.vpStartAnimation1(vp_content, vp_preview, ll_content,
					vp_content1, vp_preview1);
			// Position 1 is prefetched into pool index 1 right away, because onPageSelected only
			// prefetches on later page changes.
			preInitData2(mylsitview_content.get(1), selectId.get(1));
			id = selectId.get(0);
			preposition = 0;
			vp_content.setCurrentItem(0);
			hs_image_content.scrollTo(0);
			lv_comment = mylsitview_content.get(0);
			// getItemAtPosition returns the thumbnail view itself, since the adapter's items are
			// the inflated views. Hiding its iv_preimage layer marks the selected thumbnail, and
			// every other thumbnail keeps that layer.
			View v_up = (View) hs_image_content.getItemAtPosition(preposition);
			v_up.findViewById(R.id.iv_preimage).setVisibility(View.INVISIBLE);

			initData();

			selectOther();
		}
	}

	/**
	 * Installs the strip's paging and tap handling and the pager's page-change handling. initNav
	 * reinstalls them after every fresh list.
	 */
	private void selectOther() {
		hs_image_content
				.setOnScrollStateChangedListener(new OnScrollStateChangedListener() {

					@Override
					public void onScrollStateChanged(ScrollState scrollState) {
						switch (scrollState) {
						case SCROLL_STATE_IDLE:
							// When the strip stops with its last loaded thumbnail visible, the
							// next batch is requested from the current channel with the last
							// item's id as cursor. Example: 20 items loaded and last visible
							// position 19, so 19 + 1 == 20 and the request uses selectId.get(19).
							if (hs_image_content.getLastVisiblePosition() + 1 == viewlist
									.size()) {
								// poptag 1 to 4 picks the editors', all, hot or top-10 endpoint,
								// matching the channel buttons in left_button. Every variant
								// answers into gQRu_editList_more.
								switch (sp.getInt("poptag", 1)) {
								case 1:
									RemoteApi.getGQRU_EditList(aq, selectId
											.get(viewlist.size() - 1),
											HgActivity.this,
											"gQRu_editList_more");
									break;
								case 2:
									RemoteApi.getGQRU_All(aq, selectId
											.get(viewlist.size() - 1),
											HgActivity.this,
											"gQRu_editList_more");
									break;
								case 3:
									RemoteApi.getGQRU_Hot(aq, selectId
											.get(viewlist.size() - 1),
											HgActivity.this,
											"gQRu_editList_more");
									break;
								case 4:
									RemoteApi.getGQRU_Top10(aq, selectId
											.get(viewlist.size() - 1),
											HgActivity.this,
											"gQRu_editList_more");
									break;

								default:
									break;
								}
							}

							break;

						default:
							break;
						}
					}
				});
		hs_image_content
				.setOnItemClickListener(new OnItemClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// A thumbnail tap first closes any pull-down. Tapping the already selected
						// thumbnail does nothing more, since setCurrentItem would not change the
						// page.
						top0();

						if (preposition != arg2) {
							vp_content.setCurrentItem(arg2);

						}
					}
				});

		vp_content.setOnPageChangeListener(new OnPageChangeListener() {

			@SuppressLint("NewApi")
			@Override
			public void onPageSelected(int arg0) {
				// A page change while the pager is pulled fully down (top equals MAX) first
				// animates it back up.
				if (vp_content.getTop() == MAX) {
					top0();
				}
				// Moves the selected-thumbnail marker: the old position gets its iv_preimage layer
				// back and the new one loses it.
				View v_up = (View) hs_image_content
						.getItemAtPosition(preposition);
				v_up.findViewById(R.id.iv_preimage).setVisibility(
						View.VISIBLE);
				View v = (View) hs_image_content.getItemAtPosition(arg0);
				v.findViewById(R.id.iv_preimage).setVisibility(View.INVISIBLE);
				if (preposition < arg0) {
					GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
							"Gesture/Next", "", 0);
				} else if (preposition > arg0) {
					GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
							"Gesture/Previous", "", 0);
				}
				preposition = arg0;

				// Keeps the selected thumbnail second from the left. Example: selecting position 5
				// scrolls the strip by 4 times 80 dp; positions 0 and 1 leave it at the start.
				if (arg0 <= 1) {
					hs_image_content.scrollTo(0);
				}
				if (arg0 > 1) {
					hs_image_content.scrollTo(ActivityUtil.dip2px(
							HgActivity.this, 80) * (arg0 - 1));

					// Prefetches the previous page into its pool slot unless its photo has loaded.
					// Example: arriving at position 6 fills slot 0 for position 5, and the next
					// check fills slot 2 for position 7.
					if (!isDown.get(arg0 - 1)) {
						preInitData(mylsitview_content.get((arg0 - 1) % 5),
								selectId.get(arg0 - 1));
					}

				}
				// The imageSize bound stops the next-page prefetch at the last loaded item.
				if (arg0 < imageSize - 1) {

					if (!isDown.get(arg0 + 1)) {
						preInitData2(mylsitview_content.get((arg0 + 1) % 5),
								selectId.get(arg0 + 1));
					}
				}
				if (ll_bottom.isShown()) {
					HgqruUtils.cleanToolbar(ll_bottom);
				}

				// The spinner shows only for pages whose photo has not arrived;
				// AnimateFirstDisplayListener hides it again.
				if (!isDown.get(arg0)) {
					rl_loading.setVisibility(View.VISIBLE);
					loading.startAnimation(ra);
				}
				id = selectId.get(arg0);

				// id and lv_comment must point at the new page before initData, because initData
				// finds every view and fires every request through them.
				lv_comment = mylsitview_content.get(arg0 % 5);
				MarginLayoutParams params = (MarginLayoutParams) vp_content
						.getLayoutParams();
				params.topMargin = 0;
				vp_content.setLayoutParams(params);
				initData();
				myPagerAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Appends a further feed batch to the strip and pager. New items take positions after the
	 * current viewlist size: with 20 loaded and 10 arriving, they get positions 20 to 29 and
	 * imageSize becomes 30.
	 */
	public void gQRu_editList_more(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();

		}
		if (result != null) {
			Gson gson = new Gson();
			EditorImage editorImage = gson.fromJson(result, EditorImage.class);
			if (editorImage == null || editorImage.list == null) {
				return;
			}
			// imageSize grows before the empty check, which adds nothing when the batch is empty.
			imageSize = editorImage.list.size() + imageSize;

			if (editorImage.list.size() > 0) {

				for (int i = 0; i < editorImage.list.size(); i++) {
					isDown.put(viewlist.size(), false);

					selectId.put(viewlist.size(), editorImage.list.get(i).id);
					selectLook.put(viewlist.size(),
							editorImage.list.get(i).thumbimage);
					item_image = View.inflate(HgActivity.this,
							R.layout.item_image, null);
					new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					viewlist.add(item_image);

				}

				// Both adapters read viewlist, so both are notified after the batch is added.
				imgadapter.notifyDataSetChanged();
				myPagerAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Binds the shared view fields (photo, tags, comment box, send button) to the headers of the
	 * page in lv_comment and resets its comment UI. It then asks for the item detail, whether
	 * voting is allowed, and the vote tally. Those callbacks write into these fields, so they fill
	 * whichever page was bound last.
	 */
	private void initData() {
		item_table = (TableLayout) lv_comment.findViewById(R.id.item_table);
		iv_show = (SmartImageView) item_table.findViewById(R.id.iv_show);
		iv_show.setTag(R.id.iv_show, preposition);
		rl_tags_group = (RelativeLayout) item_table
				.findViewById(R.id.rl_tags_group);
		tv_userId = (TextView) item_table.findViewById(R.id.tv_userid);
		tv_userId.setTypeface(FontUtils.getInstance().getThin(this));
		lv_editor = (NoScrollListview) item_table.findViewById(R.id.lv_editor);
		// The ad holder is found by its header id ad_view; adapterBanner replaces whatever
		// banner it held before.
		LinearLayout ll_add_view = (LinearLayout) ((RelativeLayout) lv_comment
				.findViewById(R.id.ad_view)).findViewById(R.id.ll_add_view);
		adapterBanner(ll_add_view);
		comment_content = lv_comment.findViewById(R.id.comment_content);
		tv_user_comment = (TextView) comment_content
				.findViewById(R.id.tv_user_comment);
		tv_user_comment.setTypeface(FontUtils.getInstance().getMiddle(this));
		tv_comment_cancle = (TextView) comment_content
				.findViewById(R.id.comment_tv_cancle);
		tv_comment_cancle.setVisibility(View.GONE);
		tv_comment_cancle.setTypeface(FontUtils.getInstance().getThin(this));

		rl_click_add = (RelativeLayout) comment_content
				.findViewById(R.id.rl_click_add);
		tv_click_add = (TextView) comment_content
				.findViewById(R.id.tv_click_add);
		tv_click_add.setTypeface(FontUtils.getInstance().getThin(this));
		rl_add_comment = (RelativeLayout) comment_content
				.findViewById(R.id.rl_add_comment);
		et_content = (EditText) comment_content.findViewById(R.id.et_content);
		et_content.setTypeface(FontUtils.getInstance().getThin(this));
		user_id_com = (TextView) comment_content.findViewById(R.id.tv_user_id);
		user_id_com.setTypeface(FontUtils.getInstance().getThin(this));
		rl_send = (RelativeLayout) comment_content.findViewById(R.id.rl_send);
		tv_send = (TextView) comment_content.findViewById(R.id.tv_send);
		tv_send.setTypeface(FontUtils.getInstance().getThin(this));
		// dealListern reinstalls the comment handlers on this page's views, and control_Toolbar
		// does the same for the list's scroll callbacks. Without them a recycled page would keep
		// the previous page's handlers.
		dealListern();

		control_Toolbar();

		RemoteApi.getGQRU_Detail(aq, id, this, "getGQRU_Detail");

		// 投票显示case
		RemoteApi.showVote(aq, id, "1", this, "showVoteBack");

		// 投票的信息
		RemoteApi.getVoteInfo(aq, id, "1", this, "getVoteInfoBack");
	}

	/**
	 * Prepares the page after the current one: it binds the *2 fields to that list view's headers
	 * and requests its detail into getGQRU_Detail2. These fields hold one page at a time, so the
	 * response fills whichever list was bound last.
	 */
	private void preInitData2(MyListView lv, String id) {
		pre_lv2 = lv;
		item_table2 = (TableLayout) lv.findViewById(R.id.item_table);
		iv_show2 = (SmartImageView) item_table2.findViewById(R.id.iv_show);
		iv_show2.setLayoutParams(new RelativeLayout.LayoutParams(ActivityUtil
				.getScreenWidth(this), ActivityUtil.getScreenWidth(this)));
		tv_userId2 = (TextView) item_table2.findViewById(R.id.tv_userid);
		tv_userId2.setTypeface(FontUtils.getInstance().getThin(this));
		lv_editor2 = (NoScrollListview) item_table2
				.findViewById(R.id.lv_editor);
		LinearLayout ll_add_view = (LinearLayout) ((RelativeLayout) lv
				.findViewById(R.id.ad_view)).findViewById(R.id.ll_add_view);
		adapterBanner(ll_add_view);
		comment_content2 = lv.findViewById(R.id.comment_content);
		tv_user_comment2 = (TextView) comment_content2
				.findViewById(R.id.tv_user_comment);
		tv_user_comment2.setTypeface(FontUtils.getInstance().getMiddle(this));
		tv_comment_cancle2 = (TextView) comment_content2
				.findViewById(R.id.comment_tv_cancle);
		tv_comment_cancle2.setVisibility(View.GONE);
		tv_comment_cancle2.setTypeface(FontUtils.getInstance().getThin(this));

		tv_click_add2 = (TextView) comment_content2
				.findViewById(R.id.tv_click_add);
		tv_click_add2.setTypeface(FontUtils.getInstance().getThin(this));
		rl_add_comment2 = (RelativeLayout) comment_content2
				.findViewById(R.id.rl_add_comment);
		RemoteApi.getGQRU_Detail(aq, id, this, "getGQRU_Detail2");

	}

	/**
	 * Fills the prefetched next page from its detail. It shows the uid at once and asks for the
	 * username, which getGQRU_Uname2 writes over it, and requests the first comment page into
	 * gQRu_comment2.
	 */
	public void getGQRU_Detail2(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			System.out.println(result);
			Gson gson = new Gson();
			Dress dress_result = gson.fromJson(result, Dress.class);

			RemoteApi.getGQRU_Uname(aq, dress_result.uid, this,
					"getGQRU_Uname2");
			// The neighbour photo loads through SmartImageView rather than ImageLoader, so it does
			// not go through AnimateFirstDisplayListener and does not set isDown.
			iv_show2.setImageUrl(dress_result.image);
			String cmsid = dress_result.cmsid;
			RemoteApi.getComments(aq, "1", cmsid, this, "gQRu_comment2");
			if (!TextUtils.isEmpty(dress_result.uid)) {
				tv_userId2.setText(dress_result.uid);
			}
			lv_editor2.setAdapter(new EditorAdapter(HgActivity.this,
					dress_result.expert));
			lv_editor2.setDividerHeight(1);
		}

	}

	/**
	 * Receives the first comment page for the next page. null data shows the empty prompt and
	 * hides the add-comment area; otherwise the comments go into a list of that page's own.
	 */
	public void gQRu_comment2(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			System.out.println("评论" + result);
			Gson gson = new Gson();
			UserCommentGet userComment = gson.fromJson(result,
					UserCommentGet.class);
			List<UserCommentGet.UserContent> pageComments = new ArrayList<UserCommentGet.UserContent>();
			if (userComment.data == null) {
				tv_click_add2.setText("还没有用户评论，点击添加评论");
				rl_add_comment2.setVisibility(View.GONE);
			} else {
				tv_click_add2.setText("点击添加评论");
				pageComments.addAll(userComment.data);

			}
			CommentAdapter adapter = new CommentAdapter(HgActivity.this,
					pageComments);
			url.substring(url.indexOf("did=")).substring(4);
			pre_lv2.setAdapter(adapter);
		}
	}

	/**
	 * Replaces the uid shown on the prefetched next page with the username, when one is given.
	 */
	public void getGQRU_Uname2(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			Gson gson = new Gson();
			UName uname = gson.fromJson(result, UName.class);
			if (!TextUtils.isEmpty(uname.data.username)) {
				tv_userId2.setText(uname.data.username);
			}
		}
	}

	/**
	 * Mirror of preInitData2 for the page before the current one, using the *1 fields and
	 * answering into getGQRU_Detail1.
	 */
	private void preInitData(MyListView lv, String id) {
		pre_lv1 = lv;
		item_table1 = (TableLayout) lv.findViewById(R.id.item_table);
		iv_show1 = (SmartImageView) item_table1.findViewById(R.id.iv_show);
		iv_show1.setLayoutParams(new RelativeLayout.LayoutParams(ActivityUtil
				.getScreenWidth(this), ActivityUtil.getScreenWidth(this)));
		tv_userId1 = (TextView) item_table1.findViewById(R.id.tv_userid);
		tv_userId1.setTypeface(FontUtils.getInstance().getThin(this));
		lv_editor1 = (NoScrollListview) item_table1
				.findViewById(R.id.lv_editor);
		LinearLayout ll_add_view = (LinearLayout) ((RelativeLayout) lv
				.findViewById(R.id.ad_view)).findViewById(R.id.ll_add_view);
		adapterBanner(ll_add_view);
		comment_content1 = lv.findViewById(R.id.comment_content);
		tv_user_comment1 = (TextView) comment_content1
				.findViewById(R.id.tv_user_comment);
		tv_user_comment1.setTypeface(FontUtils.getInstance().getMiddle(this));
		tv_comment_cancle1 = (TextView) comment_content1
				.findViewById(R.id.comment_tv_cancle);
		tv_comment_cancle1.setVisibility(View.GONE);
		tv_comment_cancle1.setTypeface(FontUtils.getInstance().getThin(this));

		tv_click_add1 = (TextView) comment_content1
				.findViewById(R.id.tv_click_add);
		tv_click_add1.setTypeface(FontUtils.getInstance().getThin(this));
		rl_add_comment1 = (RelativeLayout) comment_content1
				.findViewById(R.id.rl_add_comment);
		RemoteApi.getGQRU_Detail(aq, id, this, "getGQRU_Detail1");

	}

	/**
	 * Fills the prefetched previous page: photo, uid then username, expert list, and the first
	 * comment page into gQRu_comment1.
	 */
	public void getGQRU_Detail1(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			System.out.println(result);
			Gson gson = new Gson();
			Dress dress_result = gson.fromJson(result, Dress.class);

			RemoteApi.getGQRU_Uname(aq, dress_result.uid, this,
					"getGQRU_Uname1");
			iv_show1.setImageUrl(dress_result.image);
			String cmsid1 = dress_result.cmsid;
			RemoteApi.getComments(aq, "1", cmsid1, this, "gQRu_comment1");
			if (!TextUtils.isEmpty(dress_result.uid)) {
				tv_userId1.setText(dress_result.uid);
			}
			lv_editor1.setAdapter(new EditorAdapter(HgActivity.this,
					dress_result.expert));
			lv_editor1.setDividerHeight(1);
		}

	}

	/**
	 * Same as gQRu_comment2, but the adapter goes to the list last passed to preInitData.
	 */
	public void gQRu_comment1(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			System.out.println("评论" + result);
			Gson gson = new Gson();
			UserCommentGet userComment = gson.fromJson(result,
					UserCommentGet.class);
			List<UserCommentGet.UserContent> pageComments = new ArrayList<UserCommentGet.UserContent>();
			if (userComment.data == null) {
				tv_click_add1.setText("还没有用户评论，点击添加评论");
				rl_add_comment1.setVisibility(View.GONE);
			} else {
				tv_click_add1.setText("点击添加评论");
				pageComments.addAll(userComment.data);
			}
			CommentAdapter adapter = new CommentAdapter(HgActivity.this,
					pageComments);
			url.substring(url.indexOf("did=")).substring(4);
			pre_lv1.setAdapter(adapter);
		}
	}

	/**
	 * Replaces the uid on the prefetched previous page with the username, when one is given.
	 */
	public void getGQRU_Uname1(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			Gson gson = new Gson();
			UName uname = gson.fromJson(result, UName.class);
			if (!TextUtils.isEmpty(uname.data.username)) {
				tv_userId1.setText(uname.data.username);
			}
		}
	}

	/**
	 * Configures the like and so-what buttons from the "show" and "attitude" fields. "show" is
	 * also stored, because onClick only sends a vote while it equals "0".
	 */
	public void showVoteBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e(TAG, result + "=====================没数据");
		} else {
			Log.i("result", result);
			Gson gson = new Gson();
			HashMap<String, String> map = new HashMap<String, String>();
			map = gson.fromJson(result, HashMap.class);
			show = map.get("show");
			String attitude = map.get("attitude");
			// show "0": the user may vote. Both buttons become clickable with active icons, grey
			// values (64,64,64) and orange labels (255,102,0), and get the pressed-colour touch
			// handler.
			if ("0".equals(show)) {
				findViewById(R.id.ll_toolbar_like).setClickable(true);
				findViewById(R.id.ll_toolbar_sowhat).setClickable(true);
				like.setTextColor(Color.rgb(64, 64, 64));
				tv_like.setTextColor(Color.rgb(255, 102, 0));

				so_what.setTextColor(Color.rgb(64, 64, 64));
				tv_so_what.setTextColor(Color.rgb(255, 102, 0));

				iv_icon_like.setImageResource(R.drawable.toolbar_icon_like);
				iv_icon_sowhat
						.setImageResource(R.drawable.toolbar_icon_sowhat);
				findViewById(R.id.ll_toolbar_like).setOnTouchListener(this);
				findViewById(R.id.ll_toolbar_sowhat).setOnTouchListener(this);
			} else {
				findViewById(R.id.ll_toolbar_like).setOnTouchListener(null);
				findViewById(R.id.ll_toolbar_sowhat).setOnTouchListener(null);
				findViewById(R.id.ll_toolbar_like).setClickable(false);
				findViewById(R.id.ll_toolbar_sowhat).setClickable(false);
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
				iv_icon_like
						.setImageResource(R.drawable.toolbar_icon_like_inactive);
				iv_icon_sowhat
						.setImageResource(R.drawable.toolbar_icon_sowhat_inactive);
			}
		}
	}

	/**
	 * Shows the current vote split. Gson parses the untyped JSON numbers as Double, so the entry
	 * under "0" yields Doubles for the like share and both raw counts, which voteLike and
	 * voteSoWhat later use.
	 */
	public void getVoteInfoBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e(TAG, result + "=====================没数据");
		} else {
			Log.i("result", result);
			Gson gson = new Gson();
			HashMap<String, HashMap<String, Object>> map = new HashMap<String, HashMap<String, Object>>();
			map = gson.fromJson(result, HashMap.class);
			HashMap<String, Object> myresult = map.get("0");
			Double like_info = (Double) (myresult.get("like"));
			Double d = (Double) (myresult.get("so_what"));
			likecount = (Double) myresult.get("likecount");
			sowhatcount = (Double) myresult.get("sowhatcount");

			// The bar runs on a 0 to 1000 scale, one step per 0.1 percent; e.g. a like share of
			// 62.5 gives progress 625.
			vsprogress.setMax(1000);
			vsprogress.setProgress((int) (like_info * 10));
			// Rounding to one decimal before subtracting keeps the two labels consistent: 33.34
			// becomes 33.3, so so what shows 66.7 and the pair sums to 100.0.
			Double like_c = Math.round(like_info * 10) / 10.0;
			Double unlike_c = 100 - like_c;
			like.setText(df.format(like_c) + "%");
			so_what.setText(df.format(unlike_c) + "%");

			like.setTypeface(FontUtils.getInstance().getThin(this));
			so_what.setTypeface(FontUtils.getInstance().getThin(this));
		}
	}

	/**
	 * Main detail callback for the visible page. It keeps the Dress in dress_result, which the
	 * share and collection handlers read, and chains the username and first comment page requests.
	 * It loads the photo with animateFirstListener, rebuilds the tags and sets the collection
	 * labels.
	 */
	public void getGQRU_Detail(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			System.out.println(result);
			Gson gson = new Gson();
			dress_result = gson.fromJson(result, Dress.class);

			RemoteApi.getGQRU_Uname(aq, dress_result.uid, this,
					"getGQRU_Uname");
			cmsid = dress_result.cmsid;
			RemoteApi.getComments(aq, "1", cmsid, this, "gQRu_comment");
			// Loading through ImageLoader with animateFirstListener is what hides the spinner and
			// marks isDown for this page once the bitmap arrives.
			ImageLoader.getInstance().displayImage(dress_result.image, iv_show,
					MyApplication.options, animateFirstListener);
			// Old tags are removed first, because the same list view is reused for every position
			// sharing its pool slot.
			rl_tags_group.removeAllViews();

			// Tag coordinates arrive as percentages and are scaled by the same width for both
			// axes; e.g. width 1080 with tag1x "25" and tag1y "40" places the point at 270, 432.
			// An empty or blank tag text skips that tag.
			if (dress_result.tag1.trim().length() != 0) {
				createTags(width * Integer.parseInt(dress_result.tag1x) / 100,
						width * Integer.parseInt(dress_result.tag1y) / 100, 1,
						dress_result.tag1);
			}
			if (dress_result.tag2.trim().length() != 0) {
				createTags(width * Integer.parseInt(dress_result.tag2x) / 100,
						width * Integer.parseInt(dress_result.tag2y) / 100, 2,
						dress_result.tag2);
			}
			if (dress_result.tag3.trim().length() != 0) {
				createTags(width * Integer.parseInt(dress_result.tag3x) / 100,
						width * Integer.parseInt(dress_result.tag3y) / 100, 3,
						dress_result.tag3);
			}
			lv_editor.setAdapter(new EditorAdapter(HgActivity.this,
					dress_result.expert));
			lv_editor.setDividerHeight(1);
			// clickShare rebinds the share rows; each handler reads dress_result when tapped.
			clickShare();
			// iscollect "0" shows the add-to-collection label; anything else shows the cancel
			// label.
			if ("0".equals(dress_result.iscollect)) {
				tv_addcollection.setVisibility(View.VISIBLE);
				tv_added.setVisibility(View.GONE);
				tv_cancle.setVisibility(View.GONE);
			} else {
				tv_addcollection.setVisibility(View.GONE);
				tv_added.setVisibility(View.GONE);
				tv_cancle.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Stores the uploader's name when the response status is "1"; otherwise sendName is
	 * cleared. It then sends the page path "HGQRU/" + type + "/" + sendName + "/" + id.
	 */
	public void getGQRU_Uname(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {

			Gson gson = new Gson();
			UName uname = gson.fromJson(result, UName.class);
			if (uname != null && "1".equals(uname.getStatus())) {
				sendName = uname.data.username;
			} else {
				sendName = null;
			}
			if (!TextUtils.isEmpty(sendName)) {
				tv_userId.setText(sendName);
			}

			GA.getInstance().trackPageView(
					this,
					"HGQRU/" + type + "/" + sendName + "/" + id);

		}
	}

	/**
	 * Loads the first comment page for the visible item. It refills commentsList, resets paging,
	 * gives the list a new adapter, and slides the toolbar back in if it was hidden.
	 */
	public void gQRu_comment(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			System.out.println("评论" + result);
			Gson gson = new Gson();
			UserCommentGet userComment = gson.fromJson(result,
					UserCommentGet.class);
			commentsList.clear();
			// The footer shrinks as comments are added: screen height minus (60 dp per comment +
			// 152 dp) minus the status bar. With 3 comments that is screen height - 332 dp -
			// status bar; with none it is screen height - 152 dp - status bar.
			if (userComment.data == null) {
				tv_click_add.setText("还没有用户评论，点击添加评论");
				rl_add_comment.setVisibility(View.GONE);
				writeView
						.setMinimumHeight(ActivityUtil
								.getScreenHeight(HgActivity.this)
								- ActivityUtil.dip2px(HgActivity.this, 152)
								- JournalUtils
										.getStatusBarHeight(HgActivity.this));
			} else {
				tv_click_add.setText("点击添加评论");
				commentsList.addAll(userComment.data);
				writeView.setMinimumHeight(ActivityUtil
						.getScreenHeight(HgActivity.this)
						- ActivityUtil.dip2px(HgActivity.this,
								(userComment.data.size() * 60 + 152))
						- JournalUtils.getStatusBarHeight(HgActivity.this));
			}

			// Paging restarts here: lastpage decides whether onLoadingMore may fetch, and
			// commentPage 1 makes the next request page 2.
			islast = userComment.lastpage;
			commentPage = 1;
			adapter = new CommentAdapter(HgActivity.this, commentsList);
			lv_comment.setAdapter(adapter);
			lv_comment.setDividerHeight(1);
			if (!ll_bottom.isShown()) {
				ll_bottom.setVisibility(View.VISIBLE);

				HgqruUtils.startToolbar(ll_bottom);
			}
		}

	}

	/*
	 * 创建tag
	 */
	private void createTags(int x, int y, final int i, String s) {
		// Draws tag number i (1 to 3) as a 26 x 26 px point at x, y, with a hidden text label
		// beside it. ET_PADDING is half the point size, so the label's vertical centre lines up
		// with the point's centre.
		final int ET_PADDING = 13;
		View v = View.inflate(this, R.layout.item_point, null);

		mapView.put(i, v);
		v.setId(i);
		final View point_max = v.findViewById(R.id.point_max);
		final View point_me = v.findViewById(R.id.point_me);
		// Staggers the pulse of each point by (i - 1) * 300 ms: 0, 300 and 600 ms for tags 1 to 3.
		testHandler.postDelayed(new Runnable() {
			public void run() {
				HgqruUtils.animatorMe(point_me);
				HgqruUtils.animatorMax(point_max);
			}

		}, (i - 1) * 300);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				26, 26);
		params1.setMargins(x, y, 0, 0);
		rl_tags_group.addView(v, params1);

		final EditText et;

		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// A point in the left half gets its label on its right, starting 26 px past x. A point in
		// the right half gets its label on its left, ending at x.
		if (x < width / 2) {
			et = (EditText) View.inflate(HgActivity.this, R.layout.edit_right,
					null);

			et.setVisibility(View.INVISIBLE);
			et.setText(s);
			// The label length is measured in bytes of the trimmed text in the platform default
			// charset, not in characters.
			HgqruUtils.showLength(et, s.trim().getBytes().length);
			et.setTypeface(FontUtils.getInstance().getThin(this));
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);

			// Measuring with UNSPECIFIED specs gives the label's natural size before layout, which
			// the margins below need.
			et.measure(w, h);

			@SuppressWarnings("unused")
			int viewWidth = et.getMeasuredWidth();
			int viewHeight = et.getMeasuredHeight();
			// Example: y = 432 and a measured height of 40 give a top margin of 432 + 13 - 20 =
			// 425, centring the label on the point.
			params11.setMargins(x + 26, y + ET_PADDING - viewHeight / 2, 0, 0);
			right_et_list.put(i, et);

		} else {
			et = (EditText) View.inflate(HgActivity.this, R.layout.edit_left,
					null);
			et.setVisibility(View.INVISIBLE);
			et.setText(s);
			HgqruUtils.showLength(et, s.trim().getBytes().length);
			et.setTypeface(FontUtils.getInstance().getThin(this));
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);

			et.measure(w, h);

			int viewWidth = et.getMeasuredWidth();
			int viewHeight = et.getMeasuredHeight();

			params11.setMargins(x - viewWidth, y + ET_PADDING - viewHeight / 2,
					0, 0);
			left_et_list.put(i, et);

		}

		// Labels are shown read-only and hidden. A tap on the point toggles one label, and a tap
		// on the photo (et_control) toggles them all.
		et.setEnabled(false);
		et_list.put(i, et);
		rl_tags_group.addView(et, params11);
		tagclick(v, et);
	}

	private void tagclick(View v, final EditText et) {
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// isShown also checks the ancestors, so a label inside a hidden container counts
				// as not shown and the tap makes it visible.
				if (!et.isShown()) {
					et.setVisibility(View.VISIBLE);

				} else {
					et.setVisibility(View.INVISIBLE);
				}

			}
		});
	}

	/**
	 * Closes the channel popup and resets the menu icon. The "popshow" flag is put here without a
	 * commit; dismissPopWindow and the share_view handler commit it.
	 */
	private void closePopwindow() {
		dismissPopWindow(popupwindow);
		nav_menu.setImageResource(R.drawable.nav_icon_hgqru_menu);
		pop_edit.putBoolean("popshow", false);
	}

	/**
	 * Builds the channel popup window and the four channel buttons. Each channel button acts only
	 * when it is not the current poptag: it requests that channel from cursor "0" into
	 * gQRu_editList, flips isUsed, restores the previous channel's icon, marks its own icon
	 * active, sets type and stores poptag. Every tap then closes the popup and hides the toolbar.
	 */
	private void left_button() {
		popupwindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		editor = sp.edit();

		rl_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sp.getInt("poptag", 1) != 1) {
					RemoteApi.getGQRU_EditList(aq, "0", HgActivity.this,
							"gQRu_editList");
					// Flipping isUsed before the response arrives makes gQRu_editList fill the
					// other pager set.
					isUsed = !isUsed;
					switch (sp.getInt("poptag", 1)) {
					case 2:
						rl_new.setImageResource(R.drawable.hgqru_channel_recent_upload);
						break;
					case 3:
						rl_hot.setImageResource(R.drawable.hgqru_channel_nice_look);
						break;
					case 4:
						rl_top.setImageResource(R.drawable.hgqru_channel_ugly_look);
						break;
					default:
						break;
					}
					// Editors' pick uses the default type label, the same value the field starts
					// with.
					type = "GQ精选";
					rl_edit.setImageResource(R.drawable.hgqru_channel_editor_pick_active);
					editor.putInt("poptag", 1);
					editor.commit();
				}
				dismissPopWindow(popupwindow);
				if (ll_bottom.isShown()) {
					HgqruUtils.cleanToolbar(ll_bottom);
				}

			}
		});
		rl_new.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sp.getInt("poptag", 1) != 2) {
					RemoteApi.getGQRU_All(aq, "0", HgActivity.this,
							"gQRu_editList");
					isUsed = !isUsed;
					switch (sp.getInt("poptag", 1)) {
					case 1:
						rl_edit.setImageResource(R.drawable.hgqru_channel_editor_pick);
						break;
					case 3:
						rl_hot.setImageResource(R.drawable.hgqru_channel_nice_look);
						break;
					case 4:
						rl_top.setImageResource(R.drawable.hgqru_channel_ugly_look);
						break;
					default:
						break;
					}
					type = "最新亮相";
					rl_edit.setImageResource(R.drawable.hgqru_channel_editor_pick);
					rl_new.setImageResource(R.drawable.hgqru_channel_recent_upload_active);
					editor.putInt("poptag", 2);
					editor.commit();
				}

				dismissPopWindow(popupwindow);
				if (ll_bottom.isShown()) {
					HgqruUtils.cleanToolbar(ll_bottom);
				}
			}
		});

		rl_hot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sp.getInt("poptag", 1) != 3) {
					RemoteApi.getGQRU_Hot(aq, "0", HgActivity.this,
							"gQRu_editList");
					isUsed = !isUsed;
					switch (sp.getInt("poptag", 1)) {
					case 1:
						rl_edit.setImageResource(R.drawable.hgqru_channel_editor_pick);
						break;
					case 2:
						rl_new.setImageResource(R.drawable.hgqru_channel_recent_upload);
						break;
					case 4:
						rl_top.setImageResource(R.drawable.hgqru_channel_ugly_look);
						break;
					default:
						break;
					}
					type = "GQ型款";
					rl_edit.setImageResource(R.drawable.hgqru_channel_editor_pick);
					rl_hot.setImageResource(R.drawable.hgqru_channel_nice_look_active);
					editor.putInt("poptag", 3);
					editor.commit();
				}

				dismissPopWindow(popupwindow);
				if (ll_bottom.isShown()) {
					HgqruUtils.cleanToolbar(ll_bottom);
				}
			}
		});
		rl_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sp.getInt("poptag", 1) != 4) {
					RemoteApi.getGQRU_Top10(aq, "0", HgActivity.this,
							"gQRu_editList");
					isUsed = !isUsed;
					switch (sp.getInt("poptag", 1)) {
					case 1:
						rl_edit.setImageResource(R.drawable.hgqru_channel_editor_pick);
						break;
					case 2:
						rl_new.setImageResource(R.drawable.hgqru_channel_recent_upload);
						break;
					case 3:
						rl_hot.setImageResource(R.drawable.hgqru_channel_nice_look);
						break;
					default:
						break;
					}
					type = "倒霉之星";
					rl_edit.setImageResource(R.drawable.hgqru_channel_editor_pick);
					rl_top.setImageResource(R.drawable.hgqru_channel_ugly_look_active);
					editor.putInt("poptag", 4);
					editor.commit();
				}

				dismissPopWindow(popupwindow);
				if (ll_bottom.isShown()) {
					HgqruUtils.cleanToolbar(ll_bottom);
				}
			}
		});

		// The navigation button toggles the channel popup using the stored "popshow" flag. When it
		// opens, the popup drops below the title bar and its four buttons run their entry
		// animations in two groups.
		share_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				top0();
				closePopShare();
				if (sp.getBoolean("popshow", false)) {
					closePopwindow();
					pop_edit.commit();
				} else {
					pop_edit.putBoolean("popshow", true);
					pop_edit.commit();
					nav_menu.setImageResource(R.drawable.nav_icon_hgqru_menu_active);
					popupwindow.setBackgroundDrawable(new ColorDrawable(0));
					popupwindow.showAsDropDown(findViewById(R.id.rl_title), 0,
							0);
					HgqruUtils.startPopAnimation1(rl_edit);
					HgqruUtils.startPopAnimation1(rl_new);
					HgqruUtils.startPopAnimation2(rl_hot);
					HgqruUtils.startPopAnimation2(rl_top);
				}
			}
		});
	}

	/**
	 * The side-menu button asks the parent MainActivity to show its menu. getParent() must be a
	 * MainActivity, which holds only when this screen is embedded inside one.
	 */
	private void right_button() {
		nav_icon_sidebar_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				top0();
				((MainActivity) HgActivity.this.getParent())
						.showMenu(right_icon);
				closePopwindow();
				closePopShare();
			}
		});
	}

	/**
	 * Leaving the screen closes both popups and stores poptag 1, so a fresh launch treats the
	 * editors' list as current; onRestart stores the shown channel back.
	 */
	@Override
	protected void onStop() {
		closePopwindow();
		closePopShare();
		shownTag = sp.getInt("poptag", 1);
		editor = sp.edit();
		editor.putInt("poptag", 1);
		editor.commit();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		editor = sp.edit();
		editor.putInt("poptag", shownTag);
		editor.commit();
	}

	/**
	 * Runs the bottom toolbar actions; the pressed colours for the same buttons come from onTouch.
	 * Like and so-what send a vote only while show is "0"; otherwise they only close the popups.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("static-access")
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_toolbar_share:
			top0();
			share();
			closePopwindow();
			GA.getInstance().trackEvent(this, "HGQRU", "Button/Share", "", 0);
			break;

		case R.id.ll_toolbar_comment:
			deal_ll_toolbar_comment();
			closePopwindow();
			closePopShare();
			break;

		case R.id.ll_toolbar_upload:
			top0();
			onclick_upload();

			closePopwindow();
			closePopShare();
			break;

		case R.id.ll_toolbar_like:
			top0();
			if ("0".equals(show)) {
				voteLike();
			}
			closePopwindow();
			closePopShare();
			GA.getInstance().trackEvent(this, "HGQRU", "Button/VoteLike", "",
					0);

			break;

		case R.id.ll_toolbar_sowhat:
			GA.getInstance().trackEvent(this, "HGQRU", "Button/VoteDislike",
					"", 0);
			top0();
			if ("0".equals(show)) {
				voteSoWhat();
			}
			closePopwindow();
			closePopShare();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns a pulled-down pager to the top. When the pager is displaced, HgqruUtils.trans
	 * animates it using the 80 dp distance; the margin is zeroed either way.
	 */
	private void top0() {
		if (vp_content != null) {
			if (vp_content.getTop() != 0) {
				HgqruUtils.trans(vp_content,
						ActivityUtil.dip2px(this, 80));
			}
			MarginLayoutParams margin = (MarginLayoutParams) vp_content
					.getLayoutParams();
			margin.topMargin = 0;
			vp_content.setLayoutParams(margin);
		}
	}

	/**
	 * Opens the comment box on the current page. It attaches the padding footer, hides the
	 * toolbar, prefills the nickname, scrolls the comment header to the top and then shows the
	 * keyboard.
	 */
	@SuppressLint("NewApi")
	private void deal_ll_toolbar_comment() {
		// The count check keeps writeView from being attached twice; the list's touch handler
		// removes it once more than one footer is present.
		if (lv_comment.getFooterViewsCount() < 2) {
			lv_comment.addFooterView(writeView);
		}
		isclick = false;
		if (ll_bottom.isShown()) {
			HgqruUtils.cleanToolbar(ll_bottom);
		}
		MarginLayoutParams margin0 = (MarginLayoutParams) vp_content
				.getLayoutParams();
		margin0.topMargin = 0;
		vp_content.setLayoutParams(margin0);

		user_id_com.setText(PersonInfoStore.getInstance().getNickName(
				getApplicationContext(), R.array.nicknames));

		rl_click_add.setVisibility(View.GONE);
		tv_comment_cancle.setVisibility(View.VISIBLE);
		rl_add_comment.setVisibility(View.VISIBLE);

		// A list scrolled by less than one screen width gets a 250 ms wait instead of 350 ms
		// before snapping.
		sTime = 350;

		if (lv_comment.getLScrollY() < ActivityUtil.getScreenWidth(this)) {
			sTime = 250;
		}
		if (lv_comment != null) {

			// The 200 ms smooth scroll brings the list near the headers; after sTime,
			// setSelection(2) snaps the comment area to the top and hides the toolbar.
			lv_comment.smoothScrollToPositionFromTop(1, 0, 200);
			testHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					lv_comment.setSelection(2);
					ll_bottom.setVisibility(View.GONE);
				}
			}, sTime);

		}

		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
		// The keyboard request runs 10 ms after the snap, once et_content has focus and is in
		// place.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				inputMethodManager.showSoftInput(et_content, 0);

			}
		}, sTime + 10);

	}

	/**
	 * Spring from 1 to rest at 0, with tension and friction 15. PointScalListener maps 1 to scale
	 * 0 and 0 to scale 1, so the point grows back from nothing.
	 */
	private void pointControl(View v) {
		HgSpring = mSpringSystem.createSpring();
		PointScalListener menuScalListener = new PointScalListener(v);
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(
				15, 15));
		HgSpring.removeAllListeners();
		HgSpring.addListener(menuScalListener);
		HgSpring.setCurrentValue(1, true);
		HgSpring.setEndValue(0);
	}

	/**
	 * Fast spring (tension 300, friction 15) toward 1 that grows a label from scale 0 to 1 around
	 * the pivot x, y.
	 */
	private void etScale(View view, float x, float y) {
		HgSpring = mSpringSystem.createSpring();
		EtSpringListener etScalListener = new EtSpringListener(view, x, y);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(
				300, 15));
		HgSpring.addListener(etScalListener);
		HgSpring.setEndValue(1);
	}

	/**
	 * Same spring as etScale, but Et_cleanSpringListener shrinks the label from 1 to 0 and hides
	 * it.
	 */
	private void et_cleanScale(View view, float x, float y) {
		HgSpring = mSpringSystem.createSpring();
		Et_cleanSpringListener etScalListener = new Et_cleanSpringListener(
				view, x, y);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(
				300, 15));
		HgSpring.addListener(etScalListener);
		HgSpring.setEndValue(1);
	}

	/**
	 * Handles a tap on the photo. Every point pulses, and the labels flip between shown and hidden
	 * according to the stored "et_shown" flag. The flag lives in preferences, so the shown state
	 * carries over to the next page.
	 */
	private void et_control() {
		Iterator<Entry<Integer, View>> iter = mapView.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<Integer, View> entry = iter.next();
			int key = entry.getKey();
			final View val = entry.getValue();
			pointControl(val);
		}

		SharedPreferences.Editor et_edit = sp.edit();
		boolean et_islook = sp.getBoolean("et_shown", false);
		// Labels shown: each shrinks with a (key - 1) * 100 ms stagger, i.e. 0, 100 and 200 ms for
		// tags 1 to 3.
		if (et_list.size() > 0 & et_islook) {
			if (right_et_list.size() > 0) {
				Iterator<Entry<Integer, EditText>> rightIt = right_et_list
						.entrySet().iterator();
				while (rightIt.hasNext()) {
					Entry<Integer, EditText> entry = rightIt.next();
					int key = entry.getKey();
					final View val = entry.getValue();
					testHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// Right-side labels shrink toward their left edge, nearest their
							// point; left-side labels use their right edge.
							et_cleanScale(val, 0, val.getHeight() / 2);
						}
					}, (key - 1) * 100);
				}
			}

			if (left_et_list.size() > 0) {
				Iterator<Entry<Integer, EditText>> rightIt = left_et_list
						.entrySet().iterator();
				while (rightIt.hasNext()) {
					Entry<Integer, EditText> entry = rightIt.next();
					int key = entry.getKey();
					final View val = entry.getValue();

					testHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							et_cleanScale(val, val.getWidth(), val.getHeight()
									/ 2);
						}
					}, (key - 1) * 100);
				}
			}
			et_edit.putBoolean("et_shown", false);
		} else {
			// Labels hidden: each is made visible and then grown from the same edge its point is
			// on, with the same stagger.
			if (right_et_list.size() > 0) {
				Iterator<Entry<Integer, EditText>> rightIt = right_et_list
						.entrySet().iterator();
				while (rightIt.hasNext()) {
					Entry<Integer, EditText> entry = rightIt.next();
					int key = entry.getKey();
					final View val = entry.getValue();

					testHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							val.setVisibility(View.VISIBLE);
							etScale(val, 0, val.getHeight() / 2);
						}
					}, (key - 1) * 100);
				}
			}

			if (left_et_list.size() > 0) {
				Iterator<Entry<Integer, EditText>> rightIt = left_et_list
						.entrySet().iterator();
				while (rightIt.hasNext()) {
					Entry<Integer, EditText> entry = rightIt.next();
					int key = entry.getKey();
					final View val = entry.getValue();

					testHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							val.setVisibility(View.VISIBLE);
							etScale(val, val.getWidth(), val.getHeight() / 2);
						}
					}, (key - 1) * 100);
				}
			}

			et_edit.putBoolean("et_shown", true);
		}
		// Only one commit, covering whichever branch set the flag.
		et_edit.commit();
	}

	/*************************************************************************************************************************/
	// 控制分享
	/*************************************************************************************************************************/
	private void closePopShare() {
		HgqruUtils.popCleanAnimation(pops, pop_share);

		ll_toolbar_share.setBackgroundColor(Color.rgb(235, 235, 235));
		iv_toolbar_share.setImageResource(R.drawable.toolbar_icon_share);
		pop_edit.putBoolean("sharePop", false);
		pop_edit.commit();
	}

	/**
	 * Toggles the share sheet by the stored "sharePop" flag. It opens at the bottom-left, lifted
	 * 48 dp above the bottom edge, so it sits above the toolbar.
	 */
	private void share() {
		if (sp.getBoolean("sharePop", false)) {

			closePopShare();

		} else {
			ll_toolbar_share.setBackgroundColor(Color.rgb(64, 64, 64));
			iv_toolbar_share.setImageResource(R.drawable.toolbar_icon_share_active);

			pop_share.showAtLocation(((View) findViewById(R.id.ll_bottom)),
					Gravity.BOTTOM | Gravity.LEFT, 0,
					ActivityUtil.dip2px(getApplicationContext(), 48));
			HgqruUtils.popStartAnimation(pops); // 启动动画
			pop_edit.putBoolean("sharePop", true);
			pop_edit.commit();
		}
	}

	/**
	 * Installs the handler on every share row. Each handler passes dress_result as it is when
	 * tapped, then closes the sheet.
	 */
	private void clickShare() {
		rl_wechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wechat(dress_result);
				closePopShare();
				GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
						"Button/ShareWechatFriend", "", 0);
			}
		});

		rl_pengyouquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
						"Button/ShareWeChatMoment", "", 0);
				pengyouquan(dress_result);
				closePopShare();

			}
		});
		rl_weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
						"Button/ShareWeibo", "", 0);
				weibo(dress_result);
				closePopShare();

			}
		});
		rl_mail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mail(dress_result);
				closePopShare();

				GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
						"Button/ShareEmail", "", 0);

			}
		});
		rl_qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
						"Button/ShareQQ", "", 0);
				qq(dress_result);
				closePopShare();

			}
		});
		rl_qqzone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
						"Button/ShareQzone", "", 0);
				qzone(dress_result);
				closePopShare();

			}
		});
		rl_iMessenger.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
						"Button/ShareSMS", "", 0);
				iMessenger(dress_result);
				closePopShare();

			}
		});
		rl_copy_link.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
						"Button/ShareCopyurl", "", 0);
				copy_link(dress_result);
				closePopShare();

			}
		});

		rl_collection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The collection row adds or removes the item depending on dress_result.iscollect.
				if ("0".equals(dress_result.iscollect)) {
					GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
							"Button/Favorites", "", 0);
					RemoteApi.collectDetail(aq, id, "1", HgActivity.this,
							"gQru_collection");
				} else {
					GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
							"Button/Unfavorites", "", 0);
					RemoteApi.uncollectDetail(aq, id, "1", HgActivity.this,
							"gQRu_UncollectDetail");
				}
			}
		});
	}

	/**
	 * After a successful add-to-collection response, shows the "added" state for 2 s with the row
	 * unclickable. It then closes the sheet, shows the cancel label and re-enables the row.
	 * Setting iscollect "1" makes the next tap on the row remove the item.
	 */
	public void gQru_collection(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================");
		} else {
			Gson gson = new Gson();
			Result result1 = gson.fromJson(result, Result.class);
			if (result1 == null || !"1".equals(result1.getStatus())) {
				return;
			}

			tv_addcollection.setVisibility(View.GONE);
			tv_added.setVisibility(View.VISIBLE);
			rl_collection.setClickable(false);
			tv_cancle.setVisibility(View.GONE);
			dress_result.iscollect = "1";

			testHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					closePopShare();
					tv_cancle.setVisibility(View.VISIBLE);
					tv_added.setVisibility(View.GONE);
					tv_addcollection.setVisibility(View.GONE);
					rl_collection.setClickable(true);
				}
			}, 2000);

		}
	}

	/**
	 * After a successful remove-from-collection response, shows the add label and sets iscollect "0". After 2
	 * s it closes the sheet and makes the row clickable again.
	 */
	public void gQRu_UncollectDetail(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			Log.i("result", result);
			Gson gson = new Gson();
			Result result1 = gson.fromJson(result, Result.class);
			if (result1 == null || !"1".equals(result1.getStatus())) {
				return;
			}

			tv_cancle.setVisibility(View.GONE);
			tv_addcollection.setVisibility(View.VISIBLE);
			rl_collection.setClickable(false);
			tv_added.setVisibility(View.GONE);
			dress_result.iscollect = "0";

			testHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					closePopShare();
					rl_collection.setClickable(true);
				}
			}, 2000);
		}
	}

	/**
	 * Shares as a web page: the link is shareurl + "?" + a query string from resources, the image
	 * is shareimage, and the title is the share text with sendName filled in.
	 */
	private void wechat(Dress dress) {
		Platform WeChat = ShareSDK.getPlatform(this, "Wechat");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl(dress.shareurl
				+ "?"
				+ getResources().getString(R.string.wechatmoment_share_link));

		sp.setImageUrl(dress.shareimage);
		String data;

		data = getResources().getString(R.string.hg_share_text);
		data = String.format(data, sendName);

		sp.setTitle(data);
		WeChat.share(sp);
	}

	/**
	 * Same web-page share as wechat, using the other link resource and the WechatMoments platform.
	 */
	private void pengyouquan(Dress dress) {
		Platform WechatMoments = ShareSDK.getPlatform(this,
				"WechatMoments");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl(dress.shareurl
				+ "?"
				+ getResources().getString(R.string.wechatfriend_share_link));
		sp.setImageUrl(dress.shareimage);
		String data;

		data = getResources().getString(R.string.hg_share_text);
		data = String.format(data, sendName);

		sp.setTitle(data);
		WechatMoments.share(sp);
	}

	/**
	 * Uses a single title text holding both sendName and shareurl, plus the image; no separate
	 * link is set.
	 */
	private void weibo(Dress dress) {

		Platform SinaWeibo = ShareSDK.getPlatform(this, "SinaWeibo");
		Platform.ShareParams sp = new Platform.ShareParams();

		String data;
		data = getResources().getString(R.string.weibo_share);
		data = String.format(data, sendName, dress.shareurl);

		sp.setTitle(data);
		sp.setImageUrl(dress.shareimage);
		SinaWeibo.share(sp);
	}

	/**
	 * Email gets a fixed subject from resources and the share text with sendName as its body.
	 */
	private void mail(Dress dress) {
		Platform Email = ShareSDK.getPlatform(this, "Email");
		Platform.ShareParams sp = new Platform.ShareParams();

		sp.setTitle(getResources().getString(R.string.hgqru_share_title));
		String data;

		data = getResources().getString(R.string.hg_share_text);
		data = String.format(data, sendName);

		sp.setText(data);
		Email.share(sp);
	}

	/**
	 * Here the link goes in setTitleUrl, with its own query string resource, alongside the title
	 * and image.
	 */
	private void qq(Dress dress) {
		Platform qq = ShareSDK.getPlatform(this, "QQ");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitleUrl(dress.shareurl
				+ "?"
				+ getResources().getString(
						R.string.qq_share_link));
		String data;

		data = getResources().getString(R.string.hg_share_text);
		data = String.format(data, sendName);
		sp.setTitle(data);

		sp.setImageUrl(dress.shareimage);
		qq.share(sp);
	}

	/**
	 * The link is shareurl with no query string; title, image and a single-space text are set
	 * before the QZone platform is fetched.
	 */
	private void qzone(Dress dress) {
		Platform.ShareParams sp = new Platform.ShareParams();

		String data;
		data = getResources().getString(R.string.hg_share_text);
		data = String.format(data, sendName);

		sp.setTitle(data);
		sp.setImageUrl(dress.shareimage);
		sp.setTitleUrl(dress.shareurl);
		sp.setText(" ");
		Platform qzone = ShareSDK.getPlatform(this, "QZone");
		qzone.share(sp);

	}

	/**
	 * A text message gets only the share text with sendName, with no link or image.
	 */
	private void iMessenger(Dress dress) {
		Platform ShortMessage = ShareSDK.getPlatform(this, "ShortMessage");
		Platform.ShareParams sp = new Platform.ShareParams();
		String data;

		data = getResources().getString(R.string.hg_share_text);
		data = String.format(data, sendName);

		sp.setText(data);
		ShortMessage.share(sp);
	}

	/**
	 * Copies shareurl plus its query string to the clipboard through
	 * android.text.ClipboardManager, then confirms with a toast.
	 */
	private void copy_link(Dress dress) {
		ClipboardManager cbm = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);

		cbm.setText(dress.shareurl
				+ "?"
				+ getResources().getString(R.string.copyurl_share_link));
		Toast.makeText(this, "复制链接", Toast.LENGTH_LONG).show();
	}

	/***************************************************************************************************************/

	// 评论提交返回
	public void gQRu_CommitComments(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			Gson gson = new Gson();
			UserCommentCommit userComment = gson.fromJson(result,
					UserCommentCommit.class);

			Log.i("评论：", userComment.getMessage());
			RemoteApi.getComments(aq, "1", cmsid, this, "gQRu_mycomment");
		}
	}

	// 提交评论完成
	public void gQRu_mycomment(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			System.out.println("评论" + result);
			Gson gson = new Gson();
			UserCommentGet userComment = gson.fromJson(result,
					UserCommentGet.class);
			commentPage = 1;
			islast = userComment.lastpage;

			tv_click_add.setText("点击添加评论");
			commentsList.clear();

			commentsList.addAll(userComment.data);
			adapter.notifyDataSetChanged();
		}

	}

	// 投票返回
	public void addVoteBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================");
		} else {
			Gson gson = new Gson();
			Result result1 = gson.fromJson(result, Result.class);

			if ("1".equals(result1.getStatus())) {
				RemoteApi.showVote(aq, id, "1", this, "showVoteBack");
			}
		}
	}

	/***************************************************************************************************************/
	private void onclick_upload() {
		if (PersonInfoStore.getInstance().getPersonInfo(getApplicationContext())
				.getSignature() == null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("立即登录来上传装扮");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							((MainActivity) HgActivity.this.getParent())
									.changeActivity("login",
											LoginActivity.class);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		} else {

			String[] items = new String[] { "相机拍摄", "手机相册" };

			new AlertDialog.Builder(this).setTitle("选取照片")
					.setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Item 1 (gallery) opens the picker with request code 1. Item 0
							// (camera) asks the camera to write into tempFile with request code 2,
							// since the full photo comes back through that file.
							if (which == 1) {
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, 1);
							} else {
								dialog.dismiss();
								GA.getInstance().trackEvent(HgActivity.this,
										"HGQRU", "Button/Upload", "", 0);
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);

								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(tempFile));
								startActivityForResult(intentFromCapture, 2);
							}
						}
					}).show();
		}

	}

	/**
	 * Drives the three-step upload flow: code 1 or 2 sends the image to cropping, and code 3
	 * decodes the cropped result. The bitmap is handed to UploadActivity through
	 * MyApplication.bitmapHg, not through the intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:
			// no data when the picker was cancelled
			if (data != null) {
				imageUri = data.getData();
				startPhotoZoom(imageUri);
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				imageUri = Uri.fromFile(tempFile);
				startPhotoZoom(imageUri);
			}
			break;
		case 3:
			if (resultCode != RESULT_OK) {
				break;
			}
			GA.getInstance()
					.trackPageView(this, "HGQRU/上传装扮/选择区域页");

			Bitmap bitmap = decodeUriAsBitmap(imageUri);
			if (bitmap == null) {
				break;
			}
			MyApplication.bitmapHg = bitmap;
			Intent intent = new Intent(HgActivity.this, UploadActivity.class);

			startActivity(intent);

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Returns null when the uri cannot be opened or BitmapFactory cannot decode the stream.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 调用裁剪
	public void startPhotoZoom(Uri uri) {
		// Requests a square crop (aspect 1:1) at 1242 x 1242 px, saved as JPEG into tempFile.
		// return-data false keeps the bitmap out of the result intent, so onActivityResult
		// reads it from imageUri.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		float scale = ActivityUtil.getScreenWidth(this)
				/ ActivityUtil.dip2px(getApplicationContext(), 120);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 1242);
		intent.putExtra("outputY", 1242);

		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		tempFile.getParentFile().mkdirs();
		imageUri = Uri.fromFile(tempFile);
		intent.putExtra("output", imageUri);
		startActivityForResult(intent, 3);
	}

	/**
	 * Installs the current page's scroll callbacks: scrolling up hides the toolbar, scrolling down
	 * shows it, and reaching the end loads more comments.
	 */
	public void control_Toolbar() {
		lv_comment.setOnRefreshListener(new MyListView.onScrollListenern() {

			@Override
			public void onScrollUPListener() {
				if (ll_bottom.isShown()) {
					HgqruUtils.cleanToolbar(ll_bottom);

				}
			}

			@Override
			public void onScrollDownListener() {
				if (!ll_bottom.isShown()) {
					ll_bottom.setVisibility(View.VISIBLE);

					HgqruUtils.startToolbar(ll_bottom);
				}
			}

			@Override
			public void onLoadingMore() {
				// Fetches the next page only while the last response said "false"; e.g. with
				// commentPage 1 the request asks for page "2".
				if ("false".equals(islast)) { // 没有最后一页
					commentPage++;
					RemoteApi.getComments(aq, commentPage + "", cmsid,
							HgActivity.this, "gQRu_getMoreComment");
				} else {
					lv_comment.onRefreshFinish();
					// With no more pages, the refresh ends and the toolbar comes back, unless the
					// comment box was just opened (isclick false); isclick is then reset.
					if (!ll_bottom.isShown() & isclick) {
						ll_bottom.setVisibility(View.VISIBLE);

						HgqruUtils.startToolbar(ll_bottom);
					}
					isclick = true;
				}
			}
		});
	}

	/**
	 * Resets and rewires the comment area of the page bound in initData: empty input, closed box,
	 * nickname, the open/send/cancel handlers, length filter, send-button state, focus scroll and
	 * the list's drag-to-pull touch handling.
	 */
	private void dealListern() {
		et_content.setText(null);

		rl_click_add.setVisibility(View.VISIBLE);
		rl_add_comment.setVisibility(View.GONE);
		user_id_com.setText(PersonInfoStore.getInstance().getNickName(
				getApplicationContext(), R.array.nicknames));
		tv_click_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deal_ll_toolbar_comment();
			}
		});

		rl_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
						"Button/CommentSubmit", "", 0);
				uname = PersonInfoStore.getInstance().getNickName(
						getApplicationContext(), R.array.nicknames);
				// Blank or whitespace-only text is never sent; the trimmed text goes out with the
				// current cmsid and nickname.
				if (!TextUtils.isEmpty(et_content.getText().toString().trim())) {

					RemoteApi.commitComments(aq, et_content.getText()
							.toString().trim(), cmsid, uname, HgActivity.this,
							"gQRu_CommitComments");
					// The box closes and the keyboard hides right after sending; the refreshed
					// list arrives later through gQRu_CommitComments.
					tv_comment_cancle.setVisibility(View.GONE);
					rl_add_comment.setVisibility(View.GONE);
					rl_click_add.setVisibility(View.VISIBLE);
					if (inputMethodManager != null) {

						inputMethodManager.hideSoftInputFromWindow(
								v.getWindowToken(), 0);

					}
					et_content.setText(null);

				}
			}
		});

		// Cancel hides the keyboard, closes the box and discards the typed text.
		tv_comment_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
						"Button/CommentCancel", "", 0);

				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(
							v.getWindowToken(), 0);

				}
				tv_comment_cancle.setVisibility(View.GONE);
				rl_add_comment.setVisibility(View.GONE);
				rl_click_add.setVisibility(View.VISIBLE);
				et_content.setText(null);

			}
		});
		// 评论长度限定
		InputFilter inputFilter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Limits the comment to 1000 bytes in GB18030, where ASCII takes 1 byte and common
				// Chinese characters take 2. Example: 499 Chinese characters (998 bytes) plus "ab"
				// (2 bytes) reach exactly 1000 and are accepted; one more character is rejected by
				// returning "".
				try {
					int destLen = dest.toString().getBytes("GB18030").length;
					int sourceLen = source.toString().getBytes("GB18030").length;
					Log.e("filter", String.valueOf(destLen + sourceLen));
					if (destLen + sourceLen > 1000) {
						return "";
					}

					// 处理删除字符时，代理项前移的问题
					if (source.length() < 1 && (dend - dstart >= 1)) {
						return "";
					}

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
					return "";
				}
				return source;
			}

		};
		et_content.setFilters(new InputFilter[] { inputFilter });
		if (commentWatcher == null) {
		commentWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The send button is grey and not clickable while the trimmed text is empty, and
				// orange and clickable otherwise.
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		}
		et_content.removeTextChangedListener(commentWatcher);
		et_content.addTextChangedListener(commentWatcher);

		// Whenever focus changes, it ensures the padding footer and closes both popups. On gaining
		// focus while the comment area is below the top, it scrolls there in 50 ms and snaps with
		// setSelection(2) 2 ms after that.
		et_content.setOnFocusChangeListener(new OnFocusChangeListener() {

			@SuppressLint("NewApi")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (lv_comment.getFooterViewsCount() < 2) {
					lv_comment.addFooterView(writeView);
				}
				closePopwindow();
				closePopShare();

				if ((comment_content.getTop() > 0) & hasFocus) {

					lv_comment.smoothScrollToPositionFromTop(1, 0, 50);

					testHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							lv_comment.setSelection(2);
							ll_bottom.setVisibility(View.GONE);
						}
					}, 50 + 2);

				}
			}
		});

		// Drag handling for the page list. Any touch first hides the keyboard, closes an open
		// comment box and drops the padding footer. The events then drive the pull-down of the
		// whole pager by its top margin, between 0 and MAX.
		lv_comment.setOnTouchListener(new OnTouchListener() {
			private float initDownY;
			private int currentTop;
			private long startT;
			float diffY;

			@SuppressLint({ "NewApi", "ResourceAsColor" })
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (inputMethodManager != null) {

					inputMethodManager.hideSoftInputFromWindow(
							v.getWindowToken(), 0);
					et_content.clearFocus();
				}
				if (tv_comment_cancle.isShown()) {
					tv_comment_cancle.setVisibility(View.GONE);
					rl_add_comment.setVisibility(View.GONE);
					rl_click_add.setVisibility(View.VISIBLE);
					et_content.setText(null);
					GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
							"Gesture/CommentCancel", "", 0);
				}
				et_content.clearFocus();

				lv_comment.setFocusable(true);
				lv_comment.setFocusableInTouchMode(true);
				lv_comment.requestFocus();
				// More than one footer means writeView is attached; the adapter is notified after
				// it is removed.
				if (lv_comment.getFooterViewsCount() > 1) {
					lv_comment.removeFooterView(writeView);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按下
					closePopwindow();
					closePopShare();
					preview.setVisibility(View.VISIBLE); // 阴影显示
					// The down time, Y and pager top are kept so that ACTION_MOVE and ACTION_UP
					// can measure the drag and tell a tap from a pull.
					startT = System.currentTimeMillis();
					initDownY = event.getY();
					System.out.println("actionDown init Y " + initDownY);
					currentTop = vp_content.getTop();
					break;

				case MotionEvent.ACTION_MOVE: // 移动
					float moveY = event.getY();
					diffY = (moveY - initDownY);
					System.out.println("actionMove diffY= " + diffY
							+ "ViewPager.top" + vp_content.getTop());
					// The pager moves only while the list is scrolled to its very top; otherwise
					// the list scrolls normally.
					if (lv_comment.getLScrollY() == 0) {
						if (currentTop == 0) {
							MarginLayoutParams params = (MarginLayoutParams) vp_content
									.getLayoutParams();
							// Starting from the top, the margin follows the finger and is clamped
							// at MAX. An upward drag while the pager is already at 0 is left to
							// the list.
							int top3 = (int) (vp_content.getTop() + diffY);
							if (top3 >= MAX) {
								top3 = MAX;

								params.topMargin = top3;
								vp_content.setLayoutParams(params);
								return true;
							}

							if (diffY < 0 & vp_content.getTop() == 0) {
								break;
							} else {// 下拉
								params.topMargin = top3;
								vp_content.setLayoutParams(params);

								// The overlay lightens as the pull grows past 40, 80, 100 and 160
								// px: alpha 0x88, 0x66, 0x33, then none.
								if (vp_content.getTop() + diffY > 40) {
									preview.setBackgroundColor(0x88000000);
								}
								if (vp_content.getTop() + diffY > 80) {
									preview.setBackgroundColor(0x66000000);
								}
								if (vp_content.getTop() + diffY > 100) {
									preview.setBackgroundColor(0x33000000);
								}
								if (vp_content.getTop() + diffY > 160) {
									preview.setBackgroundColor(0x00000000);
								}

							}

						} else if (currentTop == MAX) {
							MarginLayoutParams params = (MarginLayoutParams) vp_content
									.getLayoutParams();
							int dd = (int) (vp_content.getTop() + diffY);
							if (dd > MAX) {
								dd = MAX;
							}
							params.topMargin = dd;
							vp_content.setLayoutParams(params);
							if (vp_content.getTop() + diffY > 40) {
								preview.setBackgroundColor(0x88000000);
							}
							if (vp_content.getTop() + diffY > 80) {
								preview.setBackgroundColor(0x66000000);
							}
							if (vp_content.getTop() + diffY > 100) {
								preview.setBackgroundColor(0x33000000);
							}
							if (vp_content.getTop() + diffY > 160) {
								preview.setBackgroundColor(0x00000000);
							}
						}

						// Consuming the move while the pager is displaced stops the list from
						// scrolling at the same time.
						return true;

					}
					break;
				case MotionEvent.ACTION_UP: // 收起
					// A tap is a release under 20 px from the press point, within the photo's
					// height and under 150 ms long. It toggles the tag labels, after closing a
					// full pull-down.
					if (Math.abs(event.getY() - initDownY) < 20
							&& initDownY < iv_show.getHeight()
							&& System.currentTimeMillis() - startT < 150) {
						if (vp_content.getTop() == MAX) {
							top0();
						}
						et_control();
					} else {
						// Otherwise the pager snaps: more than two thirds of MAX keeps it fully
						// down and hides the overlay. Example with MAX 160: the limit is 106, so a
						// top of 120 stays at 160.
						if (vp_content.getTop() > (MAX * 2 / 3)) {
							preview.setBackgroundColor(0x00000000);
							preview.setVisibility(View.GONE);
							diffY = MAX;
							MarginLayoutParams p = (MarginLayoutParams) vp_content
									.getLayoutParams();
							p.topMargin = (int) diffY;
							vp_content.setLayoutParams(p);
							GA.getInstance().trackEvent(HgActivity.this,
									"HGQRU", "Gesture/ScollDown", "", 0);
						} else {

							preview.setVisibility(View.VISIBLE);
							preview.setBackgroundColor(0x99000000);
							// Below two thirds the pager returns to 0. A top of exactly 0 or
							// exactly the limit also resets the margin and scrolls the list by
							// minus that top.
							if ((vp_content.getTop() > 0)
									& (vp_content.getTop() < (MAX * 2 / 3))) {
								diffY = 0.0f;
								MarginLayoutParams p = (MarginLayoutParams) vp_content
										.getLayoutParams();
								p.topMargin = (int) diffY;
								vp_content.setLayoutParams(p);
							} else {
								diffY = vp_content.getTop();
								MarginLayoutParams p = (MarginLayoutParams) vp_content
										.getLayoutParams();
								p.topMargin = 0;
								vp_content.setLayoutParams(p);
								HgqruUtils.scrollVertical(lv_comment,
										HgActivity.this, (int) -diffY);
							}
						}
					}
					break;
				// A cancelled gesture snaps exactly like a release that was not a tap.
				case MotionEvent.ACTION_CANCEL:
					if (vp_content.getTop() > (MAX * 2 / 3)) {
						preview.setBackgroundColor(0x00000000);
						preview.setVisibility(View.GONE);
						diffY = MAX;
						MarginLayoutParams p = (MarginLayoutParams) vp_content
								.getLayoutParams();
						p.topMargin = (int) diffY;
						vp_content.setLayoutParams(p);
						GA.getInstance().trackEvent(HgActivity.this, "HGQRU",
								"Gesture/ScollDown", "", 0);
					} else {

						preview.setVisibility(View.VISIBLE);
						preview.setBackgroundColor(0x99000000);
						if ((vp_content.getTop() > 0)
								& (vp_content.getTop() < (MAX * 2 / 3))) {
							diffY = 0.0f;
							MarginLayoutParams p = (MarginLayoutParams) vp_content
									.getLayoutParams();
							p.topMargin = (int) diffY;
							vp_content.setLayoutParams(p);
						} else {
							diffY = vp_content.getTop();
							MarginLayoutParams p = (MarginLayoutParams) vp_content
									.getLayoutParams();
							p.topMargin = 0;
							vp_content.setLayoutParams(p);
							HgqruUtils.scrollVertical(lv_comment,
									HgActivity.this, (int) -diffY);
						}
					}
					break;

				default:

					break;
				}

				// Returning false for down, up and cancel lets the list handle those events as
				// usual.
				return false;
			}
		});
	}

	/**
	 * Appends one more comment page. Comments are added only when the response says lastpage
	 * "false"; islast is updated and the refresh indicator is ended in every case.
	 */
	public void gQRu_getMoreComment(String url, String result,
			AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================");
			commentPage--;
			lv_comment.onRefreshFinish();
		} else {
			Gson gson = new Gson();
			UserCommentGet userComment = gson.fromJson(result,
					UserCommentGet.class);
			if ("false".equals(userComment.lastpage)) { // 没有完
				commentsList.addAll(userComment.data);
				adapter.notifyDataSetChanged();

			}
			islast = userComment.lastpage;
			lv_comment.onRefreshFinish();
		}
	}

	/**
	 * Puts a fresh banner into a page's ad holder: full screen width, one fifth of it high (e.g.
	 * 1080 x 216 px). Any previous child is removed first, because pages are reused.
	 */
	private void adapterBanner(LinearLayout ll_add_view) {

		mQuabevikBannerAd = new QuabevikBannerAd(this, "928",
				ActivityUtil.getScreenWidth(this),
				ActivityUtil.getScreenWidth(this) / 5);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mQuabevikBannerAd.setLayoutParams(lp);
		if (ll_add_view.getChildAt(0) != null) {
			ll_add_view.removeAllViews();
		}
		ll_add_view.addView(mQuabevikBannerAd);
		mQuabevikBannerAd.setAdListener(new AdListener() {

			@Override
			public boolean onClickAd(String arg0) {

				Intent it = new Intent(HgActivity.this, WebActivity.class);
				it.putExtra("url", arg0);
				startActivity(it);
				return true;
			}

			@Override
			public void onSwitchAd() {

			}

			@Override
			public void onReceiveAd(QuabevikBannerAd arg0) {

			}

			@Override
			public void onReceiveFailed(QuabevikBannerAd arg0) {

			}
		});
	}

	/**
	 * Runs the channel popup's exit animations and records it as closed. Only the rl_top animation
	 * is given the window itself; rl_hot's gets null.
	 */
	public void dismissPopWindow(PopupWindow popupwindow) {
		if (popupwindow != null) {
			HgqruUtils.cleanPopAnimation1(rl_edit);
			HgqruUtils.cleanPopAnimation1(rl_new);
			HgqruUtils.cleanPopAnimation2(rl_hot, null);
			HgqruUtils.cleanPopAnimation2(rl_top, popupwindow);
			nav_menu.setImageResource(R.drawable.nav_icon_hgqru_menu);
			pop_edit.putBoolean("popshow", false);
			pop_edit.commit();
		}
	}

	/**
	 * Shows the user's like at once, before the server answers. The new share counts the user's
	 * vote, in 0 to 1000 steps. Example: likecount 3 and sowhatcount 1 give (1 + 3) / (1 + 3 + 1)
	 * * 1000 = 800, i.e. 80.0%.
	 */
	private void voteLike() {
		int di = (int) ((1 + likecount) / (1 + likecount + sowhatcount) * 1000);
		Progess(like, so_what, vsprogress, di);

		RemoteApi.addVote(aq, id, "like", "1", this, "addVoteBack");

		like.setTextColor(Color.rgb(255, 102, 0));
		tv_like.setTextColor(Color.rgb(255, 102, 0));
		so_what.setTextColor(Color.rgb(64, 64, 64));
		tv_so_what.setTextColor(Color.rgb(64, 64, 64));
		VoteScale(iv_icon_like, iv_icon_like.getWidth() / 2,
				iv_icon_like.getHeight() / 2);
		VoteScale(rl_like, 0, rl_like.getHeight() / 2);

		// Both vote buttons become unclickable right away, so only one vote goes out per display.
		findViewById(R.id.ll_toolbar_like).setClickable(false);
		findViewById(R.id.ll_toolbar_sowhat).setClickable(false);
	}

	/**
	 * Mirror of voteLike for so what. Example: likecount 3 and sowhatcount 1 give (1 + 1) / 5 *
	 * 1000 = 400, so so what shows 40.0% and the bar shows 600.
	 */
	private void voteSoWhat() {
		int di = (int) ((1 + sowhatcount) / (likecount + sowhatcount + 1) * 1000);
		Progess2(like, so_what, vsprogress, di);

		like.setTextColor(Color.rgb(64, 64, 64));
		tv_like.setTextColor(Color.rgb(64, 64, 64));

		so_what.setTextColor(Color.rgb(255, 102, 0));
		tv_so_what.setTextColor(Color.rgb(255, 102, 0));
		RemoteApi.addVote(aq, id, "so_what", "1", this, "addVoteBack");

		VoteScale(iv_icon_sowhat, iv_icon_sowhat.getWidth() / 2,
				iv_icon_sowhat.getHeight() / 2);
		VoteScale(rl_so_what, rl_so_what.getWidth(), rl_so_what.getHeight() / 2);

		findViewById(R.id.ll_toolbar_like).setClickable(false);
		findViewById(R.id.ll_toolbar_sowhat).setClickable(false);
	}

	@SuppressWarnings("unused")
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

	@SuppressWarnings("unused")
	private void ReVoteScale(View view) {
		HgSpring = mSpringSystem.createSpring();
		ReVoteSpringListener hgSoWhatScalListener = new ReVoteSpringListener(
				view);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(
				10, 10));
		HgSpring.addListener(hgSoWhatScalListener);
		HgSpring.setEndValue(1);
	}

	/**
	 * Animates the like percentage from 0 up to di per mille, with tension and friction 10.
	 */
	private void Progess(TextView like, TextView so_what, ProgressBar bar,
			int di) {
		HgSpring = mSpringSystem.createSpring();
		ProgessSpringListener hgSoWhatScalListener = new ProgessSpringListener(
				like, so_what, bar, di);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(
				10, 10));
		HgSpring.addListener(hgSoWhatScalListener);
		HgSpring.setEndValue(1);
	}

	/**
	 * Same animation as Progess, counting up the so-what share instead.
	 */
	private void Progess2(TextView like, TextView so_what, ProgressBar bar,
			int di) {
		HgSpring = mSpringSystem.createSpring();
		ProgessSpringListener2 hgSoWhatScalListener = new ProgessSpringListener2(
				like, so_what, bar, di);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(
				10, 10));
		HgSpring.addListener(hgSoWhatScalListener);
		HgSpring.setEndValue(1);
	}

	@SuppressLint({ "NewApi", "Recycle" })
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.ll_toolbar_share:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(0xff404040);
				iv_toolbar_share
						.setImageResource(R.drawable.toolbar_icon_share_active);
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xffebebeb);
				iv_toolbar_share.setImageResource(R.drawable.toolbar_icon_share);
			}
			break;

		case R.id.ll_toolbar_comment:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(0xff404040);
				iv_toolbar_comment
						.setImageResource(R.drawable.toolbar_icon_add_comment_active);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xffebebeb);
				iv_toolbar_comment
						.setImageResource(R.drawable.toolbar_icon_add_comment);
			}
			break;

		case R.id.ll_toolbar_upload:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(0xff404040);
				iv_toolbar_upload
						.setImageResource(R.drawable.toolbar_icon_upload_active);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xffebebeb);
				iv_toolbar_upload
						.setImageResource(R.drawable.toolbar_icon_upload);
			}
			break;

		case R.id.ll_toolbar_like:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(0xff404040);
				iv_icon_like
						.setImageResource(R.drawable.toolbar_icon_like_active);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xffebebeb);
				iv_icon_like.setImageResource(R.drawable.toolbar_icon_like);
			}
			break;

		case R.id.ll_toolbar_sowhat:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(0xff404040);
				iv_icon_sowhat
						.setImageResource(R.drawable.toolbar_icon_sowhat_active);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xffebebeb);
				iv_icon_sowhat
						.setImageResource(R.drawable.toolbar_icon_sowhat);
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Strip adapter over viewlist. It always returns the prebuilt view for the position and
	 * ignores convertView, and it loads that position's thumbnail URL into the view each time it
	 * binds.
	 */
	private class ImgAdapter extends MyBaseAdapter<View> {

		public ImgAdapter(Context context, List<View> itemList) {
			super(context, itemList);
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			SmartImageViewGrey iv = (SmartImageViewGrey) viewlist.get(position)
					.findViewById(R.id.iv_backimg);
			iv.setImageUrl(selectLook.get(position));
			return viewlist.get(position);
		}

	}

	/**
	 * Image-completion listener: once a bitmap arrives it hides the spinner and marks the page at
	 * preposition as loaded. It keys on the position selected at completion time, not on url.
	 */
	class LookImageComplete extends SmartImageTask.OnCompleteListener {

		String url;

		@Override
		public void onComplete2(Bitmap result) {
			rl_loading.setVisibility(View.GONE);
			isDown.put(preposition, true);
		}

		public LookImageComplete(String url) {
			this.url = url;
		}
	}

	/**
	 * Spring listener that counts the like share up to di per mille and updates both labels and
	 * the bar on each frame. Values above di are ignored.
	 */
	private class ProgessSpringListener extends SimpleSpringListener {
		TextView like, so_what;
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
			int mappedValue = (int) (SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 0, di));
			if (mappedValue <= di) {
				// Text from per mille: 625 gives like "62.5%" and so what (100 - 62 - 1) + "." +
				// (10 - 5) = "37.5%". A round 620 gives "62.0%" and "38.0%".
				int j = mappedValue % 10;
				if (j != 0) {
					like.setText((mappedValue / 10) + "." + j + "%");
					so_what.setText((100 - mappedValue / 10 - 1) + "."
							+ (10 - j) + "%");
				} else {
					like.setText((mappedValue / 10) + "." + 0 + "%");
					so_what.setText((100 - mappedValue / 10) + "." + 0 + "%");
				}

				bar.setProgress(mappedValue);
			}
			// When the count reaches di, both like views shrink back and both icons turn inactive,
			// since the vote is done.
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
	 * Mirror of ProgessSpringListener in which the counted share is so what. The bar is set to
	 * 1000 minus it, so the bar always measures the like share; e.g. di 400 leaves it at 600.
	 */
	private class ProgessSpringListener2 extends SimpleSpringListener {
		TextView like, so_what;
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
			int mappedValue = (int) (SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 0, di));
			if (mappedValue <= di) {
				int j = mappedValue % 10;
				if (j != 0) {
					so_what.setText((mappedValue / 10) + "." + j + "%");
					like.setText((100 - mappedValue / 10 - 1) + "."
							+ (10 - j) + "%");

				} else {
					so_what.setText((mappedValue / 10) + "." + 0 + "%");
					like.setText((100 - mappedValue / 10) + "." + 0 + "%");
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
	 * Scales a view between 1 and 1.5 as the spring goes from 0 to 1, around the pivot given at
	 * construction.
	 */
	private class VoteSpringListener extends SimpleSpringListener {
		View scalView;
		float x;
		float y;

		public VoteSpringListener(View view, float x, float y) {
			scalView = view;
			this.x = x;
			this.y = y;
		}

		@SuppressLint("NewApi")
		@Override
		public void onSpringUpdate(Spring spring) {
			float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 1.0, 1.5);
			scalView.setPivotX(x);
			scalView.setPivotY(y);
			scalView.setScaleX(mappedValue);
			scalView.setScaleY(mappedValue);

		}
	}

	/**
	 * Scales a view from 1.5 back to 1 as the spring goes from 0 to 1.
	 */
	private class ReVoteSpringListener extends SimpleSpringListener {
		View scalView;

		public ReVoteSpringListener(View view) {
			scalView = view;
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
	 * Inverse mapping: spring value 0 gives scale 1 and value 1 gives scale 0. pointControl starts
	 * at 1 and rests at 0, so the point grows back.
	 */
	@SuppressLint("NewApi")
	private class PointScalListener extends SimpleSpringListener {
		View scalView;

		public PointScalListener(View view) {
			scalView = view;
		}

		@Override
		public void onSpringUpdate(Spring spring) {
			float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 1, 0);
			scalView.setScaleX(mappedValue);
			scalView.setScaleY(mappedValue);

		}
	}

	// 放开的时候的动画
	@SuppressLint("NewApi")
	private class EtSpringListener extends SimpleSpringListener {
		View scalView;
		float x;
		float y;

		public EtSpringListener(View view, float x, float y) {
			scalView = view;
			this.x = x;
			this.y = y;
		}

		@SuppressLint("NewApi")
		@Override
		public void onSpringUpdate(Spring spring) {
			float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 0.0, 1.0);
			scalView.setPivotX(x);
			scalView.setPivotY(y);
			scalView.setScaleX(mappedValue);
			scalView.setScaleY(mappedValue);

		}
	}

	// 关闭的时候的动画
	@SuppressLint("NewApi")
	private class Et_cleanSpringListener extends SimpleSpringListener {
		View scalView;
		float x;
		float y;

		public Et_cleanSpringListener(View view, float x, float y) {
			scalView = view;
			this.x = x;
			this.y = y;
		}

		@SuppressLint("NewApi")
		@Override
		public void onSpringUpdate(Spring spring) {
			float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 1, 0);
			scalView.setPivotX(x);
			scalView.setPivotY(y);
			scalView.setScaleX(mappedValue);
			scalView.setScaleY(mappedValue);
			if (mappedValue == 0) {
				scalView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Sets a container's background to black with an alpha taken from the spring value: a value of
	 * MAX gives alpha 0 and a value of 0 gives alpha 102. Values in between scale linearly, so MAX
	 * / 2 gives 51.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("unused")
	protected class NavigationGroundListener extends SimpleSpringListener {
		private View currBackGround;

		public NavigationGroundListener(LinearLayout mContainerBackGround) {
			currBackGround = mContainerBackGround;
		}

		@Override
		public void onSpringUpdate(Spring spring) {
			// You can observe the updates in the spring
			// state by asking its current value in onSpringUpdate.
			float value = (float) spring.getCurrentValue();
			float barPosition = (float) SpringUtil.mapValueFromRangeToRange(
					value, MAX, 0, 0, 102);
			int tmp = (int) barPosition;
			Log.d("setting", barPosition + "");
			currBackGround.setBackgroundColor(Color.argb(tmp, 0, 0, 0));
		}

	}

	/**
	 * Passed to every ImageLoader call in getGQRU_Detail, so the main photo's completion drives
	 * the spinner and isDown.
	 */
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * On a successful load it marks the page its view was bound to as loaded, hiding the spinner
	 * when that page is the selected one. It
	 * fades the image in over 500 ms only the first time each URL is shown, remembering URLs in a
	 * list behind a synchronized wrapper that is never cleared.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				Object tag = view.getTag(R.id.iv_show);
				int loaded = tag instanceof Integer ? (Integer) tag : preposition;
				if (loaded == preposition) {
					rl_loading.setVisibility(View.GONE);
				}
				isDown.put(loaded, true);
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}

			}
		}
	}
}
