package com.quabevik.util;

import android.content.Context;

import com.quabevik.loader.AdLoader;
import com.quabevik.loader.DeviceInfo;
import com.quabevik.loader.DomainTask;
import com.quabevik.main.QuabevikManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the zipped ad pages and talks to the log server.
 */
public final class ZipUtils {

	private ZipUtils() {
	}

	/** Unpacks every entry of the zip below destDir; an entry that points outside it is refused. */
	public static void unzip(File zip, String destDir) throws IOException {
		File dest = new File(destDir).getCanonicalFile();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			byte[] buffer = new byte[4096];
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				File file = new File(dest, entry.getName()).getCanonicalFile();
				if (!file.getPath().startsWith(dest.getPath() + File.separator))
					throw new ZipException("entry outside the folder: " + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					for (int n = in.read(buffer); n != -1; n = in.read(buffer))
						out.write(buffer, 0, n);
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}

	/** The device and publisher as query fields, for the log server. */
	public static String getDeviceParams(Context context) {
		return "did=" + DeviceInfo.getDeviceId(context) + "&os=0&op=" + DeviceInfo.getOperatorType(context)
				+ "&net=" + DeviceInfo.getNetworkType2(context) + "&pkg=" + DeviceInfo.getPackageName(context)
				+ "&pid=" + DomainTask.publicId + "&sdk=" + QuabevikManager.getVersion();
	}

	/** URL-encodes the text, so that it can stand as one query value. */
	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** POSTs the body as text; answers the server's reply, or "" when the post failed. */
	public static String postData(String url, String body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(6000);
			connection.setReadTimeout(6000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return connection.getResponseCode() == 200 ? AdLoader.readStream(connection.getInputStream()) : "";
		} catch (IOException e) {
			return "";
		}
	}
}
