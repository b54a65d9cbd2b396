/*
 * Touches on the tag overlay call placeTag, which stores up to three texts with their places and
 * draws each as a label over the photo. Send copies all tag slots into the service intent and
 * starts UploadImgService. Every click, send or cancel, ends by finishing the activity, except a
 * send without a photo.
 */
package com.dorlador.gq24.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.gq24.R;
import com.dorlador.gq24.application.MyApplication;

/**
 * Tags a cropped photo (MyApplication.bitmapHg) before it is sent: a tap on the photo places the
 * text typed below at that spot, up to three tags; send hands the tags, each with its place in
 * percent of the photo's width, to UploadImgService.
 */
public class UploadActivity extends Activity implements View.OnTouchListener, View.OnClickListener {

	private static final int MAX_TAGS = 3;

	private ImageView photo;
	private RelativeLayout tags;
	private EditText tagText;
	/**
	 * Parallel arrays filled from index 0 up to count; tagPlaces[i] holds the x and y of tag i in
	 * percent.
	 */
	private final String[] tagNames = new String[MAX_TAGS];
	private final int[][] tagPlaces = new int[MAX_TAGS][2];
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload);
		photo = (ImageView) findViewById(R.id.iv_upload_photo);
		tags = (RelativeLayout) findViewById(R.id.rl_upload_tags);
		tagText = (EditText) findViewById(R.id.et_upload_tag);
		if (MyApplication.bitmapHg != null) {
			photo.setImageBitmap(MyApplication.bitmapHg);
		}
		tags.setOnTouchListener(this);
		findViewById(R.id.tv_upload_send).setOnClickListener(this);
		findViewById(R.id.tv_upload_cancel).setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			placeTag((int) event.getX(), (int) event.getY());
		}
		// Returns true for every event so the overlay keeps receiving the gesture up to ACTION_UP;
		// only the lift places a tag.
		return true;
	}

	/** Places the typed text as the next tag at x, y of the photo. */
	void placeTag(int x, int y) {
		String text = tagText.getText().toString().trim();
		// Empty text or a fourth tag does nothing, and the typed text then stays in the field.
		if (text.length() == 0 || count == MAX_TAGS) {
			return;
		}
		int width = tags.getWidth();
		tagNames[count] = text;
		// Both coordinates are divided by the overlay's width, not its height, so y is also a
		// percent of the width: on a 720 px overlay a tap at 360, 540 stores 50, 75. Before layout
		// the width is 0 and both become 0.
		tagPlaces[count][0] = width > 0 ? x * 100 / width : 0;
		tagPlaces[count][1] = width > 0 ? y * 100 / width : 0;
		count++;
		TextView label = new TextView(this);
		label.setText(text);
		label.setBackgroundColor(0x99000000);
		label.setTextColor(0xFFFFFFFF);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The label's top-left corner sits at the tap point, in overlay pixels.
		params.setMargins(x, y, 0, 0);
		tags.addView(label, params);
		// Clearing the field means the next tag needs new text.
		tagText.setText("");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_upload_send) {
			// Without a photo the toast shows and the return skips finish, so the screen stays
			// open.
			if (MyApplication.bitmapHg == null) {
				Toast.makeText(this, "没有照片", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent service = new Intent(this, UploadImgService.class);
			// All three slots are always sent, as tag1..tag3 plus x and y suffixes; unused slots
			// carry empty strings rather than being left out.
			for (int i = 0; i < MAX_TAGS; i++) {
				String n = "tag" + (i + 1);
				service.putExtra(n, i < count ? tagNames[i] : "");
				service.putExtra(n + "x", i < count ? String.valueOf(tagPlaces[i][0]) : "");
				service.putExtra(n + "y", i < count ? String.valueOf(tagPlaces[i][1]) : "");
			}
			startService(service);
			Toast.makeText(this, "上传中", Toast.LENGTH_SHORT).show();
		}
		// Reached by cancel and by a send that started the service; the upload then proceeds in
		// UploadImgService.
		finish();
	}
}
