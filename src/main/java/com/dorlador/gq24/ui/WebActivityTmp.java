/*
 * Activity with a WebView field that is never assigned; onCreate only calls the superclass.
 */
package com.dorlador.gq24.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebActivityTmp extends Activity
{
	WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

}
