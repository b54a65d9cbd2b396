/*
 * Hosts every screen of the app inside one container. changeActivity starts a child activity
 * through the LocalActivityManager under a string tag, puts its decor view into mContainer,
 * records the intent at the front of IntentStack.statcks and restyles the action bar for that tag.
 * The back key and the left icon walk that stack backwards, destroying the top child, and finish
 * the activity only on the home screen. showMenu opens and closes a sliding side menu, running
 * Rebound springs that darken the background and slide the four menu entries in one after another.
 * The static flags canExe and canMenuExe gate these animations: showMenu clears canExe, and the
 * settings-entry spring sets it back when its slide ends; the same spring decides whether a
 * menu-entry tap, handled by clickMenu, may run its shrink-and-bounce animation before switching
 * screens.
 */
package com.dorlador.gq24.ui;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.ad.pojo.IntentStack;
import com.dorlador.gq24.query.MyQuery;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.slidemenu.SlidingMenu;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.GA;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主类
 * 
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {
	/**
	 * Screen size as "width*height" in the units ActivityUtil returns, set in onCreate; for
	 * example, a 1080 by 1920 screen gives "1080*1920".
	 */
	public static String dpi; // 分辨率；
	/**
	 * True while the home screen is shown. changeActionBar keeps it in step with each tag, and
	 * handleKeyUpEvent finishes the activity on back only when it is true.
	 */
	private boolean isHome=false; //当前activity是home
	/**
	 * Menu icon last passed to showMenu. The menu-entry and key handlers pass it back, so the
	 * icon's active and idle images follow the menu; showMenu skips the image change while it is
	 * null.
	 */
	private ImageView animationView;
	/**
	 * Holds the decor view of the one child screen on show; every switch empties it first.
	 */
	private LinearLayout mContainer;
	/**
	 * Dimming layer over the content. It is made visible when the menu opens and hidden when it
	 * closes, and a tap on it closes the menu.
	 */
	public LinearLayout mContainerBackGround;
	private ImageView  mTitleArrow;
	private TextView title;
	private ImageView leftIcon;
	ImageView rightIcon;
	/**
	 * Set to true when a menu entry's shrink animation completes; the same field is the monitor of
	 * that synchronized block in MenuIconScalListener.
	 */
	static Boolean escap=false;
	private View gq24MenuView;
	private View gqruMenuView;
	private View gqpersonMenuView;
	private View gqsettingMenuView;
	/**
	 * Dot in the side menu whose visibility showPoint sets from the server reply.
	 */
	private View iv_point;
	/**
	 * Query helper created in initMenu and passed to RemoteApi when the menu opens.
	 */
	protected MyQuery aq;
	/**
	 * Each tag string names a child screen in the LocalActivityManager, travels in the intent
	 * extra "tag" and picks the action-bar style in changeActionBar.
	 */
	public static final String TAG_LOGIN = "login";
	public static final String TAG_SETTINGS = "settings";
	public static final String TAG_HOME = "home";
	public static final String TAG_PERSON_CENTER = "personCenter";
	public static final String TAG_ARTICLE_COLLECT = "articlecollect";
	public static final String TAG_PERSON_MYCOLLECT = "myCollect"; //个人中心 我的收藏
	public static final String TAG_PERSON_MYUPLOAD = "myUpload"; //个人中心我的上传
	public static final String TAG_GQRU = "gqru";
	public static final String TAG_APP_RECOMMENTS = "appRecomment";
	public static final String TAG_DOWN_APP = "downApp";
	public static final String TAG_ABOUT="aboutus";
	public static final String TAG_DEGQRU="degqru";
	public static final String TAG_LICENSE="licens";
	public static final String TAG_REG="reg";
	public static final String TAG_SMSVALIDATE="smsvalidate";
	public static final String TAG_NICKNAME="nickName";
	public static final String TAG_AVATAR="avatar";
	public static final String TAG_REG_SUCC="reg_succ";
	public static final String TAG_FORGOT_PHONE="forgotPhone";
	public static final String TAG_FORGOT_EMAIL="forgotEmail";
	public static final String TAG_FORGOT_PWD="forgotPwd"; //手机号找回密码
	public static final String TAG_NEW_PASSWORD="newPwd";
	public static final String TAG_FEEDBACK="feedBack";
	/**
	 * Gate for showMenu. It is cleared when a toggle starts and set back by SettingsListener once
	 * the settings entry reaches either end of its slide, so a second toggle during the animation
	 * is ignored. It starts true, and initMenu sets it true again.
	 */
	public static boolean canExe=true;
	/**
	 * Gate for clickMenu. It turns true only after the settings entry has slid to the end it
	 * reaches when the menu opens; it turns false at the start of a tap's animation and after the
	 * closing slide ends.
	 */
	public static boolean canMenuExe=false;
	/**
	 * Tag of the child screen now in the container. Both changeActivity overloads and
	 * changeActivityAndDestroy write it; it is read to skip reloading the GQRU or home screen when
	 * that screen is already shown.
	 */
	public static String CURR_TAG;
	/**
	 * Tags of the personal-center sections. When the user moves from one of them to another,
	 * changeActivity destroys the screen left behind and drops it from the stack.
	 */
	static List<String> DestroyActvivitys = new ArrayList<String>();
	/**
	 * Tags of the login and registration flow, cleared from the stack when an intent carries
	 * destroy="destroy".
	 */
	static List<String> destroyManu;
	static {
		// These literals equal the values of TAG_PERSON_CENTER, TAG_PERSON_MYCOLLECT,
		// TAG_ARTICLE_COLLECT and TAG_PERSON_MYUPLOAD, so a change to one of those constants must
		// be made here too.
		DestroyActvivitys.add("personCenter");
		DestroyActvivitys.add("myCollect");
		DestroyActvivitys.add("articlecollect");
		DestroyActvivitys.add("myUpload");
		// The literals below equal the values of TAG_LOGIN, TAG_LICENSE ("licens"), TAG_REG,
		// TAG_SMSVALIDATE, TAG_NICKNAME, TAG_AVATAR, TAG_REG_SUCC, TAG_FORGOT_EMAIL,
		// TAG_FORGOT_PHONE, TAG_NEW_PASSWORD and TAG_FORGOT_PWD.
		destroyManu=new ArrayList<String>();
		destroyManu.add("login");
		destroyManu.add("licens");
		destroyManu.add("reg");
		destroyManu.add("smsvalidate");
		destroyManu.add("nickName");
		destroyManu.add("avatar");
		destroyManu.add("reg_succ");
		destroyManu.add("forgotEmail");
		destroyManu.add("forgotPhone");
		destroyManu.add("newPwd");
		destroyManu.add("forgotPwd");
		// Starts empty rather than null, so CURR_TAG.equals(tag) can run before any screen has
		// been shown.
		CURR_TAG="";
	}
	

	/**
	 * Side menu attached in initMenu. Its open state, read through isMenuShowing, decides every
	 * toggle branch below.
	 */
	public SlidingMenu mSlideMenu;
	/**
	 * One spring system drives the five menu springs. Each starts at rest, is pushed to 1 by a
	 * runnable when the menu opens and is sent back to 0 by showMenu when it closes.
	 */
	BaseSpringSystem mSpringSystem = SpringSystem.create();
	Spring gq24Spring = mSpringSystem.createSpring();

	Spring gqRuSpring = mSpringSystem.createSpring();

	Spring personSpring = mSpringSystem.createSpring();
	
	Spring settingSpring = mSpringSystem.createSpring();


	/**
	 * Drives the alpha of the dimming layer through BackGroundListener.
	 */
	Spring backSpring = mSpringSystem.createSpring();


	/**
	 * 自定义监听器
	 */
	public Gq24MenuListener gq24Aniation;
	/**
	 * Like gq24Aniation above, these listeners are rebuilt on each showMenu call. Only the opening
	 * runnables attach them to their springs.
	 */
	public GqRUMenuListener gqruAniation;
	public PersonCenterListener personAnimation;
	public SettingsListener settingAnimation;
	public BackGroundListener backAnimation;

	/**
	 * 主面板背景渐变线程
	 */
	Runnable mainBackThread = new Runnable() {
		@Override
		public void run() {
			// Tension 3 and friction 6 give a slow, soft spring next to the 200 and 10 of the icon
			// scale spring. Listeners are cleared before one is added, so the listener built in
			// the latest showMenu call is the only one driving the spring.
			backSpring
					.setSpringConfig(SpringConfig
							.fromOrigamiTensionAndFriction(3, 6));
			backSpring.removeAllListeners();
			backSpring.addListener(backAnimation);
			backSpring.setEndValue(1);

		}
	
	};
	/**
	 * 边栏菜单隐身线程
	 */
	Runnable gq24Thread = new Runnable() {
		@Override
		public void run() {
			// menuAnimationShow posts this 200 ms after the background starts. The other entry
			// runnables follow at 300, 400 and 500 ms, so the entries slide in one after another.
			gq24Spring
					.setSpringConfig(SpringConfig
							.fromOrigamiTensionAndFriction(3, 6));
			gq24Spring.removeAllListeners();
			gq24Spring.addListener(gq24Aniation);
			gq24Spring.setEndValue(1);
		}
	};
	/**
	 * 边栏菜单隐身线程
	 */
	Runnable gqruThread = new Runnable() {
		@Override
		public void run() {
			gqRuSpring
					.setSpringConfig(SpringConfig
							.fromOrigamiTensionAndFriction(3, 6));
			gqRuSpring.removeAllListeners();
			gqRuSpring.addListener(gqruAniation);
			gqRuSpring.setEndValue(1);
		}
	};
	/**
	 * 边栏菜单隐身线程
	 */
	Runnable personThread = new Runnable() {
		@Override
		public void run() {
			personSpring
					.setSpringConfig(SpringConfig
							.fromOrigamiTensionAndFriction(3, 6));
			personSpring.removeAllListeners();
			personSpring.addListener(personAnimation);
			personSpring.setEndValue(1);
		}
	};
	/**
	 * 边栏菜单隐身线程
	 */
	Runnable settingThread = new Runnable() {
		@Override
		public void run() {
			// Runs last, at 500 ms. Its listener is the one that resets the animation gates, so
			// the gates reopen only after the final entry finishes.
			settingSpring
					.setSpringConfig(SpringConfig
							.fromOrigamiTensionAndFriction(3, 6));
			settingSpring.removeAllListeners();
			settingSpring.addListener(settingAnimation);
			settingSpring.setEndValue(1);
		}
	};

	// --------------------------------------------------------------
	BaseSpringSystem mSCalSpringSystem = SpringSystem.create();
	/**
	 * Separate system and spring for the tap feedback on a menu icon. clickMenu and reclickMenu
	 * share this one spring; each replaces its listener and restarts it from 0.
	 */
	Spring gq24ScalSpring = mSCalSpringSystem.createSpring();

	/**
	 * Must run before showMenu builds the spring listeners, since they look up their views inside
	 * mSlideMenu. The behind width of 160 dp matches the 160 dp slide distance used by the entry
	 * listeners.
	 */
	private void initMenu() {
		// configure the SlidingMenu
		mSlideMenu = new SlidingMenu(this);
		mSlideMenu.setMode(1);
		mSlideMenu.setTouchModeAbove(0);

		mSlideMenu
				.setBehindWidth(ActivityUtil.dip2px(MainActivity.this, 160));
		mSlideMenu.setFadeDegree(1.0f);
		mSlideMenu.setBehindScrollScale(0.5f);
		mSlideMenu.attachToActivity(this, 1);
		mSlideMenu.setMenu(R.layout.menu_item);
		mSlideMenu.setTouchModeBehind(2);
		mSlideMenu.setSlidingEnabled(false);
		// ---------------------------------------------------------------
		gq24MenuView = mSlideMenu.getMenu().findViewById(
				R.id.gq24_img_icon);
		gqruMenuView = mSlideMenu.getMenu().findViewById(
				R.id.gqru_ic_menu_icon);
		gqpersonMenuView = mSlideMenu.getMenu().findViewById(
				R.id.ic_profile_tag_menu_text);
		gqsettingMenuView = mSlideMenu.getMenu().findViewById(
				R.id.ic_setting_tag_menu_text);
		iv_point = mSlideMenu.getMenu().findViewById(
				R.id.iv_point);
		TextView tv_personcenter= ((TextView)mSlideMenu.getMenu().findViewById(
				R.id.tv_personcenter));
		tv_personcenter.setTypeface(FontUtils.getInstance().getThin(this));
		TextView tv_setting= ((TextView)mSlideMenu.getMenu().findViewById(
				R.id.tv_setting));
		tv_setting.setTypeface(FontUtils.getInstance().getThin(this));
		
		// aq and canExe are set here so that the first showMenu call has a query helper and passes
		// its gate.
		aq = new MyQuery(this);
		canExe=true;
	}
	/**
	 * oncreate 方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of steps matters: every view field that changeActivity and changeActionBar use
		// (container, action bar, title, icons) is looked up before the home screen is loaded
		// below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		dpi = ActivityUtil.getScreenWidth(this) + "*" + ActivityUtil.getScreenHeight(this);
		
		// Push agent start and Umeng analytics settings run once, before any child screen starts.
		PushAgent.getInstance(this).onAppStart();
		//友盟分析
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig( this );
		MobclickAgent.setCatchUncaughtExceptions(true);
	
		// Prepared intent for the person center, carrying the tag "personCenter"; it is built here
		// but not started in this method.
		personCenterIntent = new Intent(this, PersonCenterActivity.class);
		personCenterBundle = new Bundle();
		personCenterBundle.putString("tag", "personCenter");
		personCenterIntent.putExtras(personCenterBundle);
        
	    // set the Behind View 
		initMenu();
		// 界面自定控件引用
		title = ((TextView) findViewById(R.id.tag_actionbar_title));
		 leftIcon = (ImageView)findViewById(R.id.left_icon);
		 rightIcon = ((ImageView)findViewById(R.id.right_icon));
		 actionBar = (FrameLayout) findViewById(R.id.action_bar);
		 
		 leftIcon.setOnClickListener(this);
		 rightIcon.setOnClickListener(this);  
		// 程序的容器
		mContainer = (LinearLayout) findViewById(R.id.container);
		// 背景
		mContainerBackGround = (LinearLayout) findViewById(R.id.container_background);
		mContainerBackGround.setOnClickListener(this);
	
		
		// 左侧逻辑按钮
		LinearLayout menuIcon = (LinearLayout) findViewById(R.id.icon_menu);
		menuIcon.setOnClickListener(this);  
		rightIcon.setOnClickListener(this);
		// 初始化页面
		 changeActivity(MainActivity.TAG_HOME,HomeActivity.class);
		isHome=true;
		
		// Launch extras are only logged; they do not change which screen opens.
		Bundle b = getIntent().getExtras();
		if(b != null){
			 Log.i("nothing", "xxxxxxxxxxxxxx");
		} 
	}
	
	

	Intent personCenterIntent;

	Bundle personCenterBundle;
	
	
	

	MenuIconScalListener menuScalListener;
	REMenuIconScalListener remenuScalListener;

	/*
	 * gq24菜单点击事件
	 */
	public void gq24(View view) {
		// A tap on the home entry animates its icon. When the animation ends, the app returns to
		// home unless home is already current.
		clickMenu(gq24MenuView,TAG_HOME);
	}

	FrameLayout actionBar;
	/**
	 * The tap animation starts only while canMenuExe is true, and the flag is cleared at once, so
	 * repeated taps are ignored until the menu next opens fully. setCurrentValue(0, true) puts the
	 * spring at rest at 0 before the end value 1 is set, so each tap runs the full shrink from
	 * scale 1 to 0.9, even if an earlier bounce had not settled.
	 */
	private void clickMenu(View gq24MenuView2,String tag) {
		if(canMenuExe){
			canMenuExe=false;
		 menuScalListener=new MenuIconScalListener(gq24MenuView2,tag);
		gq24ScalSpring
				.setSpringConfig(SpringConfig
						.fromOrigamiTensionAndFriction(200, 10));
		gq24ScalSpring.removeAllListeners();
		gq24ScalSpring.addListener(menuScalListener);
		gq24ScalSpring.setCurrentValue(0, true);
		gq24ScalSpring.setEndValue(1);
		}
	}

	/**
	 * Reuses gq24ScalSpring for the bounce back. The shrink listener is removed and the spring
	 * restarts from 0, now mapped from scale 0.9 up to 1.
	 */
	private void reclickMenu(View gq24MenuView2) {
		 remenuScalListener=new REMenuIconScalListener(gq24MenuView2);
			gq24ScalSpring
					.setSpringConfig(SpringConfig
							.fromOrigamiTensionAndFriction(200, 10));
			gq24ScalSpring.removeAllListeners();
			gq24ScalSpring.addListener(remenuScalListener);
			gq24ScalSpring.setCurrentValue(0, true);
			gq24ScalSpring.setEndValue(1);
	}
	
	/*
	 * HGQRU菜单点击事件
	 */
	public void gqru(View view) {	
		// Each menu handler reports a GA page view and event before starting the tap animation;
		// the event is sent even when clickMenu ignores the tap.
		GA.getInstance().trackPageView(this, "HGQRU/首页");
		GA.getInstance().trackEvent(this, "Sidebar", "Button/Enter", "HGQRU页", 0);
		clickMenu(gqruMenuView,TAG_GQRU);
		
	}

	/*
	 * 个人中心菜单点击事件
	 */
	public void person(View view) {
		// Reports the article-collect event and the profile page view, and the tap itself leads to
		// the article-collect screen.
		GA.getInstance().trackEvent(this, "Sidebar", "Button/Enter", "个人中心/文章收藏页", 0);
		GA.getInstance().trackPageView(this, "个人中心/个人资料页");
		clickMenu(gqpersonMenuView,TAG_PERSON_CENTER);
		
		
	}

	/*
	 * 系统设置菜单点击事件
	 */
	public void setting(View view) {
		
		GA.getInstance().trackEvent(this, "Sidebar", "Button/Enter", "设置页", 0);
		GA.getInstance().trackPageView(this, "设置页");
		clickMenu(gqsettingMenuView,TAG_SETTINGS);
		
	}

	/**
	 * 画面渐变消失
	 */
	@SuppressLint("NewApi")
	private class MenuIconScalListener extends SimpleSpringListener {
		/**
		 * The icon to scale, and the tag that chooses the screen to open when the shrink
		 * completes.
		 */
		View scalView;
		String tag;
		// 每次界面加载都在从0，到1 过程都会执行一次，如果点击新界面重新创建，会再次执行,还可以优化
		public MenuIconScalListener(View view,String tag) {
			this.scalView = view;		
			this.tag=tag;
		}

		@Override
		public void onSpringUpdate(Spring spring) {
			// Maps the spring value 0..1 to scale 1..0.9: 0 gives 1, 0.5 gives 0.95 and 1 gives
			// 0.9. Overshoot past 1 gives values below 0.9.
			float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 1, 0.9);
			scalView.setScaleX(mappedValue);
			scalView.setScaleY(mappedValue);
			System.err.println(""+mappedValue);
			// The exact float comparison holds when the spring value maps to 0.9f, as the end
			// value 1 does. The icon then bounces back, showMenu closes the menu and the screen
			// for the tag opens.
			if(mappedValue==0.9f) {
				System.err.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"+mappedValue);
				synchronized (escap) {
					reclickMenu(scalView);
					System.err.println("hhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhh"+mappedValue);
					escap=true;
					showMenu(animationView);
					// GQRU and home reopen only when they are not already current. Settings and
					// the person-center tag always switch; the person-center tag leads to the
					// article-collect screen under TAG_ARTICLE_COLLECT.
					if(TAG_GQRU.equals(tag)){
						if(!CURR_TAG.equals(tag)){
						changeActivity(TAG_GQRU,HgActivity.class);		
						}
					}else if(TAG_PERSON_CENTER.equals(tag)){
						changeActivity(TAG_ARTICLE_COLLECT,ArticleCollectActivity.class);
					}else if(TAG_SETTINGS.equals(tag)){
						changeActivity(TAG_SETTINGS,ActivitySettings.class);
					}else if(TAG_HOME.equals(tag)){
						if(!CURR_TAG.equals(tag)){
							changeActivity(TAG_HOME,HomeActivity.class);	
							}
					}
				}
			}
		}
	}
	
	/**
	 * 画面显示
	 *
	 */
	@SuppressLint("NewApi")
	private class REMenuIconScalListener extends SimpleSpringListener {
		View scalView;
		// 每次界面加载都在从0，到1 过程都会执行一次，如果点击新界面重新创建，会再次执行,还可以优化
		public REMenuIconScalListener(View view) {
			this.scalView = view;
		}

		@Override
		public void onSpringUpdate(Spring spring) {
			// Maps 0..1 to scale 0.9..1, the reverse of the shrink: 0 gives 0.9, 0.5 gives 0.95
			// and 1 gives 1, so the icon ends at its normal size.
			float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(
					spring.getCurrentValue(), 0, 1, 0.9, 1);
			                                                                                     
			scalView.setScaleX(mappedValue);
			scalView.setScaleY(mappedValue);
					
		}
	}

	/**
	 * 主菜单背景磨砂玻璃;
	 *
	 */
	@SuppressLint("NewApi")
	protected class BackGroundListener extends SimpleSpringListener {
		private View currBackGround;

		public BackGroundListener(LinearLayout mContainerBackGround) {
			this.currBackGround = mContainerBackGround;
		}

		@Override
		public void onSpringUpdate(Spring spring) {
			// As the spring goes from 0 to 1, alpha runs from 0 to 102 of 255, a black overlay of
			// about 40%; the value 0.5 gives alpha 51. Values are truncated to int, and spring
			// overshoot past 1 can give a little more than 102.
			float value = (float) spring.getCurrentValue();
			float barPosition = (float) SpringUtil.mapValueFromRangeToRange(
					value, 0, 1, 0, 102);
			int tmp = (int) barPosition;
			currBackGround.setBackgroundColor(Color.argb(tmp, 0, 0, 0));
		}
	}
	
	/**
	 * 菜单消失
	 *
	 */
	@SuppressLint("NewApi")
	protected class Gq24MenuListener extends SimpleSpringListener {
		private SlidingMenu slideMenu;
		private View gq24;
		
		public Gq24MenuListener(SlidingMenu menu) {
			this.slideMenu = menu;
			// The view is looked up in the menu when the listener is built. The listener is
			// rebuilt on each showMenu call, so this lookup repeats too.
			gq24 = slideMenu.findViewById(R.id.gq24_ic_menu_item);
		}

		@Override
		public void onSpringUpdate(Spring spring) {
			float value = (float) spring.getCurrentValue();
			// Maps the spring value to a left margin from +160 dp at 0 to −160 dp at 1, in pixels
			// from ActivityUtil.dip2px; at 0.5 the margin is 0. If dip2px returned 320 for 160 dp,
			// the value 0.25 would give 320 − 0.25 × 640 = 160 px. The int cast truncates toward
			// zero.
			float barPosition = (float) SpringUtil.mapValueFromRangeToRange(
					value, 0, 1,
					ActivityUtil.dip2px(MainActivity.this, 160), -ActivityUtil
							.dip2px(MainActivity.this, 160));
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) gq24
					.getLayoutParams();
			marginLayoutParams.leftMargin = (int) barPosition;
			gq24.setLayoutParams(marginLayoutParams);
		}
	}
	/**
	 * 菜单消失
	 *
	 */
	@SuppressLint("NewApi")
	protected class GqRUMenuListener extends SimpleSpringListener {
		private SlidingMenu slideMenu;
		private View hgrru;

		public GqRUMenuListener(SlidingMenu menu) {
			this.slideMenu = menu;
			hgrru = slideMenu.findViewById(R.id.gqru_ic_menu_item);
		}

		@Override
		public void onSpringUpdate(Spring spring) {
			float value = (float) spring.getCurrentValue();
			// Same margin mapping as the home entry, applied to the GQRU entry.
			float barPosition = (float) SpringUtil.mapValueFromRangeToRange(
					value, 0, 1,
					ActivityUtil.dip2px(MainActivity.this, 160), -ActivityUtil
							.dip2px(MainActivity.this, 160));
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) hgrru
					.getLayoutParams();
			marginLayoutParams.leftMargin = (int) barPosition;
			hgrru.setLayoutParams(marginLayoutParams);
		}
	}

	/**
	 * 菜单消失
	 *
	 */
	@SuppressLint("NewApi")
	protected class PersonCenterListener extends SimpleSpringListener {
		private SlidingMenu slideMenu;
		private View personCenter;	
		public PersonCenterListener(SlidingMenu menu) {
			this.slideMenu = menu;
			personCenter = slideMenu
					.findViewById(R.id.ic_profile_tag_menu_text);
		}

		@Override
		public void onSpringUpdate(Spring spring) {
			float value = (float) spring.getCurrentValue();
			// Same margin mapping, applied to the person-center entry.
			float barPosition = (float) SpringUtil.mapValueFromRangeToRange(
					value, 0, 1,
					ActivityUtil.dip2px(MainActivity.this, 160), -ActivityUtil
							.dip2px(MainActivity.this, 160));
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) personCenter
					.getLayoutParams();
			marginLayoutParams.leftMargin = (int) barPosition;
			personCenter.setLayoutParams(marginLayoutParams);
			
		}

		/**
		 * Overrides only to call the base method; nothing extra happens when the end state
		 * changes.
		 */
		@Override
		public void onSpringEndStateChange(Spring spring) {
			super.onSpringEndStateChange(spring);
		}
	}
	/**
	 * 菜单消失
	 *
	 */
	@SuppressLint("NewApi")
	protected class SettingsListener extends SimpleSpringListener {
		private SlidingMenu slideMenu;
		private View settings;	
		public SettingsListener(SlidingMenu menu) {
			this.slideMenu = menu;
			settings = slideMenu
					.findViewById(R.id.ic_setting_tag_menu_text);
		}

		@Override
		public void onSpringUpdate(Spring spring) {
			float value = (float) spring.getCurrentValue();
			float barPosition = (float) SpringUtil.mapValueFromRangeToRange(
					value, 0, 1,
					ActivityUtil.dip2px(MainActivity.this, 160), -ActivityUtil
							.dip2px(MainActivity.this, 160));
	
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) settings
					.getLayoutParams();
			marginLayoutParams.leftMargin = (int) barPosition;
			settings.setLayoutParams(marginLayoutParams);
			// At either end of the slide, both gates change. Reaching −160 dp, the end reached
			// when the menu opens, allows a menu-entry tap; reaching +160 dp, the closing end,
			// forbids one. In both cases showMenu may run again. Overshoot values count as well,
			// so a spring that passes an end before settling opens the gates at that moment.
			if (barPosition >= ActivityUtil.dip2px(MainActivity.this, 160)
					|| barPosition <= -(ActivityUtil.dip2px(MainActivity.this,
							160))) {
				if (barPosition <= -(ActivityUtil.dip2px(MainActivity.this,
						160))) {
					canMenuExe=true;
				} else {
					canMenuExe=false;
				}
				canExe=true;
			}
		}

		@Override
		public void onSpringEndStateChange(Spring spring) {
			super.onSpringEndStateChange(spring);
		}
	}
	//------------------------------------------------------------
	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.container_background:
			// A tap on the dim layer closes the menu through showMenu, with its animation and
			// gate.
			if (mSlideMenu.isMenuShowing()) {
				showMenu(animationView);
			}
			break;
		case R.id.icon_menu:
		case R.id.right_icon:
			// The menu and right icons hide the keyboard, set the dim layer from the menu's state
			// before the toggle, and toggle the menu directly, without the spring animations or
			// the canExe gate.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
			if (!mSlideMenu.isMenuShowing()) {
				mContainerBackGround.setVisibility(View.VISIBLE);
			} else {
				mContainerBackGround.setVisibility(View.GONE);
			}
			mSlideMenu.toggle();
			break;
		case R.id.left_icon://返回
			// The left icon behaves like the hardware back key.
			handleKeyUpEvent(KeyEvent.KEYCODE_BACK);
			break;
		default:
			break;
		}
	}


	/**
	 * 最简单切换
	 * 
	 */
	public void changeActivity(String tag, Class<?> class1) {
		// 清空面板
		mContainer.removeAllViews();
		// Wraps the class in an intent whose only extra is the tag and hands it to
		// changeActivity(Intent). With no "destroy" extra, only the previous-entry rule applies.
		Intent intent = new Intent(this, class1);
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		intent.putExtras(bundle);
		changeActivity(intent);
	}

	/**
	 * 改变标题栏
	 */
	private void changeActionBar(String tag) {
		// The bar and the right icon are made visible first, so each branch starts from that
		// state. Tags with no branch keep the title, colors and icons of the last styled screen.
		// Only the login-flow branches set the mainLinearLayout background; all others leave it as
		// it is.
		actionBar.setVisibility(View.VISIBLE);
		rightIcon.setVisibility(View.VISIBLE);
		if(tag.equals(TAG_HOME)){
			actionBar.setVisibility(View.GONE);
			isHome=true;
		}else{
			isHome=false;
		}
		// Screens with these tags hide the bar. For the person center, the bar is styled before it
		// is hidden.
		if(tag.equals(TAG_GQRU)){
			actionBar.setVisibility(View.GONE);
		}else if (tag.equals(TAG_PERSON_CENTER)) {
			actionBar.setBackgroundColor(getResources().getColor(R.color.SETTING));
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("个人中心");
			leftIcon.setImageResource(R.drawable.nav_icon_back_white);
			rightIcon.setImageResource(R.drawable.nav_icon_edit);
			actionBar.setVisibility(View.GONE);
		} else if (tag.equals(TAG_ARTICLE_COLLECT)||tag.equals(TAG_DEGQRU)) {
			actionBar.setVisibility(View.GONE);
		}else if (tag.equals(TAG_PERSON_MYCOLLECT)) {
			actionBar.setVisibility(View.GONE);
		}else if (tag.equals(TAG_PERSON_MYUPLOAD )) {
			actionBar.setVisibility(View.GONE);
		} else if (tag.equals(TAG_LOGIN)) {
			// Login and registration screens share one style: a transparent bar on the login
			// background, a dark back icon and no right icon. Only the title text differs, and the
			// license screen uses a grey background instead.
			actionBar.setBackgroundColor(Color.TRANSPARENT);
		    findViewById(R.id.mainLinearLayout).setBackgroundResource(R.drawable.login_background);
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("登录");
			title.setTextColor(getResources().getColor(R.color.LOGIN_TITLE));
			leftIcon.setImageResource(R.drawable.nav_icon_back_dark);
			rightIcon.setVisibility(View.GONE);
		}else if (tag.equals(TAG_LICENSE)) {
			actionBar.setBackgroundColor(Color.TRANSPARENT);
		    findViewById(R.id.mainLinearLayout).setBackgroundColor(getResources().getColor(R.color.grey));
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("创建账户");
			title.setTextColor(getResources().getColor(R.color.LOGIN_TITLE));
			leftIcon.setImageResource(R.drawable.nav_icon_back_dark);
			rightIcon.setVisibility(View.GONE);
		}else if(tag.equals(TAG_REG)){
			actionBar.setBackgroundColor(Color.TRANSPARENT);
		    findViewById(R.id.mainLinearLayout).setBackgroundResource(R.drawable.login_background);
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("创建账户");
			title.setTextColor(getResources().getColor(R.color.LOGIN_TITLE));
			leftIcon.setImageResource(R.drawable.nav_icon_back_dark);
			rightIcon.setVisibility(View.GONE);
		}else if(tag.equals(TAG_SMSVALIDATE)){
			actionBar.setBackgroundColor(Color.TRANSPARENT);
		    findViewById(R.id.mainLinearLayout).setBackgroundResource(R.drawable.login_background);
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("创建账户");
			title.setTextColor(getResources().getColor(R.color.LOGIN_TITLE));
			leftIcon.setImageResource(R.drawable.nav_icon_back_dark);
			rightIcon.setVisibility(View.GONE);
		}else if(tag.equals(TAG_FORGOT_PHONE)){
			actionBar.setBackgroundColor(Color.TRANSPARENT);
		    findViewById(R.id.mainLinearLayout).setBackgroundResource(R.drawable.login_background);
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("忘记密码");
			title.setTextColor(getResources().getColor(R.color.LOGIN_TITLE));
			leftIcon.setImageResource(R.drawable.nav_icon_back_dark);
			rightIcon.setVisibility(View.GONE);
		}else if(tag.equals(TAG_NEW_PASSWORD)){
			actionBar.setBackgroundColor(Color.TRANSPARENT);
		    findViewById(R.id.mainLinearLayout).setBackgroundResource(R.drawable.login_background);
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("忘记密码");
			title.setTextColor(getResources().getColor(R.color.LOGIN_TITLE));
			leftIcon.setImageResource(R.drawable.nav_icon_back_dark);
			rightIcon.setVisibility(View.GONE);
		}else if(tag.equals(TAG_AVATAR)){
			actionBar.setBackgroundColor(Color.TRANSPARENT);
		    findViewById(R.id.mainLinearLayout).setBackgroundResource(R.drawable.login_background);
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("创建账户");
			title.setTextColor(getResources().getColor(R.color.LOGIN_TITLE));
			leftIcon.setImageResource(R.drawable.nav_icon_back_dark);
			rightIcon.setVisibility(View.GONE);
		}else if(tag.equals(TAG_NICKNAME)){
			actionBar.setBackgroundColor(Color.TRANSPARENT);
		    findViewById(R.id.mainLinearLayout).setBackgroundResource(R.drawable.login_background);
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("创建账户");
			title.setTextColor(getResources().getColor(R.color.LOGIN_TITLE));
			leftIcon.setImageResource(R.drawable.nav_icon_back_dark);
			rightIcon.setVisibility(View.GONE);
		}else if(tag.equals(TAG_REG_SUCC)){
			actionBar.setBackgroundColor(Color.TRANSPARENT);
		    findViewById(R.id.mainLinearLayout).setBackgroundResource(R.drawable.login_background);
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("创建账户");
			title.setTextColor(getResources().getColor(R.color.LOGIN_TITLE));
			leftIcon.setImageResource(R.drawable.nav_icon_back_dark);
			rightIcon.setVisibility(View.GONE);
		}else if (tag.equals(TAG_FORGOT_PWD)) {
			actionBar.setBackgroundColor(Color.TRANSPARENT);
		    findViewById(R.id.mainLinearLayout).setBackgroundResource(R.drawable.login_background);
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("忘记密码");
			title.setTextColor(getResources().getColor(R.color.LOGIN_TITLE));
			leftIcon.setImageResource(R.drawable.nav_icon_back_dark);
			rightIcon.setVisibility(View.GONE);
		}else if (tag.equals(TAG_SETTINGS)) {
			// Settings-like screens use a solid bar in the LOGIN_TITLE color with a white title
			// and a white back icon.
			actionBar.setBackgroundColor(getResources().getColor(R.color.LOGIN_TITLE));
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("设置");
			title.setTextColor(getResources().getColor(R.color.white));
			leftIcon.setImageResource(R.drawable.nav_icon_back_white);
			rightIcon.setVisibility(View.GONE);
		} else if (tag.equals(TAG_APP_RECOMMENTS)) {
			actionBar.setBackgroundColor(getResources().getColor(R.color.LOGIN_TITLE));
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("精彩应用推荐");
			title.setTextColor(getResources().getColor(R.color.white));
			leftIcon.setImageResource(R.drawable.nav_icon_back_white);
			rightIcon.setVisibility(View.GONE);
		} else if (tag.equals(TAG_DOWN_APP)) {
			actionBar.setBackgroundColor(getResources().getColor(R.color.LOGIN_TITLE));
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("设置");
			title.setTextColor(getResources().getColor(R.color.white));
			leftIcon.setImageResource(R.drawable.nav_icon_back_white);
			rightIcon.setVisibility(View.GONE);
		}else if (tag.equals(TAG_ABOUT)) {
			actionBar.setBackgroundColor(getResources().getColor(R.color.LOGIN_TITLE));
			title.setTextSize(18);
			title.setTypeface(FontUtils.getInstance().getMiddle(this));
			title.setText("关于我们");
			title.setTextColor(getResources().getColor(R.color.white));
			leftIcon.setImageResource(R.drawable.nav_icon_back_white);
			rightIcon.setVisibility(View.GONE);
		}

	}

	/**
	 * MainActivity作为中介，不保留切换Activity
	 * 
	 * @param intent
	 */
	public View activity2View(Intent intent) {
		// Every view made here shares the fixed id "test1", and any earlier child under that id is
		// destroyed before a new one starts. The view is only returned: it is not added to
		// mContainer, and the stack is not touched.
		if (getLocalActivityManager().getActivity("test1") != null) {
			getLocalActivityManager().destroyActivity("test1", true);
		}
		View contentView = getLocalActivityManager().startActivity("test1",
				intent).getDecorView();
		return contentView;
	}

	/**
	 * 切换Activity
	 * 
	 * @param intent
	 *            封装了木桶跳转Activity信息，可以传递参数
	 */
	public void changeActivity(Intent intent) {
		// Expects extras holding "tag"; a missing or empty tag returns before anything changes.
		Bundle bundle=intent.getExtras();
		String tag=bundle.getString("tag");
		String destroy=bundle.getString("destroy");
		if (tag == null || TextUtils.isEmpty(tag)) {
			return;
		}
		mContainer.removeAllViews();
		View contentView = getLocalActivityManager().startActivity(tag, intent).getDecorView();
		// CURR_TAG must be set before the stack rules below, which compare against it.
		CURR_TAG=tag;
		// The new intent goes to index 0, the top of the stack, and an intent already present is
		// left where it is. Example: with [personCenter] stacked, opening articlecollect gives
		// [articlecollect, personCenter]; both tags are in DestroyActvivitys, so personCenter is
		// destroyed and removed, leaving [articlecollect].
		if(!IntentStack.statcks.contains(intent)){
			IntentStack.statcks.add(0,intent);
		}if(IntentStack.statcks.size()>1){
			Intent myIntent=IntentStack.statcks.get(1);
			String id=myIntent.getExtras().getString("tag");
			// The previous entry (index 1) is dropped, and its instance destroyed unless it shares
			// the new screen's tag, when both it and the new screen belong to DestroyActvivitys,
			// or when it is the TAG_DEGQRU screen, so moving between those sections leaves no
			// stale instance behind.
			if(DestroyActvivitys.contains(id)&&DestroyActvivitys.contains(CURR_TAG)||TAG_DEGQRU.equals(id)){
			if(!id.equals(CURR_TAG)) getLocalActivityManager().destroyActivity(id, true);
			IntentStack.statcks.remove(1);
			}	
		// With the "destroy" extra set to "destroy", every screen stacked below the new one whose
		// tag is in destroyManu (the login and registration flow) is torn down and removed from the
		// stack; an entry under the new screen's own tag only leaves the stack, since the instance
		// under that tag is the one now shown. This step runs only when the stack holds more than
		// one entry.
		if("destroy".equals(destroy)){
			// Iterates over a copy of the entries below the top, because matching entries are
			// removed from the live list during the loop. Entries without a tag are skipped.
			for (Intent tmp : new ArrayList<Intent>(IntentStack.statcks.subList(1, IntentStack.statcks.size()))) {
				if (tmp.getExtras() != null
						&& tmp.getExtras().getString("tag") != null) {
					String destag=tmp.getExtras().getString("tag");
					if(destroyManu.contains(destag)){
						if(!destag.equals(CURR_TAG)) getLocalActivityManager().destroyActivity(destag, true);
						IntentStack.statcks.remove(tmp);
					}
				}
			}	
		}
		}
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The view is added and the bar restyled only after the stack changes.
		mContainer.addView(contentView, layoutParams);
		changeActionBar(tag);

	}
	/**
	 * 切换Activity
	 * @param intent 封装了木桶跳转Activity信息，可以传递参数
	 */
	public void changeActivityAndDestroy(Intent intent) {
		// Pops the top screen: it destroys the child under the given intent's tag, removes index 0
		// whatever intent was passed, and shows the new index 0. The stack must hold at least two
		// entries; handleKeyUpEvent calls this only in that case, passing the current top.
		Bundle bundle=intent.getExtras();
		String tag=bundle.getString("tag");
		if (tag == null || TextUtils.isEmpty(tag)) {
			return;
		}
		
		getLocalActivityManager().destroyActivity(tag, true);	
		IntentStack.statcks.remove(0);
		Intent CurrentIntent=IntentStack.statcks.get(0);
		tag=CurrentIntent.getExtras().getString("tag");
		mContainer.removeAllViews();
		// The screen below starts again from its stored intent, under its own tag, and CURR_TAG
		// follows it.
		View contentView = getLocalActivityManager().startActivity(tag, CurrentIntent).getDecorView();
		CURR_TAG=tag;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mContainer.addView(contentView, layoutParams);
		changeActionBar(tag);

	}

	public void setNewTopicVisible(int visible) {
		// Takes a View visibility constant, such as View.VISIBLE or View.GONE, and applies it to
		// the left action-bar icon.
		leftIcon.setVisibility(visible);
	}

			
	/**
	 * 获取标题栏控件，改变大小
	 * @param resid
	 * @param isString  true 为标题  false为引导区域
	 */
	public void setTitleAndBanner(int resid,boolean isString){
			
		// Sets the action-bar title from a string resource; the same view is held in the title
		// field.
		String tx3 = getString(resid);
		TextView tv3 = (TextView)findViewById(R.id.tag_actionbar_title);
		tv3.setText(tx3);
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false for keys other than menu and back leaves them to the default handling.
		return handleKeyUpEvent(keyCode);
	}
	
	public boolean handleKeyUpEvent(int keyCode) {
		// The menu key toggles the side menu, and back closes an open menu. Otherwise, off the
		// home screen, back pops the stack when it holds two or more entries; with one entry it
		// clears the stack and loads home, which pushes a fresh home entry. On the home screen,
		// back finishes the activity. Both keys report true even when the stack is empty and
		// nothing changes.
		boolean handleMessage=false;
		if(KeyEvent.KEYCODE_MENU == keyCode){  //菜单键
			
			// Goes through showMenu, so the canExe gate ignores a press while the menu is
			// animating.
			showMenu(animationView);
			
			handleMessage = true;
		}else if(KeyEvent.KEYCODE_BACK == keyCode) {
			if(mSlideMenu.isMenuShowing()){
			showMenu(animationView);
				handleMessage = true;
			}else{
			if(!isHome){
			     	if(IntentStack.statcks.size()>1){
			     	changeActivityAndDestroy(IntentStack.statcks.get(0));
			     	}else if(IntentStack.statcks.size()==1){
			     		IntentStack.statcks.remove(0);
			     		changeActivity(TAG_HOME,HomeActivity.class);
					}
	        }else {
	        	finish();
		    }	
			handleMessage = true;
		}
		}
		return handleMessage;
	}

	public boolean clearCache(int keyCode,boolean isClear) {
		// With isClear true, the key is reported as handled and nothing else happens; otherwise it
		// goes through handleKeyUpEvent.
		if(isClear){
			return true;
		}else{
		return handleKeyUpEvent(keyCode);}
	}
	
	//--------------------------------------------------------------------
	/**
	 * 开始菜单动画
	 */
	public void menuAnimationShow() {
		//滑动菜单，背景变化
		Handler mainBack = new Handler();
		
		// Each Handler is created on the calling thread's looper, so this must run on a looper
		// thread, as it does from the UI callbacks here. Delays of 0, 200, 300, 400 and 500 ms
		// start the background and then the four entries in turn.
		mainBack.post(mainBackThread);
		Handler gq24 = new Handler();
		
		gq24.postDelayed(gq24Thread, 200);

		
		Handler gqru = new Handler();
		
		gqru.postDelayed(gqruThread, 300);

		Handler person = new Handler();
		
		person.postDelayed(personThread, 400);
		
		Handler setting = new Handler();
		
		setting.postDelayed(settingThread, 500);
	}

	/**
	 * 点击显示菜单
	 */
	public void showMenu(ImageView ic_menu_topic) {
		// Every call logs a GA page view, even when the gate blocks the toggle.
		GA.getInstance().trackPageView(this, "侧边栏菜单");
		// canExe is cleared here, and only SettingsListener sets it back, at the end of the
		// settings entry's slide, so the gate stays shut until that animation ends.
		if (canExe) {
			canExe = false;
			synchronized (mSlideMenu) {

				animationView=ic_menu_topic;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);				
				// New listener objects are built on every toggle. The open-animation runnables take
				// the earlier ones off each spring before adding them, so each spring keeps one
				// listener.
				gq24Aniation=new Gq24MenuListener(mSlideMenu);
				gqruAniation=new GqRUMenuListener(mSlideMenu);
				personAnimation=new PersonCenterListener(mSlideMenu);
				settingAnimation=new SettingsListener(mSlideMenu);
				backAnimation=new BackGroundListener(mContainerBackGround);		
				mSlideMenu.toggle();
				// isMenuShowing is read after the toggle, so this first branch handles the menu as
				// now shown.
				if (mSlideMenu.isMenuShowing()) {
					//设置界面隐藏
					RemoteApi.getGQRU_Showtips(aq, this, "showPoint");
					if(ic_menu_topic!=null){
					ic_menu_topic.setImageResource(R.drawable.nav_icon_sidebar_menu_active);
					}
					mContainerBackGround.setVisibility(View.VISIBLE);
					menuAnimationShow();
				} else {
					//设置界面显现
					if(ic_menu_topic!=null){
					ic_menu_topic.setImageResource(R.drawable.nav_icon_sidebar_menu);
					}
					
					mContainerBackGround.setVisibility(View.GONE);
					// Closing sets every spring's end value to 0. This drives the listeners
					// attached at the last opening the other way: the entries go back to +160 dp
					// and the overlay alpha to 0.
					gq24Spring.setEndValue(0);
					gqRuSpring.setEndValue(0);
					personSpring.setEndValue(0);
					settingSpring.setEndValue(0);

					backSpring.setEndValue(0);					

				}

			}
		}
	}
    /**
     * Reply handler for the dot request. Gson parses the JSON object into a map whose numbers are
     * Double, hence the casts. The dot changes only when loginStatus is 1:
     * {"loginStatus":1,"show":1} shows it, {"loginStatus":1,"show":0} hides it, and any other
     * loginStatus leaves it as it was.
     */
    public void showPoint(String url, String result, AjaxStatus status){
		// NETWORK_ERROR is the AjaxStatus code checked for a network failure. The toast is shown, and
		// any result is still parsed.
		if(status.getCode() == AjaxStatus.NETWORK_ERROR){
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
    	if(result != null){
			Gson gson = new Gson();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map = gson.fromJson(result, HashMap.class);
			if(1.0 == (Double)(map.get("loginStatus"))){
				Double show = (Double)map.get("show");
				if(1 == show){
					iv_point.setVisibility(View.VISIBLE);
				}else{
					iv_point.setVisibility(View.INVISIBLE);
				}
				
			}
		}	
    }
}
