/*
 * Sends tracking URLs as GET requests whose responses are not used. enqueue() appends URLs under a
 * lock on the worker thread object and wakes the worker. The worker takes one URL at a time, sends
 * it outside the lock, counts it and pauses 100 ms, and waits while the queue is empty.
 * LogListener calls the static sendTrack() directly.
 */
package com.quabevik.loader;

import android.util.Log;

import com.quabevik.main.QuabevikBannerAd;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public final class TrackManager implements Runnable {
	private static TrackManager instance;
	private ArrayList trackList;
	private boolean running;
	private Thread thread;

	private TrackManager() {
		trackList = new ArrayList();
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	public final static TrackManager getInstance() {
		if (null == instance)
			instance = new TrackManager();

		return instance;
	}
	
	/**
	 * Reads the response code only to make the request happen, then ignores it, swallows errors
	 * after connecting and returns an empty string. A malformed URL or a failure to open the
	 * connection throws IOException.
	 */
	public final static String sendTrack(String url) throws IOException {
		URL target = new URL(url);
		HttpURLConnection con = (HttpURLConnection) target
				.openConnection();
		con.setRequestMethod("GET");
		con.setConnectTimeout(6000);

		String abc = "";
		try {
			int code = con.getResponseCode();
		} catch (Exception ex) {
		} finally {
			con.disconnect();
		}

		return abc;
	}
	
	public final void enqueue(ArrayList list){
		synchronized(thread){
			for (int i = 0; i < list.size(); i++){
				Log.i("addTreaks", (String)list.get(i));
				trackList.add((String)list.get(i));
			}
			thread.notify();
		}
	}

	@Override
	public final void run() {
		while (running){
			try {
				String url = null;
				synchronized(thread){
					if (trackList.size() > 0){
						url = (String) trackList.remove(0);
					} else {
						thread.wait();
					}
				}
				if (url != null){
					QuabevikBannerAd.TestTrackCount ++;
					TrackManager.sendTrack(url);
					
					// sleep
					Thread.sleep(100);
				}
			} catch (Exception ex) {
			}
		}
	}
}
