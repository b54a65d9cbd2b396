/*
 * Shows one outfit's detail screen: a square photo with up to three tappable tag labels, editor
 * notes, an ad banner, a like-versus-so-what vote bar, a paged comment list and a share sheet.
 * onCreate builds the views, then initData fires three remote requests. Each request names, as a
 * string, the public callback that receives its (url, result, status) reply. gQRu_editor then
 * chains the user-name and first-comment requests. Callbacks fill shared fields such as
 * dress_result, likecount/sowhatcount, userComment and commentPage, and the "config" preferences
 * hold the sharePop and et_shown flags. Animations run on Rebound springs, and each listener maps
 * the spring value onto scale, text or progress.
 */
package com.dorlador.gq24.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import com.dorlador.gq24.ad.pojo.IntentStack;
import com.dorlador.gq24.adapter.CommentAdapter;
import com.dorlador.gq24.adapter.EditorAdapter;
import com.dorlador.gq24.application.MyApplication;
import com.dorlador.gq24.bean.Dress;
import com.dorlador.gq24.bean.UName;
import com.dorlador.gq24.bean.UserCommentCommit;
import com.dorlador.gq24.bean.UserCommentGet;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.ui.view.MyListView;
import com.dorlador.gq24.ui.view.NoScrollListview;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.FontUtils;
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
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click and touch listener for the five toolbar buttons; onTouch only paints the
 * pressed state and returns false, so onClick still fires.
 */
public class HgDetailActivity extends ParentActivity implements OnClickListener, OnTouchListener {

	private static final String TAG = "HgActivity";
	private View ad_view;
	/**
	 * Item id from the launching intent's "id" extra; the detail, vote and collection requests are
	 * all keyed by it.
	 */
	private String id;// ID
	private LinearLayout share_view;
	private SmartImageView iv_show;
	private LinearLayout ll_toolbar_share;// 分享	//按钮
	/**
	 * One-decimal formatter for vote percentages, e.g. 62.37 becomes "62.4".
	 */
	DecimalFormat df;
	private LinearLayout ll_add_view;
	private RelativeLayout rl_loading;
	/**
	 * Parsed detail payload set in gQRu_editor; the share and collection handlers read it and are
	 * attached only after it is set.
	 */
	private Dress dress_result;
	private ImageView loading;//加载图片
	/**
	 * Comment list whose two headers are item_table and comment_content, so list position 1 is the
	 * comment box.
	 */
	private MyListView lv_comment;
	private NoScrollListview lv_editor;
	private TableLayout item_table;
	private View comment_content;
	private PopupWindow pop_share;
	/**
	 * Editor on sp that persists the sharePop flag, which share() reads to decide whether to open
	 * or close the sheet.
	 */
	private SharedPreferences.Editor pop_edit;
	private CommentAdapter adapter;
	private RelativeLayout rl_tags_group;
	/**
	 * Tag index (1 to 3) mapped to its point view; et_control walks it to replay the point
	 * animation.
	 */
	private Map<Integer, View> mapView = new HashMap<Integer, View>();
	/**
	 * Every tag label by index; et_control needs at least one entry before it takes the hide
	 * branch.
	 */
	private Map<Integer, EditText> et_list = new HashMap<Integer, EditText>();
	/**
	 * Labels drawn to the left of their point; they scale around their right edge so they collapse
	 * toward the point.
	 */
	private Map<Integer, EditText> left_et_list = new HashMap<Integer, EditText>();
	/**
	 * Labels drawn to the right of their point; they scale around their left edge.
	 */
	private Map<Integer, EditText> right_et_list = new HashMap<Integer, EditText>();

	private TextView tv_userId, user_id_com;
	private View pops;
	private RelativeLayout rl_wechat, rl_pengyouquan, rl_weibo, rl_mail, rl_qq, rl_qqzone, rl_iMessenger, rl_copy_link;
	private RelativeLayout rl_collection;
	private TextView tv_addcollection, tv_added, tv_cancle;
	public SharedPreferences sp;
	private InputMethodManager inputMethodManager;
	private EditText et_content;
	private TextView tv_send;
	private TextView tv_user_comment;
	/**
	 * Last parsed comment page; its lastpage field decides whether onLoadingMore asks for another
	 * page.
	 */
	private UserCommentGet userComment;
	/**
	 * Backing list shared with the CommentAdapter: cleared and refilled on a first-page load,
	 * appended to when paging.
	 */
	private List<UserCommentGet.UserContent> commentsList = new ArrayList<UserCommentGet.UserContent>();
	/**
	 * Comment thread key from the detail payload, so comment fetches and posts can only happen
	 * after gQRu_editor.
	 */
	private String cmsid;
	private TextView tv_click_add, tv_comment_cancle;
	private RelativeLayout rl_click_add, rl_add_comment;
	private LinearLayout ll_bottom;
	private View commentView;
	private String uname = null;
	private RelativeLayout rl_send;
	/**
	 * Number of the last requested comment page; reset to 1 whenever page 1 is loaded.
	 */
	private int commentPage;
	// 点击分享按钮
	private ImageView iv_toolbar_share;
	// 点击评论按钮
	private ImageView iv_toolbar_comment;

	// 点击上传按钮
	private ImageView iv_toolbar_upload;
	/**
	 * Each animation helper replaces this with a freshly created spring.
	 */
	Spring HgSpring;
	/**
	 * Handler created on the main thread, used for staggered tag animations and delayed scroll
	 * pinning.
	 */
	Handler testHandler = new Handler() {};
	// 点赞
	private ImageView iv_icon_like;
	// 吐槽
	private ImageView iv_icon_sowhat;

	/**
	 * Blank spacer footer added while composing, so the list can scroll the comment box to the
	 * top; its minimum height is recomputed when comments load.
	 */
	private View writeView;

	/**
	 * Crop output; startPhotoZoom points it at tempFile and request 3 decodes it from here.
	 */
	private Uri imageUri;

	/**
	 * Fades the main photo in once per URL and hides the loading overlay.
	 */
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private RelativeLayout rl_like;

	private TextView tv_like;

	private TextView like;

	private TextView tv_so_what;

	private TextView so_what;

	private ProgressBar vsprogress;

	/**
	 * Vote totals from getVoteInfoBack; voteLike and voteSoWhat compute the post-vote share from
	 * them.
	 */
	private Double likecount;

	private Double sowhatcount;

	private RelativeLayout rl_so_what;

	/**
	 * Vote state from showVoteBack; "0" means the user can still vote.
	 */
	private String show;

	/**
	 * Delay in ms before the comment box is pinned and the keyboard raised: 250 or 350.
	 */
	int sTime;

	/**
	 * Camera output file; request 2 sends it on to the crop.
	 */
	File tempFile;

	/**
	 * Uploader's user name from getGQRU_Uname, used as the format argument in share texts.
	 */
	String sendName;

	/**
	 * Pixel size of 80 dp, set in onCreate; NavigationGroundListener maps spring values from this
	 * down to 0.
	 */
	private static int MAX = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hgqru_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised before any share helper asks it for a platform.
		ShareSDK.initSDK(this);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		df = new DecimalFormat("0.0");
		pop_edit = sp.edit();
		// Labels start hidden on every open, so the toggle flag starts from hidden too.
		sp.edit().putBoolean("et_shown", false).commit();
		// Stored in the static field that NavigationGroundListener reads.
		MAX = ActivityUtil.dip2px(this, 80);
		inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		id = this.getIntent().getStringExtra("id");//图片ID
		
		// Created once so the camera intent and the later crop step refer to the same file.
		tempFile = new File(Environment.getExternalStorageDirectory() + "/GQ24/articles/",
				HgqruUtils.getPhotoFileName());

		// Must run first: the listener and data setup below use share_view, the toolbar views and
		// pops found here.
		initView();

		// Assigned before initDataInda because left_button attaches whatever this field holds at
		// that moment; the back key also calls it.
		listener = new OnClickListener() {//点击取消退出界面
			@Override
			public void onClick(View views) {
				closePopShare();
				((MainActivity) getParent()).changeActivityAndDestroy(IntentStack.statcks.get(0));
			}
		};
		
