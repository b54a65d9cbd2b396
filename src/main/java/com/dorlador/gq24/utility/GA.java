/*
 * Wraps Google Analytics so screens can send events and app views to one tracker id, and also
 * implements the library's Logger by printing its messages. GA has no instance fields, and each
 * tracking call fetches the tracker from GoogleAnalytics.getInstance(context) again. The string
 * constants name screens, event categories and event actions: callers pass a category constant
 * with an action from the same group to trackEvent, and a screen name such as kDNScreenNameHome to
 * trackPageView.
 */
package com.dorlador.gq24.utility;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/*
 * 本类为google analytics的包装类，方便跟踪
 *  
 * GA ga = GA.getInstance();
 * //参数分别是Context, Event_Category,  Event_Action, Event_Label, Event_Value
 * ga.trackEvent(this, "phone", "call", "122", 0);
 */

public class GA implements Logger {
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private GA(){
		
	}
	
	/**
	 * Property id passed to getTracker in both tracking methods, so every event and view goes to
	 * this one property.
	 */
	public static final String TRACKER_ID =
	        "UA-XXXXXXXX-X";
	
	/**
	 * Returns a new object on each call instead of a shared one; with no fields, every copy
	 * behaves the same.
	 */
	public static GA getInstance(){
		return new GA();
	}
	
	public void trackEvent(Context context,
            String category, String action, String label, Integer value) {
		// 得到一个Tracker来发送用户交互(interaction)数据
		Tracker myTracker = GoogleAnalytics.getInstance(context).getTracker(TRACKER_ID);
		// value is unboxed with longValue, so a null value throws NullPointerException; pass 0
		// when no value applies, as in the class comment's example.
		myTracker.send(MapBuilder.createEvent(category, action, label, value.longValue()).build());
	}
	
	public void trackPageView(Context context, String paramValue){
		// 得到一个Tracker来发送用户交互(interaction)数据
		Tracker myTracker = GoogleAnalytics.getInstance(context).getTracker(TRACKER_ID);
		// Builds an app-view hit with &cd, the screen name field, set to paramValue, for example
		// kDNScreenNameArticle.
		myTracker.send(MapBuilder
				.createAppView().set("&cd",paramValue).build());
	}
	
	/**
	 * The Logger callbacks print straight to System.err, except info, which uses System.out.
	 */
	@Override
	public void error(String arg0) {
		System.err.println(arg0);
	}
	@Override
	public void error(Exception arg0) {
		System.err.println(arg0);
	}
	@Override
	public LogLevel getLogLevel() {
		// Reports no level; callers receive null.
		return null;
	}
	@Override
	public void info(String arg0) {
		System.out.println(arg0);
	}
	@Override
	public void setLogLevel(LogLevel arg0) {
		// The requested level is printed, not stored, so getLogLevel keeps returning null.
		System.err.println(arg0);
	}
	@Override
	public void verbose(String arg0) {
		System.err.println(arg0);
	}
	@Override
	public void warn(String arg0) {
		System.err.println(arg0);
	}
	
	
	//KDNEventCategoryScreen GA Action setting 
	// 应用推荐页
	public static final String kDNScreenNameAppWall = 
    "应用推荐页";
	//  用户反馈页
	public static final String kDNScreenNameFeedback = 
    "用户反馈页";
	// 设置页
	public static final String kDNScreenNameSettings = 
    "设置页";
	// 收藏夹
	public static final String kDNScreenNameFav = 
    "收藏夹";
    // 期刊预览页
	public static final String kDNScreenNameCatalog = 
    "期刊预览页";
	// 列表
	public static final String kDNScreenNameIssue = 
    "列表";
	// 文章
	public static final String kDNScreenNameArticle = 
    "文章";
	// 首页
	public static final String kDNScreenNameHome = 
    "首页";
	// 启动页
	public static final String kDNScreenNameLanding = 
    "启动页";
    // 首次启动介绍页
	public static final String kDNScreenNameDemo = 
    "首次启动介绍页";
    
    //kDNEventCategoryIntro GA Action setting 
    public static final String kDNEventCategoryIntro = 
    "Intro";
    /**
     * Intro actions, sent with kDNEventCategoryIntro as the category argument.
     */
    public static final String kDNEventActionIntroContinueWithSubscription 
    = "Button_ContinueWithSub";
    public static final String kDNEventActionIntroContinueWithoutSubscription 
    = "Button_ContinueWithoutSub";
    
