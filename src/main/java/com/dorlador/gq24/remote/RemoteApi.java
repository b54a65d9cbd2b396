/*
 * Builds and sends the app's network requests to its account, content, voting, collection, comment
 * and version services. Each public method composes a URL, puts its arguments into a form list or
 * a parameter map, and hands them to one of two private helpers. sendRequestBackground issues a
 * request through MyQuery.ajax, and postRequestBackground URL-encodes a form body and posts it.
 * Both helpers pass the app version, device UUID, build model, app signature and MainActivity.dpi
 * along with the request. The reply comes back asynchronously: MyQuery calls the method named by
 * Callback on the handler object, so each caller supplies both the receiver and the method name.
 */
package com.dorlador.gq24.remote;

import android.content.Context;
import android.net.Uri;

import com.androidquery.callback.AjaxCallback;
import com.dorlador.gq24.ad.pojo.PersonInfo;
import com.dorlador.gq24.query.MyQuery;
import com.dorlador.gq24.ui.MainActivity;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.AppInfo;
import com.dorlador.gq24.utility.DeviceUtil;
import com.dorlador.gq24.utility.PersonInfoStore;
import com.dorlador.gq24.utility.RequestUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stateless holder of static request builders; all calls return immediately and every outcome
 * arrives only through the named callback.
 */
public class RemoteApi {
	
	/**
	 * Public and not final, so it can be reassigned at runtime; every method reads it when called,
	 * so a change affects only requests built after it.
	 */
	public static String SERVER_BASE = "http://passport.publisher.example/front/api";
	
	/**
	 * Read at call time like SERVER_BASE; the hard-coded URLs in app(), getComments,
	 * commitComments, checkVersion and postGQRU_UploadImg do not follow changes to either base.
	 */
	public static String SERVER_BASE_GQ = "http://application.publisher.example/mobileadmin/gq24/api";

