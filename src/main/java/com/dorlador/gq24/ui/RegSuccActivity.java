/*
 * Last screen of registration: shows the nickname received in the intent, and its button logs in
 * with the username and password received the same way. On status "1" the login data is stored
 * through PersonInfoStore and the parent MainActivity switches to the person centre. Any other
 * status toasts the server message.
 */
package com.dorlador.gq24.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.ad.pojo.LoginResult;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.utility.GA;
import com.dorlador.gq24.utility.PersonInfoStore;
import com.google.gson.Gson;

public class RegSuccActivity extends ParentActivity implements OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GA.getInstance().trackPageView(this,"注册/注册成功页");
		// These extras are read once here, before the button can be clicked, and are reused by
		// onClick.
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		nickname = getIntent().getStringExtra("nickname");
		aq.id(R.id.nickanme_desc).getTextView().setText(nickname);
		aq.id(R.id.reg_next1).getTextView().setOnClickListener(this);
	}
	
	String username, password, nickname;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_next1:
			// The reply is routed by name to appLoginResult below.
			RemoteApi.appLogin(aq, username, password, RegSuccActivity.this, "appLoginResult");
			
			break;

		default:
			break;
		}
	}
	
	public void appLoginResult(String url, String result, AjaxStatus status){
		// A network error only produces a toast; a non-null body is still parsed afterwards.
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network", Toast.LENGTH_LONG).show();
			
		}
		if (result != null) {
			Gson gson = new Gson();
			LoginResult return_result = gson.fromJson(result, LoginResult.class);
			if (!"1".equals(return_result.getStatus())) {
				Toast.makeText(getApplicationContext(), return_result.getMessage(), Toast.LENGTH_LONG).show();
			}else{
				// The returned data is stored before the screen switch, which carries the
				// "personCenter" tag and the "destroy" extra.
				PersonInfoStore.getInstance().save(this, return_result.getData());
				Intent intent = new Intent(this, PersonCenterActivity.class);
				Bundle bundler = new Bundle();
				bundler.putString("tag", "personCenter");
				bundler.putString("destroy", "destroy");
				intent.putExtras(bundler);
				((MainActivity)getParent()).changeActivity(intent);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_reg_succ;
	}
}
