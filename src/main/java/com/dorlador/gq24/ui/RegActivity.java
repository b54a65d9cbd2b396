/*
 * Registers a new account from a phone number and a password, checking both on the device before
 * sending them to the server. initView wires the inputs and buttons, and init builds three popups
 * once: a tip under the login icon, a phone-error popup and a password-error popup. Every click,
 * text change, unhandled touch and onStop dismisses any popup that is showing, so only the popup a
 * click chooses stays visible. The server reply comes back to appRegAccountResult, whose name is
 * passed to RemoteApi as a string. On success that handler hands the credentials and the returned
 * code to the SMS screen through the parent MainActivity.
 */
package com.dorlador.gq24.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.ad.pojo.SMSResult;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.utility.GA;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegActivity extends ParentActivity implements OnClickListener, TextWatcher{
	
	/**
	 * Both fields share this activity as their TextWatcher, so every watcher callback runs for
	 * either field.
	 */
	private EditText mUserName, mPassword;
	
	/**
	 * Toggled by the login icon; the other two popups only show validation or server errors.
	 */
	private PopupWindow tipWindow;
	
	private PopupWindow mPhoneErrWindow;
	
	private View mTipsView, mPhoneErrView;

	private View mPasswordView;

	private PopupWindow mPasswordWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page view is recorded each time the activity is created, including re-creation.
		GA.getInstance().trackPageView(this,"注册/输入手机号页");
		initView();
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTipsView = inflater.inflate(R.layout.activity_login_popwindow, null);
        // The popup is as wide as its parent and as tall as its content; it is shown later with
        // showAsDropDown.
        tipWindow =new PopupWindow(mTipsView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipWindow.setOutsideTouchable(true);
        
        mPhoneErrView = inflater.inflate(R.layout.activity_reg_phone_err_popwindow, null);
        mPhoneErrWindow =new PopupWindow(mPhoneErrView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPhoneErrWindow.setOutsideTouchable(true);
        
        mPasswordView = inflater.inflate(R.layout.activity_reg_pwd_err_popwindow, null);
        mPasswordWindow =new PopupWindow(mPasswordView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPasswordWindow.setOutsideTouchable(true);
	}
	
	private void initView(){
		mUserName = aq.id(R.id.username).getEditText();
		mPassword = aq.id(R.id.password).getEditText();
		aq.id(R.id.loginicon).getImageView().setOnClickListener(this);
		aq.id(R.id.hasAccount).getTextView().setOnClickListener(this);
		aq.id(R.id.reg_next).getTextView().setOnClickListener(this);
		
		mUserName.addTextChangedListener(this);
		mPassword.addTextChangedListener(this);
	}
	/**
	 * 手机正则匹配（11位数）
	 */
	private boolean matchPhone(String text){
		// An optional "+86" or "86" prefix, then "1" and exactly ten more digits. "12345678901"
		// and "+8612345678901" match; "2345678901" (no leading 1) and "1234567890" (ten digits) do
		// not. The pattern is compiled again on every call.
		String regex = "^((\\+86)|(86))?(1)\\d{10}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		return matcher.matches();
	}
	
	/**
	 * 6-16位数字字母组合
	 */
	private boolean matchPassword(String text){
		// The two lookaheads reject input made only of digits or only of letters, and the body
		// allows 6 to 16 ASCII letters or digits. "abc123" passes, while "123456", "abcdef",
		// "abc12" (too short) and "abc_123" (underscore) fail.
		String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		return matcher.matches();
	}

	@Override
	public void onClick(View v) {
		// Read before the dismissals below. Without it the tip would already be closed when the
		// login-icon case runs, so a second tap would reopen the tip instead of closing it.
		boolean tipWasShowing = null != tipWindow && tipWindow.isShowing();
		if(null != mPasswordWindow && mPasswordWindow.isShowing()){
			mPasswordWindow.dismiss();
		}
		if(null != mPhoneErrWindow && mPhoneErrWindow.isShowing()){
			mPhoneErrWindow.dismiss();
		}
		if(null != tipWindow && tipWindow.isShowing()){
			tipWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.reg_next:
			// The phone number is checked first, and a failure breaks out before the password
			// check, so only one error popup appears per click.
			if(!matchPhone(mUserName.getText().toString())){
				((TextView)mPhoneErrView.findViewById(R.id.reg_phone_tips)).setText("请输入以1开头的11位手机号码");
				// The negative y offset draws the popup 15 pixels higher than directly under the
				// field.
				mPhoneErrWindow.showAsDropDown(mUserName, 0, -15);
				break;
			}
			// For input shorter than six characters the length test returns true before the regex
			// runs; the regex on its own would also reject it.
			if(mPassword.getText().length()<6 || !matchPassword(mPassword.getText().toString())){
				((TextView)mPasswordView.findViewById(R.id.reg_phone_tips)).setText("密码须为6-16位字母和数字，不能全是字母或全是数字");
				mPasswordWindow.showAsDropDown(mPassword, 0, -15);
				break;
			}
			// Sends the raw text of both fields. The reply arrives in appRegAccountResult with the
			// (url, result, status) parameters that handler declares.
			RemoteApi.appRegAccount(aq, mUserName.getText().toString(), mPassword.getText().toString(), this, "appRegAccountResult");
			break;
		case R.id.loginicon:
			if(tipWasShowing){
				tipWindow.dismiss();
			}else{
				tipWindow.showAsDropDown(findViewById(R.id.loginicon));
			}
			break;
		case R.id.hasAccount:
			// The "tag" and "destroy" extras travel with the intent. The cast requires this
			// activity to be hosted inside MainActivity: a null parent throws NullPointerException
			// and any other parent type throws ClassCastException.
			Intent intent = new Intent(this, LoginActivity.class);
			Bundle bundler = new Bundle();
			bundler.putString("tag", "login");
			bundler.putString("destroy", "destroy");
			intent.putExtras(bundler);
			((MainActivity)getParent()).changeActivity(intent);
			break;
		default:
			break;
		}
	}
	

	public void appRegAccountResult(String url, String result, AjaxStatus status){
		// A null result means no body arrived; only a network error is reported in that case.
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			
			Gson gson = new Gson();
			// Only getStatus, getMessage and getData of the parsed reply are read below.
			SMSResult return_result = gson.fromJson(result, SMSResult.class);
			// Only status "1" counts as success. Any other value, including null, shows the server
			// message in the phone-error popup.
			if (!"1".equals(return_result.getStatus())) {
				((TextView)mPhoneErrView.findViewById(R.id.reg_phone_tips)).setText(return_result.getMessage());
				mPhoneErrWindow.showAsDropDown(mUserName, 0, -15);

			
			} else {
				// The same credentials the user typed go forward, and the reply's data field
				// becomes the "regCode" extra that SMSActivity reads.
				Bundle bundler = new Bundle();
				bundler.putString("tag", "smsvalidate");
				Intent intent = new Intent(RegActivity.this, SMSActivity.class);
				intent.putExtras(bundler);
				intent.putExtra("username", mUserName.getText().toString());
				intent.putExtra("password", mPassword.getText().toString());
				intent.putExtra("regCode", return_result.getData());
				((MainActivity)getParent()).changeActivity(intent);
			}
			
		}
	}
	

	@Override
	protected int getLayoutId() {
		return R.layout.activity_reg;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both fields are recoloured on every change, whichever field triggered it: LOGIN_TITLE
		// when it has text and LOGIN_TITLE_DEF when it is empty.
		if(mUserName.getText().toString().length() > 0){
			mUserName.setTextColor(getResources().getColor(R.color.LOGIN_TITLE));
		}else{
			mUserName.setTextColor(getResources().getColor(R.color.LOGIN_TITLE_DEF));
		}
		if(mPassword.getText().toString().length() > 0){
			mPassword.setTextColor(getResources().getColor(R.color.LOGIN_TITLE));
		}else{
			mPassword.setTextColor(getResources().getColor(R.color.LOGIN_TITLE_DEF));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any typing in either field hides every popup, so an error message does not remain next
		// to text that has since been edited.
		if(null != mPasswordWindow && mPasswordWindow.isShowing()){
			mPasswordWindow.dismiss();
		}
		if(null != mPhoneErrWindow && mPhoneErrWindow.isShowing()){
			mPhoneErrWindow.dismiss();
		}
		if(null != tipWindow && tipWindow.isShowing()){
			tipWindow.dismiss();
		}
		
	}
	@Override
	protected void onStop() {
		// Dismissed here so that no popup stays on screen after the activity stops being visible.
		super.onStop();
		if(null != mPasswordWindow && mPasswordWindow.isShowing()){
			mPasswordWindow.dismiss();
		}
		if(null != mPhoneErrWindow && mPhoneErrWindow.isShowing()){
			mPhoneErrWindow.dismiss();
		}
		if(null != tipWindow && tipWindow.isShowing()){
			tipWindow.dismiss();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes land here, so tapping empty space closes the popups
		// before the default handling runs.
		if(null != mPasswordWindow && mPasswordWindow.isShowing()){
			mPasswordWindow.dismiss();
		}
		if(null != mPhoneErrWindow && mPhoneErrWindow.isShowing()){
			mPhoneErrWindow.dismiss();
		}
		if(null != tipWindow && tipWindow.isShowing()){
			tipWindow.dismiss();
		}
		return super.onTouchEvent(event);
	}
}
