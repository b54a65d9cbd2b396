/*
 * Static helpers with no shared state: dp-to-pixel conversion, screen size, string parsing and MD5
 * hashing, network checks, and going back from a screen. checkNetwork and isWifi share one lookup
 * of the active network, which is null when no network is active.
 */
package com.dorlador.gq24.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ActivityUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.33 is 3.99, plus 0.5
		// gives 4 rather than 3.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** The number in s, or -1 when s is none. */
	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			// Null input and non-numbers both land here, so a real "-1" cannot be told apart from
			// failure.
			return -1;
		}
	}

	/** The MD5 of the UTF-8 bytes of s, in lower-case hex. */
	public static String toMd5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps bytes above 127 positive, so -1 gives "ff"; %02x pads 10
				// to "0a", giving 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean checkNetwork(Context context) {
		NetworkInfo info = network(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = network(context);
		// Only the type is checked, not whether the network is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo network(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** Back from a screen: inside MainActivity through its back stack, a screen of its own closes. */
	public static void goBack(Activity activity) {
		// A hosted child screen hands a back key-up to its parent instead of closing itself.
		if (activity.getParent() != null) {
			activity.getParent().onKeyUp(KeyEvent.KEYCODE_BACK,
					new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			activity.finish();
		}
	}
}