		initDataInda();//访问网络数据
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		// Checked again on every resume; showExist only ever disables rows, never re-enables them.
		showCheck();//检测用户机子上是否有该类软件
		super.onResume();
	}

	/**
	 * Only the five social rows are checked; for the zone row a second package name is given, so
	 * either app keeps it active.
	 */
	public void showCheck() {
		showExist("com.tencent.mm", null, rl_wechat, (ImageView) pops.findViewById(R.id.icon_wechat),
				(TextView) pops.findViewById(R.id.tv_wechat));
		showExist("com.tencent.mm", null, rl_pengyouquan, (ImageView) pops.findViewById(R.id.icon_pengyouquan),
				(TextView) pops.findViewById(R.id.tv_pengyouquan));
		showExist("com.sina.weibo", null, rl_weibo, (ImageView) pops.findViewById(R.id.icon_weibo),
				(TextView) pops.findViewById(R.id.tv_weibo));
		showExist("com.tencent.mobileqq", null, rl_qq, (ImageView) pops.findViewById(R.id.icon_qq),
				(TextView) pops.findViewById(R.id.tv_qq));
		showExist("com.tencent.mobileqq", "com.qzone", rl_qqzone, (ImageView) pops.findViewById(R.id.icon_qqzone),
				(TextView) pops.findViewById(R.id.qqzone));
	}

	/**
	 * Disables rl and fades its icon and label to 25% alpha when packageName is missing, or, if
	 * packageName1 is given, only when neither is installed.
	 */
	@SuppressLint("NewApi")
	public void showExist(String packageName, String packageName1, RelativeLayout rl, ImageView iv, TextView tv) {
		// 是否安装某类软件
		if (packageName1 == null) {
			if (!HgqruUtils.checkApkExist(this, packageName)) {
				rl.setClickable(false);
				rl.setEnabled(false);
				iv.setAlpha(0.25f);
				tv.setAlpha(0.25f);
			}
		} else {
			if (!HgqruUtils.checkApkExist(this, packageName) && !HgqruUtils.checkApkExist(this, packageName1)) {
				rl.setClickable(false);
				rl.setEnabled(false);
				iv.setAlpha(0.25f);
				tv.setAlpha(0.25f);
			}
		}

	}

	/**
	 * Attaches the back handler first, then binds the data views and fires the requests.
	 */
	private void initDataInda() {
		left_button();
		initData();
	}

	/**
	 * 初始化界面
	 */
	
	private void initView() {
		
	
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		loading = (ImageView) findViewById(R.id.loading);//加载动画
		
		// Spinner animation keeps running until a load callback clears it.
		Animation ra = AnimationUtils.loadAnimation(this,R.anim.rate);
		loading.startAnimation(ra);

		lv_comment = (MyListView) findViewById(R.id.lv_comment);//listview控件
		
		item_table = (TableLayout) View.inflate(this, R.layout.item_table, null);//table控件
		comment_content = View.inflate(this, R.layout.comment_content, null);
		// Header order matters: item_table becomes position 0 and comment_content position 1,
		// which the scroll-to-comment code targets.
		lv_comment.addHeaderView(item_table);//添加到ListView的头部
		lv_comment.addHeaderView(comment_content);//添加到ListView的头部
		lv_comment.setFooterview2Height();
		
		share_view = (LinearLayout) findViewById(R.id.share_view);
		initPopView();

		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);//底部控件
		// 点击分享按钮
		iv_toolbar_share = (ImageView) findViewById(R.id.iv_toolbar_share);//分享按钮
		// 点击评论按钮
		iv_toolbar_comment = (ImageView) findViewById(R.id.iv_toolbar_comment);//评论按钮
		// 点击上传按钮
		iv_toolbar_upload = (ImageView) findViewById(R.id.iv_toolbar_upload);//上传按钮
		
		// vote 添加点赞
		rl_like = (RelativeLayout) findViewById(R.id.rl_like);
		rl_so_what = (RelativeLayout) findViewById(R.id.rl_so_what);
		
		like = (TextView) findViewById(R.id.like);//喜欢
		so_what = (TextView) findViewById(R.id.unlike);
		tv_like = (TextView) findViewById(R.id.tv_like);
		tv_so_what = (TextView) findViewById(R.id.tv_unlike);
		like.setTypeface(FontUtils.getInstance().getThin(this));
		so_what.setTypeface(FontUtils.getInstance().getThin(this));
		tv_like.setTypeface(FontUtils.getInstance().getThin(this));
		tv_so_what.setTypeface(FontUtils.getInstance().getThin(this));

		// vote progress 百分比
		vsprogress = (ProgressBar) findViewById(R.id.vsprogress);
		initPopView();
		ll_toolbar_share = (LinearLayout) findViewById(R.id.ll_toolbar_share);//分享
		
		// All five buttons route clicks to onClick; like and so-what get touch feedback only when
		// showVoteBack finds voting open.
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

		// Spacer height is screen height minus 80 dp minus the status bar, e.g. 1920 - 240 - 72 =
		// 1608 px at 3x density.
		writeView = new View(this);//空View
		writeView.setMinimumHeight(ActivityUtil.getScreenHeight(this) - ActivityUtil.dip2px(this, 80)
				- JournalUtils.getStatusBarHeight(this));
		writeView.setBackgroundColor(0xfffafafa);

	}

	/**
	 * Inflates the share sheet and wraps it in a full-width, content-high popup; the row fields
	 * are re-pointed at this inflated view each time it runs.
	 */
	private void initPopView() {
		pops = View.inflate(this, R.layout.share, null);//底部popouWindow
		rl_wechat = (RelativeLayout) pops.findViewById(R.id.rl_wechat);
		rl_pengyouquan = (RelativeLayout) pops.findViewById(R.id.rl_pengyouquan);
		rl_weibo = (RelativeLayout) pops.findViewById(R.id.rl_weibo);

		rl_mail = (RelativeLayout) pops.findViewById(R.id.rl_mail);
		rl_qq = (RelativeLayout) pops.findViewById(R.id.rl_qq);
		rl_qqzone = (RelativeLayout) pops.findViewById(R.id.rl_qqzone);

		rl_iMessenger = (RelativeLayout) pops.findViewById(R.id.rl_iMessenger);
		rl_copy_link = (RelativeLayout) pops.findViewById(R.id.rl_copy_link);

		((TextView) pops.findViewById(R.id.tv_wechat)).setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_pengyouquan)).setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_weibo)).setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_mail)).setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_qq)).setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.qqzone)).setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_iMessenger)).setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_copy_link)).setTypeface(FontUtils.getInstance().getThin(this));// 复制链接

		rl_collection = (RelativeLayout) pops.findViewById(R.id.rl_collection);
		tv_addcollection = (TextView) pops.findViewById(R.id.tv_addcollection);
		tv_added = (TextView) pops.findViewById(R.id.tv_added);
		tv_cancle = (TextView) pops.findViewById(R.id.tv_cancle);// 取消
		tv_addcollection.setTypeface(FontUtils.getInstance().getThin(this));
		tv_added.setTypeface(FontUtils.getInstance().getThin(this));// 已收藏
		tv_cancle.setTypeface(FontUtils.getInstance().getThin(this));

		// 创建PopupWindow对象
		pop_share = new PopupWindow(pops, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A fully transparent background drawable, so only the sheet's own layout is visible.
		pop_share.setBackgroundDrawable(new ColorDrawable(0X00000000));
	}

	private void initData() {

		// Square photo sized to the screen width; tag coordinates are placed on this square.
		iv_show = (SmartImageView) item_table.findViewById(R.id.iv_show);//顶部图片
		iv_show.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(ActivityUtil.getScreenWidth(this),
				ActivityUtil.getScreenWidth(this)));

		rl_tags_group = (RelativeLayout) item_table.findViewById(R.id.rl_tags_group);

		tv_userId = (TextView) item_table.findViewById(R.id.tv_userid);//用户名,顶部控件
		tv_userId.setTypeface(FontUtils.getInstance().getThin(this));
		// The ad banner becomes the editor list's footer, so it appears under the editor notes.
		ad_view = View.inflate(this, R.layout.item_ad, null);//广告栏
		ll_add_view = (LinearLayout) ad_view.findViewById(R.id.ll_add_view);
		adapterBanner();
		lv_editor = (NoScrollListview) item_table.findViewById(R.id.lv_editor);//编辑点评列表
		// Guard against adding a second banner footer if this runs again.
		if (lv_editor.getFooterViewsCount() == 0) {
			lv_editor.addFooterView(ad_view);//添加广告栏在编辑部分下方
		}

		tv_user_comment = (TextView) comment_content.findViewById(R.id.tv_user_comment);
		tv_user_comment.setTypeface(FontUtils.getInstance().getMiddle(this));
		tv_comment_cancle = (TextView) comment_content.findViewById(R.id.comment_tv_cancle);
		tv_comment_cancle.setVisibility(View.GONE);
		tv_comment_cancle.setTypeface(FontUtils.getInstance().getThin(this));
		rl_click_add = (RelativeLayout) comment_content.findViewById(R.id.rl_click_add);
		tv_click_add = (TextView) comment_content.findViewById(R.id.tv_click_add);
		tv_click_add.setTypeface(FontUtils.getInstance().getThin(this));
		rl_add_comment = (RelativeLayout) comment_content.findViewById(R.id.rl_add_comment);
		et_content = (EditText) comment_content.findViewById(R.id.et_content);
		et_content.setTypeface(FontUtils.getInstance().getThin(this));
		user_id_com = (TextView) comment_content.findViewById(R.id.tv_user_id);
		user_id_com.setTypeface(FontUtils.getInstance().getThin(this));
		rl_send = (RelativeLayout) comment_content.findViewById(R.id.rl_send);
		tv_send = (TextView) comment_content.findViewById(R.id.tv_send);
		tv_send.setTypeface(FontUtils.getInstance().getThin(this));

		// Comment-box and toolbar-scroll listeners are attached before any data arrives.
		dealListern();
		control_Toolbar();

		// Three independent requests; each reply arrives at the public method whose name is passed
		// last.
		RemoteApi.getGQRU_Detail(aq, id, HgDetailActivity.this, "gQRu_editor");
		RemoteApi.showVote(aq, id, "1", this, "showVoteBack");
		RemoteApi.getVoteInfo(aq, id, "1", this, "getVoteInfoBack");

	}

	/**
	 * 是不是显示vote 和 其他
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void showVoteBack(String url, String result, AjaxStatus status) {
		// The NETWORK_ERROR status shows the no-network toast; any result is still parsed.
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		// With no response nothing changes, so the vote buttons keep their layout state.
		if (result == null) {
			Log.e(TAG, result + "=====================没数据");
		} else {
			Log.i("result", result);
			Gson gson = new Gson();
			Map<String, String> map = new HashMap<String, String>();

			// Untyped Gson map; show and attitude are read as strings.
			map = gson.fromJson(result, HashMap.class);

			show = map.get("show");
			String attitude = map.get("attitude");
			// Voting open: both buttons become clickable, labels turn to the orange accent, icons
			// are active and touch feedback is attached.
			if ("0".equals(show)) {
				findViewById(R.id.ll_toolbar_like).setClickable(true);
				findViewById(R.id.ll_toolbar_sowhat).setClickable(true);
				
				like.setTextColor(Color.rgb(64, 64, 64));
				tv_like.setTextColor(Color.rgb(255, 102, 0));

				so_what.setTextColor(Color.rgb(64, 64, 64));
				tv_so_what.setTextColor(Color.rgb(255, 102, 0));

				iv_icon_like.setImageResource(R.drawable.toolbar_icon_like);
				iv_icon_sowhat.setImageResource(R.drawable.toolbar_icon_sowhat);

				findViewById(R.id.ll_toolbar_like).setOnTouchListener(this);
				findViewById(R.id.ll_toolbar_sowhat).setOnTouchListener(this);
			} else {
				
				// Voting closed: touch and clicks are removed. attitude "0" highlights the so-what
				// side and any other value the like side, and both icons go inactive.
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

				iv_icon_like.setImageResource(R.drawable.toolbar_icon_like_inactive);
				iv_icon_sowhat.setImageResource(R.drawable.toolbar_icon_sowhat_inactive);
			}

		}
	}

	/**
	 * 显示vote
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void getVoteInfoBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e(TAG, result + "=====================没数据");
		} else {
			Log.i("result", result);
			Gson gson = new Gson();
			Map<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>();

			// Gson turns untyped JSON numbers into Double, hence the casts; the figures sit under
			// the key "0".
			map = gson.fromJson(result, HashMap.class);

			Map<String, Object> myresult = map.get("0");
			Double like_info = (Double) myresult.get("like");
			Double sowhat_info = (Double) myresult.get("so_what");
			likecount = (Double) myresult.get("likecount");
			sowhatcount = (Double) myresult.get("sowhatcount");
			// With 1000 steps the bar holds one decimal of percentage: like_info 62.37 gives
			// progress 623.
			vsprogress.setMax(1000);
			vsprogress.setProgress((int) (like_info * 10));
			// Like is rounded to one decimal first and so-what derived from it, so the labels add
			// to 100: 62.37 becomes 62.4 and 37.6.
			Double like_c = Math.round(like_info * 10) / 10.0;
			Double unlike_c = 100.0 - like_c;
			like.setText(df.format(like_c) + "%");
			so_what.setText(df.format(unlike_c) + "%");
			like.setTypeface(FontUtils.getInstance().getThin(this));
			so_what.setTypeface(FontUtils.getInstance().getThin(this));
		}
	}

	/**
	 * 初始化内容
	 * 
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void gQRu_editor(String url, String result, AjaxStatus status) {

		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
			loading.clearAnimation();// 停止动画
			rl_loading.setVisibility(View.GONE);
		}
		if (result != null) {
			System.out.println(result);

			Gson gson = new Gson();
			
			// dress_result must be set before the chained requests and listeners below read it.
			dress_result = gson.fromJson(result, Dress.class);// Bean
			// The user name and first comment page can only be fetched now, because they need uid
			// and cmsid from this payload.
			RemoteApi.getGQRU_Uname(aq, dress_result.uid, HgDetailActivity.this, "getGQRU_Uname");
			cmsid = dress_result.cmsid;
			RemoteApi.getComments(aq, "1", cmsid, HgDetailActivity.this, "gQRu_comment");
			//异步请求
			ImageLoader.getInstance().displayImage(dress_result.image, iv_show, MyApplication.options,
					animateFirstListener);
			loading.clearAnimation();
			rl_loading.setVisibility(View.GONE);
			
			// Old tags are cleared so a reload doesn't draw them twice.
			rl_tags_group.removeAllViews();

			// Non-blank tags are placed from percentage coordinates, both axes scaled by width:
			// width 1080 with tag1x "25" and tag1y "50" puts the point at 270, 540. The
			// coordinates must parse as integers.
			if (dress_result.tag1.trim().length() != 0) {
				createTags(width * Integer.parseInt(dress_result.tag1x) / 100,
						width * Integer.parseInt(dress_result.tag1y) / 100, 1, dress_result.tag1);
			}
			if (dress_result.tag2.trim().length() != 0) {
				createTags(width * Integer.parseInt(dress_result.tag2x) / 100,
						width * Integer.parseInt(dress_result.tag2y) / 100, 2, dress_result.tag2);
			}
			if (dress_result.tag3.trim().length() != 0) {
				createTags(width * Integer.parseInt(dress_result.tag3x) / 100,
						width * Integer.parseInt(dress_result.tag3y) / 100, 3, dress_result.tag3);
			}
			lv_editor.setAdapter(new EditorAdapter(this, dress_result.expert));
			lv_editor.setDividerHeight(1);
			// Share and collection handlers are attached only once data is here; before that, taps
			// on those rows do nothing.
			clickShare();
			// iscollect "0" shows the add option, otherwise the cancel option; the 'added' label
			// is shown only briefly after collecting.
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
	 * 获得用户名
	 * 
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void getGQRU_Uname(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		// If the payload parses to null, sendName keeps its previous value.
		if (result != null) {
			Gson gson = new Gson();
			UName uname = gson.fromJson(result, UName.class);
			if (uname != null) {
				sendName = uname.data.username;
			}
			tv_userId.setText(sendName);
		}

	}

	// 加载评论
	public void gQRu_comment(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			System.out.println("评论" + result);
			Gson gson = new Gson();
			userComment = gson.fromJson(result, UserCommentGet.class);
			// Cleared first so a reload replaces the list rather than appending to it.
			commentsList.clear();
			// With no comments the prompt changes, the input box collapses and the spacer only has
			// to cover the screen minus 152 dp.
			if (userComment.data == null) {
				tv_click_add.setText("还没有用户评论，点击添加评论");
				rl_add_comment.setVisibility(View.GONE);
				writeView.setMinimumHeight(ActivityUtil.getScreenHeight(this) - ActivityUtil.dip2px(this, 152)
						- JournalUtils.getStatusBarHeight(this));
				
			} else {
				tv_click_add.setText("点击添加评论");
				commentsList.addAll(userComment.data);
				// The spacer shrinks by 60 dp per comment row: 3 comments subtract 3*60+152 = 332
				// dp from the screen height.
				writeView.setMinimumHeight(ActivityUtil.getScreenHeight(this)
						- ActivityUtil.dip2px(this, userComment.data.size() * 60 + 152)
						- JournalUtils.getStatusBarHeight(this));
			}
			commentPage = 1;

			// A new adapter on each first-page load; later pages reuse it through
			// notifyDataSetChanged.
			adapter = new CommentAdapter(this, commentsList);
			lv_comment.setAdapter(adapter);
			
			lv_comment.setDividerHeight(1);
			// The bottom toolbar is revealed with its entry animation the first time comments
			// arrive.
			if (!ll_bottom.isShown()) {
				ll_bottom.setVisibility(View.VISIBLE);
				HgqruUtils.startToolbar(ll_bottom);
			}
		}

	}
	/**
	 * 图片上的标签：X、Y轴坐标
	 */
	private void createTags(int x, int y, final int i, String s) {
		// Half of the 26 px point, used to centre labels vertically on it.
		int ET_PADDING = 13;
		View tag = View.inflate(this, R.layout.item_point, null);
		// Index i (1 to 3) keys all four maps and becomes the view id.
		mapView.put(i, tag);
		tag.setId(i);
		final View point_max = tag.findViewById(R.id.point_max);
		final View point_me = tag.findViewById(R.id.point_me);
		// 点
		testHandler.postDelayed(new Runnable() {
			public void run() {
				HgqruUtils.animatorMe(point_me);
				HgqruUtils.animatorMax(point_max);
			}
		}, (i - 1) * 300);

		// 点
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(26, 26);
		// The point is a 26x26 px box whose top-left corner sits at (x, y).
		params1.setMargins(x, y, 0, 0);
		rl_tags_group.addView(tag, params1);
		// 文字描述
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		EditText et;
		// Points in the left half get a label on their right, the others a label on their left, so
		// labels stay on the image.
		if (x < width / 2) {// 文字描述
			et = (EditText) View.inflate(this, R.layout.edit_right, null);
			et.setVisibility(View.INVISIBLE);
			et.setText(s.trim());
			// showLength receives the trimmed tag's byte length in the platform default charset.
			HgqruUtils.showLength(et,s.trim().getBytes().length);//字符长度
			et.setTypeface(FontUtils.getInstance().getThin(this));
			// Measured unconstrained so its size is known before layout, which the margins below
			// need.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			et.measure(w, h);
			int height = et.getMeasuredHeight();
			// The right label starts just past the point and centres on it: height 40 gives a top
			// of y + 13 - 20 = y - 7.
			params11.setMargins(x + 26, y + ET_PADDING - height / 2, 0, 0);
			right_et_list.put(i, et);
		} else {// 文字描述
			et = (EditText) View.inflate(this, R.layout.edit_left, null);
			et.setVisibility(View.INVISIBLE);
			et.setText(s.trim());
			HgqruUtils.showLength(et,s.trim().getBytes().length);
			et.setTypeface(FontUtils.getInstance().getThin(this));
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			et.measure(w, h);
			// This local width shadows the field; the left label ends at the point's edge, so
			// measured width 150 with x 800 gives a left margin of 650.
			int width = et.getMeasuredWidth();
			int height = et.getMeasuredHeight();
			params11.setMargins(x - width, y + ET_PADDING - height / 2, 0, 0);
			left_et_list.put(i, et);
		}
		// Disabled so the label only displays text and cannot take focus or the keyboard.
		et.setEnabled(false);

		et_list.put(i, et);

		rl_tags_group.addView(et, params11);

		// 点点击事件
		tagclick(tag, et);

	}

	/**
	 * * 标签点击 *
	 * 
	 * @param tag
	 */
	private void tagclick(final View tag, final EditText et) {
		// Tapping a point toggles only its own label, apart from the et_shown flag that et_control
		// keeps.
		tag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et.isShown()) {
					et.setVisibility(View.INVISIBLE);
				} else {
					et.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Back action shared by share_view and the back key; assigned in onCreate.
	 */
	OnClickListener listener;

	private void left_button() {
		share_view.setOnClickListener(listener);
	}


	@Override
	protected void onStop() {
		// Closes the share sheet so it isn't left showing when the activity comes back.
		closePopShare();
		super.onStop();
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {

		// Every action except share also closes the sheet; like and so-what act only while show is
		// "0".
		switch (v.getId()) {
		case R.id.ll_toolbar_share:
			share();
			break;
		case R.id.ll_toolbar_comment:
			deal_ll_toolbar_comment();
			closePopShare();
			break;
		case R.id.ll_toolbar_upload:
			onclick_upload();// 上传拍照
			closePopShare();
			break;
		case R.id.ll_toolbar_like:// 喜欢
			if ("0".equals(show)) {
				voteLike();

			}
			closePopShare();
			break;
		case R.id.ll_toolbar_sowhat:// 吐槽
			if ("0".equals(show)) {
				voteSoWhat();

			}
			closePopShare();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the composer: hides the toolbar, adds the spacer, scrolls the comment box (position 1)
	 * to the top, then pins it and raises the keyboard after sTime.
	 */
	@SuppressLint("NewApi")
	private void deal_ll_toolbar_comment() {
		// Keeps onLoadingMore from bringing the toolbar back while composing; it is set back to
		// true after a last-page load.
		isclick = false;
		if (ll_bottom.isShown()) {
			HgqruUtils.cleanToolbar(ll_bottom);
		}
		// At most one spacer: it is added only while the list has fewer than two footers.
		if (lv_comment.getFooterViewsCount() < 2) {
			lv_comment.addFooterView(writeView);
		}
		user_id_com.setText(PersonInfoStore.getInstance().getNickName(getApplicationContext(), R.array.nicknames));
		rl_click_add.setVisibility(View.GONE);
		tv_comment_cancle.setVisibility(View.VISIBLE);
		rl_add_comment.setVisibility(View.VISIBLE);
		// 350 ms normally, 250 ms when scrolled less than one screen width, where the scroll to
		// the box is shorter.
		sTime = 350;
		if ((lv_comment.getLScrollY() < ActivityUtil.getScreenWidth(this))) {
			sTime = 250;

		}
		if (lv_comment != null) {
			// Smooth scroll over 200 ms; setSelection then pins position 1 exactly once sTime has
			// passed.
			lv_comment.smoothScrollToPositionFromTop(1, 0, 200);
			testHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					lv_comment.setSelection(1);
					lv_comment.onRefreshFinish();
					ll_bottom.setVisibility(View.GONE);
				}
			}, sTime);
		}

		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
		// The Timer fires on a background thread 10 ms after the pin, so the keyboard opens once
		// the box is in place.
		final Timer timer = new Timer();
		// 显示键盘
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) et_content.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_content, 0);
			}
		}, sTime + 10);
	}

	/**
	 * The point grows back from nothing: the spring starts at 1 (scale 0) and settles at 0 (scale
	 * 1), with tension 15 and friction 15.
	 */
	private void pointControl(View tagView) {
		HgSpring = mSpringSystem.createSpring();

		PointScalListener menuScalListener = new PointScalListener(tagView);
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(15, 15));
		HgSpring.removeAllListeners();
		HgSpring.addListener(menuScalListener);
		HgSpring.setCurrentValue(1.0, true);
		HgSpring.setEndValue(0);
	}

	/**
	 * Grows a label from scale 0 to 1 around pivot (x, y) on a stiff spring (tension 300, friction
	 * 15).
	 */
	private void etScale(View view, float x, float y) {
		HgSpring = mSpringSystem.createSpring();

		EtSpringListener etScalListener = new EtSpringListener(view, x, y);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(300, 15));
		HgSpring.addListener(etScalListener);
		HgSpring.setEndValue(1);
	}

	/**
	 * Shrinks a label from 1 to 0 around (x, y); the listener hides it once it reaches 0.
	 */
	private void et_cleanScale(View view, float x, float y) {
		HgSpring = mSpringSystem.createSpring();

		Et_cleanSpringListener etScalListener = new Et_cleanSpringListener(view, x, y);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(300, 15));
		HgSpring.addListener(etScalListener);
		HgSpring.setEndValue(1);
	}

	/**
	 * Toggles all tag labels together and flips the persisted et_shown flag; all points replay
	 * their grow animation on every call.
	 */
	private void et_control() {
		Set<Entry<Integer, View>> set = mapView.entrySet();
		Iterator<Entry<Integer, View>> iter = set.iterator();
		
		while (iter.hasNext()) {
			Entry<Integer, View> entry = iter.next();

			// 点控制
			View val = entry.getValue();
			pointControl(val);//点scan控制
		}
		Editor et_edit = sp.edit();
		boolean isIngo = sp.getBoolean("et_shown", false);

		// Labels shown last time: each shrinks toward its point, staggered by (key - 1) * 100 ms,
		// so tag 3 starts at 200 ms.
		if ((et_list.size() > 0) & isIngo) {

			// right
			if (right_et_list.size() > 0) {
				Set<Entry<Integer, EditText>> set1 = right_et_list.entrySet();
				Iterator<Entry<Integer, EditText>> iter1 = set1.iterator();
				while (iter1.hasNext()) {
					Entry<Integer, EditText> entry = iter1.next();
					int key = entry.getKey();
					final View val = entry.getValue();
					testHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Pivot at the left edge for right-side labels, so each collapses
							// toward its point.
							et_cleanScale(val, 0, val.getHeight() / 2);
						}
					}, (key - 1) * 100);

				}
			}
			// left
			if (left_et_list.size() > 0) {
				Set<Entry<Integer, EditText>> set1 = left_et_list.entrySet();
				Iterator<Entry<Integer, EditText>> iter1 = set1.iterator();
				while (iter1.hasNext()) {
					Entry<Integer, EditText> entry = iter1.next();
					int key = entry.getKey();
					final View val = entry.getValue();
					testHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Pivot at the right edge for left-side labels.
							et_cleanScale(val, val.getWidth(), val.getHeight() / 2);
						}
					}, (key - 1) * 100);

				}
			}
			et_edit.putBoolean("et_shown", false);
		} else {
			// right
			if (right_et_list.size() > 0) {
				Set<Entry<Integer, EditText>> set1 = right_et_list.entrySet();
				Iterator<Entry<Integer, EditText>> iter1 = set1.iterator();

				while (iter1.hasNext()) {

					Entry<Integer, EditText> entry = iter1.next();
					int key = entry.getKey();
					final View val = entry.getValue();
					testHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Made visible before scaling, because labels begin INVISIBLE.
							val.setVisibility(View.VISIBLE);
							etScale(val, 0, val.getHeight() / 2);
						}
					}, (key - 1) * 100);

				}
			}

			// left
			if (left_et_list.size() > 0) {
				Set<Entry<Integer, EditText>> set1 = left_et_list.entrySet();
				Iterator<Entry<Integer, EditText>> iter1 = set1.iterator();

				while (iter1.hasNext()) {

					Entry<Integer, EditText> entry = iter1.next();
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
		// Committed to the config preferences, so the next tap goes the other way.
		et_edit.commit();
	}

	/**
	 * Shrinks a vote icon or bar from 1.5x back to 1x as the spring runs 0 to 1; it keeps whatever
	 * pivot VoteSpringListener set earlier.
	 */
	private class ReVoteSpringListener extends SimpleSpringListener {
        View scalView;

        public ReVoteSpringListener(View view) {
            scalView = view;
        }

		@SuppressLint("NewApi")
		@Override
		public void onSpringUpdate(Spring spring) {

			float springValue = (float) spring.getCurrentValue();

			float scalFactor = (float) SpringUtil.mapValueFromRangeToRange(springValue, 0, 1, 1.5, 1);
			scalView.setScaleX(scalFactor);
			scalView.setScaleY(scalFactor);
		}
	}

	/**
	 * 喜欢&吐槽 放大动画
	 * 
	 * @param view  需要缩放的控件   x、y缩放中心  
	 */
	private class VoteSpringListener extends SimpleSpringListener {
		View scalView;
		float x, y;


		public VoteSpringListener(View view, float x, float y) {
			scalView = view;
            this.x = x;
            this.y = y;
        }

		@SuppressLint("NewApi")
		@Override
		public void onSpringUpdate(Spring spring) {

			float springValue = (float) spring.getCurrentValue();

			// Maps spring 0..1 to scale 1..1.5 around (x, y); e.g. value 0.5 gives 1.25.
			float scalFactor = (float) SpringUtil.mapValueFromRangeToRange(springValue, 0, 1, 1,
					1.5);//1->1.5变化动画效果
			scalView.setPivotX(x);
			scalView.setPivotY(y);
			scalView.setScaleX(scalFactor);
			scalView.setScaleY(scalFactor);
		}
	}

	/**
	 * The scale follows the spring value directly, 0 to 1, around the given pivot.
	 */
	private class EtSpringListener extends SimpleSpringListener {
		View scalView;
		float x, y;

		public EtSpringListener(View view, float x, float y) {
			scalView = view;
            this.x = x;
            this.y = y;
        }

		@SuppressLint("NewApi")
		@Override
		public void onSpringUpdate(Spring spring) {

			float springValue = (float) spring.getCurrentValue();

			float scalFactor = (float) SpringUtil.mapValueFromRangeToRange(springValue, 0, 1, 0, 1);
			scalView.setPivotX(x);
			scalView.setPivotY(y);
			scalView.setScaleX(scalFactor);
			scalView.setScaleY(scalFactor);
		}
	}

	/**
	 * Scale runs 1 to 0; at exactly 0 the label is set INVISIBLE (4), so it no longer draws or
	 * takes taps.
	 */
	private class Et_cleanSpringListener extends SimpleSpringListener {

		View scalView;
		float x, y;

		public Et_cleanSpringListener(View view, float x, float y) {
			scalView = view;
            this.x = x;
            this.y = y;
        }

		@SuppressLint("NewApi")
		@Override
		public void onSpringUpdate(Spring spring) {

			float springValue = (float) spring.getCurrentValue();

			float scalFactor = (float) SpringUtil.mapValueFromRangeToRange(springValue, 0, 1, 1, 0);
			scalView.setPivotX(x);
			scalView.setPivotY(y);
			scalView.setScaleX(scalFactor);
			scalView.setScaleY(scalFactor);
			if (scalFactor == 0) {
				scalView.setVisibility(4);
			}

		}
	}

	/**
	 * Maps spring 0..1 to scale 1..0 around the default centre pivot; pointControl drives it from
	 * 1 down to 0.
	 */
	private class PointScalListener extends SimpleSpringListener {

		View scalView;

		public PointScalListener(View view) {
			scalView = view;
		}

		@SuppressLint("NewApi")
		@Override
		public void onSpringUpdate(Spring spring) {

			float springValue = (float) spring.getCurrentValue();

			float scalFactor = (float) SpringUtil.mapValueFromRangeToRange(springValue, 0, 1, 1, 0);
			scalView.setScaleX(scalFactor);
			scalView.setScaleY(scalFactor);
		}
	}

	/**
	 * Animates the sheet out, resets the share button's grey background and icon, and clears
	 * sharePop; many paths call it, including when the sheet is already closed.
	 */
	private void closePopShare() {
		HgqruUtils.popCleanAnimation(pops, pop_share);
		ll_toolbar_share.setBackgroundColor(Color.rgb(235, 235, 235));
		iv_toolbar_share.setImageResource(R.drawable.toolbar_icon_share);
		pop_edit.putBoolean("sharePop", false);
		pop_edit.commit();
	}

	/**
	 * 弹出
	 */
	private void share() {

		// sharePop decides the direction: an open sheet closes, otherwise it opens 48 dp above the
		// bottom in ll_bottom's window and sharePop is set.
		if (sp.getBoolean("sharePop", false)) {
			closePopShare();
		} else {
			ll_toolbar_share.setBackgroundColor(Color.rgb(64, 64, 64));
			iv_toolbar_share.setImageResource(R.drawable.toolbar_icon_share_active);
			pop_share.showAtLocation((View) findViewById(R.id.ll_bottom), Gravity.BOTTOM
					| Gravity.LEFT, 0, ActivityUtil.dip2px(getApplicationContext(), 48));//距底部偏移
			HgqruUtils.popStartAnimation(pops);
			pop_edit.putBoolean("sharePop", true);
			pop_edit.commit();
		}

		
	}

	/**
	 * 点击一键分享
	 */
	private void clickShare() {

		// Each target shares dress_result and then closes the sheet.
		rl_wechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wechat(dress_result);
				closePopShare();
			}
		});
		rl_pengyouquan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pengyouquan(dress_result);
				closePopShare();
			}
		});
		rl_weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				weibo(dress_result);
				closePopShare();
			}
		});

		rl_mail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mail(dress_result);
				closePopShare();
			}
		});
		rl_qq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				qq(dress_result);
				closePopShare();
			}
		});
		rl_qqzone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				qzone(dress_result);
				closePopShare();
			}
		});
		rl_iMessenger.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iMessenger(dress_result);
				closePopShare();
			}
		});
		rl_copy_link.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				copy_link(dress_result);
				closePopShare();
			}
		});
		rl_collection.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label and the local iscollect change before the request answers;
				// gQru_collection only parses the reply.
				if ("0".equals(dress_result.iscollect)) {
					RemoteApi.collectDetail(aq, id, "1", HgDetailActivity.this, "gQru_collection");
					tv_addcollection.setVisibility(View.GONE);
					tv_added.setVisibility(View.VISIBLE);
					tv_cancle.setVisibility(View.GONE);
					dress_result.iscollect = "1";
					// 延时操作
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// After 2 s the sheet closes and the option switches to cancel,
							// matching the new collected state.
							closePopShare();
							tv_cancle.setVisibility(View.VISIBLE);
							tv_added.setVisibility(View.GONE);
							
							
						}
					}, 2000);
					
				} else {
					// Mirror path: switch back to the add option at once, then close the sheet
					// after 2 s.
					RemoteApi.uncollectDetail(aq, id, "1", HgDetailActivity.this, "gQRu_UncollectDetail");
					
					tv_cancle.setVisibility(View.GONE);
					tv_addcollection.setVisibility(View.VISIBLE);
					tv_added.setVisibility(View.GONE);
					dress_result.iscollect = "0";
					// 延时操作
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							closePopShare();
							
						}
					}, 2000);
				}				
			}
		});
	}

	/**
	 * Parses the uncollect reply; the UI was already updated in the click handler.
	 */
	public void gQRu_UncollectDetail(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			Log.i("result", result);
			Gson gson = new Gson();
			Result result1 = gson.fromJson(result, Result.class);
			
		}
	}

	/*—————————————————————————————
	 * 以下是分享功能实现
	 ——————————————————————————*/
	
	private void wechat(Dress dress) {
		// The local sp here is a ShareParams that shadows the preferences field; the title is
		// hg_share_text formatted with sendName, and the image is shareimage.
		Platform Wechat = ShareSDK.getPlatform(this, "Wechat");
		Platform.ShareParams sp = new Platform.ShareParams();
		String data = getResources().getString(R.string.hg_share_text);
		data = String.format(data, sendName);
		sp.setTitle(data);
		sp.setImageUrl(dress.shareimage);
		
		Wechat.share(sp);
	}

	private void pengyouquan(Dress dress) {
		Platform WechatMoments = ShareSDK.getPlatform(this, "WechatMoments");
		Platform.ShareParams sp = new Platform.ShareParams();
		String data = getResources().getString(R.string.hg_share_text);
		data = String.format(data, sendName);
		sp.setTitle(data);
		sp.setImageUrl(dress.shareimage);
		WechatMoments.share(sp);
	}

	/**
	 * weibo_share takes two format arguments: sendName, then the share URL.
	 */
	private void weibo(Dress dress) {
		Platform SinaWeibo = ShareSDK.getPlatform(this, "SinaWeibo");
		Platform.ShareParams sp = new Platform.ShareParams();
		String data = getResources().getString(R.string.weibo_share);
		data = String.format(data, sendName, dress.shareurl);
		sp.setTitle(data);
		sp.setImageUrl(dress.shareimage);
		SinaWeibo.share(sp);
	}

	/**
	 * Mail and short message carry text only, with no image.
	 */
	private void mail(Dress dress) {
		Platform Email = ShareSDK.getPlatform(this, "Email");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("分享");
		String data = getResources().getString(R.string.hg_share_text);
		data = String.format(data, sendName);
		sp.setText(data);
		Email.share(sp);
	}

	private void qq(Dress dress) {
		Platform qq = ShareSDK.getPlatform(this, "QQ");
		Platform.ShareParams sp = new Platform.ShareParams();
		String data = getResources().getString(R.string.hg_share_text);
		data = String.format(data, sendName);
		sp.setText(data);
		sp.setImageUrl(dress.shareimage);
		
		qq.share(sp);
	}

	/**
	 * This target gets a title, image, title link and a single-space text.
	 */
	private void qzone(Dress dress) {
		Platform.ShareParams sp = new Platform.ShareParams();

		String data = getResources().getString(R.string.hg_share_text);
		data = String.format(data, sendName);
		sp.setTitle(data);// 标题
		sp.setImageUrl(dress.shareimage);//图片
		sp.setTitleUrl(dress.shareurl); // 标题的超链接
		sp.setText(" ");//内容
		Platform qzone = ShareSDK.getPlatform(this, "QZone");
		qzone.share(sp);
	}

	private void iMessenger(Dress dress) {
		Platform ShortMessage = ShareSDK.getPlatform(this, "ShortMessage");
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("分享");
		String data = getResources().getString(R.string.hg_share_text);
		data = String.format(data, sendName);
		sp.setText(data);
		
		ShortMessage.share(sp);
	}

	private void copy_link(Dress dress) {
		ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies shareurl with the copyurl_share_link string appended after a "?".
		cbm.setText(dress.shareurl + "?" + getResources().getString(R.string.copyurl_share_link));

		Toast toast = Toast.makeText(this, "复制链接", Toast.LENGTH_LONG);
		toast.show();
		
	}

	/**
	 * 收藏请求完成后
	 */
	public void gQru_collection(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		// Parses the collect reply; the UI was already updated in the click handler.
		if (result == null) {
			Log.e("err", result + "=====================");
		} else {
			Gson gson = new Gson();

			Result results = gson.fromJson(result, Result.class);
		}
	}

	/**
	 * 提交评论回调
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void gQRu_CommitComments(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		// After a post, page 1 is fetched again and handed to gQRu_mycomment.
		if (result != null) {
			Gson gson = new Gson();
			UserCommentCommit commentsAdd = gson.fromJson(result, UserCommentCommit.class);
			Log.i("评论：", commentsAdd.getMessage());
			RemoteApi.getComments(aq, "1", cmsid, HgDetailActivity.this, "gQRu_mycomment");//评论内容

		}

	}

	/**
	 * Replaces the list with page 1 and resets paging; it reuses adapter, which gQRu_comment
	 * creates.
	 */
	public void gQRu_mycomment(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			System.out.println("评论" + result);
			Gson gson = new Gson();
			userComment = gson.fromJson(result, UserCommentGet.class);
			tv_click_add.setText("点击添加评论");
			commentPage = 1;
			commentsList.clear();
			commentsList.addAll(userComment.data);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 添加vote
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	public void addVoteBack(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		// Status "1" re-runs showVote, so showVoteBack redraws the buttons from the returned
		// state.
		if (result == null) {
			Log.e("err", result + "=====================");
		} else {
			Gson gson = new Gson();
			Result results = gson.fromJson(result, Result.class);
			if ("1".equals(results.getStatus())) {
				RemoteApi.showVote(aq, id, "1", this, "showVoteBack");
			}
		}
	}

	/**
	 * A null signature counts as logged out, and a dialog offers login through the parent
	 * MainActivity. Otherwise item 0 opens the camera (request 2) writing to tempFile, and item 1
	 * the gallery picker (request 1).
	 */
	private void onclick_upload() {
		if (PersonInfoStore.getInstance().getPersonInfo(getApplicationContext()).getSignature() == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("立即登录来上传装扮");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ((MainActivity) getParent()).changeActivity("login", LoginActivity.class);

                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
		} else {
			String[] items = new String[] { "相机拍摄", "手机相册" };
			new AlertDialog.Builder(this).setTitle("选取照片").setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 1) {
						dialog.dismiss();
						// 选择本地照片
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, 1);
					} else {
						dialog.dismiss();
						// 拍照获取图片
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
						startActivityForResult(intent, 2);

					}
				}
			}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 gallery pick, 2 camera capture, 3 crop done. Both picks go through
		// startPhotoZoom, and request 3 decodes imageUri into MyApplication.bitmapHg for
		// UploadActivity.
		switch (requestCode) {
		case 1:
			// 取消选择时没有返回数据
			if (data != null) {
				imageUri = data.getData();
				startPhotoZoom(imageUri);
			}
			break;
		case 2:
			if (resultCode != RESULT_OK) {
				break;
			}
			imageUri = Uri.fromFile(tempFile);
			startPhotoZoom(imageUri);
			break;
		case 3:
			if (resultCode != RESULT_OK) {
				break;
			}
			Bitmap bitmap = decodeUriAsBitmap(imageUri);
			MyApplication.bitmapHg = bitmap;
			Intent intent = new Intent(this, UploadActivity.class);
			startActivity(intent);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns null when the stream can't be opened; decodeStream also returns null for data it
	 * cannot decode.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try (InputStream in = this.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Requests a square crop of uri scaled to a 1242x1242 JPEG written to tempFile, with no bitmap
	 * in the result; request 3 then reads the file from imageUri.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		int widths = ActivityUtil.getScreenWidth(this);
		int heights = ActivityUtil.dip2px(getApplicationContext(), 120);
		float h = widths / heights;

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 1242);
		intent.putExtra("outputY", 1242);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		imageUri = Uri.fromFile(tempFile);
		intent.putExtra("output", imageUri);
		startActivityForResult(intent, 3);
	}

	/**
	 * False while the composer is open, so a finished last-page load leaves the toolbar hidden; it
	 * is reset to true afterwards.
	 */
	boolean isclick = true;

	/**
	 * Scrolling up hides the toolbar and scrolling down shows it; reaching the end asks for the
	 * next comment page while lastpage is "false".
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

				if (userComment != null) {

					if ("false".equals(userComment.lastpage)) {
						// The page advances before the request; gQRu_getMoreComment appends its
						// rows.
						commentPage += 1;
						RemoteApi.getComments(aq, commentPage + "", cmsid, HgDetailActivity.this,
								"gQRu_getMoreComment");//评论内容
					} else {
						// No more pages: end the loading state and restore the toolbar unless a
						// comment is being composed.
						lv_comment.onRefreshFinish();
						if ((!ll_bottom.isShown()) & isclick) {
							ll_bottom.setVisibility(View.VISIBLE);
							HgqruUtils.startToolbar(ll_bottom);
						}
						isclick = true;
					}
				}

			}

		});

	}

	/**
	 * 添加评论相关监听事件
	 * */

	private void dealListern() {
		// Resets the composer to collapsed, then wires send, cancel, the length filter, focus and
		// list-touch behaviour.
		et_content.setText(null);
		rl_click_add.setVisibility(View.VISIBLE);
		rl_add_comment.setVisibility(View.GONE);
		user_id_com.setText(PersonInfoStore.getInstance().getNickName(getApplicationContext(), R.array.nicknames));
		tv_click_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deal_ll_toolbar_comment();
			}
		});

		rl_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts only non-blank trimmed text under the stored nickname; the box collapses
				// and the keyboard hides at once, without waiting for the reply.
				uname = PersonInfoStore.getInstance().getNickName(getApplicationContext(), R.array.nicknames);
				if (!TextUtils.isEmpty(et_content.getText().toString().trim())) {
					RemoteApi.commitComments(aq, et_content.getText().toString().trim(), cmsid, uname,
							HgDetailActivity.this, "gQRu_CommitComments");
					tv_comment_cancle.setVisibility(View.GONE);
					rl_add_comment.setVisibility(View.GONE);
					rl_click_add.setVisibility(View.VISIBLE);
					if (inputMethodManager != null) {
						inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					et_content.setText(null);
				}
			}
		});

		tv_comment_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				tv_comment_cancle.setVisibility(View.GONE);
				rl_add_comment.setVisibility(View.GONE);
				rl_click_add.setVisibility(View.VISIBLE);
				et_content.setText(null);
			}

		});

		// Caps the text at 1000 bytes in GB18030: a 4-byte paste into 998 bytes gives 1002 and is
		// dropped. The count includes all of dest, including any selection being replaced.
		InputFilter inputFilter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				try {
					int destLen = dest.toString().getBytes("GB18030").length;
					int sourceLen = source.toString().getBytes("GB18030").length;
					Log.e("filter", "" + (destLen + sourceLen));
					if (destLen + sourceLen > 1000)// 限制最大输入
					{

						source = "";

					} else if (source.length() < 1 && dend - dstart >= 1)
					{
						source = "";
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// If the charset is unavailable, every insertion is blocked.
					source = "";
				}
				return source;
			}

		};
		et_content.setFilters(new InputFilter[] { inputFilter });

		// Send is greyed and unclickable while the trimmed text is empty, and orange and clickable
		// otherwise.
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Any focus change closes the sheet, hides the toolbar and ensures the spacer. On gaining
		// focus with the box not yet at the top, the list scrolls there in 50 ms and pins it at 52
		// ms.
		et_content.setOnFocusChangeListener(new OnFocusChangeListener() {

			@SuppressLint("NewApi")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				closePopShare();
				ll_bottom.setVisibility(View.GONE);
				if (lv_comment.getFooterViewsCount() < 2) {
					lv_comment.addFooterView(writeView);
				}
				if (((comment_content.getTop()) > 0) & hasFocus) {
					lv_comment.smoothScrollToPositionFromTop(1, 0, 50);

					testHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_comment.setSelection(1);
							ll_bottom.setVisibility(View.GONE);
						}
					}, 52);
				}
			}
		});

		// Any touch on the list hides the keyboard, removes the spacer and collapses an open
		// composer; returning false leaves scrolling to the list.
		lv_comment.setOnTouchListener(new View.OnTouchListener() {
			long startT;
			float initDownY;

			@SuppressLint({ "NewApi", "ResourceAsColor" })
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				if (lv_comment.getFooterViewsCount() > 1) {
					lv_comment.removeFooterView(writeView);
				}

				if (tv_comment_cancle.isShown()) {
					tv_comment_cancle.setVisibility(View.GONE);
					rl_add_comment.setVisibility(View.GONE);
					rl_click_add.setVisibility(View.VISIBLE);
					et_content.setText(null);
				}
				lv_comment.setFocusable(true);
				lv_comment.setFocusableInTouchMode(true);
				lv_comment.requestFocus();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					closePopShare();
					initDownY = event.getY();
					startT = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_UP:
					// A tap means under 20 px of travel and under 100 ms, starting within the
					// photo's height. E.g. down at y 300 on a 1080 px photo and up at 310 after 80
					// ms toggles the tag labels.
					if ((Math.abs(event.getY() - initDownY) < 20) & (initDownY < iv_show.getHeight())
							& ((System.currentTimeMillis() - startT) < 100)) {
						et_control();
					}
					break;
				default:
					break;
				}

				return false;// 不消费事件
			}
		});
	};

	/**
	 * Rows are appended only when this page reports lastpage "false"; the loading state always
	 * ends.
	 */
	public void gQRu_getMoreComment(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		if (result == null) {
			Log.e("err", result + "=====================");
			commentPage -= 1;
			lv_comment.onRefreshFinish();
		} else {
			Gson gson = new Gson();
			userComment = gson.fromJson(result, UserCommentGet.class);
			if ("false".equals(userComment.lastpage)) {
				commentsList.addAll(userComment.data);
				adapter.notifyDataSetChanged();
			}
			lv_comment.onRefreshFinish();
		}

	}

	/**
	 * 广告
	 */
	QuabevikBannerAd mQuabevikBannerAd;

	/**
	 * The banner is screen width by a fifth of it, e.g. 1080x216; ad taps open WebActivity with
	 * the ad URL and return true.
	 */
	private void adapterBanner() {
		// 创建广告实例
		mQuabevikBannerAd = new QuabevikBannerAd(this, "928", ActivityUtil.getScreenWidth(this), ActivityUtil.getScreenWidth(this) / 5);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mQuabevikBannerAd.setLayoutParams(lp);
		ll_add_view.addView(mQuabevikBannerAd);
		// 监听器实例
		AdListener mAdListener = new AdListener() {

			@Override
			public void onReceiveFailed(QuabevikBannerAd ad) {
			}

			@Override
			public void onSwitchAd() {
			}

			@Override
			public boolean onClickAd(String url) {
				Intent intent = new Intent(HgDetailActivity.this, WebActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				return true;
			}

			@Override
			public void onReceiveAd(QuabevikBannerAd ad) {
			}

		};
		// 设置广告监听器实现广告回调
		mQuabevikBannerAd.setAdListener(mAdListener);
	}

	
	/**
	 * 添加投票
	 * 喜欢
	 */
	private void voteLike() {
		// Like share after this vote, in tenths of a percent: likecount 3 and sowhatcount 1 give
		// 1000*4/5 = 800, shown as 80.0%.
		int di = (int) (10 * 100 * ((likecount + 1) / (likecount + sowhatcount + 1)));
		
		// Labels and bar animate toward di while the vote request is sent; the display doesn't
		// wait for the reply.
		Progess(like, so_what, vsprogress,di);
		
		

		//添加喜欢的接口
		RemoteApi.addVote(aq, id, "like", "1", this, "addVoteBack");

		// 文字变色
		like.setTextColor(Color.rgb(255, 102, 0));
		tv_like.setTextColor(Color.rgb(255, 102, 0));

		so_what.setTextColor(Color.rgb(64, 64, 64));
		tv_so_what.setTextColor(Color.rgb(64, 64, 64));

		// Pops the icon around its centre and the bar area around its left edge;
		// ProgessSpringListener shrinks them back once the count lands.
		VoteScale(iv_icon_like, (iv_icon_like.getWidth()) / 2, iv_icon_like.getHeight() / 2);
		VoteScale(rl_like, 0, rl_like.getHeight() / 2);

		// Both buttons are locked after one vote.
		findViewById(R.id.ll_toolbar_like).setClickable(false);
		findViewById(R.id.ll_toolbar_sowhat).setClickable(false);

	}
	/**
	 * 点赞后的百分比与进度条动画
	 * @param like
	 * @param soWhatView
	 * @param barView
	 * @param di
	 */
	private void Progess(final TextView like, final TextView soWhatView, final ProgressBar barView, int di) {
		// Soft spring (tension 10, friction 10) that counts from 0 up to di.
		HgSpring = mSpringSystem.createSpring();
		ProgessSpringListener hgSoWhatScalListener = new ProgessSpringListener(like, soWhatView, barView,
				di);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(10, 10));
		HgSpring.addListener(hgSoWhatScalListener);
		HgSpring.setEndValue(1);
	}
	private void Progess2(final TextView like, final TextView soWhatView, final ProgressBar barView, int di) {
		HgSpring = mSpringSystem.createSpring();
		ProgessSpringListener2 hgSoWhatScalListener = new ProgessSpringListener2(like, soWhatView, barView,
				di);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(10, 10));
		HgSpring.addListener(hgSoWhatScalListener);
		HgSpring.setEndValue(1);
	}
	
	/**
	 * So-what variant: so_what shows the counted value, like shows the remainder, and the bar
	 * shows 1000 minus the value.
	 */
	private class ProgessSpringListener2 extends	SimpleSpringListener {
		TextView like, so_what;
		ProgressBar bar;
		int di;

		public ProgessSpringListener2(TextView like, TextView so_what, ProgressBar bar, int di) {
			this.like = like;
			this.so_what = so_what;
			this.bar = bar;
			
			this.di = di;
		}

		@SuppressLint("NewApi")
		@Override
		public void onSpringUpdate(Spring spring) {
			int mappedValue = (int) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 0, di);

			if (mappedValue <= di) {
				// One-decimal text from tenths: 375 gives so_what "37.5%" and like
				// (100-37-1).(10-5) = "62.5%"; 370 gives "37.0%" and "63.0%".
				int j = mappedValue % 10;
				if (j != 0) {
					so_what.setText((mappedValue / 10) + "." + j + "%");
					like.setText((100 - (mappedValue / 10)-1) + "." + (10 - j) + "%");
				} else {
					so_what.setText((mappedValue / 10) + "." + 0 + "%");
					like.setText((100 - (mappedValue / 10)) + "." + 0 + "%");
				}
				bar.setProgress(1000 - mappedValue);
				
			}

			// On landing exactly at di, the so-what icon and bar shrink back and both icons become
			// inactive.
			if (mappedValue == di) {
				// 心的动画
				ReVoteScale(iv_icon_sowhat);

				// vs的动画
				ReVoteScale(rl_so_what);

				iv_icon_like.setImageResource(R.drawable.toolbar_icon_like_inactive);
				iv_icon_sowhat.setImageResource(R.drawable.toolbar_icon_sowhat_inactive);
			}

		}
	}

	
	/**
	 * 吐槽
	 * 
	 * 
	 */
	private void voteSoWhat() {
		// Same estimate for so-what: likecount 3 and sowhatcount 1 give 1000*2/5 = 400, i.e.
		// 40.0%.
		int di = (int) (10 * 100 * ((sowhatcount + 1) / (likecount + sowhatcount + 1)));
		
		Progess2(like, so_what, vsprogress,di);
		
		// 文字变色
		like.setTextColor(Color.rgb(64, 64, 64));
		tv_like.setTextColor(Color.rgb(64, 64, 64));

		so_what.setTextColor(Color.rgb(255, 102, 0));
		tv_so_what.setTextColor(Color.rgb(255, 102, 0));

		
		
		RemoteApi.addVote(aq, id, "so_what", "1", this, "addVoteBack");
		// 心的动画
		VoteScale(iv_icon_sowhat, (iv_icon_sowhat.getWidth()) / 2, iv_icon_sowhat.getHeight() / 2);

		// vs的动画
		VoteScale(rl_so_what, rl_so_what.getWidth(), rl_so_what.getHeight() / 2);

		findViewById(R.id.ll_toolbar_like).setClickable(false);
		findViewById(R.id.ll_toolbar_sowhat).setClickable(false);
	}

	/**
	 * 点赞vote动画
	 * @param view  需要缩放的控件
	 * @param x      缩放中心X坐标
	 * @param y      缩放中心Y坐标
	 */
	private void VoteScale(View view, float x, float y) {
		// Grows view to 1.5x around (x, y) on a bouncy spring (tension 100, friction 10).
		HgSpring = mSpringSystem.createSpring();

		VoteSpringListener hgLikeScalListener = new VoteSpringListener(view, x, y);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 10));
		HgSpring.addListener(hgLikeScalListener);
		HgSpring.setEndValue(1);
	}

	/**
	 * Soft spring that returns a popped view to its normal size.
	 */
	private void ReVoteScale(View view) {
		HgSpring = mSpringSystem.createSpring();

		ReVoteSpringListener hgSoWhatScalListener = new ReVoteSpringListener(view);
		HgSpring.removeAllListeners();
		HgSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(10, 10));
		HgSpring.addListener(hgSoWhatScalListener);
		HgSpring.setEndValue(1);
	}

	private class ProgessSpringListener extends SimpleSpringListener {
		TextView like, so_what;
		ProgressBar bar;
		int di;

		public ProgessSpringListener(TextView like, TextView so_what, ProgressBar bar, int di) {
			this.like = like;
			this.so_what = so_what;
			this.bar = bar;
			this.di = di;
		}

		@SuppressLint("NewApi")
		@Override
		public void onSpringUpdate(Spring spring) {
			int mappedValue = (int) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 0, di);

			
			if (mappedValue <= di) {
				// Tenths into text: 625 gives like "62.5%" and so_what "37.5%"; 620 gives "62.0%"
				// and "38.0%".
				int j = mappedValue % 10;
				if (j != 0) {
					like.setText((mappedValue / 10) + "." + j + "%");
					so_what.setText((100 - (mappedValue / 10)-1) + "." + (10 - j) + "%");
				} else {
					like.setText((mappedValue / 10) + "." + 0 + "%");
					so_what.setText((100 - (mappedValue / 10)) + "." + 0 + "%");
				}
				
				
				// The bar max is 1000, so progress equals the tenths value directly.
				bar.setProgress(mappedValue);
				
			}

			if (mappedValue == di) {
				// 心的动画
				ReVoteScale(iv_icon_like);

				// vs的动画
				ReVoteScale(rl_like);

				iv_icon_like.setImageResource(R.drawable.toolbar_icon_like_inactive);
				iv_icon_sowhat.setImageResource(R.drawable.toolbar_icon_sowhat_inactive);
			}

		}
	}

	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Synchronized list of URLs already faded in, so each image fades only the first time it
		 * is shown.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				loading.clearAnimation();
				rl_loading.setVisibility(View.GONE);
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Hides the loading overlay once a SmartImageView load completes.
	 */
	class LookImageComplete extends SmartImageTask.OnCompleteListener {
		@Override
		public void onComplete2(Bitmap bitmap) {
			loading.clearAnimation();
			rl_loading.setVisibility(View.GONE);

		}
	}

	/**
	 * 按手机返回键，执行与返回按钮相同的操作
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 监听返回事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The back key runs the same handler as share_view: close the sheet and switch the
			// parent to the first stacked screen.
			listener.onClick(share_view);
		}

		// Returns true for every key, so all key-up events stop here.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Press paints dark grey and the active icon, release paints light grey and the normal
		// icon; other actions leave the look unchanged.
		switch (v.getId()) {
		case R.id.ll_toolbar_share:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(0xff404040);
				iv_toolbar_share.setImageResource(R.drawable.toolbar_icon_share_active);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xffebebeb);
				iv_toolbar_share.setImageResource(R.drawable.toolbar_icon_share);
			}
			break;
		case R.id.ll_toolbar_comment:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				v.setBackgroundColor(0xff404040);
				iv_toolbar_comment.setImageResource(R.drawable.toolbar_icon_add_comment_active);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xffebebeb);
				iv_toolbar_comment.setImageResource(R.drawable.toolbar_icon_add_comment);
			}
			break;
		case R.id.ll_toolbar_upload:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(0xff404040);
				iv_toolbar_upload.setImageResource(R.drawable.toolbar_icon_upload_active);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xffebebeb);
				iv_toolbar_upload.setImageResource(R.drawable.toolbar_icon_upload);
			}

			break;
		case R.id.ll_toolbar_like:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				v.setBackgroundColor(0xff404040);
				iv_icon_like.setImageResource(R.drawable.toolbar_icon_like_active);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xffebebeb);
				iv_icon_like.setImageResource(R.drawable.toolbar_icon_like);
			}
			break;
		case R.id.ll_toolbar_sowhat:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				v.setBackgroundColor(0xff404040);
				iv_icon_sowhat.setImageResource(R.drawable.toolbar_icon_sowhat_active);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xffebebeb);
				iv_icon_sowhat.setImageResource(R.drawable.toolbar_icon_sowhat);
			}
			break;
		}
		return false;
	}

	/**
	 * Fades a black background in as the spring value falls from MAX to 0: alpha is 0 at MAX, 102
	 * at 0 and 51 halfway.
	 */
	@SuppressLint("NewApi")
	protected class NavigationGroundListener extends SimpleSpringListener {

		private View currBackGround;

		public NavigationGroundListener(LinearLayout mContainerBackGround) {
			currBackGround = mContainerBackGround;
		}

		@Override
		public void onSpringUpdate(Spring spring) {
			float value = (float) spring.getCurrentValue();
			float barPosition = (float) SpringUtil.mapValueFromRangeToRange(value, MAX, 0, 0, 102);
			int tmp = (int) barPosition;
			Log.d("setting", barPosition + "");
			currBackGround.setBackgroundColor(Color.argb(tmp, 0, 0, 0));
		}
	}
}
