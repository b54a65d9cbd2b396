/*
 * Wraps a view, activity or context in an Android Query chain that builds GET and POST requests
 * with identification headers, parses XML assets, binds string-array resources to a Spinner and
 * reads its selection, and sets or reads TextView text. The request methods fill an AjaxCallback
 * with type, url, method and headers, then pass it to the inherited ajax. Both getSpinnerValue
 * methods return empty text when the view isn't a Spinner; the indexed one shares the
 * spinnerValues cache.
 */
package com.dorlador.gq24.query;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.AbstractAQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.XmlDom;
import com.dorlador.gq24.utility.ActivityUtil;
import com.dorlador.gq24.utility.ConstantKey;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public class MyQuery extends AbstractAQuery<MyQuery> {
	// Cache of string arrays loaded from resources, keyed by array resource id
	private Map<Integer, String[]> spinnerValues = new HashMap<Integer, String[]>();

	public MyQuery(View view) {
		super(view);
	}

	public MyQuery(Activity act) {
		super(act);
	}

	public MyQuery(Context act) {
		super(act);
	}

	/**
	 * GET of url with the params added to its query, sending the app's and the device's
	 * identification as the headers named in ConstantKey; the answer goes to handler's method
	 * callback(String url, K result, AjaxStatus status).
	 */
	public <K> MyQuery ajax(String url, String contentType, String appId, String system,
			String appVersion, String udid, String device, String signature, String dpi,
			Map<String, ?> params, Class<K> type, Object handler, String callback) {
		AjaxCallback<K> cb = new AjaxCallback<K>();
		cb.type(type).weakHandler(handler, callback);
		identify(cb, appId, system, appVersion, udid, device, signature, dpi);
		// The params go into the URL as a query string, not into cb's params.
		return ajax(cb.url(withQuery(url, params)).method(AQuery.METHOD_GET));
	}

	/**
	 * POST of the entity (none: an empty body) to url as contentType, with the same
	 * identification headers as ajax; the answer goes to cb.
	 */
	public <K> MyQuery post(String url, String contentType, String appId, String system,
			String appVersion, String udid, String device, String signature, String dpi,
			HttpEntity entity, Class<K> type, AjaxCallback<K> cb) {
		cb.type(type).url(url).method(AQuery.METHOD_POST).header("Content-Type", contentType);
		// Replaces any params already on cb with a new empty map, so the entity, when given, is
		// cb's only param.
		cb.params(new HashMap<String, Object>());
		if (entity != null) {
			cb.param(AQuery.POST_ENTITY, entity);
		}
		identify(cb, appId, system, appVersion, udid, device, signature, dpi);
		return ajax(cb);
	}

	/**
	 * Adds the identification headers in a fixed order, skipping each one whose value is null.
	 */
	private static void identify(AjaxCallback<?> cb, String appId, String system, String appVersion,
			String udid, String device, String signature, String dpi) {
		header(cb, ConstantKey.APP_ID, appId);
		header(cb, ConstantKey.APP_SYSTEM, system);
		header(cb, ConstantKey.APP_VERSION, appVersion);
		header(cb, ConstantKey.UUID, udid);
		header(cb, ConstantKey.DEVICE, device);
		header(cb, ConstantKey.SIGNATURE, signature);
		header(cb, ConstantKey.DPI, dpi);
	}

	/** A header with no value is left out. */
	private static void header(AjaxCallback<?> cb, String name, String value) {
		if (value != null) {
			cb.header(name, value);
		}
	}

	private static String withQuery(String url, Map<String, ?> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder query = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
		try {
			for (Map.Entry<String, ?> param : params.entrySet()) {
				// Keys and values are URL-encoded as UTF-8 in the map's iteration order.
				// String.valueOf turns a null value into "null". For example, q mapped to "a b"
				// appends "q=a+b&".
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8")).append('&');
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this only rethrows the checked exception
			// unchecked.
			throw new IllegalStateException(e);
		}
		// Drops the '&' the loop leaves after the last pair, so "u?q=a+b&" becomes "u?q=a+b".
		return query.substring(0, query.length() - 1);
	}

	public MyQuery myMethod(String text) {
		return this;
	}

	/**
	 * Any failure, such as a missing asset or bad XML, is printed and yields null, so callers must
	 * check the result; try-with-resources closes the stream.
	 */
	public XmlDom xmlDom(String fileName) {
		XmlDom dom = null;
		try (InputStream in = getContext().getResources().getAssets().open(fileName)) {
			dom = new XmlDom(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dom;
	}

	/**
	 * Looks up the selected position in a parallel array, for example labels bound with bind and
	 * codes in codeArrayId: position 2 with codes {"A","B","C"} gives "C". If the code array is
	 * shorter than the position, the lookup throws.
	 */
	public String getSpinnerValue(int codeArrayId) {
		String s;
		if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			int position = spinner.getSelectedItemPosition();
			// -1 means nothing is selected, which yields empty text.
			if (position == -1) {
				s = "";
			} else {
				if (spinnerValues.containsKey(codeArrayId)) {
					s = spinnerValues.get(codeArrayId)[position];
				} else {
					String[] array = getContext().getResources()
							.getStringArray(codeArrayId);
					// Each code array is read from resources once per MyQuery instance.
					spinnerValues.put(codeArrayId, array);
					s = array[position];
				}
			}
		} else {
			s = "";
		}
		return s;
	}

	public MyQuery bind(int arrayResId, int initPosition) {
		if (view instanceof Spinner) {
			bind(arrayResId);
			// The selection is set after the new adapter, so initPosition indexes the new items.
			getSpinner().setSelection(initPosition);
		}
		return this;
	}

	public MyQuery bind(int arrayResId) {
		if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(getContext(), arrayResId,
							android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
		}
		return this;
	}

	@Override
	public MyQuery text(CharSequence text) {
		if (text == null) {
			text = "";
		}
		// Treat the literal text "null" as empty
		if ("null".equalsIgnoreCase(text.toString())) {
			text = "";
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setText(text);
		}
		return this;
	}

	public MyQuery dateText(String date) {
		// By default, turns a timestamp with fractional seconds into year-month-day only.
		return dateText(date, "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd");
	}

	public MyQuery dateText(String date, String fromFormat, String toFormat) {
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty date leaves the view's current text unchanged.
			if (!ActivityUtil.isEmpty(date)) {
				SimpleDateFormat fromDateFormat = new SimpleDateFormat(fromFormat);
				try {
					Date dateD = fromDateFormat.parse(date);
					SimpleDateFormat toDateFormat = new SimpleDateFormat(toFormat);
					String toDate = toDateFormat.format(dateD);
					tv.setText(toDate);
				} catch (ParseException e) {
					// Text that fails to parse is shown exactly as given.
					tv.setText(date);
				}
			}
		}
		return this;
	}

	/**
	 * Returns the displayed item's text, unlike the overload that maps the position to a code
	 * array.
	 */
	public String getSpinnerValue() {
		String s;
		if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			Object obj = spinner.getSelectedItem();
			if (obj == null) {
				s = "";
			} else {
				s = obj.toString();
			}
		} else {
			s = "";
		}
		return s;
	}

	public String text() {
		CharSequence result = null;
		if (view instanceof TextView) {
			result = ((TextView) view).getText().toString();
		}
		// A view that isn't a TextView gives empty text instead of null.
		return result != null ? result.toString() : "";
	}
}
