package com.dorlador.gq24.query;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AbstractAQuery;
import com.androidquery.util.XmlDom;
import com.dorlador.gq24.utility.ActivityUtil;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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

	public MyQuery myMethod(String text) {
		return this;
	}

	public XmlDom xmlDom(String fileName) {
		InputStream in;
		XmlDom dom = null;
		try {
			in = getContext().getResources().getAssets().open(fileName);
			dom = new XmlDom(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when the asset is missing or cannot be parsed.
		return dom;
	}

	public String getSpinnerValue(int codeArrayId) {
		String s;
		if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			int position = spinner.getSelectedItemPosition();
			// -1 means nothing is selected, for example when the adapter is empty.
			if (position == -1) {
				s = "";
			} else {
				// Cached arrays are never refreshed, so a configuration change that alters the
				// resource still returns the first array loaded for this id.
				if (spinnerValues.containsKey(codeArrayId)) {
					// The position indexes the code array, so that array needs at least as many
					// entries as the spinner's adapter; a shorter one throws
					// ArrayIndexOutOfBoundsException.
					s = spinnerValues.get(codeArrayId)[position];
				} else {
					String[] array = getContext().getResources()
							.getStringArray(codeArrayId);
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
			// The adapter is set first, so setSelection has items to select.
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
		// Example: "2013-05-07 14:30:00.0" is shown as "2013-05-07".
		return dateText(date, "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd");
	}

	public MyQuery dateText(String date, String fromFormat, String toFormat) {
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (!ActivityUtil.isEmpty(date)) {
				SimpleDateFormat fromDateFormat = new SimpleDateFormat(fromFormat);
				try {
					Date dateD = fromDateFormat.parse(date);
					SimpleDateFormat toDateFormat = new SimpleDateFormat(toFormat);
					String toDate = toDateFormat.format(dateD);
					tv.setText(toDate);
				} catch (ParseException e) {
					// A date that cannot be parsed is shown unchanged. An empty or null date
					// leaves the previous text in place.
					tv.setText(date);
				}
			}
		}
		return this;
	}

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
		return result != null ? result.toString() : "";
	}
}
