/*
 * Wraps a caller-supplied view in a transparent LinearLayout inside a title-less dialog and shows
 * it at once from the constructor. Back-key presses and outside touches are swallowed, so only
 * dismiss() closes it, and dismiss() first detaches the view from the wrapper.
 */
package com.quabevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

public final class ViewDialog extends Dialog {
	private LinearLayout container;

	public ViewDialog(Context context, View view) {
		super(context, android.R.style.Theme);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The view must already have layout params, because their width and height size both the
		// wrapped child and the window.
		ViewGroup.LayoutParams params = view.getLayoutParams();

		container = new LinearLayout(context);
		container.setBackgroundColor(Color.TRANSPARENT);

		container.addView(view, params.width, params.height);
		setContentView(container);

		Window window = getWindow();
		window.setLayout(params.width, params.height);
		window.setBackgroundDrawable(null);
		setCanceledOnTouchOutside(false);

		show();
	}

	@Override
	public final void dismiss() {
		container.removeAllViews();
		super.dismiss();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
