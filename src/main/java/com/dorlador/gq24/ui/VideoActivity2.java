/*
 * Plays the video from the "url" extra in a plain VideoView with a MediaController, starting at
 * once and letting the start image resume play. Unlike VideoActivity, it shows no buffering
 * indicator and uses the R.layout.video layout.
 */
package com.dorlador.gq24.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorlador.gq24.R;

public class VideoActivity2 extends Activity implements View.OnClickListener{
	MediaController mediaController;
	String url;
	VideoView videoView;
	ImageView start;
	SurfaceHolder surfaceHolder;
	SurfaceView surface;
	VideoView video;
	private MediaPlayer player;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.video);
		videoView = (VideoView) findViewById(R.id.video_view);
		start = (ImageView) findViewById(R.id.start);
		mediaController = new MediaController(this);
		// The controller and the view are linked both ways so that the on-screen controls drive
		// this VideoView.
		videoView.setMediaController(mediaController);
		mediaController.setMediaPlayer(videoView);
		// 通过uri指向目标视频
		videoView.setVideoURI(Uri.parse(url));
		start.setOnClickListener(this);
		videoView.start();
		start.setVisibility(View.GONE);
		videoView.requestFocus();
	}
	@Override
	public void onClick(View v) {
		start.setVisibility(View.GONE);
		videoView.start();
	}
}
