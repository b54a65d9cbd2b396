/*
 * Static helpers that read device and network state, build a cached device identifier, fill
 * placeholder tokens in strings, and open dialogs, SMS and email intents. getDeviceId,
 * getOperatorType and getPackageName each compute their value once and keep it in a static field,
 * so later calls return the stored result without touching the Context again. getDeviceId reads
 * and writes its persisted seed through FileCache.getInstance(), so FileCache.init must run first;
 * otherwise the exception is caught and null is returned. replacePlaceholders builds on
 * getDeviceId and the private md5 helper. Most helpers swallow exceptions and fall back to null, 0
 * or an empty string.
 */
package com.quabevik.loader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class DeviceInfo
{
    /**
     * Subscriber id read by getOperatorType; it is written only during that method's first
     * computation.
     */
    private static String operatorId;
    /**
     * Cached result of getPackageName; an empty string records a failed lookup so it is not
     * retried.
     */
    private static String packageName = null;
    /**
     * Cached result of getOperatorType; null means it has not been computed yet.
     */
    private static String operatorType = null;
    /**
     * Cached result of getDeviceId; it stays null until a computation succeeds, so a failed
     * attempt is repeated on the next call.
     */
    private static String deviceId;
    public static boolean initialized = false;
    
    // 4 = wifi, 1 = mobile behind a proxy, 3 = 3G-class mobile, 2 = other mobile, 0 = none
    public static int getNetworkType2(final Context context) {
        int n = 0;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one not yet connected, falls through to 0.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                final String typeName = activeNetworkInfo.getTypeName();
                if (typeName.equalsIgnoreCase("WIFI")) {
                    return 4;
                }
                if (typeName.equalsIgnoreCase("MOBILE")) {
                    // A mobile connection with a default proxy host set returns 1 before the radio
                    // type is even read.
                    if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                        boolean is3g = false;
                        // Six radio type codes count as 3G-class; every other code, including an
                        // unknown one, gives 2.
                        switch (((TelephonyManager)context.getSystemService("phone")).getNetworkType()) {
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10: {
                                is3g = true;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        return is3g ? 3 : 2;
                    }
                    return 1;
                }
            }
            // Connected types other than WIFI and MOBILE reach this point and also yield 0.
            n = 0;
        }
        catch (Exception ex) {
            n = 0;
        }
        return n;
    }
    
    /**
     * Converts a fixed 40 dp to pixels whatever n is, rounding half up by adding 0.5 before the
     * int cast; at density 2.0 that is (int)80.5 = 80, at 1.75 it is (int)70.5 = 70.
     */
    public static int dpToPx(final Context context, float n) {
        n = context.getResources().getDisplayMetrics().density * 40.0f;
        return (int)(n + 0.5f);
    }

    //判断是否为同一天，相差的天数
    public static long daysBetween(long lStart,long lEnd) {
    	// Each timestamp is floored to whole days of 86,400,000 ms before subtracting, so two
    	// times on the same UTC day give 0; lStart = 172,800,000 and lEnd = 86,400,001 give 2 − 1
    	// = 1, and the result is negative when lStart is the earlier day.
    	return lStart/86400000-lEnd/86400000;
    }

    /**
     * Chooses the dialog layout from the label count: one label becomes a neutral button, two
     * become positive then negative, three fill positive, neutral and negative in that order, and
     * four or more become a selectable list. One listener receives every click, so it must tell
     * them apart by its which argument. A null or empty items array shows nothing and returns
     * null; s and n do not affect the result.
     */
    public static Dialog showDialog(final Context context, final String[] items, final String s, final String message, final DialogInterface.OnClickListener onClickListener, final int n) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (message != null && message.length() > 0) {
            builder.setMessage(message);
        }
        final int length = (items == null) ? 0 : items.length;
        if (items != null && length != 0) {
            if (length == 1) {
                builder.setNeutralButton(items[0], onClickListener);
            }
            else if (length == 2) {
                builder.setPositiveButton(items[0], onClickListener);
                builder.setNegativeButton(items[1], onClickListener);
            }
            else if (length == 3) {
                builder.setPositiveButton(items[0], onClickListener);
                builder.setNeutralButton(items[1], onClickListener);
                builder.setNegativeButton(items[2], onClickListener);
            }
            else {
                builder.setItems(items, onClickListener);
            }
            return builder.show();
        }
        return null;
    }
    /**
     * Any failure to open or decode the asset yields null, and try-with-resources closes the
     * stream on both paths.
     */
    public static Bitmap loadAssetBitmap(final Context context, final String fileName) {
        Bitmap bitmap = null;
        try (InputStream in = context.getAssets().open(fileName)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        catch (Exception ex) {}
        return bitmap;
    }
    /**
     * Replaces {ASUUID} with the raw device id, then __ANDROIDID__ and __IDFA__ with the raw id
     * when n is 0 or with its MD5 hex otherwise; __AKEY__ always becomes the MD5 of the package
     * name and __OS__ becomes "0". The id holds only hex digits, so replaceAll inserts it
     * literally.
     */
    public static String replacePlaceholders(final String s, final Context context, final int n) {
        final String replaceAll = s.replaceAll("\\{ASUUID\\}", getDeviceId(context));
        final String deviceId = getDeviceId(context);
        return ((n == 0) ? replaceAll.replaceAll("__ANDROIDID__", deviceId).replaceAll("__IDFA__", deviceId) : replaceAll.replaceAll("__ANDROIDID__", md5(deviceId)).replaceAll("__IDFA__", md5(deviceId))).replaceAll("__AKEY__", md5(context.getPackageName())).replaceAll("__OS__", "0");
    }
    public static void noOp() {}
    /**
     * Starts an activity for the SMS/MMS type carrying address and sms_body extras; any failure,
     * including no matching activity, is swallowed.
     */
    public static void sendSms(final Context context, final String address, final String body) {
        try {
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("smsto:"));
            intent.putExtra("address", address);
            intent.putExtra("sms_body", body);
            intent.setType("vnd.android-dir/mms-sms");
            context.startActivity(intent);
        }
        catch (Exception ex) {}
    }
    /**
     * Shows a chooser for a SEND intent with subject, text and, when to is non-null, the recipient
     * list; array2 and array3 are not read. Any failure, such as no app handling the intent, is
     * swallowed.
     */
    public static void sendEmail(final Context context, final String subject, final String text, final String[] to, final String[] array2, final String[] array3) {
        try {
            final Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("plain/text");
            if (to != null) {
                intent.putExtra("android.intent.extra.EMAIL", to);
            }
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            intent.putExtra("android.intent.extra.TEXT", text);
            context.startActivity(Intent.createChooser(intent, "\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"));
        }
        catch (Exception ex) {}
    }
    public static void noOpLogged(final String s) {
    }
    /**
     * Null, empty, non-numeric or out-of-range input all give 0, which can't be told apart from a
     * parsed "0".
     */
    public static long toLong(final String s) {
        try {
            return Long.parseLong(s);
        }
        catch (Exception ex) {}
        return 0L;
    }
    /**
     * The lookup runs once; later calls return the stored name, or the empty string if that first
     * lookup failed.
     */
    public static String getPackageName(final Context context) {
        if (DeviceInfo.packageName == null) {
            try {
                if ((DeviceInfo.packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName) == null) {
                    DeviceInfo.packageName = "";
                }
            }
            catch (Exception ex) {
                DeviceInfo.packageName = "";
            }
        }
        return DeviceInfo.packageName;
    }
    /**
     * Same fallback as toLong: any unparsable or out-of-int-range text gives 0.
     */
    public static int toInt(final String s) {
        try {
            return Integer.parseInt(s);
        }
        catch (Exception ex) {}
        return 0;
    }
    /**
     * Maps the subscriber id prefix to a code string: two prefixes give "3", one gives "2",
     * another gives "1", any other non-empty id gives "4", and a missing or empty id or any
     * exception gives "5". The mapping is done once and then served from the cache.
     */
    public static String getOperatorType(final Context context) {
        final String operatorType = "5";
        try {
            if (DeviceInfo.operatorType == null) {
                final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
                DeviceInfo.operatorId = telephonyManager.getSubscriberId();
                if (DeviceInfo.operatorId != null && DeviceInfo.operatorId.length() > 0) {
                    if (DeviceInfo.operatorId.startsWith("46000") || DeviceInfo.operatorId.startsWith("46002")) {
                        DeviceInfo.operatorType = "3";
                    }
                    else if (DeviceInfo.operatorId.startsWith("46001")) {
                        DeviceInfo.operatorType = "2";
                    }
                    else if (DeviceInfo.operatorId.startsWith("46003")) {
                        DeviceInfo.operatorType = "1";
                    }
                    else {
                        DeviceInfo.operatorType = "4";
                    }
                }
                else {
                    DeviceInfo.operatorType = operatorType;
                }
            }
        }
        catch (Exception ex) {
            DeviceInfo.operatorType = operatorType;
        }
        return DeviceInfo.operatorType;
    }
    /**
     * Builds a UUID whose high 64 bits come from the android_id string's hashCode and whose low 64
     * bits OR the seed's hashCode shifted left by 32 with the SIM serial's hashCode, then caches
     * its text.
     */
    public static String getDeviceId(final Context context) {
        if (DeviceInfo.deviceId != null) {
            return DeviceInfo.deviceId;
        }
        try {
            final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            if (telephonyManager != null) {
            	// The seed is read from the FileCache file sysdata/DeviceID first, so a value
            	// persisted on an earlier run keeps the id stable across runs.
            	String devIdSys = FileCache.getInstance().readText("sysdata", "DeviceID");
				if(devIdSys==null || devIdSys.length()==0) {
					// Otherwise the telephony device id becomes the seed; only the time-based
					// fallback below is written back to the cache.
					devIdSys=""+telephonyManager.getDeviceId();
					if(devIdSys==null || devIdSys.length()==0) {
						devIdSys=""+System.currentTimeMillis();
						FileCache.getInstance().writeText("sysdata", "DeviceID", devIdSys);
					}
				}
				// Appending "" turns a null serial or android_id into the text "null" instead of
				// throwing, so hashCode can still be taken.
				final String simId = telephonyManager.getSimSerialNumber()+"";
				final String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id")+"";
				final UUID lid = new UUID(androidId.hashCode(), ((long)devIdSys.hashCode()<<32) | simId.hashCode());
				DeviceInfo.deviceId = lid.toString();
				// Removing the four dashes of the UUID text leaves 32 hex digits.
				DeviceInfo.deviceId = DeviceInfo.deviceId.replaceAll("\\-", "");
            }
        }
        catch (Exception ex) {
                // On failure deviceId stays null, which is returned now and triggers a fresh
                // attempt on the next call.
                ex.printStackTrace();
        }
        return DeviceInfo.deviceId;
    }
    /**
     * True only for text Integer.parseInt accepts: "-12" is true, while "3.0", " 5" and
     * "2147483648" are false.
     */
    public static boolean isNumeric(final String s) {
        try {
            Integer.parseInt(s);
            return true;
        }
        catch (Exception ex) {}
        return false;
    }
    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits, or null if anything fails,
     * including a null input.
     */
    private static String md5(final String s) {
        try {
            MessageDigest instance = null;
            try {
                instance = MessageDigest.getInstance("MD5");
            }
            catch (NoSuchAlgorithmException cause) {
                throw new RuntimeException("Huh, MD5 should be supported?", cause);
            }
            byte[] digest = null;
            try {
                digest = instance.digest(s.getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException cause2) {
                throw new RuntimeException("Huh, UTF-8 should be supported?", cause2);
            }
            final StringBuilder sb = new StringBuilder(digest.length << 1);
            for (int length = digest.length, i = 0; i < length; ++i) {
                final byte n = digest[i];
                // Masking with 0xFF turns a negative byte into 0–255, and values below 16 would
                // print one digit, so a "0" pad keeps two characters per byte; 0x0A becomes "0a"
                // and the byte −13 becomes 243, "f3".
                if ((n & 0xFF) < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(n & 0xFF));
            }
            return sb.toString();
        }
        catch (Exception e) {
        	return null;
        }
    }
}
