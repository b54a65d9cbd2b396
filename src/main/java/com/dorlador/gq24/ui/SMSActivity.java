/*
 * Verifies the SMS code sent during registration. The phone number from the intent is shown with
 * only its first three characters and its tail. The code must be exactly five characters long
 * before RemoteApi.vAlidateSms sends it together with regCode; on status "1" checkValidateSms
 * forwards the username, password and regCode to NickNameActivity. The login icon toggles a tip
 * popup whose "send again" link asks for a new SMS through getSmsResult. A second popup shows code
 * errors, and both popups close on any click, on typing, on unhandled touches and in onStop.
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
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.GA;
import com.google.gson.Gson;

public class SMSActivity extends ParentActivity implements OnClickListener, TextWatcher{

	private EditText sms;
	private PopupWindow tipWindow;
	
	private TextView phone_number;
	
	String phonePre, phoneStu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GA.getInstance().trackPageView(this,"注册/输入验证码页");
		// username must be present and at least nine characters long, or the substring calls below
		// throw. For "12345678901", phonePre is "123" and phoneStu is "01".
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		regCode = getIntent().getStringExtra("regCode");
		phonePre = username.substring(0, 3);
		phoneStu = username.substring(9);
		// phonePre and phoneStu must be set before initView, which builds the displayed number
		// from them. initView must also run before init, which attaches the watcher to the sms
		// field found in initView.
		initView();
		init();
	}
	
	/**
	 * A successful resend is silent; only a non-"1" status shows the server message as a toast.
	 */
	public void getSmsResult(String url, String result, AjaxStatus status){
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
			
		}
		if (result != null) {
			
			Gson gson = new Gson();
			SMSResult return_result = gson.fromJson(result, SMSResult.class);
			if(!"1".equals(return_result.getStatus())){
				Toast.makeText(getApplicationContext(), return_result.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * On status "1" the screen moves to the nickname step with the same credentials and regCode.
	 * Otherwise the tip text shows the server message in the popup.
	 */
	public void checkValidateSms(String url, String result, AjaxStatus status){
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
			
		}
		if (result != null) {
			
			Gson gson = new Gson();
			SMSResult return_result = gson.fromJson(result, SMSResult.class);
			if ("1".equals(return_result.getStatus())) {
				Bundle bundler = new Bundle();
				bundler.putString("tag", "nickName");
				Intent intent = new Intent(SMSActivity.this, NickNameActivity.class);
				intent.putExtras(bundler);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				intent.putExtra("regCode", regCode);
				((MainActivity)getParent()).changeActivity(intent);
			}else{
				// This rewrites the shared tip text and shows it; a later local length error
				// restores the default prompt.
				TextView txt_Tips = (TextView) mSmsCodeView.findViewById(R.id.reg_phone_tips);
				txt_Tips.setTypeface(FontUtils.getInstance().getThin(this));
				txt_Tips.setText(return_result.getMessage());
				// Shown under the code input, 15 pixels higher than directly below it, which is
				// where the local length error also appears.
				tipSmsCodeWindow.showAsDropDown(findViewById(R.id.valid_number), 0, -15);
			}
		}
	}
	
	/**
	 * username doubles as the phone number for resending the SMS.
	 */
	String username, password;
	private String regCode;
	
	/**
	 * mSmsCodeView reuses the password-error layout, and its reg_phone_tips text is shared by the
	 * local and server errors.
	 */
	private View mTipsView, mSmsCodeView;
	private PopupWindow tipSmsCodeWindow;
	
	private void init(){
		aq.id(R.id.loginicon).getImageView().setOnClickListener(this);
		aq.id(R.id.reg_next).getTextView().setOnClickListener(this);
		aq.id(R.id.hasAccount).getTextView().setOnClickListener(this);
		sms.addTextChangedListener(this);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTipsView = inflater.inflate(R.layout.activity_reg_sms_popwindow, null);
        
        mSmsCodeView = inflater.inflate(R.layout.activity_reg_pwd_err_popwindow, null);
        TextView txt_Tips = (TextView) mSmsCodeView.findViewById(R.id.reg_phone_tips);
        txt_Tips.setTypeface(FontUtils.getInstance().getThin(this));
        // The default prompt. checkValidateSms may replace it with a server message, and onClick
        // writes it back before a length error.
        txt_Tips.setText("请输入5位验证码");
        TextView tmp = (TextView) mTipsView.findViewById(R.id.sms_tips);
        tmp.setTypeface(FontUtils.getInstance().getThin(this));
        TextView send = (TextView) mTipsView.findViewById(R.id.send_again);
        send.setTypeface(FontUtils.getInstance().getThin(this));
        // send_again sits inside the popup but uses this activity's onClick, which handles it in
        // the send_again case.
        send.setOnClickListener(this);
        tipWindow =new PopupWindow(mTipsView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipWindow.setOutsideTouchable(true);
        
        tipSmsCodeWindow =new PopupWindow(mSmsCodeView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipSmsCodeWindow.setOutsideTouchable(true);
	}
	
	private void initView(){
		sms = aq.id(R.id.valid_number).getEditText();
		
		phone_number = aq.id(R.id.phone_number).getTextView();
		// The layout's existing phone_number text is kept between the prefix and the suffix.
		phone_number.setText(phonePre + phone_number.getText() +  phoneStu);
		phone_number.setTypeface(FontUtils.getInstance().getThin(this));
		
		aq.id(R.id.title).getTextView().setText("请输入验证码");
		
		
		aq.id(R.id.sms_desc).getTextView().setTypeface(FontUtils.getInstance().getThin(this));
		aq.id(R.id.title).getTextView().setTypeface(FontUtils.getInstance().getThin(this));
		aq.id(R.id.valid_number).getTextView().setTypeface(FontUtils.getInstance().getThin(this));

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sms;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Typing hides only the code-error popup; the tip popup is left as it is.
		if(null != tipSmsCodeWindow && tipSmsCodeWindow.isShowing()){
			tipSmsCodeWindow.dismiss();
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
		if(null != tipSmsCodeWindow && tipSmsCodeWindow.isShowing()){
			tipSmsCodeWindow.dismiss();
		}
		// The tip is not closed here when the login icon itself is clicked, so the toggle below
		// can still see it showing and close it.
		if(null != tipWindow && tipWindow.isShowing() && v.getId() != R.id.loginicon){
			tipWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.reg_next:
			// Only the length is checked, not the characters: "1234" or "123456" shows the prompt,
			// while any five characters are sent.
			if(5 != sms.getText().toString().length()){
				if(null != tipSmsCodeWindow && tipSmsCodeWindow.isShowing()){
					tipSmsCodeWindow.dismiss();
				}
				((TextView) mSmsCodeView.findViewById(R.id.reg_phone_tips)).setText("请输入5位验证码");
				tipSmsCodeWindow.showAsDropDown(findViewById(R.id.valid_number), 0, -15);
				break;
			}
			
			// The server checks the typed code against regCode, and the reply goes to
			// checkValidateSms.
			RemoteApi.vAlidateSms(aq, regCode, sms.getText().toString(), this, "checkValidateSms");

			break;
		case R.id.loginicon:
			if(null != tipWindow && tipWindow.isShowing()){
				tipWindow.dismiss();
			}else{
				tipWindow.showAsDropDown(findViewById(R.id.loginicon));
			}
			break;
		case R.id.send_again:
			// Asks for a new SMS to username and then closes the tip popup that holds this link.
			RemoteApi.appSendSms(aq, username, this, "getSmsResult");
			
			if(null != tipWindow && tipWindow.isShowing()){
				tipWindow.dismiss();
			}
			break;
		case R.id.hasAccount:
			// Switches to the login screen inside the parent MainActivity, with the same "login"
			// tag and "destroy" extra as the other screens.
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
	
	
	@Override
	protected void onStop() {
		super.onStop();
		if(null != tipSmsCodeWindow && tipSmsCodeWindow.isShowing()){
			tipSmsCodeWindow.dismiss();
		}
		if(null != tipWindow && tipWindow.isShowing()){
			tipWindow.dismiss();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view close both popups before the default handling runs.
		if(null != tipSmsCodeWindow && tipSmsCodeWindow.isShowing()){
			tipSmsCodeWindow.dismiss();
		}
		if(null != tipWindow && tipWindow.isShowing()){
			tipWindow.dismiss();
		}
		return super.onTouchEvent(event);
	}
}
