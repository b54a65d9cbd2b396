package com.dorlador.gq24.utility;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Dates of the daily issues (the server's form is yyyyMMdd), their files and zips on storage, and
 * sizes for the article screens.
 */
public class JournalUtils {

	private static final String DAY = "yyyyMMdd";

	/** The day of the given time, in the server's form, e.g. 20140520. */
	public static String isToday(long millis) {
		return new SimpleDateFormat(DAY, Locale.US).format(new Date(millis));
	}

	/** The title of a day, e.g. 20140520 gives 2014.05.20; it also keys the days. */
	public static String changeDate(String date) {
		return format(date, "yyyy.MM.dd");
	}

	/** The day as the analytics page names give it, e.g. 20140520 gives 2014-05-20. */
	public static String changeDate2(String date) {
		return format(date, "yyyy-MM-dd");
	}

	/** The date of a saved article as its row shows it. */
	public static String dateUtil(String date) {
		return format(date, "yyyy.MM.dd");
	}

	/** The day before the given one, in the server's form. */
	public static String getPreviousDay(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse(date));
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return new SimpleDateFormat(DAY, Locale.US).format(calendar.getTime());
	}

	private static Date parse(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.US);
			format.setLenient(false);
			return format.parse(date.substring(0, 8));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}

	private static String format(String date, String pattern) {
		if (date == null || date.length() < 8) {
			return date;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.US).format(parse(date));
		} catch (IllegalArgumentException e) {
			return date;
		}
	}

	/** The file's text as UTF-8, or "" when it can't be read. */
	public static String file2string(String path) {
		try (InputStream in = new FileInputStream(path)) {
			return new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/** Writes the text as UTF-8, making the folders it needs. */
	public static void string2file(String content, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** The bytes a file, or a folder with all it holds, takes. */
	public static long getFileSizes(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.isFile() ? file.length() : 0;
		}
		long size = 0;
		for (File child : children) {
			size += getFileSizes(child);
		}
		return size;
	}

	/**
	 * Unpacks a day's zip (named after its day, e.g. 20140520.zip) beside it into the folder named
	 * after the day, so that its an_issue/table_of_content.json lands in <day>/an_issue/.
	 * Answers false when there is no zip or it can't be unpacked.
	 */
	public static boolean extractZipFile(File zip) {
		if (zip == null || !zip.isFile() || zip.getName().length() < 8) {
			return false;
		}
		File folder = new File(zip.getParentFile(), zip.getName().substring(0, 8));
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			boolean any = false;
			String base = folder.getCanonicalPath() + File.separator;
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				File target = new File(folder, entry.getName());
				if (!target.getCanonicalPath().startsWith(base)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
					out.write(readAll(in));
				}
				any = true;
			}
			return any;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static int dip2px(Context context, int dp) {
		return ActivityUtil.dip2px(context, dp);
	}

	public static int getScreenHeight(Context context) {
		return ActivityUtil.getScreenHeight(context);
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** The height of a list's rows between its headers and its footers. */
	public static int getCommentsHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		int end = adapter.getCount() - listView.getFooterViewsCount();
		for (int i = listView.getHeaderViewsCount(); i < end; i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		return height;
	}

	/**
	 * Sizes a loading mark inside a day's page: false undoes the preview's zoom of the pages
	 * (0.75) so that the mark keeps its size, true gives it its own size back.
	 */
	public static void scalView(View view, boolean normal) {
		float scale = normal ? 1f : 1f / 0.75f;
		view.setScaleX(scale);
		view.setScaleY(scale);
	}
}
