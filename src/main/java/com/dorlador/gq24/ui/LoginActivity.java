/*
 * Signs a user in with a username and password, or through Sina Weibo, WeChat or QQ via ShareSDK.
 * Password login checks both fields locally, posts through RemoteApi and handles the reply in
 * appLoginResult. Third-party login starts a spinner and asks the platform for the user profile.
 * onComplete then forwards the mapped profile to a platform-specific RemoteApi call whose reply
 * lands in getThirdResult. Both successful paths store the returned data in PersonInfoStore and
 * pass a Back key-up to the host MainActivity. Three popups (help tip, username error, password
 * error) are rebuilt by init and closed by typing, touches, clicks and onStop.
 */
package com.dorlador.gq24.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.ad.pojo.LoginResult;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.GA;
import com.dorlador.gq24.utility.PersonInfoStore;
import com.google.gson.Gson;

import java.util.HashMap;

public class LoginActivity extends ParentActivity implements
		OnClickListener, TextWatcher, PlatformActionListener {

	private EditText mUserName;
	private EditText mPassword;

	private PopupWindow tipWindow;

	private PopupWindow mPhoneErrWindow;
	private View mPhoneErrView;

	private PopupWindow mPasswordWindow;
	private View mPasswordView;
	private View mTipsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		GA.getInstance().trackPageView(this, "登录页");
		initView();
		// initView must run first, because init dereferences mUserName and mPassword, which
		// initView assigns; onResume then calls init once more.
		init();
		PersonInfoStore.getInstance().getPersonInfo(this);
		
	}

	/**
	 * init runs again on every resume, recreating all three popups and re-registering the single text
	 * watcher on both fields each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses any popup still showing, so none stays on screen once another screen replaces
		// this one.
		if (tipWindow != null) {
			if (tipWindow.isShowing()) {
				tipWindow.dismiss();
			}
		}
		
		if (mPhoneErrWindow != null) {
			if (mPhoneErrWindow.isShowing()) {
				mPhoneErrWindow.dismiss();
			}
		}
		
		if (mPasswordWindow != null) {
			if (mPasswordWindow.isShowing()) {
				mPasswordWindow.dismiss();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only for touches that no view consumed, so tapping empty space closes all three
		// popups.
		if (tipWindow != null) {
			if (tipWindow.isShowing()) {
				tipWindow.dismiss();
			}
		}
		
		if (mPhoneErrWindow != null) {
			if (mPhoneErrWindow.isShowing()) {
				mPhoneErrWindow.dismiss();
			}
		}
		
		if (mPasswordWindow != null) {
			if (mPasswordWindow.isShowing()) {
				mPasswordWindow.dismiss();
			}
		}
		return super.onTouchEvent(event);
	}
	
	private void init() {
		mUserName.setTag(1);
		mPassword.setTag(2);
		aq.id(R.id.loginicon).getImageView().setOnClickListener(this);
		aq.id(R.id.img_btn_login).getImageView().setOnClickListener(this);
		aq.id(R.id.createnew).getTextView().setOnClickListener(this);
		aq.id(R.id.sina).getTextView().setOnClickListener(this);
		aq.id(R.id.wx).getTextView().setOnClickListener(this);
		aq.id(R.id.qq).getTextView().setOnClickListener(this);
		aq.id(R.id.forget).getTextView().setOnClickListener(this);
		
		// Removing before adding keeps exactly one registration per field. Without it, each resume
		// would add another copy, and afterTextChanged would run once more per edit.
		mUserName.removeTextChangedListener(this);
		mPassword.removeTextChangedListener(this);
		mUserName.addTextChangedListener(this);
		mPassword.addTextChangedListener(this);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTipsView = inflater.inflate(R.layout.activity_login_popwindow_login, null);
		tipWindow = new PopupWindow(mTipsView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		tipWindow.setOutsideTouchable(true);
		
		mPhoneErrView = inflater.inflate(R.layout.activity_reg_phone_err_popwindow, null);
		mPhoneErrWindow = new PopupWindow(mPhoneErrView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPhoneErrWindow.setOutsideTouchable(true);
		
		mPasswordView = inflater.inflate(R.layout.activity_reg_pwd_err_popwindow, null);
		mPasswordWindow = new PopupWindow(mPasswordView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPasswordWindow.setOutsideTouchable(true);
	}

	private void initView() {
		mUserName = aq.id(R.id.username).getEditText();
		mPassword = aq.id(R.id.password).getEditText();

		aq.id(R.id.title).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this)); // 用户名&密码
		aq.id(R.id.thirdTitle).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this)); // 第三方标题
		aq.id(R.id.forget).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this)); // 忘记
		aq.id(R.id.createnew).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this)); // 新建
		aq.id(R.id.qq).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this)); // qq
		aq.id(R.id.sina).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this)); // sina
		aq.id(R.id.wx).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this)); // wx
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}
	
	/**
	 * Third-party flows call this before contacting the platform; onCancel, myHandler and
	 * getThirdResult stop it again.
	 */
	public void showProgress() {
		startRotate();
	}
	
	public void dismissProgress() {
		cleanRotate();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// One watcher serves both fields, so an edit in either one hides both error popups and the
		// help tip and recolours both fields by whether they are empty.
		if (mPhoneErrWindow != null) {
			if (mPhoneErrWindow.isShowing()) {
				mPhoneErrWindow.dismiss();
			}
		}
		
		if (mPasswordWindow != null) {
			if (mPasswordWindow.isShowing()) {
				mPasswordWindow.dismiss();
			}
		}
		if (mUserName.getText().toString().length() > 0) {
			mUserName.setTextColor(getResources()
					.getColor(R.color.LOGIN_TITLE));
		} else {
			mUserName.setTextColor(getResources().getColor(
					R.color.LOGIN_TITLE_DEF));
		}

		if (mPassword.getText().toString().length() > 0) {
			mPassword.setTextColor(getResources().getColor(
					R.color.LOGIN_TITLE));
		} else {
			mPassword.setTextColor(getResources().getColor(
					R.color.LOGIN_TITLE_DEF));
		}

		if (tipWindow != null) {
			if (tipWindow.isShowing()) {
				tipWindow.dismiss();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onClick(View v) {
		// Any button first closes the help popup.
		if (tipWindow != null) {
			if (tipWindow.isShowing()) {
				tipWindow.dismiss();
			}
		}
		switch (v.getId()) {
		case R.id.sina: // 微博
			GA.getInstance().trackEvent(this, "Login&Registration",
					"Button/LoginWeibo", "", 0);
			showProgress();
			// showUser(null) asks for the authorised user's own profile. Because this activity is
			// the listener, the answer comes back through onComplete, onError or onCancel.
			Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			weibo.SSOSetting(true);
			weibo.setPlatformActionListener(this);
			weibo.showUser(null);
			break;
		case R.id.img_btn_login: // 登录 
			if (tipWindow != null) {
				if (tipWindow.isShowing()) {
					tipWindow.dismiss();
				}
			}
			// Checks stop at the first empty field, so with both empty only the username popup
			// appears. Both popup layouts use the same reg_phone_tips id for their text.
			if (mUserName.getText().toString().length()<=0){
				((TextView)mPhoneErrView.findViewById(R.id.reg_phone_tips)).setText("用户名不能为空");
				mPhoneErrWindow.showAsDropDown(mUserName, 0, -15);
				break;
			}
			
			if (mPassword.getText().toString().length()<=0){
				((TextView)mPasswordView.findViewById(R.id.reg_phone_tips)).setText("密码不能为空");
				mPasswordWindow.showAsDropDown(mPassword, 0, -15);
				break;
			}
			
			// The last argument names the public appLoginResult method with the AQuery callback
			// shape, so the two names must stay in step.
			RemoteApi.appLogin(aq, mUserName.getText().toString(), mPassword
					.getText().toString(), this,"appLoginResult");
			break;
		case R.id.forget: // 忘记密码
			GA.getInstance().trackEvent(this, "Login&Registration",
					"Button/ForgetPassword", "", 0);
			((MainActivity)getParent()).changeActivity("forgotPwd",ForgotPwdActivity.class);
			break;
		case R.id.loginicon: // icon点击
			GA.getInstance()
					.trackEvent(this, "Login&Registration", "Button/Help", "",
							0);
			if (tipWindow != null && tipWindow.isShowing()) {
				tipWindow.dismiss();
			} else {
				tipWindow.showAsDropDown(findViewById(R.id.loginicon));
			}

			if (mPhoneErrWindow != null) {
				if (mPhoneErrWindow.isShowing()) {
					mPhoneErrWindow.dismiss();
				}
			}

			if (mPasswordWindow != null) {
				if (mPasswordWindow.isShowing()) {
					mPasswordWindow.dismiss();
				}
			}
			break;
		case R.id.wx:
			GA.getInstance().trackEvent(this, "Login&Registration",
					"Button/LoginWeChat", "", 0);
			showProgress();
			Platform wx = ShareSDK.getPlatform(this, Wechat.NAME);
			wx.setPlatformActionListener(this); // 设置分享事件回调
			wx.showUser(null);
			break;
		case R.id.qq:
			GA.getInstance().trackEvent(this, "Login&Registration",
					"Button/LoginQQ", "", 0);
			showProgress();
			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			qq.setPlatformActionListener(this);
			qq.showUser(null);
			break;
		case R.id.createnew: // 创建
			GA.getInstance().trackEvent(this, "Login&Registration",
					"Button/Registration", "", 0);
			((MainActivity) getParent()).changeActivity("licens",
					LicensActivity.class);
			break;
		default:
			break;
		}
	}

	public void appLoginResult(String url, String result, AjaxStatus status) {
		// A network error only adds a toast; a non-null body is still parsed below.
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			Gson gson = new Gson();
			LoginResult return_result = gson.fromJson(result, LoginResult.class);
			// Any status other than "1" shows a fixed wrong-account-or-password toast; the
			// server's own message is not displayed.
			if (!"1".equals(return_result.getStatus())) {
				Toast.makeText(getApplicationContext(), "账号或密码错误，请确认后重试。", Toast.LENGTH_LONG).show();
			} else {
				// On success the returned user data is stored, and the host MainActivity is asked
				// to handle a Back key-up.
				PersonInfoStore.getInstance().save(this, return_result.getData());
				((MainActivity)getParent()).handleKeyUpEvent(KeyEvent.KEYCODE_BACK);
			}
		}
	}
	/**
	 * Created while the activity is constructed, so it posts to the main thread. onError routes
	 * through it so the spinner is stopped and the toast is shown there. what 0 is Weibo, 1 is QQ
	 * and 2 is WeChat, each with a not-installed message.
	 */
	Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgress();
			if(msg.what==0){
				Toast.makeText(getApplicationContext(), "不能在没有安装新浪微博的设备上正确运行",
						Toast.LENGTH_LONG).show();
			}
			if(msg.what==1){
				Toast.makeText(getApplicationContext(), "不能在没有安装QQ的设备上正确运行",
						Toast.LENGTH_LONG).show();
			}
			if(msg.what==2){
				Toast.makeText(getApplicationContext(), "不能在没有安装微信的设备上正确运行",
						Toast.LENGTH_LONG).show();
			}
			
		}
		
	};

	/**
	 * Cancelling in the platform's UI only stops the spinner; no request is sent.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		dismissProgress();
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> res) {
		Log.d("loginActivity", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
		// Each platform's profile map uses its own keys. Sina supplies "idstr", and a "gender" of
		// "m" maps to "1" while any other value maps to "0"; the token comes from the platform's
		// stored credentials.
		if(SinaWeibo.NAME.equals(arg0.getName())) {
			RemoteApi.sina_login(aq, (String)res.get("idstr"), (String)res.get("name"), "m".equals((String)res.get("gender"))?"1":"0"
					, (String)res.get("profile_image_url"), arg0.getDb().getToken(), this, "getThirdResult");
		} else if(Wechat.NAME.equals(arg0.getName())) {

			
			Log.d("loginActivity", (String)res.get("openid"));
			Log.d("loginActivity", (String)res.get("unionid"));
			Log.d("loginActivity","" + (Integer)res.get("sex"));
			
			// WeChat supplies openid, unionid and nickname, with sex read as an Integer and no
			// token sent; a value of another type under sex would fail the cast.
			RemoteApi.wx_login(aq, (String)res.get("openid"), (String)res.get("unionid"), (String)res.get("nickname")
					, (Integer)res.get("sex"), (String)res.get("headimgurl"), this, "getThirdResult");
		} else if(QQ.NAME.equals(arg0.getName())) {
			// QQ takes the user id and token from the platform store, and maps gender "男" to "1"
			// and any other value, including a missing one, to "0".
			RemoteApi.qq_login(aq, arg0.getDb().getUserId(), (String)res.get("nickname"), 
					"男".equals((String)res.get("gender"))?"1":"0", (String)res.get("figureurl_qq_1"), 
					arg0.getDb().getToken(), this, "getThirdResult");
		}
		
	}
	
	public void getThirdResult(String url, String result, AjaxStatus status) {
		// The spinner stops before anything else, so it also ends on network errors and failed
		// statuses; a status other than "1" shows nothing.
		dismissProgress();
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			Gson gson = new Gson();
			LoginResult return_result = gson.fromJson(result, LoginResult.class);
			if ("1".equals(return_result.getStatus())) {
				PersonInfoStore.getInstance().save(this.getApplicationContext(), return_result.getData());
				((MainActivity)getParent()).handleKeyUpEvent(KeyEvent.KEYCODE_BACK);
			}
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Log.e("loginActivity","xEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
		if(SinaWeibo.NAME.equals(arg0.getName())) {
			myHandler.sendEmptyMessage(0);
		}else if(QQ.NAME.equals(arg0.getName())){
			myHandler.sendEmptyMessage(1);
		}else if(Wechat.NAME.equals(arg0.getName())){
			myHandler.sendEmptyMessage(2);
		}
		
	}
}
