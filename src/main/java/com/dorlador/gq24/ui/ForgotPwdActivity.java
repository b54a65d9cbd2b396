/*
 * Starts password recovery from a single field that accepts a mobile number or an email address.
 * onClick tests the text with matchPhone and then matchEmail, records which one matched in
 * isEmail, and sends the text through RemoteApi. The reply arrives in forgetPwdResult, which reads
 * isEmail to choose the next screen. Invalid input and server errors share one drop-down popup
 * under the field, which edits, touches on empty space and onStop dismiss. A second popup holds a
 * help tip toggled from the icon.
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

public class ForgotPwdActivity extends ParentActivity implements
		OnClickListener, TextWatcher {

	private EditText mUserName;

	private PopupWindow tipWindow;

	private PopupWindow mPhoneErrWindow;

	private View mTipsView;

	private View mPhoneErrView;

	/**
	 * Set in onClick just before the request and read only in forgetPwdResult, where it decides
	 * whether success opens the email or the phone recovery screen.
	 */
	private boolean isEmail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GA.getInstance().trackPageView(this, "登录/忘记密码页");
		initView();
		init();
	}
	
	private void init() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTipsView = inflater.inflate(R.layout.activity_forgot_popwindow, null);
		tipWindow = new PopupWindow(mTipsView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		tipWindow.setOutsideTouchable(true);
		
		mPhoneErrView = inflater.inflate(R.layout.activity_reg_phone_err_popwindow, null);
		mPhoneErrWindow = new PopupWindow(mPhoneErrView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPhoneErrWindow.setOutsideTouchable(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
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
	}

	private void initView() {
		mUserName = aq.id(R.id.username).getEditText();
		aq.id(R.id.reg_next).getTextView().setOnClickListener(this);
		
		aq.id(R.id.loginicon).getImageView().setOnClickListener(this);
		aq.id(R.id.hasAccount).getView().setOnClickListener(this);
		
		mUserName.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_next:
			// Phone is tested first, but the order only affects cost: the phone pattern allows no
			// @, so no text can match both. Both valid branches send the same text and differ only
			// in isEmail.
			if (matchPhone(mUserName.getText().toString())) {
				isEmail = false;
				// The last argument names the public forgetPwdResult method, which has the AQuery
				// (url, result, status) callback shape, so renaming either means renaming the
				// other.
				RemoteApi.appForgetPwd(aq, mUserName.getText().toString(), this,
						"forgetPwdResult");
			} else if (matchEmail(mUserName.getText().toString())) {
				isEmail = true;
				RemoteApi.appForgetPwd(aq, mUserName.getText().toString(), this,
						"forgetPwdResult");
			} else {
				((TextView) mPhoneErrView.findViewById(R.id.reg_phone_tips))
						.setText("请输入合法的邮箱地址或手机号");
				// Shows the popup under the username field, 15 pixels higher than the plain
				// drop-down position; forgetPwdResult reuses the same popup and offset for server
				// errors.
				mPhoneErrWindow.showAsDropDown(mUserName, 0, -15);
			}
			break;
		case R.id.loginicon:
			if (tipWindow != null && tipWindow.isShowing()) {
				tipWindow.dismiss();
			} else {
				((TextView) mTipsView.findViewById(R.id.sms_tips))
						.setText(getResources().getString(
								R.string.forgot_popwindow));
				tipWindow.showAsDropDown(findViewById(R.id.loginicon));
			}
			break;
		case R.id.hasAccount:
			// Goes back to login with the same tag and destroy extras LicensActivity sends on
			// disagree; the host MainActivity does the switch, so getParent() must be that host.
			Intent intent = new Intent(this,LoginActivity.class);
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

	private boolean matchPhone(String inputText) {

		// Optional +86 or 86 prefix, then 1 and ten more digits. 13800138000 and +8613800138000
		// match, while 1380013800 (ten digits) or a number with spaces fails, because matches()
		// needs the whole string.
		Pattern pattern = Pattern.compile("^((\\+86)|(86))?(1)\\d{10}$"); // 正则表达式

		Matcher matcher = pattern.matcher(inputText);// 操作的字符串
		boolean flag = false;
		if (matcher.matches()) {
			flag = true;
		}
		return flag;
	}

	private boolean matchEmail(String inputText) {
		Pattern pattern = Pattern
				.compile("[a-zA-Z0-9_.+\\-]{1,}@(([a-zA-Z0-9]-*){1,}\\.){1,3}[a-zA-Z\\-]{1,}");
		Matcher matcher = pattern.matcher(inputText);
		boolean flag = false;
		if (matcher.matches()) {
			flag = true;
		}
		return flag;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forgot;
	}

	@Override
	public void afterTextChanged(Editable arg0) {

		if (mUserName.getText().toString().length() > 0) {
			mUserName.setTextColor(getResources()
					.getColor(R.color.LOGIN_TITLE));
		} else {
			mUserName.setTextColor(getResources().getColor(
					R.color.LOGIN_TITLE_DEF));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit hides the validation popup, so an old error does not stay next to corrected
		// text.
		if (mPhoneErrWindow != null) {
			if (mPhoneErrWindow.isShowing()) {
				mPhoneErrWindow.dismiss();
			}
		}
	}
	
	public void forgetPwdResult(String url, String result, AjaxStatus status) {
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
		}
		if(result != null) {
			Gson gson = new Gson();
			SMSResult return_result = gson.fromJson(result, SMSResult.class);
			// Only status "1" counts as success; anything else puts the server's message in the
			// error popup.
			if (!"1".equals(return_result.getStatus())) {
				((TextView)mPhoneErrView.findViewById(R.id.reg_phone_tips)).setText(return_result.getMessage());
				mPhoneErrWindow.showAsDropDown(mUserName, 0, -15);
			} else {
				if(isEmail) {
					Bundle bundler = new Bundle();
					bundler.putString("tag", "forgotEmail");
					Intent intent = new Intent(this,ForgotEmailActivity.class);
					intent.putExtras(bundler);
					intent.putExtra("email", mUserName.getText().toString());
					((MainActivity)getParent()).changeActivity(intent);
				} else {
					Bundle bundler = new Bundle();
					bundler.putString("tag", "forgotPhone");
					Intent intent = new Intent(this,ForgotPhoneActivity.class);
					intent.putExtras(bundler);
					intent.putExtra("username", mUserName.getText().toString());
					// The phone screen also receives the reply's data field as regCode, while the
					// email screen gets only the address.
					intent.putExtra("regCode",return_result.getData());
					((MainActivity)getParent()).changeActivity(intent);
				}
				
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent runs only for touches that no view consumed, so tapping empty
		// space closes both popups.
		if (mPhoneErrWindow != null) {
			if (mPhoneErrWindow.isShowing()) {
				mPhoneErrWindow.dismiss();
			}
		}
		
		if (tipWindow != null) {
			if (tipWindow.isShowing()) {
				tipWindow.dismiss();
			}
		}
		return super.onTouchEvent(event);
	}
}
