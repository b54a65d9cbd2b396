/*
 * Final step of a password reset: takes a new password in the field held by mUserName and checks
 * it against the same 6–16 letters-and-digits rule used at registration. RemoteApi.appUpdataPwd
 * then sends it with the regCode from the intent, and appUpdataPwdResult handles the reply. On
 * status "1" the parent MainActivity switches to the login screen; otherwise the server message
 * appears in the same popup used for local errors.
 */
package com.dorlador.gq24.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetNewPwdActivty extends ParentActivity implements OnClickListener, TextWatcher{
	
	private EditText mUserName;
	
	private View mPhoneErrView;
	
	private PopupWindow mPhoneErrWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq.id(R.id.title).getTextView().setText("创建新的密码");
		// The login icon is hidden here, and onClick has no case for it, so the listener initView
		// attaches never does anything.
		aq.id(R.id.loginicon).getView().setVisibility(View.GONE);
		// regCode from the previous step identifies the reset request sent with the new password.
		username = getIntent().getStringExtra("username");
		regCode = getIntent().getStringExtra("regCode");
		initView();
		init();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(null != mPhoneErrWindow && mPhoneErrWindow.isShowing()){
			mPhoneErrWindow.dismiss();
		}
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPhoneErrView = inflater.inflate(R.layout.activity_reg_pwd_err_popwindow, null);
        mPhoneErrWindow =new PopupWindow(mPhoneErrView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The only popup on this screen. It shows both local and server errors and closes on
        // typing or onStop.
        mPhoneErrWindow.setOutsideTouchable(true);
	}
	
	private void initView(){
		mUserName = aq.id(R.id.username).getEditText();
		aq.id(R.id.loginicon).getImageView().setOnClickListener(this);
		aq.id(R.id.hasAccount).getTextView().setOnClickListener(this);
		aq.id(R.id.reg_next).getTextView().setOnClickListener(this);
		
		mUserName.addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Grey-to-colour feedback on the single input: LOGIN_TITLE once it holds text,
		// LOGIN_TITLE_DEF when it is empty.
		if(mUserName.getText().toString().length() > 0){
			mUserName.setTextColor(getResources().getColor(R.color.LOGIN_TITLE));
		}else{
			mUserName.setTextColor(getResources().getColor(R.color.LOGIN_TITLE_DEF));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit hides the error, so a stale message is not left under changed text.
		if(null != mPhoneErrWindow && mPhoneErrWindow.isShowing()){
			mPhoneErrWindow.dismiss();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forgot_setpwd;
	}

	String username, regCode;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_next:
			
			// The same check as registration: "abc123" is sent, while "abc12", "123456" and
			// "abcdef" show the rule text under the field.
			if(mUserName.getText().length()<6 || !matchPassword(mUserName.getText().toString())){
				((TextView)mPhoneErrView.findViewById(R.id.reg_phone_tips)).setText("密码须为6-16位字母和数字，不能全是字母或全是数字");
				mPhoneErrWindow.showAsDropDown(mUserName, 0, -15);
				break;
			}
			// The reply is routed by name to appUpdataPwdResult.
			RemoteApi.appUpdataPwd(aq, regCode, mUserName.getText().toString(), this, "appUpdataPwdResult");
			break;
		case R.id.hasAccount:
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
	
	
	/**
	 * A network error is toasted, and a non-null body is still parsed afterwards.
	 */
	public void appUpdataPwdResult(String url, String result, AjaxStatus status){
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
			
		}
		if (result != null) {
			
			Gson gson = new Gson();
			SMSResult return_result = gson.fromJson(result, SMSResult.class);
			// On any status other than "1", the server message is shown in the popup that local
			// validation also uses.
			if (!"1".equals(return_result.getStatus())) {
				TextView view = (TextView)mPhoneErrView.findViewById(R.id.reg_phone_tips);
				view.setText(return_result.getMessage());
				mPhoneErrWindow.showAsDropDown(mUserName, 0, -15);

			
			} else {
				// After a successful reset the user goes to the login screen with the "login" tag
				// and the "destroy" extra.
				Intent intent = new Intent(SetNewPwdActivty.this, LoginActivity.class);
				Bundle bundler = new Bundle();
				bundler.putString("tag", "login");
				bundler.putString("destroy", "destroy");
				intent.putExtras(bundler);
				((MainActivity)getParent()).changeActivity(intent);
			}
			
		}
	}
	/**
	 * 6-16位数字字母组合
	 */
	private boolean matchPassword(String text){
		// Lookaheads reject input made only of digits or only of letters; the body allows 6 to 16
		// ASCII letters or digits. The pattern is compiled on every call.
		String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		return matcher.matches();
	}
}
