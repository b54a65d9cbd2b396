/*
 * Shows a masked form of the email address passed in the intent and sends the user on to the login
 * screen from either of its two buttons. The screen must be hosted inside MainActivity, because
 * both buttons cast getParent to it and ask it to switch to LoginActivity with tag "login" and
 * destroy "destroy".
 */
package com.dorlador.gq24.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dorlador.gq24.R;

public class ForgotEmailActivity extends ParentActivity implements
		View.OnClickListener, TextWatcher {

	String email;
	String pre;
	String stuff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		email = getIntent().getStringExtra("email");
		if (email == null)
			email = "aaa@mail.example";
		pre = email.substring(0, 1); // 邮箱前缀
		stuff = email.substring(email.lastIndexOf("@")); // 邮箱后缀
		aq.id(R.id.reg_next).getTextView().setOnClickListener(this);
		aq.id(R.id.hasAccount).getView().setOnClickListener(this);
		aq.id(R.id.txt_forgot_email)
				.getTextView()
				.setText(
						pre + "• • • • • • • •" + stuff);
	}

	/**
	 * The TextWatcher methods are empty, and nothing in this class registers the watcher.
	 */
	@Override
	public void afterTextChanged(Editable s) {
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
			Intent intent = new Intent(this, LoginActivity.class);
			Bundle bundler = new Bundle();
			bundler.putString("tag", "login");
			bundler.putString("destroy", "destroy");
			intent.putExtras(bundler);
			MainActivity parentActivity = (MainActivity) getParent();
			parentActivity.changeActivity(intent);
			break;
		case R.id.hasAccount:
			// 已经有账号
			Intent intent1 = new Intent(this, LoginActivity.class);
			Bundle bundler1 = new Bundle();
			bundler1.putString("tag", "login");
			bundler1.putString("destroy", "destroy");
			intent1.putExtras(bundler1);
			MainActivity parentActivity1 = (MainActivity) getParent();
			parentActivity1.changeActivity(intent1);
			break;
		default:
			break;
		}

	}

	@Override
	protected int getLayoutId() {

		return R.layout.activity_forgot_email;
	}

}
