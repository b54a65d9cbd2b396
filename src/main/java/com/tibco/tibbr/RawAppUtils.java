package com.tibco.tibbr;

import android.util.Log;

import com.tibco.tibbr.models.LoginDataModel;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/**
 * Logging and the saved login record of the SDK.
 */
public class RawAppUtils {

	/**
	 * Logs the text under the tag while {@link AppConstant#debug} is on.
	 */
	public static void showLog(String tag, String msg) {
		if (AppConstant.debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	/**
	 * Writes the login record to Tibbr.loginDataFileName as a serialized object, the form that
	 * Tibbr reads back. A failure is logged, not thrown.
	 */
	public static void saveLoginDataOnDisk(LoginDataModel loginDataModel) {
		try {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(Tibbr.loginDataFileName));
			try {
				objectOutputStream.writeObject(loginDataModel);
			} finally {
				objectOutputStream.close();
			}
		} catch (Exception error) {
			showLog("RawAppUtils", "----saveLoginDataOnDisk---------ERROR|" + error);
		}
	}
}
