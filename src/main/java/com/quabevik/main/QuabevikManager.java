/*
 * Static SDK settings: the publisher id stored in DomainTask.publicId, a fixed version string, and
 * a debug flag that is set and read back.
 */
package com.quabevik.main;

import com.quabevik.loader.DomainTask;

public class QuabevikManager {
	private final static String version = "1.1.3";
	private static boolean debug=false;

	/**
	 * 设置appid 必须
	 * 
	 * @param publishID
	 */
	public static void setPublishID(String publishID) {
		// Written straight into DomainTask's static field, which later requests read.
		DomainTask.publicId = publishID;
	}

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public static String getVersion() {
		return QuabevikManager.version;
	}
	
	/**
	 * 设置调试
	 */
	public static void setDebug(boolean res) {
		debug=res;
	}
	/**
	 * 获取调试
	 * 
	 * @return
	 */
	public static  boolean getDebug() {
		return debug;
	}
	
}