	/**
	 * Never sent directly; methods that send a "secret" field pass ActivityUtil.toMd5 of this
	 * value, recomputed on each call.
	 */
	public final static String APP_SIGN="YOUR_APP_SIGN";
	        
	
	/**
	 * Registration posts the phone as "regname" together with fixed app and site values, the "reg"
	 * type, the local IP and the secret.
	 */
	public static void appRegAccount(MyQuery aq,String phone,String passwd,Object handler,String Callback){
		String url=SERVER_BASE+"/appRegAccount";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("app", "gq24"));
		parameters.add(new BasicNameValuePair("site", "gq"));
        parameters.add(new BasicNameValuePair("regname", phone));
        parameters.add(new BasicNameValuePair("password", passwd));
        parameters.add(new BasicNameValuePair("type", "reg"));
        parameters.add(new BasicNameValuePair("ip", DeviceUtil.getLocalIpAddress()));
        parameters.add(new BasicNameValuePair("secret", ActivityUtil.toMd5(APP_SIGN)));
        postRequestBackground(aq,url, parameters,java.lang.String.class,handler,Callback);
	}
	/**
	 * Sends only the appcode and new password, with no secret or IP, unlike registration.
	 */
	public static void appUpdataPwd(MyQuery aq,String appcode,String passwd,Object handler,String Callback){
		String url=SERVER_BASE+"/appUpdataPwd";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("appcode", appcode));
		parameters.add(new BasicNameValuePair("newpwd", passwd));
        postRequestBackground(aq,url, parameters,java.lang.String.class,handler,Callback);
	}
	
	/**
	 * Unlike most methods, mContext is cast to Context here directly, so a handler that is not a
	 * Context fails with ClassCastException before any request is built.
	 */
	public static void feedBack(MyQuery aq,String feedback,Object mContext,String Callback){
		String url=SERVER_BASE_GQ+"/feedback";
		PersonInfoStore store = PersonInfoStore.getInstance();
		// The stored profile supplies only the email field; the device and network fields come
		// from the platform and the utility classes.
		PersonInfo pInfo=store.getPersonInfo((Context) mContext);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("email", pInfo.getEmail()));
        parameters.add(new BasicNameValuePair("feedback_info", feedback));
        parameters.add(new BasicNameValuePair("sys_version", android.os.Build.VERSION.RELEASE));
        parameters.add(new BasicNameValuePair("soft_version", AppInfo.getCurrVersion((Context) mContext)));
        // Only two values are possible: "wifi" when ActivityUtil.isWifi reports true, otherwise
        // "cellular".
        String x=ActivityUtil.isWifi((Context) mContext)?"wifi":"cellular";
        parameters.add(new BasicNameValuePair("net_env", x));
        parameters.add(new BasicNameValuePair("model", android.os.Build.MODEL));
        postRequestBackground(aq,url, parameters,java.lang.String.class,mContext,Callback);
		
	}
	
	/**
	 * Requests the code that vAlidateSms later checks; uses the same "reg" type, IP and secret
	 * fields as appRegAccount.
	 */
	public static void appSendSms(MyQuery aq,String phone,Object handler,String Callback){
		String url=SERVER_BASE+"/appSendSms";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("mobile", phone));
		parameters.add(new BasicNameValuePair("type", "reg"));
		parameters.add(new BasicNameValuePair("ip", DeviceUtil.getLocalIpAddress()));
		parameters.add(new BasicNameValuePair("secret", ActivityUtil.toMd5(APP_SIGN)));
        postRequestBackground(aq,url, parameters,java.lang.String.class,handler,Callback);
	}
	
	/**
	 * Shares the appCheckSendSms endpoint with forgotPhoneAlidateSms; only the extra is_reg field
	 * tells the two flows apart on the server.
	 */
	public static void vAlidateSms(MyQuery aq,String phone,String code,Object handler,String Callback){
		String url=SERVER_BASE+"/appCheckSendSms";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("appcode", phone));
		parameters.add(new BasicNameValuePair("validation", code));
		parameters.add(new BasicNameValuePair("is_reg", "1"));
        postRequestBackground(aq,url, parameters,java.lang.String.class,handler,Callback);
	}
	/**
	 * Omits is_reg, which is how this check is kept separate from the registration check above.
	 */
	public static void forgotPhoneAlidateSms(MyQuery aq,String phone,String code,Object handler,String Callback){
		String url=SERVER_BASE+"/appCheckSendSms";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("appcode", phone));
		parameters.add(new BasicNameValuePair("validation", code));
        postRequestBackground(aq,url, parameters,java.lang.String.class,handler,Callback);
	}
	
	/**
	 * Sends the phone as "regcode"; the field name differs from the "appcode" used by the SMS
	 * check.
	 */
	public static void appRegUserName(MyQuery aq,String phone,String uname,Object handler,String Callback){
		String url=SERVER_BASE+"/appRegUserName";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("regcode", phone));
		parameters.add(new BasicNameValuePair("username", uname));
        postRequestBackground(aq,url, parameters,java.lang.String.class,handler,Callback);
	}
	
	/**
	 * The phone is concatenated into the query string without escaping, so it must already be
	 * URL-safe; the empty map adds nothing further.
	 */
	public static void appForgetPwd(MyQuery aq,String phone,Object handler,String Callback){
		String url=SERVER_BASE+"/appForgetPwd?forget="+phone;
		Map<String,String> params=new HashMap<String, String>();
		sendRequestBackground(aq, url, params, String.class,handler,Callback);
	}
	
	/**
	 * Fixed URL that matches SERVER_BASE_GQ plus "/app/android" only while SERVER_BASE_GQ keeps
	 * its initial value.
	 */
	public static void app(MyQuery aq,Object handler,String Callback){
		String url="http://application.publisher.example/mobileadmin/gq24/api/app/android";
		Map<String,String> params=new HashMap<String, String>();
		sendRequestBackground(aq, url, params, String.class,handler,Callback);
	}
	public static void appbanner(MyQuery aq,Object handler,String Callback){
		String url=SERVER_BASE_GQ+"/appbanner";
		Map<String,String> params=new HashMap<String, String>();
		sendRequestBackground(aq, url, params, String.class,handler,Callback);
	}
	
	/**
	 * flag becomes the id query value unescaped; for example, flag "12" yields
	 * ".../hgru/detail?id=12".
	 */
	public static void getGQRU_Detail(MyQuery aq,String flag,Object handler,String Callback){
		String url=SERVER_BASE_GQ+"/hgru/detail?id="+flag;
		Map<String,String> params=new HashMap<String, String>();
		sendRequestBackground(aq, url, params, String.class,handler,Callback);
	}
	/**
	 * Posts an empty form list, so the entity is an empty encoded body and the uid travels only in
	 * the query string.
	 */
	public static void getGQRU_Uname(MyQuery aq,String code,Object handler,String Callback){
		String url=SERVER_BASE+"/account/getAppUserNameByUid?appuid="+code;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        postRequestBackground(aq,url, parameters,java.lang.String.class,handler,Callback);
	}
	
	/**
	 * Bypasses both helpers and calls aq.ajax with a map holding a byte array, so none of the app
	 * and device identification values go with this upload.
	 */
	public static void upLoad_Avatar(MyQuery aq,byte[] mAvatar,String code,Object handler,String Callback){
		String url=SERVER_BASE+"/Account/appUpAvatar";
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("loginKey", code);
		params.put("avatar", mAvatar);
		aq.ajax(url, params, String.class,handler,Callback);
	}
	
	/**
	 * Login posts loginname, password, IP and app but no secret field, unlike the registration and
	 * third-party login calls.
	 */
	public static void appLogin(MyQuery aq,String phone,String passwd,Object handler,String Callback){
		String url=SERVER_BASE+"/apilogin";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("loginname", phone));
        parameters.add(new BasicNameValuePair("password", passwd));
        parameters.add(new BasicNameValuePair("ip", DeviceUtil.getLocalIpAddress()));
        parameters.add(new BasicNameValuePair("app", "gq24"));
        postRequestBackground(aq,url, parameters,java.lang.String.class,handler,Callback);
	}
	
	/**
	 * Goes through sendRequestBackground with a map, while qq_login and sina_login post form lists
	 * to the same endpoint.
	 */
	public static void wx_login(MyQuery aq,String openid,String unionid,String nickname,
			Integer sex,String headimgurl,Object handler,String Callback){
		String url=SERVER_BASE+"/connect/thirdAuthor";
		Map<String,String> params=new HashMap<String, String>();
		params.put("type", "weixin");
		params.put("app", "gq24");
		params.put("site", "gq");
		params.put("nickname",nickname);
		// String concatenation turns a null Integer into the text "null", so sex is always sent as
		// a non-null string.
		params.put("sex", sex+"");
		params.put("openid", openid);
		// Appending "" makes a null unionid arrive as the text "null" rather than a null map
		// value.
		params.put("unionid", unionid+"");
		params.put("headimgurl", headimgurl);
		params.put("ip", DeviceUtil.getLocalIpAddress());
		params.put("secret", ActivityUtil.toMd5(APP_SIGN));
		sendRequestBackground(aq, url, params,String.class,handler,Callback);
	}
	
	/**
	 * Identical to sina_login except for the "type" value; both post to thirdAuthor with the
	 * secret.
	 */
	public static void qq_login(MyQuery aq,String id,String nickname,String gender,String avatar_url,
			String token,Object handler,String Callback){
		String url=SERVER_BASE+"/connect/thirdAuthor";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("type", "qq"));
        parameters.add(new BasicNameValuePair("app", "gq24"));
        parameters.add(new BasicNameValuePair("site", "gq"));
        parameters.add(new BasicNameValuePair("id", id));
        parameters.add(new BasicNameValuePair("nickname",nickname));
        parameters.add(new BasicNameValuePair("gender", gender));
        parameters.add(new BasicNameValuePair("avatar_url", avatar_url));
        parameters.add(new BasicNameValuePair("token", token));
        parameters.add(new BasicNameValuePair("ip", DeviceUtil.getLocalIpAddress()));
        parameters.add(new BasicNameValuePair("secret", ActivityUtil.toMd5(APP_SIGN)));
        postRequestBackground(aq, url, parameters,String.class,handler,Callback);
	}
	/**
	 * Keep the field set in step with qq_login, since the two share one server endpoint and differ
	 * only in "type".
	 */
	public static void sina_login(MyQuery aq,String id,String nickname,String gender,String avatar_url,
			String token,Object handler,String Callback){
		String url=SERVER_BASE+"/connect/thirdAuthor";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("type", "sina"));
        parameters.add(new BasicNameValuePair("app", "gq24"));
        parameters.add(new BasicNameValuePair("site", "gq"));
        parameters.add(new BasicNameValuePair("id", id));
        parameters.add(new BasicNameValuePair("nickname",nickname));
        parameters.add(new BasicNameValuePair("gender", gender));
        parameters.add(new BasicNameValuePair("avatar_url", avatar_url));
        parameters.add(new BasicNameValuePair("token", token));
        parameters.add(new BasicNameValuePair("ip", DeviceUtil.getLocalIpAddress()));
        parameters.add(new BasicNameValuePair("secret", ActivityUtil.toMd5(APP_SIGN)));
        postRequestBackground(aq, url, parameters,String.class,handler,Callback);
	}
	
	
	/*
	 * GQRU集合页
	 */
	public static void postGQRU_UploadImg(MyQuery aq, byte[] Filedata, Object handler, String Callback) {
		// Like upLoad_Avatar, calls aq.ajax directly with a byte array, so no identification
		// values are passed and the host is fixed.
		String url ="http://imgsys.lifestyle.example/interface";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("title","zb1242");
		params.put("Filedata",Filedata);
		aq.ajax(url, params,String.class,handler,Callback);
	}
	/**
	 * Each of the three tags carries a label plus x and y positions, all sent as strings; a null
	 * tag is passed through to BasicNameValuePair as given.
	 */
	public static void postGQRU_Upload(MyQuery aq,String image,String tag1,String tag1x,String tag1y,
			String tag2,String tag2x,String tag2y,String tag3,String tag3x,String tag3y,Object handler, String Callback){
		String url=SERVER_BASE_GQ+"/hgru/upload";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("image", image));
		parameters.add(new BasicNameValuePair("tag1", tag1));
		parameters.add(new BasicNameValuePair("tag1x", tag1x));
		parameters.add(new BasicNameValuePair("tag1y", tag1y));
		parameters.add(new BasicNameValuePair("tag2", tag2));
		parameters.add(new BasicNameValuePair("tag2x", tag2x));
		parameters.add(new BasicNameValuePair("tag2y", tag2y));
		parameters.add(new BasicNameValuePair("tag3", tag3));
		parameters.add(new BasicNameValuePair("tag3x", tag3x));
		parameters.add(new BasicNameValuePair("tag3y", tag3y));
		postRequestBackground(aq,url, parameters,java.lang.String.class,handler,Callback);
	}
	
	/**
	 * Uses "page" for flag, while the editor, all, hot and top10 lists below send flag as "id".
	 */
	public static void getGQRU_Mylist(MyQuery aq,String flag,Object handler,String Callback){
		String url=SERVER_BASE_GQ+"/hgru/mylist";
		Map<String,String> params=new HashMap<String, String>();
		params.put("page", flag);
		sendRequestBackground(aq, url, params, String.class,handler,Callback);
	}
	/**
	 * The editor, all, hot and top10 lists differ only in path; each sends flag as the id
	 * parameter.
	 */
	public static void getGQRU_EditList(MyQuery aq,String flag,Object handler,String Callback){
		String url=SERVER_BASE_GQ+"/hgru/list/editor";
		Map<String,String> params=new HashMap<String, String>();
		params.put("id", flag);
		sendRequestBackground(aq, url, params, String.class,handler,Callback);
	}
	
	public static void getGQRU_All(MyQuery aq,String flag,Object handler,String Callback){
		String url=SERVER_BASE_GQ+"/hgru/list/all";
		Map<String,String> params=new HashMap<String, String>();
		params.put("id", flag);
		sendRequestBackground(aq, url, params, String.class,handler,Callback);
	}
	public static void getGQRU_Hot(MyQuery aq,String flag,Object handler,String Callback){
		String url=SERVER_BASE_GQ+"/hgru/list/hot";
		Map<String,String> params=new HashMap<String, String>();
		params.put("id", flag);
		sendRequestBackground(aq, url, params, String.class,handler,Callback);
	}
	public static void getGQRU_Top10(MyQuery aq,String flag,Object handler,String Callback){
		String url=SERVER_BASE_GQ+"/hgru/list/top10";
		Map<String,String> params=new HashMap<String, String>();
		params.put("id", flag);
		sendRequestBackground(aq, url, params, String.class,handler,Callback);
	}
	/**
	 * Adds a constant bind value of "1" next to the page number.
	 */
	public static void getGQRU_Mycollect(MyQuery aq,String flag,Object handler,String Callback){
		String url=SERVER_BASE_GQ+"/hgru/mycollect";
		Map<String,String> params=new HashMap<String, String>();
		params.put("page", flag);
		params.put("bind", "1");
		sendRequestBackground(aq, url, params, String.class,handler,Callback);
	}
	
	/**
	 * Sends an empty map; the reply depends only on the path and the identification values.
	 */
	public static void getGQRU_Showtips(MyQuery aq,Object handler,String Callback){
		String url=SERVER_BASE_GQ+"/hgru/showtips";
		Map<String,String> params=new HashMap<String, String>();
		sendRequestBackground(aq, url, params, String.class,handler,Callback);
	}
	
	/**
	 * Removal is a form POST with just the id.
	 */
	public static void postGQRU_Delete(MyQuery aq,String id,Object handler, String Callback){
		String url=SERVER_BASE_GQ+"/hgru/delete";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("id", id));
		postRequestBackground(aq,url, parameters,java.lang.String.class,handler,Callback);
	}
	
	/**
	 * Both values go into the query string unescaped, so page and did must already be URL-safe.
	 */
	public static void getComments(MyQuery aq,String flag,String did,Object handler,String Callback){
		String url="http://comment.publisher.example/ajaxcomment.php?type=load&cid=44&page="+flag+"&did="+did;
		Map<String,String> params=new HashMap<String, String>();
		sendRequestBackground(aq, url, params, String.class,handler,Callback);
	}
	public static void commitComments(MyQuery aq,String flag,String did,String uname,Object handler,String Callback){
		// Only the comment text and uname are passed through Uri.encode, so spaces or ampersands
		// in them cannot break the query; did is appended raw.
		String url="http://comment.publisher.example/ajaxcomment.php?type=submit&cid=44&comment="+Uri.encode(flag)+"&did="+did+"&uname="+Uri.encode(uname);
		// Passes null params because every value already sits in the URL.
		sendRequestBackground(aq, url,null, String.class,handler,Callback);
	}
	
	/**
	 * around_date is appended without escaping; the map stays empty.
	 */
	public static void getJournalList(MyQuery aq,String around_date,Object handler,String Callback){
		String url=SERVER_BASE_GQ+"/journalList?around_date="+around_date;
		Map<String,String> params=new HashMap<String, String>();
		sendRequestBackground(aq, url, params, String.class,handler,Callback);
	}
	/**
	 * Delegates straight to MyQuery.download with the caller's URL and target file, adding no
	 * identification values.
	 */
	public static void downloadArticleZip(MyQuery aq,String url,File file,Object handler,String Callback){
		aq.download(url, file, handler, Callback);
	}
	
	/**
	 * Posts the vote; the handler is passed on to postRequestBackground, which casts it to
	 * Context.
	 */
	public static void addVote(MyQuery aq,String article_id,String attitude,String atype,Object mContext,String Callback){
		String url=SERVER_BASE_GQ+"/addvote";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("article_id", article_id));
		parameters.add(new BasicNameValuePair("attitude", attitude));
		parameters.add(new BasicNameValuePair("atype", atype));
        postRequestBackground(aq,url, parameters,java.lang.String.class,mContext,Callback);
		
	}
	
	/**
	 * Reads vote state by GET with the same article_id and atype keys that addVote posts.
	 */
	public static void showVote(MyQuery aq,String article_id,String atype,Object mContext,String Callback){
		String url=SERVER_BASE_GQ+"/showvote";
		Map<String,String> params=new HashMap<String, String>();
		params.put("article_id", article_id);
		params.put("atype", atype);
        sendRequestBackground(aq, url, params, String.class,mContext,Callback);
	}
	/**
	 * Same parameters as showVote but a different path; both go through sendRequestBackground.
	 */
	public static void getVoteInfo(MyQuery aq,String article_id,String atype,Object handler,String Callback){
		String url=SERVER_BASE_GQ+"/getvoteinfo";
		Map<String,String> params=new HashMap<String, String>();
		params.put("article_id", article_id);
		params.put("atype", atype);
		sendRequestBackground(aq, url, params, String.class,handler,Callback);
	}
	/********收藏********/
	public static void collectDetail(MyQuery aq,String article_id,String atype,Object handler,String Callback){
		// Form POST; uncollectDetail below puts the same two values in the query string instead.
		String url=SERVER_BASE_GQ+"/collectdetail";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("article_id", article_id));
		parameters.add(new BasicNameValuePair("atype", atype));
        postRequestBackground(aq,url, parameters,java.lang.String.class,handler,Callback);
	}
	
	/**
	 * Values are concatenated into the URL unescaped.
	 */
	public static void uncollectDetail(MyQuery aq,String article_id,String atype, Object mContext,String Callback){
		String url=SERVER_BASE_GQ+"/uncollectdetail?article_id="+article_id+"&atype="+atype;
        // A null list makes postRequestBackground skip the entity, so the POST has no form body.
        postRequestBackground(aq,url,null,java.lang.String.class,mContext,Callback);
	}
	/**
	 * Carries page and bind=1 in the URL and passes null params, unlike getGQRU_Mycollect, which
	 * uses a map.
	 */
	public static void getMyCollect(MyQuery aq,String page,Object mContext,String Callback){
		String url=SERVER_BASE_GQ+"/mycollect?page="+page+"&bind="+"1";
        sendRequestBackground(aq, url, null, String.class,mContext,Callback);
	}
	
	/**
	 * The int id is turned into text by concatenation, e.g. 7 gives "showcollect?id=7".
	 */
	public static void getIsCollect(MyQuery aq,int id,Object mContext,String Callback){
		String url=SERVER_BASE_GQ+"/showcollect?id="+id;
        sendRequestBackground(aq, url, null, String.class,mContext,Callback);
	}
	
	/**
	 * Despite the name, requests the article endpoint with the id as article_id.
	 */
	public static void getCollectDetail(MyQuery aq,String id,Object mContext,String Callback){
		String url=SERVER_BASE_GQ+"/article?article_id="+id;
        sendRequestBackground(aq, url, null, String.class,mContext,Callback);
	}
	
	/**
	 * Uses its own fixed host rather than either base constant, and passes an empty map instead of
	 * null.
	 */
	public static void checkVersion(MyQuery aq,String version,Object mContext,String Callback){
		String url="http://application.fashion.example/mobileadmin/gq24/api/appversion?version="+version;
        sendRequestBackground(aq, url, new HashMap<String, String>(), String.class,mContext,Callback);
	}
	
	
	/**
	 * Empty map; the server can identify the caller only from the identification values the helper
	 * adds.
	 */
	public static void getWhoAmI(MyQuery aq,Object mContext,String Callback){
		String url=SERVER_BASE_GQ+"/whoami";
		Map<String,String> params=new HashMap<String, String>();
		sendRequestBackground(aq, url, params, String.class,mContext,Callback);
	}
	
	// GET request carrying the app and device identification values
	private static <T> void sendRequestBackground(MyQuery aq, String url,Map<String, ?> param, Class<T> clazz,Object mContext, String Callback){
			System.out.print(url);
			// mContext is cast to Context three times here, so every caller must pass a Context as
			// handler; MainActivity.dpi is read at call time.
			aq.ajax(url, "application/x-www-form-urlencoded", "YOUR_APP_ID", "android",AppInfo.getCurrVersion((Context) mContext), DeviceUtil.getUUID((Context) mContext),
					DeviceUtil.getBuildModel(),RequestUtil.getAppSignature((Context) mContext), MainActivity.dpi, param, clazz,mContext,Callback);
	}
	
	// Form-encoded POST; the response is always delivered as a String
	private static <T> void postRequestBackground(MyQuery aq, String url,List<NameValuePair> parameters,Class<T> clazz, Object mContext, String Callback) {
		System.out.print(url);
		// Stays null when parameters is null, which callers use to send a bodyless POST.
		HttpEntity entity = null;
		try {
			// An empty list still builds an entity, unlike null.
			if (parameters != null) {
				entity = new UrlEncodedFormEntity(parameters, "utf-8");
			}
			// The clazz argument is not used; the callback is fixed to String regardless of what
			// callers pass.
			AjaxCallback<String> cb = new AjaxCallback<String>();
			 // AQuery's weakHandler keeps only a weak reference to mContext and invokes the method
			 // named Callback on it when the reply arrives.
			 cb.type(String.class).weakHandler(mContext, Callback);
			// Same identification values as sendRequestBackground, so both helpers must be kept in
			// step when that list changes.
			aq.post(url, "application/x-www-form-urlencoded", "YOUR_APP_ID", "android",AppInfo.getCurrVersion((Context) mContext), DeviceUtil.getUUID((Context) mContext),
					DeviceUtil.getBuildModel(),RequestUtil.getAppSignature((Context) mContext), MainActivity.dpi,
					entity, String.class,cb);
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure only the stack trace is printed; aq.post is never reached, so
			// the caller's callback is not invoked.
			e.printStackTrace();
		}
	}
}
