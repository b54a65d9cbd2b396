package com.weltavel.weltavel.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A dialog that picks a date: each picker that a subclass adds sets one field of the date, and
 * "Set" hands the date to the listener and closes the dialog.
 */
public class DateSlider extends Dialog {
	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	protected final Calendar mTime;
	private final LinearLayout mPickers;

	public DateSlider(Context context, final OnDateSetListener listener, Calendar initialTime) {
		super(context);
		mTime = (Calendar) initialTime.clone();

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mPickers = new LinearLayout(context);
		layout.addView(mPickers);
		Button set = new Button(context);
		set.setText("Set");
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) listener.onDateSet(DateSlider.this, getTime());
				dismiss();
			}
		});
		layout.addView(set);
		setContentView(layout);
	}

	/** Adds a picker from min to max for one Calendar field, shown with the labels when given. */
	protected NumberPicker addPicker(final int field, int min, int max, String[] labels) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setDisplayedValues(labels);
		picker.setValue(Math.max(min, Math.min(max, mTime.get(field))));
		mTime.set(field, picker.getValue());
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
				mTime.set(field, newValue);
			}
		});
		mPickers.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	public Calendar getTime() {
		return (Calendar) mTime.clone();
	}
}
