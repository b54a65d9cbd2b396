/*
 * A tap on the image opens the gallery, onActivityResult decodes the picked image into avatar and
 * shows it, and finish uploads it through RemoteApi, whose callback upLoadAvatarBack is named as a
 * string. Every path ends in next, which casts getParent() to MainActivity to switch screens, so
 * the activity has to run inside MainActivity.
 */
package com.dorlador.gq24.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.dorlador.gq24.R;
import com.dorlador.gq24.remote.RemoteApi;
import com.dorlador.gq24.utility.HgqruUtils;
import com.dorlador.gq24.utility.PersonInfoStore;

import java.io.InputStream;

/**
 * The registration's avatar step (tag "avatar"): picks a picture from the gallery and uploads it
 * with the new user's loginKey; done or skipped, it goes on to RegSuccActivity with the username,
 * password and the nickname just registered.
 */
public class AvatarActivity extends ParentActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult checks, so that only the gallery's answer sets the
	 * picture.
	 */
	private static final int PICK = 1;

	private Bitmap avatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.iv_avatar).setOnClickListener(this);
		findViewById(R.id.ct_finish).setOnClickListener(this);
		findViewById(R.id.tv_skip).setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_avatar;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_avatar) {
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK);
		} else if (id == R.id.ct_finish && avatar != null) {
			startRotate();
			// AQuery looks the callback up by its name, so upLoadAvatarBack must stay public with
			// this exact signature.
			RemoteApi.upLoad_Avatar(aq, HgqruUtils.Bitmap2Bytes(avatar),
					getIntent().getStringExtra("loginKey"), this, "upLoadAvatarBack");
		} else {
			next();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other requests, a cancel and an empty result all return early, leaving any earlier
		// picture in place.
		if (requestCode != PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			avatar = BitmapFactory.decodeStream(in);
			((ImageView) findViewById(R.id.iv_avatar)).setImageBitmap(avatar);
		} catch (Exception e) {
			// A failed read or decode clears the picture, so finish then goes on without
			// uploading.
			avatar = null;
		}
	}

	/**
	 * Goes on whatever the upload's outcome; neither result nor status is checked.
	 */
	public void upLoadAvatarBack(String url, String result, AjaxStatus status) {
		cleanRotate();
		next();
	}

	private void next() {
		Intent intent = new Intent(this, RegSuccActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("tag", MainActivity.TAG_REG_SUCC);
		intent.putExtras(bundle);
		intent.putExtra("username", getIntent().getStringExtra("username"));
		intent.putExtra("password", getIntent().getStringExtra("password"));
		// The nickname comes from the stored PersonInfo, not from this activity's intent; username
		// and password are passed on as received.
		intent.putExtra("nickname", PersonInfoStore.getInstance().getPersonInfo(this).getUsername());
		((MainActivity) getParent()).changeActivity(intent);
	}
}
