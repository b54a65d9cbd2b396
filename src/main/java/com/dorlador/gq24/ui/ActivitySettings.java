/*
 * Builds a settings screen that shows how much space cached content takes, lets the user clear it,
 * opens a share panel with several targets, and shows whether a newer app version exists. onCreate
 * measures the external articles folder plus the app cache directory, wires the views, builds the
 * share PopupWindow once, loads share texts from resources and starts a remote version check whose
 * reply arrives in checkVersion. The popup is shared state: most tap handlers first check whether
 * it is showing and, if so, only close it with an animation instead of doing their own action.
 * Screen changes go through the parent MainActivity, so this activity must be hosted inside it.
 */
package com.dorlador.gq24.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.application.MyApplication;
import com.dorlador.gq24.bean.Version;
import com.dorlador.gq24.db.dao.JournalDao;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.GA;
import com.dorlador.gq24.utility.HgqruUtils;
import com.dorlador.gq24.utility.JournalUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 设置页面
 */
public class ActivitySettings extends ParentActivity implements View.OnClickListener {
	LinearLayout ll_app_clear, ll_shareapp;
	/**
	 * Share targets live in the inflated popup layout, while rl_shareapp is the row in the main
	 * layout that anchors the popup and changes look while it is open.
	 */
	RelativeLayout rl_wechat, rl_pengyouquan, rl_weibo, rl_shareapp,
			rl_mail, rl_qq, rl_qqzone, rl_iMessenger, rl_copy_link;
	/**
	 * Used only by cleanCache, to get the dates that have articles.
	 */
	JournalDao dao;
	// 分享面板
	private PopupWindow pop_share;
	// 缓存大小
	String cache;
	/**
	 * Size of articles plus cache in megabytes, computed once in onCreate and not recomputed after
	 * clearing.
	 */
	float cacheCount;
	TextView app_clear, app_clear_count;
	/**
	 * articleFiles is GQ24/articles under external storage and cacheFile is the app's internal
	 * cache directory; both are measured in onCreate and emptied in cleanCache.
	 */
	File articleFiles, cacheFile;
	private ImageView app_share_arrow, iv_down_new;
	private TextView tv_new_version, tv_current_version;
	/**
	 * Inflated share panel layout; it is the content of pop_share and the view the HgqruUtils
	 * helpers animate.
	 */
	View pops;
	private String version;
	private int clientVersionCode;
	private PackageManager packageManager;

	private LinearLayout ll_current_version, ll_new_version;
	private TextView tv_detail;

	/**
	 * Share texts per target, filled from string resources by initShareApp and read by the share
	 * methods.
	 */
	private String weiboUrl;
	private String wechatUrl;
	private String wechatmomentUrl;
	private String qqUrl;
	private String qzoneUrl;
	private String imessageUrl;
	private String mailUrl;
	private String copylinkUrl;
	private static final String TAG = "ActivitySettings";
	/**
	 * cleanCache sets the application's clear flag through this reference.
	 */
	MyApplication mapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mapp = (MyApplication) getApplication();
		articleFiles = new File(Environment.getExternalStorageDirectory()
				+ "/GQ24/articles");
		cacheFile = this.getCacheDir();
		float sizes;
		// When the articles folder does not exist, only the cache directory counts toward the
		// shown size.
		if (articleFiles.exists()) {
			sizes = JournalUtils.getFileSizes(articleFiles)
					+ JournalUtils.getFileSizes(cacheFile);

		} else {
			sizes = JournalUtils.getFileSizes(cacheFile);
		}
		// Bytes become megabytes with one decimal, e.g. 3,670,016 / 1,048,576 = 3.5, formatted by
		// "0.0" as "3.5" and shown as "3.5M".
		cacheCount = sizes / (1024 * 1024f);
		DecimalFormat df = new DecimalFormat("0.0");
		cache = df.format(cacheCount);

		dao = new JournalDao(ActivitySettings.this);
		ll_app_clear = (LinearLayout) findViewById(R.id.ll_app_clear);
		app_clear_count = (TextView) findViewById(R.id.app_clear_count);
		ll_shareapp = (LinearLayout) findViewById(R.id.ll_shareapp);
		rl_shareapp = (RelativeLayout) findViewById(R.id.rl_shareapp);
		app_share_arrow = (ImageView) findViewById(R.id.app_share_arrow);

