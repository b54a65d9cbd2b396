/*
 * Plays the video whose address arrives in the "url" extra, in a MyVideoView driven by a
 * MediaController. Playback begins as soon as the activity is created. A progress bar shows while
 * the player buffers and hides once the player is prepared or buffering ends during playback.
 * Tapping the start image resumes play.
 */
package com.dorlador.gq24.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.dorlador.gq24.R;
import com.dorlador.gq24.ui.view.MyVideoView;

public class VideoActivity extends Activity implements View.OnClickListener{
	MediaController mediaController;
	String url;
	MyVideoView videoView;
	ImageView start;
	ProgressBar video_loading;
	int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.video1);
		videoView = (MyVideoView) findViewById(R.id.video_view);
		start = (ImageView) findViewById(R.id.start);
		video_loading = (ProgressBar) findViewById(R.id.video_loading);
		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		mediaController.setMediaPlayer(videoView);
		// 通过uri指向目标视频
		videoView.setVideoURI(Uri.parse(url));
		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Buffering end hides the bar only while playing, so it stays visible if playback
				// has stopped in the meantime; returning true marks every info event as handled.
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) { //开始缓冲
					video_loading.setVisibility(View.VISIBLE);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) { // 缓冲后的处理
					if (mp.isPlaying()) {
						video_loading.setVisibility(View.GONE);
					}
				}
				return true;
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				video_loading.setVisibility(View.GONE);
			}
		});
		start.setOnClickListener(this);
		videoView.start();
		// The start image is hidden because playback is already requested; onClick hides it again
		// and calls start.
		start.setVisibility(View.GONE);
		videoView.requestFocus();
	}
	@Override
	public void onClick(View v) {
		start.setVisibility(View.GONE);
		videoView.start();
	}
}
