/*
 * Writes debug lines to quabevik/log/<logFileName> on external storage when mounted, or under the
 * app files directory otherwise. Each call opens, appends and closes the file, so no handle stays
 * open between messages.
 */
package com.quabevik.loader;

import android.content.Context;
import android.os.Environment;

import com.quabevik.main.QuabevikManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends timestamped lines to a log file, only while QuabevikManager.getDebug() is true; the file
 * location is resolved lazily on the first logged message.
 */
public final class Logger2
{
	/**
	 * Static, so the most recently constructed Logger2 sets the Context for every instance and for
	 * ToastHandler.
	 */
	static Context appContext;
	private String logFileName;
	private java.io.File logDir;
	private java.io.File logFile;
	static {
		new ToastHandler();
	}
	public Logger2(Context context,String logFileName) {
		appContext=context;
		this.logFileName=logFileName;
	}
	public final void log(String logMessage)
	{
		if(!QuabevikManager.getDebug()) {
			return;
		}
		// Once logFile is set the storage choice is fixed, even if external storage is later
		// mounted or removed.
		if (Logger2.this.logFile==null) {
			boolean hasSD=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (hasSD) {
				logDir = new File(Environment.getExternalStorageDirectory(), "quabevik");
			}else {
				logDir = new File(appContext.getFilesDir(), "quabevik");
			}
			if(!logDir.exists()){
				logDir.mkdirs();
			}
	        File logSubDir = new File(logDir, "log");
	        if(!logSubDir.exists()) {
	        	logSubDir.mkdirs();
	        }
	        logFile=new File(logSubDir, logFileName);
	        if(!logFile.exists()){
	        	try {
					logFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
	        }
		}
		try {
            FileWriter fileAppendWriter = new FileWriter(logFile, true);
            BufferedWriter asyncFileAppender = new BufferedWriter(fileAppendWriter);
            // The pattern uses "HH", a 24-hour clock, so 01:00 and 13:00
            // print differently.
            asyncFileAppender.append(
            		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+"->"
            );
            asyncFileAppender.append(logMessage);
            // Lines end with CRLF regardless of platform.
            asyncFileAppender.append("\r\n");
            asyncFileAppender.close();
            fileAppendWriter.close();
        } catch(Exception ex) {
           ex.printStackTrace();
        }
	}
}
