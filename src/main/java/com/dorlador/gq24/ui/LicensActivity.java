/*
 * Shows the terms-of-use step of registration. initView applies fonts to the title, declaration
 * and body text, and the two buttons either send the user back to LoginActivity or on to
 * RegActivity. The switch is done by the host MainActivity.
 */
package com.dorlador.gq24.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorlador.gq24.R;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.GA;

public class LicensActivity extends ParentActivity implements OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GA.getInstance().trackPageView(this, "注册/确认用户条款页");
		initView();
		init();
	}
	
	private void init() {
		aq.id(R.id.disagree).getTextView().setOnClickListener(this);
		aq.id(R.id.agree).getTextView().setOnClickListener(this);
	}

	private void initView() {
		aq.id(R.id.ltitle).getTextView().setTypeface(FontUtils.getInstance().getMiddle(this));
		aq.id(R.id.declare).getTextView().setTypeface(FontUtils.getInstance().getMiddle(this));
		aq.id(R.id.content).getTextView().setTypeface(FontUtils.getInstance().getThin(this));
	}
	
	@Override
	protected int getLayoutId() {
	return R.layout.activity_licens;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.disagree:
			// Declining reopens login with the same tag and destroy extras ForgotPwdActivity uses;
			// agreeing uses the key-and-class form of changeActivity instead.
			Intent intent = new Intent(this,LoginActivity.class);
			Bundle bundler = new Bundle();
			bundler.putString("tag", "login");
			bundler.putString("destroy", "destroy");
			intent.putExtras(bundler);
			((MainActivity)getParent()).changeActivity(intent);
			break;
		case R.id.agree:
			((MainActivity)getParent()).changeActivity("reg",RegActivity.class);
			break;
		default:
			break;
		}
		
	}
}
