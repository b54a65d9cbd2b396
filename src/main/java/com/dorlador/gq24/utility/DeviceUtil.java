/*
 * Reads device details: a telephony device id cached in a static field, the build model, and the
 * first non-loopback IP address found while walking the network interfaces.
 */
package com.dorlador.gq24.utility;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtil {

	/**
	 * Filled by the first getUUID call that returns non-null; while it stays null, each call asks
	 * TelephonyManager again.
	 */
	public static String IMEI = null;

	public static String getUUID(Context ctx) {

		if (IMEI != null) {
			return IMEI;
		}
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = mTelephonyMgr.getDeviceId();
		return IMEI;
	}

	public static String getBuildModel() {
		return Build.MODEL;
	}

	public static String getLocalIpAddress() {
	    try {
	        // Walks interfaces and their addresses in enumeration order and returns the first
	        // non-loopback one, which may be IPv4 or IPv6.
	        for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = (NetworkInterface) en.nextElement();
	            for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) {
	                    return inetAddress.getHostAddress().toString();
	                }
	            }
	        }
	    } catch (SocketException ex) {
	        Log.e("WifiPreference IpAddress", ex.toString());
	    }
	    // Reached when only loopback addresses exist, when there are no interfaces, or after a
	    // SocketException is logged.
	    return null;
	}
}