  //kDNEventCategoryIssue GA Action setting 
    public static final String kDNEventCategoryIssue = "List";
    /**
     * Issue actions are sent under the category string List, so reports show them there, not under
     * Issue.
     */
    public static final String kDNEventActionIssueDownloadingStarted 
    = "Start_Downloading_Issue";
    public static final String kDNEventActionIssueDownloadingFinished
    = "Finish_Downloading_Issue";
    /**
     * Day-to-day swipes in the list; the previous and next directions are separate actions.
     */
    public static final String kDNEventActionIssueGestureNextDay = "Gesture_NextDay";
    public static final String kDNEventActionIssueGesturePreviousDay = "Gesture_PreviousDay";
    public static final String kDNEventActionIssueGestureEnterCatalog = "Gesture_EnterPreview";
    public static final String kDNEventActionIssueHeadlineEnterArticle = "Button_HeaderArticle";
    public static final String kDNEventActionIssueButtonEnterSettings
    = "Button_EnterSettings";
    public static final String kDNEventActionIssueButtonEnterCatalog
    = "Button_EnterPreview";
    //kDNEventCategoryIssueDownloading GA Action setting 
    public static final String kDNEventCategoryIssueDownloading = "IssueDownload";
    
  //kDNEventCategoryCatalog GA Action setting 
    public static final String kDNEventCategoryCatalog = "Preview";
    /**
     * Preview actions; Gesture_Next and Gesture_Previous repeat the Article values, so only the
     * category tells the two screens' hits apart.
     */
    public static final String kDNEventActionCatalogGestureNext = "Gesture_Next";
    public static final String kDNEventActionCatalogGesturePrevious = "Gesture_Previous";
    public static final String kDNEventActionCatalogEnterArticle = "Button_Enter";
    
    //kDNEventCategoryArticle GA Action setting 
    public static final String kDNEventCategoryArticle = "Aritcle";
    /**
     * Article actions, each sent with kDNEventCategoryArticle as the category.
     */
    public static final String kDNEventActionArticleButtonBack
    = "Button_Back";
    public static final String kDNEventActionArticleButtonFav
    = "Button_Favorites";
    public static final String kDNEventActionArticleButtonUnfav
    = "Button_Unfavorites";
    
    public static final String kDNEventActionArticleButtonShare
    = "Button_Share";
    /**
     * The share targets get separate actions, so each target's taps can be counted apart from the
     * generic Button_Share.
     */
    public static final String kDNEventActionArticleButtonShareToWeibo
    = "Button_ShareWeibo";
    public static final String kDNEventActionArticleButtonShareToWeChatTimeline
    = "Button_ShareWeChatMoment";
    public static final String kDNEventActionArticleButtonShareToWeChatSession
    = "Button_ShareWechatFriend";
    public static final String kDNEventActionArticleButtonBackToTop
    = "Button_Back2Top";
    
    public static final String kDNEventActionArticleButtonVoteLike
    = "Button_VoteLike";
    public static final String kDNEventActionArticleButtonVoteDislike
    = "Button_VoteDislike";
    
   

    public static final String kDNEventActionArticleGestureNext
    = "Gesture_Next";
    public static final String kDNEventActionArticleGesturePrevious
    = "Gesture_Previous";
    public static final String kDNEventActionArticleGestureBack
    = "Gesture_Back";
    public static final String kDNEventActionArticleGestureSaveImage
    = "Gesture_SaveImage";
    
    //kDNEventCategorySettings GA Action setting 
    public static final String kDNEventCategorySettings = "Settings";
    /**
     * Settings actions, sent with kDNEventCategorySettings; the ShareApp variants split app
     * sharing by target.
     */
    public static final String kDNEventActionSettingsRestorePurchase
    = "Button_RestoreAllPurhcases";
    public static final String kDNEventActionSettingsSubscribe
    = "Button_Subscribe";
    public static final String kDNEventActionSettingsClearCache
    = "Button_ClearCache";
    public static final String kDNEventActionSettingsRateApp
    = "Button_RateApp";
    public static final String kDNEventActionSettingsShareApp
    = "Button_ShareApp";
    public static final String kDNEventActionSettingsShareAppToWeibo
    = "Button_ShareAppWeibo";
    public static final String kDNEventActionSettingsShareAppToWechatTimeline
    = "Button_ShareAppMoment";
    public static final String kDNEventActionSettingsShareAppToWechatSession
    = "Button_ShareAppWechatFriend";
    
    //kDNEventCategoryFeedback GA Action setting 
    public static final String kDNEventCategoryFeedback = "Feedback";
    /**
     * The only Feedback action, paired with kDNEventCategoryFeedback.
     */
    public static final String kDNEventActionFeedbackSubmit
    = "Button_Submit";
    
    //kDNEventActionArticleHeadlineBack GA Action setting 
    public static final String kDNEventActionArticleHeadlineBack
    = "Button_HeaderList";
}
