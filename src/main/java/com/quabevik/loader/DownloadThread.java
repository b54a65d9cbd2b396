/*
 * Downloads an archive into memory, saves it under the given path with a name derived from the
 * URL, and extracts it with the key. It then deletes the saved archive and posts the extraction
 * result to the DownloadManager's handler. Any exception ends the thread silently, so a failed
 * download posts no message.
 */
package com.quabevik.loader;

import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

final class DownloadThread extends Thread {
	private DownloadManager loader;
	private String url, path, key;
	
	DownloadThread(DownloadManager loader, String url, String path, String key) {
		super();
		this.loader = loader;
		this.url = url;
		this.path = path;
		this.key = key;
	}
	
	@Override
	public final void run() {
		try {
			URL url = new URL(this.url);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int i;

			//read bytes from network
			try (InputStream is = url.openStream()) {
				while( (i = is.read(buffer)) != -1){
					baos.write(buffer, 0, i);
				}
			}
			
			// The whole response is buffered before saving, so memory use grows with the size of
			// the archive.
			buffer = baos.toByteArray();
			
			//save bytes file
			String fileName = FileCache.getFileName(this.url);
			File f = FileCache.getInstance().saveBytes(path, fileName, buffer);
			
			//extract zip file
			boolean result = FileCache.getInstance().extractZip(this.path, fileName, this.key);
			
			// delete temp files
			FileCache.getInstance().deleteFile(f);
			
			// callback
			Message msg = new Message();
			msg.obj = result;
			loader.handler.sendMessage(msg);
		} catch (Exception ex) {}
	}
}
