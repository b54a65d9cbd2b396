/*
 * A TextView that uses the thin typeface from FontUtils and acts as a pressable button. Every
 * constructor runs initView, which sets the font, makes the view focusable and clickable, and
 * registers the view as its own touch listener. onTouch darkens the background on press. On
 * release it picks a color from the view id and the current text, mostly from the static myRes
 * table.
 */
package com.dorlador.gq24.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorlador.gq24.R;
import com.dorlador.gq24.utility.FontUtils;

import java.util.HashMap;

public class CustomerText extends TextView implements View.OnTouchListener {

	/**
	 * Release background colors as ARGB ints, keyed by view id. The map is filled once when the
	 * class loads and shared by every instance.
	 */
	private static HashMap<Integer, Integer> myRes = new HashMap<Integer, Integer>();
	static {
		myRes.put(R.id.login_or_quiet, 0xFF00D5FF);
		myRes.put(R.id.bt_upload_now, 0x00FF6600);  //现在就上传
		
		myRes.put(R.id.disagree, 0xFF929292);
		myRes.put(R.id.disagree, 0xFF929292);
		
		myRes.put(R.id.agree, 0xFFFFBB00);
		myRes.put(R.id.reg_next, 0xFFFFBB00);
		myRes.put(R.id.send_again, 0xFFFFBB00);

		myRes.put(R.id.reg_next1, 0x0000CC33);

		myRes.put(R.id.sina, 0xFFFF0000);
		myRes.put(R.id.wechat, 0xFF00D5FF);

		myRes.put(R.id.ct_down, 0xFFFF6600);
		myRes.put(R.id.ct_finish, 0xFFFF6600);

	}

	public CustomerText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomerText(Context context) {
		super(context);
		initView(context);
	}

	public CustomerText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void initView(Context mContext) {

		Typeface typeFace=FontUtils.getInstance().getThin(mContext);
		setTypeface(typeFace);

		this.setFocusable(true);
		this.setClickable(true);
		this.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setBackgroundColor(0xFF212121);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (R.id.login_or_quiet == getId()) {// 为游客登录
				// For login_or_quiet, only the exact text "立即登录" gets the table color; any other
				// text turns the background opaque black.
				if ("立即登录".equals(getText())) {
					setBackgroundColor(myRes.get(getId()));
				} else {
					setBackgroundColor(0xFF000000);
				}
			} else {
				// Example: bt_upload_now showing "现在就上传" gets opaque 0xFFFF6600; with other text
				// it gets its table value 0x00FF6600, whose zero alpha byte is fully transparent.
				if("现在就上传".equals(getText())){
					setBackgroundColor(0xFFFF6600);
				}else{
					setBackgroundColor(myRes.get(getId()));
				}
			}
		}
		// Returning false leaves the event unconsumed, so TextView still handles it and clicks
		// still fire.
		return false;
	}
}
