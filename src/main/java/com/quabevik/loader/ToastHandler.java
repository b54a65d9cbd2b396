/*
 * Shows each message's obj text as a toast, using arg1 as duration and Logger2's context.
 */
package com.quabevik.loader;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler
extends Handler
{

	@Override
	public final void handleMessage(Message msg)
	{
		try {
			Toast.makeText(Logger2.appContext, msg.obj.toString(), msg.arg1).show();
		}catch (Exception e){}
	}
}
