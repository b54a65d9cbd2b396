package com.weltavel.weltavel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weltavel.weltavel.helpers.LazyLoader;

/**
 * Shows the ad that came with the placed order's receipt. A tap on it or back closes it with
 * RESULT_OK, after which the receipt is shown.
 */
public class AdActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bl_ad);

		ImageView ad = (ImageView) findViewById(R.id.bl_ad);
		new LazyLoader(this).loadImage(ad, Bypass.receipt.getAdUrl(), 480);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close();
			}
		});
	}

	@Override
	public void onBackPressed() {
		close();
	}

	private void close() {
		setResult(RESULT_OK);
		finish();
	}
}
