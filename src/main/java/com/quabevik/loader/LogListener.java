/*
 * Replays tracking URLs saved as files in the loglistener cache directory, newest file first, on a
 * background thread. The first getInstance() call starts that thread, and only when the directory
 * holds files. Each 100 ms step either sends one queued URL through TrackManager.sendTrack or,
 * once the queue is empty, deletes the file just replayed and loads the lines of the next one. The
 * thread stops when no files remain or on any exception, and an exception leaves the current file
 * in place.
 */
package com.quabevik.loader;

import java.io.File;
import java.util.ArrayList;

public final class LogListener implements Runnable {
	private static LogListener instance;
	private String curFileName;
	private ArrayList fileList, lineList;
	private File[] files;
	private boolean running;
	private Thread thread;

	private LogListener() {
		try {
			File cacheDir = new File(FileCache.getInstance().getCacheDir(), "loglistener");
			if (cacheDir.exists() && cacheDir.isDirectory()) {
				files = cacheDir.listFiles();
				
				if (files.length > 0) {
					lineList = new ArrayList();
					running = true;
					thread = new Thread(this);
					thread.start();
				}
			}
		} catch (Exception ex) {
		}
	}

	public final static LogListener getInstance() {
		if (null == instance)
			instance = new LogListener();

		return instance;
	}

	@Override
	public final void run() {
		while (running) {
			try {				
				// init file list
				if (null == fileList) {
					fileList = new ArrayList();

					for (int i = 0, len = files.length; i < len; i++) {
						File f = files[i];
						// File names are timestamps, and insertion keeps the list in descending
						// order: names 100, 300 and 200 give [300, 200, 100].
						long timestamp = DeviceInfo.toLong(f.getName());

						// add to list sorted from newest to oldest
						if (fileList.size() == 0) {
							fileList.add(timestamp);
						} else {
							boolean sorted = false;
							for (int index = 0, fleng = fileList.size(); index < fleng; index++) {
								long timestamp2 = (Long) fileList.get(index);
								if (timestamp >= timestamp2) {
									fileList.add(index, timestamp);
									sorted = true;
									break;
								}
							}

							if (!sorted)
								fileList.add(timestamp);
						}
					}
				}

				// read line from cache files
				if (lineList.size() == 0) {
					// delete files which have been saved to line list
					if (null != curFileName)
						FileCache.getInstance().removeFile("loglistener", curFileName);
					
					// find next file
					if (fileList.size() > 0){
						// The name is rebuilt from the parsed number and is used both to read the
						// file and later to remove it.
						curFileName = ((Long) fileList.remove(0)) + "";  // set current file
						DeviceInfo.noOpLogged("NatLogListener curFileName=" + curFileName);
						
						String txt = FileCache.getInstance().readText("loglistener", curFileName); 
						if (txt != null && txt.length() > 0){
							String[] lines = txt.split("\n");
							for (int index = 0, fleng = lines.length; index < fleng; index++) {
								String url = lines[index];
								if (null != url)
									lineList.add(url);
							}
						}
					} else {  // no more log file
						running = false;
					}
				} else {
					// start track best as possible
					TrackManager.sendTrack((String) lineList.remove(0));
				}

				// sleep
				Thread.sleep(100);
			} catch (Exception ex) {
				running = false;
			}
		}
	}
}
