/*
 * Collects a written suggestion and sends it with RemoteApi.feedBack, showing a timed progress bar
 * while the request runs. onClick checks the input, swaps the submit button for the progress
 * views, starts myHandler's repeating message and sends the request naming feedBackCallBack as the
 * reply method. feedBackCallBack removes the pending messages so the bar stops, then either thanks
 * the user and closes after a delay or restores the button and marks the attempt as failed.
 * onClick reads that failure text to tell a first submit from a resubmit when it logs the event.
 */
package com.dorlador.gq24.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.utility.FontUtils;
import com.dorlador.gq24.utility.GA;
import com.dorlador.gq24.utility.Result;
import com.google.gson.Gson;

public class FeedBackActivity extends ParentActivity implements View.OnClickListener {

	FrameLayout actionBar;
	private TextView title;
	private ImageView leftIcon;
	ImageView rightIcon;
	ImageView img_btn_feedback;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		actionBar = (FrameLayout) findViewById(R.id.action_bar);
		title = (TextView) findViewById(R.id.tag_actionbar_title);
		leftIcon = (ImageView) findViewById(R.id.left_icon);
		rightIcon = (ImageView) findViewById(R.id.right_icon);
		img_btn_feedback = (ImageView) findViewById(R.id.img_btn_feedback);
		
		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		img_btn_feedback.setOnClickListener(this);
		
		actionBar.setBackgroundColor(getResources().getColor(R.color.LOGIN_TITLE));
		
		title.setTextSize(18);
	    aq.id(R.id.advise).getEditText().setTypeface(FontUtils.getInstance().getThin(FeedBackActivity.this));
		title.setTypeface(FontUtils.getInstance().getMiddle(this));
		title.setText("给我们说点什么");
		title.setTextColor(getResources().getColor(R.color.white));
		leftIcon.setImageResource(R.drawable.nav_icon_back_white);
		rightIcon.setVisibility(View.GONE);
		//追踪页面访问
		GA.getInstance().trackPageView(this, "用户反馈页");
	}

	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_feedback;
	}

	/**
	 * Messages with what 1 drive the fake progress; feedBackCallBack also posts its delayed finish
	 * through this same handler.
	 */
	Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message adds 5 to the bar and posts the next one 200 ms later, so the bar creeps
			// forward until it passes 95 or feedBackCallBack stops it.
			int curr_progress = aq.id(R.id.progress).getProgressBar().getProgress();
			// Starting from 0, the bar reaches 100 after 20 steps, about four seconds, and the
			// message that finds 100 posts no successor.
			if(curr_progress <= 95){
				curr_progress +=5;
				aq.id(R.id.progress).getProgressBar().setProgress(curr_progress);
				aq.id(R.id.txt_process).getTextView().setText(curr_progress+"%");
				myHandler.sendEmptyMessageDelayed(1, 200);
			}
			
			
		}
		
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.left_icon:
			finish();
			break;
		case R.id.img_btn_feedback:
			// The event is logged before the length check, so a tap with too short an input is
			// still counted.
			if("反馈失败".equals(aq.id(R.id.txt_process).getTextView().getText().toString())){
				GA.getInstance().trackEvent(this, "Settings", "Button/ReSubmit", "", 0);
			}else{
				GA.getInstance().trackEvent(this, "Settings", "Button/Submit", "", 0);
			}
			// Inputs of fewer than six characters stop here with a toast and send nothing: five
			// characters are rejected and six pass.
			if(aq.id(R.id.advise).getEditText().getText().toString().length()<6){
				Toast.makeText(FeedBackActivity.this, "请至少输入六个字符", Toast.LENGTH_LONG).show();
				break;
			}
			aq.id(R.id.img_btn_feedback).getView().setVisibility(View.GONE);
			aq.id(R.id.txt_btn_feedback).getView().setVisibility(View.VISIBLE);
			aq.id(R.id.txt_process).getView().setVisibility(View.VISIBLE);
			aq.id(R.id.progress).getView().setVisibility(View.VISIBLE);
			aq.id(R.id.advise).getView().setBackgroundColor(getResources().getColor(R.color.toolbar_btn_normal));
			// The fake progress starts before the request is sent; feedBackCallBack stops it.
			myHandler.sendEmptyMessage(1);
			// peekDecorView returns null if the window has no decor yet, and in that case the
			// keyboard is left as it is.
			View view = getWindow().peekDecorView();
		    if (view != null) {
		        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		    }
			RemoteApi.feedBack(aq, aq.id(R.id.advise).getEditText().getText().toString(), this, "feedBackCallBack");
		default:
			break;
		}
		
	}
	
	/**
	 * Called by name through the string passed to RemoteApi.feedBack, so renaming this method
	 * means changing that string too.
	 */
	public void feedBackCallBack(String url, String result, AjaxStatus status) {
		// NETWORK_ERROR is checked before the result, so a network failure that returns no body shows
		// the toast.
		if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
			Toast.makeText(getApplicationContext(), "no network",
					Toast.LENGTH_LONG).show();
		}
		// Done after the network check, so the bar stops on every reply, including failures.
		myHandler.removeMessages(1);
		aq.id(R.id.progress).getProgressBar().setProgress(100);
		Gson gson = new Gson();
		Result return_result = gson.fromJson(result, Result.class);
		// Status "1" means success; any other value, or no answer at all, resets the bar to 0,
		// shows the button again and sets the text that onClick treats as a resubmit.
		if (return_result != null && "1".equals(return_result.getStatus())) {
			aq.id(R.id.progress).getProgressBar().setProgress(100);
			aq.id(R.id.txt_process).getTextView().setText("谢谢");
			// The thanks text stays on screen for two seconds before the screen closes.
			myHandler.postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, 2000);
		}else{
			aq.id(R.id.progress).getProgressBar().setProgress(0);
			aq.id(R.id.txt_process).getTextView().setText("反馈失败");
			aq.id(R.id.img_btn_feedback).getView().setVisibility(View.VISIBLE);
		}
	}

		
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			// Every key release is reported as handled by returning true, and only the back key
			// closes the screen.
			if(KeyEvent.KEYCODE_BACK==keyCode){
	        	finish();
	        }
			return true;
		}
}