		// ----------------------分享面板初始化----------------

		pops = View.inflate(getApplicationContext(), R.layout.shareapp, null);
		// These views belong to the popup layout, not the activity layout, so they are looked up
		// on pops.
		rl_wechat = (RelativeLayout) pops.findViewById(R.id.rl_wechat);
		rl_pengyouquan = (RelativeLayout) pops.findViewById(R.id.rl_pengyouquan);
		rl_weibo = (RelativeLayout) pops.findViewById(R.id.rl_weibo);
		rl_mail = (RelativeLayout) pops.findViewById(R.id.rl_mail);
		rl_qq = (RelativeLayout) pops.findViewById(R.id.rl_qq);
		rl_qqzone = (RelativeLayout) pops.findViewById(R.id.rl_qqzone);
		rl_iMessenger = (RelativeLayout) pops.findViewById(R.id.rl_iMessenger);
		rl_copy_link = (RelativeLayout) pops.findViewById(R.id.rl_copy_link);
		((TextView) pops.findViewById(R.id.tv_wechat)).setTypeface(FontUtils
				.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_pengyouquan))
				.setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_weibo)).setTypeface(FontUtils
				.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_mail)).setTypeface(FontUtils
				.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_qq)).setTypeface(FontUtils
				.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.qqzone)).setTypeface(FontUtils
				.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_iMessenger))
				.setTypeface(FontUtils.getInstance().getThin(this));
		((TextView) pops.findViewById(R.id.tv_copy_link))
				.setTypeface(FontUtils.getInstance().getThin(this));
		ll_current_version = (LinearLayout) findViewById(R.id.ll_current_version);
		ll_new_version = (LinearLayout) findViewById(R.id.ll_new_version);
		tv_current_version = (TextView) findViewById(R.id.tv_current_version);
		iv_down_new = (ImageView) findViewById(R.id.iv_down_new);
		tv_new_version = (TextView) findViewById(R.id.tv_new_version);
		tv_detail = (TextView) findViewById(R.id.tv_detail);

		tv_current_version.setTypeface(FontUtils.getInstance().getThin(this));
		tv_new_version.setTypeface(FontUtils.getInstance().getThin(this));
		tv_detail.setTypeface(FontUtils.getInstance().getThin(this));
		app_clear_count.setTypeface(FontUtils.getInstance().getThin(this));
		app_clear_count.setText(cache + "M");
		aq.id(R.id.app_recomments).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this));
		aq.id(R.id.app_clear).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this));
		aq.id(R.id.app_share).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this));
		aq.id(R.id.app_feedback).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this));

		aq.id(R.id.app_about).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this));

		// The clear row, the share row and the eight share targets all go to onClick; the other
		// rows use the public methods that take a View.
		ll_app_clear.setOnClickListener(this);
		ll_shareapp.setOnClickListener(this);
		rl_wechat.setOnClickListener(this);
		rl_pengyouquan.setOnClickListener(this);
		rl_weibo.setOnClickListener(this);
		rl_mail.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
		rl_qqzone.setOnClickListener(this);
		rl_iMessenger.setOnClickListener(this);
		rl_copy_link.setOnClickListener(this);

		// The SDK is initialised before any share method calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		// The popup is created here once, so later pop_share checks find it non-null after
		// onCreate.
		getSharePop();

		initShareApp();

		// 检查版本更新
		packageManager = getPackageManager();
		// Only the version name is sent; the reply is routed by method name to checkVersion on
		// this activity. If the package info cannot be read, no check is made and the label keeps
		// its layout text.
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packInfo.versionName;
			clientVersionCode = packInfo.versionCode;
			tv_current_version.setText("当前版本：V" + version);
			RemoteApi.checkVersion(aq, version, this, "checkVersion");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		GA.getInstance().trackPageView(this,"设置页");
	}

	private void initShareApp() {
		weiboUrl = getResources().getString(R.string.appshareweibo);
		wechatUrl = getResources().getString(R.string.appsharewechat);
		wechatmomentUrl = getResources().getString(
				R.string.appsharewechatmoment);
		qqUrl = getResources().getString(R.string.appshareqq);
		qzoneUrl = getResources().getString(R.string.appshareqzone);
		imessageUrl = getResources().getString(R.string.appshareimessage);
		mailUrl = getResources().getString(R.string.appsharemail);
		copylinkUrl = getResources().getString(R.string.appsharecopylink);
	}

	// 检查版本结果返回
	@SuppressLint("ResourceAsColor")
	public void checkVersion(String url, String result, AjaxStatus status) {
		// A NETWORK_ERROR status shows a no-network toast; any returned text is still parsed.
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		// A null result only logs, leaving the version rows in their default state.
		if (result == null) {
			Log.e(TAG, result + "=====================没数据");
		} else {
			Log.i("result", result);

			Gson gson = new Gson();
			Version checkVersion;
			try {
				// Malformed JSON returns early with nothing on screen changed.
				checkVersion = gson.fromJson(result, Version.class);
			} catch (JsonParseException e) {
				Log.e(TAG, "version parse error", e);
				return;
			}
			// The update is shown only when data exists and its update field equals the string
			// "1"; any other value or a missing field leaves the screen as it is.
			if (checkVersion != null && checkVersion.data != null
					&& "1".equals(checkVersion.data.update)) {
				// 有新版本
				ll_current_version.setBackgroundColor(-328966);
				// Making iv_down_new visible is what lets down_new_version open the upgrade
				// screen, because that method checks isShown.
				iv_down_new.setVisibility(View.VISIBLE);
				tv_detail.setVisibility(View.VISIBLE);
				tv_new_version.setText("最新版本：V" + checkVersion.data.version);
				tv_new_version.setTextColor(-39424);
				// 设置全局变量
				MyApplication.newVersion = checkVersion.data.version;
				MyApplication.downUrl = checkVersion.data.url;
				MyApplication.webView = checkVersion.data.htmlinfo;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	// 精彩推荐跳转
	public void appRecomment(View v) {
		// While the share panel is open a tap only closes it; otherwise the parent MainActivity
		// switches to the recommendations screen.
		if(pop_share!=null){
			if (pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);
			} else {
				((MainActivity) getParent()).changeActivity("appRecomment",
						AppRecommentActivity.class);
				GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/Enter",
						"精彩推荐页", 0);
			}
		}else{
			((MainActivity) getParent()).changeActivity("appRecomment",
					AppRecommentActivity.class);
			GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/Enter",
					"精彩推荐页", 0);
		}
	}

	// 跳转到用户反馈界面
	public void saySomeThing(View v) {
		// Same guard as appRecomment, but feedback opens as a separate activity through
		// startActivity instead of through the parent.
		if(pop_share!=null){
			if (pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);
			} else {
				startActivity(new Intent(ActivitySettings.this,
						FeedBackActivity.class));
				GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/Enter",
						"用户反馈页", 0);
			}
		}else{
			startActivity(new Intent(ActivitySettings.this,
					FeedBackActivity.class));
			GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/Enter",
					"用户反馈页", 0);
		}
	}
	

	@Override
	// 清除缓存、分享面板等点击事件
	public void onClick(View v) {
		// Clear and share rows close an open panel first; the share target rows call dismiss
		// directly, which fires the dismiss listener set in showShareAppPop and restores the share
		// row before sharing starts.
		switch (v.getId()) {
		case R.id.ll_app_clear:
			if(pop_share!=null){
				if (pop_share.isShowing()) {
					HgqruUtils.popCleanAnimation(pops, pop_share);
				} else {
					cleanCache();
				}
			}else{
				cleanCache();
			}
			break;

		case R.id.ll_shareapp:
			if(pop_share!=null){
				if (pop_share.isShowing()) {
					HgqruUtils.popCleanAnimation(pops, pop_share);
				} else {
					showShareAppPop();
					GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/ShareApp",
							"", 0);
				}
			}else{
				showShareAppPop();
				GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/ShareApp",
						"", 0);
			}
			break;

		case R.id.rl_wechat:
			pop_share.dismiss();
			wechat();
			GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/ShareAppWechatFriend",
					"", 0);
			break;
		case R.id.rl_pengyouquan:
			pop_share.dismiss();
			pengyouquan();
			GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/ShareAppWechatMoment",
					"", 0);
			break;
		case R.id.rl_weibo:
			pop_share.dismiss();
			sinaWeibo();
			GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/ShareAppWeibo",
					"", 0);
			break;
		case R.id.rl_mail:
			pop_share.dismiss();
			mail();
			GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/ShareAppEmail",
					"", 0);
			break;
		case R.id.rl_qq:
			pop_share.dismiss();
			qq();
			GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/ShareAppQQ",
					"", 0);
			break;
		case R.id.rl_qqzone:
			pop_share.dismiss();
			qqZone();
			GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/ShareAppQzone",
					"", 0);
			break;
		case R.id.rl_iMessenger:
			pop_share.dismiss();
			iMessenger();
			GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/ShareAppSMS",
					"", 0);
			break;
		case R.id.rl_copy_link:
			pop_share.dismiss();
			copyLink();
			Toast.makeText(getApplicationContext(), "拷贝链接成功", Toast.LENGTH_SHORT)
					.show();
			GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/ShareAppCopyurl",
					"", 0);
			break;
		}
	}

	/**
	 * Deletion runs only in the positive button handler; the tracking call at the end fires when
	 * the dialog opens, whether or not the user confirms.
	 */
	public void cleanCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySettings.this);
		builder.setMessage("是否清除缓存？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				// Which date is kept depends on the order getAllDate returns, since only its first
				// entry is used below.
				List<String> dates = dao.getAllDate();// 所有有文章的日期

				String dateStr = dateFormat.format(new Date());// 今天的日期
				// listFiles gives null when the folder is missing or unreadable, and then the
				// article step is skipped.
				File[] fs = articleFiles.listFiles();
				if(fs!=null){
					for (File f : fs) {
						if (f.exists()) {
							// Only the first entry of the DAO's date list and today's date
							// (yyyyMMdd, e.g. 20240105) are kept; any article entry whose name
							// contains either string survives. With an empty date list only
							// today's articles are kept.
							if ((dates.isEmpty() || !f.getName().contains(dates.get(0)))
									&& !f.getName().contains(dateStr)) {
								// 保留第一个日期和今天的文章，删除其余文章
								JournalUtils.deleteFile(f);
							}
						}
					}
				}
				// Every cache directory entry is deleted; no dates are kept here.
				File[] fs1 = cacheFile.listFiles();
				for (File f : fs1) {
					if (f.exists()) {
						JournalUtils.deleteFile(f);
					}
				}
				// Only the label is reset; cacheCount and cache keep their old values.
				app_clear_count.setText("0M");
				mapp.setIsClear(true);
			}
		});
		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
		GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/ClearCache",
				"", 0);
	}

	// 初始化分享面板
	public void getSharePop() {
		// Full width, height wrapping the panel; colour 0 is fully transparent, and focusable lets
		// the popup take key events while shown.
		pop_share = new PopupWindow(pops, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop_share.setBackgroundDrawable(new ColorDrawable(0));
		pop_share.setFocusable(true);
	}

	// 显示分享面板
	public void showShareAppPop() {
		// Places the panel so its top sits 128 dp above the share row's on-screen top, with
		// gravity 0 so x and y are raw screen offsets. E.g. row top at 900 px and a density of 2:
		// 128 dp becomes 256 px, so the panel top is at 644 px.
		int[] location = new int[2];
		rl_shareapp.getLocationOnScreen(location);
		pop_share.showAtLocation(rl_shareapp, 0, location[0], location[1]
				- ActivityUtil.dip2px(getApplicationContext(), 128));
		pop_share.setOutsideTouchable(true);
		// While open, the share row is darkened and its arrow swapped; the dismiss listener
		// restores both, so any path that dismisses the popup resets the row.
		rl_shareapp.setBackgroundColor(Color.rgb(0x40, 0x40, 0x40));
		app_share_arrow
				.setImageResource(R.drawable.settings_icon_share_active);
		HgqruUtils.popStartAnimation(pops);
		pop_share.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				rl_shareapp.setBackgroundColor(Color.rgb(0xfa, 0xfa, 0xfa));
				app_share_arrow.setImageResource(R.drawable.settings_icon_share);
				
			}
		});
	}

	// 分享到微信
	public void wechat() {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Share type 4 is passed as is; text is the shared resource string and the link is
		// wechatUrl, with the image read from the app's files directory.
		sp.setShareType(4);
		String appUrl = getResources().getString(R.string.appshare);
		sp.setText(appUrl);
		sp.setUrl(wechatUrl);
		sp.setImagePath(getFilesDir() + "/icon_for_wechat_share_out.png");

		Platform wechat = ShareSDK.getPlatform(ActivitySettings.this, "Wechat");
		wechat.share(sp);
	}

	// 分享到朋友圈
	public void pengyouquan() {
		// Differs from wechat in setting the title instead of the text, using wechatmomentUrl and
		// the WechatMoments platform name.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(4);
		String appUrl = getResources().getString(R.string.appshare);
		sp.setTitle(appUrl);
		sp.setUrl(wechatmomentUrl);
		sp.setImagePath(getFilesDir() + "/icon_for_wechat_share_out.png");

		Platform pengyouquan = ShareSDK.getPlatform(ActivitySettings.this, "WechatMoments");
		pengyouquan.share(sp);
	}

	// 分享到新浪微博
	public void sinaWeibo() {
		// Only text and an image are set; the text is weiboUrl itself.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(weiboUrl);
		sp.setImagePath(getFilesDir() + "/icon_for_sina_weibo_share_out.png");

		Platform weibo = ShareSDK.getPlatform(ActivitySettings.this, "SinaWeibo");
		weibo.share(sp);
	}

	// 邮件
	public void mail() {
		// The subject comes from the mailtitle resource and the body is mailUrl.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(getResources().getString(R.string.mailtitle));
		sp.setText(mailUrl);

		Platform mail = ShareSDK.getPlatform(ActivitySettings.this, "Email");
		mail.share(sp);
	}

	// 分享QQ
	public void qq() {
		// Title is the shared resource string, the title link is qqUrl and the text is a single
		// space; the image is the same file wechat uses.
		Platform.ShareParams sp = new Platform.ShareParams();
		String appUrl = getResources().getString(R.string.appshare);
		sp.setTitle(appUrl);
		sp.setTitleUrl(qqUrl);
		sp.setText(" ");
		sp.setImagePath(getFilesDir() + "/icon_for_wechat_share_out.png");

		Platform qq = ShareSDK.getPlatform(ActivitySettings.this, "QQ");
		qq.share(sp);
	}

	// 分享空间
	public void qqZone() {
		// Same fields as qq, but the title link is qzoneUrl and the platform name is QZone.
		Platform.ShareParams sp = new Platform.ShareParams();
		String appUrl = getResources().getString(R.string.appshare);
		sp.setTitle(appUrl);
		sp.setTitleUrl(qzoneUrl);
		sp.setText(" ");
		sp.setImagePath(getFilesDir() + "/icon_for_wechat_share_out.png");

		Platform qzone = ShareSDK.getPlatform(ActivitySettings.this, "QZone");
		qzone.share(sp);
	}

	// 短信
	public void iMessenger() {
		// Only the text is set; the message body is imessageUrl.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(imessageUrl);

		Platform iMessenger = ShareSDK.getPlatform(ActivitySettings.this, "ShortMessage");
		iMessenger.share(sp);
	}

	// 复制链接
	public void copyLink() {
		// The android.text ClipboardManager is used, which stores plain text.
		ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		cbm.setText(copylinkUrl);
	}

	/**
	 * 最新版本点击，有新版本时进入升级说明页
	 * 
	 * @param v
	 */
	public void down_new_version(View v) {
		// The upgrade screen opens only when iv_down_new is on screen, which checkVersion arranges
		// when a newer version is reported; otherwise the tap does nothing.
		if (pop_share != null && pop_share.isShowing()) {
			HgqruUtils.popCleanAnimation(pops, pop_share);
		} else {
			if (iv_down_new.isShown() == true) {
				((MainActivity) getParent()).changeActivity("downApp",
						DownAppActivity.class);
				GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/Enter",
						"升级说明页", 0);
			}
		}
	}
	
	public void down_new(View v) {
		if (pop_share != null && pop_share.isShowing()) {
			HgqruUtils.popCleanAnimation(pops, pop_share);
		} else {
			tv_detail.isShown();
		}
	}

	public void about_us(View v) {
		// Same close-panel-first guard, then the parent switches to the about screen.
		if (pop_share != null && pop_share.isShowing()) {
			HgqruUtils.popCleanAnimation(pops, pop_share);
		} else {
			((MainActivity) getParent()).changeActivity("aboutus",
					AboutActivity.class);
			GA.getInstance().trackEvent(ActivitySettings.this, "Settings", "Button/Enter", "关于页",
					0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches in the activity window close an open panel with the animation, and the event is
		// still passed on to normal dispatch afterwards.
		if(pop_share!=null){
			if (pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A key release while the panel is open only closes it and is consumed; otherwise the key
		// code goes to the parent's clearCache with true, and its result is returned.
		if(pop_share!=null){
			if (pop_share.isShowing()) {
				HgqruUtils.popCleanAnimation(pops, pop_share);
				return true;
			}
		}
		return ((MainActivity) getParent()).clearCache(keyCode, true);
	}

	@Override
	protected void onResume() {
		// showCheck runs on every resume, before the superclass call, so share targets are checked
		// against installed apps each time the screen returns.
		showCheck();
		super.onResume();
	}

	/**
	 * WeChat and WeChat Moments both depend on the same package; QZone passes if either the QQ
	 * or the QZone package is present.
	 */
	public void showCheck() {
		// 微信
		showExist("com.tencent.mm", null, rl_wechat,
				(ImageView) pops.findViewById(R.id.icon_wechat),
				(TextView) pops.findViewById(R.id.tv_wechat));
		// 朋友圈
		showExist("com.tencent.mm", null, rl_pengyouquan,
				(ImageView) pops.findViewById(R.id.icon_pengyouquan),
				(TextView) pops.findViewById(R.id.tv_pengyouquan));
		// 微博
		showExist("com.sina.weibo", null, rl_weibo,
				(ImageView) pops.findViewById(R.id.icon_weibo),
				(TextView) pops.findViewById(R.id.tv_weibo));
		// qq
		showExist("com.tencent.mobileqq", null, rl_qq,
				(ImageView) pops.findViewById(R.id.icon_qq),
				(TextView) pops.findViewById(R.id.tv_qq));
		// qqzone
		showExist("com.tencent.mobileqq", "com.qzone", rl_qqzone,
				(ImageView) pops.findViewById(R.id.icon_qqzone),
				(TextView) pops.findViewById(R.id.qqzone));
	}

	/**
	 * With a second package, the target is disabled only when neither package is installed; with
	 * null only the first is checked. A missing app makes the row unclickable and disabled and
	 * fades icon and label to 25% opacity; nothing here turns them back on when the app is
	 * present.
	 */
	@SuppressLint("NewApi")
	public void showExist(String packageName, String packageName2,
			RelativeLayout rl, ImageView iv, TextView tv) {
		if (packageName2 != null) {
			if (!HgqruUtils.checkApkExist(ActivitySettings.this, packageName)
					&& !HgqruUtils
							.checkApkExist(ActivitySettings.this, packageName2)) {
				rl.setClickable(false);
				rl.setEnabled(false);
				iv.setAlpha(0.25f);
				tv.setAlpha(0.25f);
			}
		} else {
			if (!HgqruUtils.checkApkExist(ActivitySettings.this, packageName)) {
				rl.setClickable(false);
				rl.setEnabled(false);
				iv.setAlpha(0.25f);
				tv.setAlpha(0.25f);
			}
		}
	}

}
