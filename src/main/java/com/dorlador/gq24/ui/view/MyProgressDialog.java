/*
 * A plain Dialog whose createDialog builds the loading dialog: no title, the progress_dialog
 * layout and a transparent window background, so only the layout shows.
 */
package com.dorlador.gq24.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.dorlador.gq24.R;

/** The loading dialog: a ring (id loading) that the screens turn while they wait. */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	public static MyProgressDialog createDialog(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touches outside do not dismiss it; the back key can still cancel it, since Dialog is
		// cancelable by default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
