/*
 * Checks the five-digit SMS code sent while recovering a password, and lets the user ask for a new
 * code. onCreate reads username and regCode from the intent; initView then builds the masked
 * number and looks up the code field before init attaches listeners and builds two popups, one
 * with a resend button and one for error text. Tapping next with five digits sends the code
 * together with regCode, and checkValidateSms either moves to SetNewPwdActivty or shows the server
 * message in the error popup. A resend replaces regCode through getSmsResult, so the next check
 * uses the newest value.
 */
package com.dorlador.gq24.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.ad.pojo.SMSResult;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.utility.FontUtils;
import com.google.gson.Gson;

public class ForgotPhoneActivity extends ParentActivity implements
		View.OnClickListener, TextWatcher {
	private EditText sms;
	private TextView phone_number;
	private PopupWindow tipWindow;
	private PopupWindow tipSmsCodeWindow;
	private View mTipsView;
	private View mSmsCodeView;
	String phonePre;
	String phoneStu;
	String username;
	/**
	 * Set from the intent and replaced on each successful resend; both checkValidateSms and the
	 * new-password screen receive the current value.
	 */
	private String regCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		username = getIntent().getStringExtra("username");
		regCode = getIntent().getStringExtra("regCode");
		// username must be non-null and at least nine characters long: for 13812345678 the prefix
		// is 138 and the suffix 78, placed around the mask text already in the phone_number view.
		phonePre = username.substring(0, 3); // 手机号码前缀
		phoneStu = username.substring(9);
		initView();
		init();
	}

	/**
	 * Reply handler for appSendSms, called by the method name given in onClick; a status of "1"
	 * stores the returned data as the new regCode, and any other status shows the server message.
	 */
	public void getSmsResult(String url, String result, AjaxStatus status) {
		// AjaxStatus中有Ajax调用的结果相关信息
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			Gson gson = new Gson();
			SMSResult return_result = gson.fromJson(result, SMSResult.class);
			if ("1".equals(return_result.getStatus())) {
				regCode = return_result.getData();
			} else {
				Toast.makeText(getApplicationContext(),
						return_result.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * On status "1" the username and current regCode travel to SetNewPwdActivty inside
	 * MainActivity; otherwise the server message replaces the popup text, which is why onClick
	 * resets that text before it reuses the popup.
	 */
	public void checkValidateSms(String url, String result, AjaxStatus status) {
		// AjaxStatus中有Ajax调用的结果相关信息
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		if (result != null) {
			Gson gson = new Gson();
			SMSResult return_result = gson.fromJson(result, SMSResult.class);
			if ("1".equals(return_result.getStatus())) {
				Bundle bundler = new Bundle();
				bundler.putString("tag", "newPwd");
				Intent intent = new Intent(this, SetNewPwdActivty.class);
				intent.putExtras(bundler);
				intent.putExtra("username", username);
				intent.putExtra("regCode", regCode);
				MainActivity parentActivity = (MainActivity) getParent();
				parentActivity.changeActivity(intent);
			} else {
				TextView txt_Tips = (TextView) mSmsCodeView
						.findViewById(R.id.reg_phone_tips);
				txt_Tips.setTypeface(FontUtils.getInstance().getThin(this));
				txt_Tips.setText(return_result.getMessage());
				// The -15 offset pulls the popup 15 pixels up so that it overlaps the bottom of
				// the code field.
				tipSmsCodeWindow.showAsDropDown(findViewById(R.id.valid_number),
						0, -15);
			}
		}
	}

	private void init() {
		// 初始化popwindow
		aq.id(R.id.loginicon).getImageView().setOnClickListener(this);
		aq.id(R.id.reg_next).getTextView().setOnClickListener(this);
		aq.id(R.id.hasAccount).getTextView().setOnClickListener(this);
		sms.addTextChangedListener(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mTipsView = inflater.inflate(R.layout.activity_reg_sms_popwindow, null);
		mSmsCodeView = inflater.inflate(R.layout.activity_reg_pwd_err_popwindow, null);
		TextView txt_Tips = (TextView) mSmsCodeView
				.findViewById(R.id.reg_phone_tips);
		txt_Tips.setTypeface(FontUtils.getInstance().getThin(this));
		txt_Tips.setText("请输入5位验证码");
		TextView tmp = (TextView) mTipsView.findViewById(R.id.sms_tips);
		tmp.setTypeface(FontUtils.getInstance().getThin(this));
		TextView send = (TextView) mTipsView.findViewById(R.id.send_again);
		send.setTypeface(FontUtils.getInstance().getThin(this));
		send.setOnClickListener(this);
		tipWindow = new PopupWindow(mTipsView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tipWindow.setOutsideTouchable(true);
		// 验证码
		tipSmsCodeWindow = new PopupWindow(mSmsCodeView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tipSmsCodeWindow.setOutsideTouchable(true);
	}

	private void initView() {
		sms = aq.id(R.id.valid_number).getEditText();
		phone_number = aq.id(R.id.phone_number).getTextView();
		phone_number.setText(phonePre + phone_number.getText() + phoneStu);
		phone_number.setTypeface(FontUtils.getInstance().getThin(this));
		aq.id(R.id.title).getTextView().setText("请输入验证码");
		aq.id(R.id.sms_desc).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this));
		aq.id(R.id.title).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this));
		aq.id(R.id.valid_number).getTextView()
				.setTypeface(FontUtils.getInstance().getThin(this));
	}

	@Override
	protected int getLayoutId() {

		return R.layout.activity_sms;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit to the code field hides the error popup, so the message disappears as soon as
		// the user types.
		if (tipSmsCodeWindow != null && tipSmsCodeWindow.isShowing())
			tipSmsCodeWindow.dismiss();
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
		switch (v.getId()) {
		case R.id.reg_next:
			// Only the length is checked here: exactly five characters are sent, and anything
			// shorter or longer reopens the error popup with the five-digit prompt.
			if (5 == sms.getText().toString().length()) { // 5位验证码判断
				RemoteApi.forgotPhoneAlidateSms(aq, regCode, sms.getText()
						.toString(), this, "checkValidateSms");
			} else {
				if (null != tipSmsCodeWindow && tipSmsCodeWindow.isShowing()) {
					tipSmsCodeWindow.dismiss();
				}
				((TextView) mSmsCodeView.findViewById(R.id.reg_phone_tips)).setText("请输入5位验证码");
				tipSmsCodeWindow.showAsDropDown(findViewById(R.id.valid_number),
						0, -15);
			}

			break;

		case R.id.loginicon:
			if (null != tipWindow && tipWindow.isShowing()) {
				tipWindow.dismiss();
			} else {
				tipWindow.showAsDropDown(findViewById(R.id.loginicon));
			}
			break;
		case R.id.send_again:
			// 如果重新发送
			RemoteApi.appSendSms(aq, username, this, "getSmsResult");
			if (null != tipWindow && tipWindow.isShowing()) {
				tipWindow.dismiss();
			}
			break;

		// Goes to login through MainActivity's changeActivity that takes a tag and a class, not a
		// prepared intent.
		case R.id.hasAccount:
			((MainActivity) getParent()).changeActivity("login",
					LoginActivity.class);

			break;

		default:
			break;
		}

	}
}
