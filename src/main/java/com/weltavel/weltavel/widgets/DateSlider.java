package com.weltavel.weltavel.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A dialog that picks a date: each picker that a subclass adds steps one field of the date, and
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
				listener.onDateSet(DateSlider.this, getTime());
				dismiss();
			}
		});
		layout.addView(set);
		setContentView(layout);
	}

	/**
	 * Adds a column that steps one Calendar field between min and max (wrapping around) with its
	 * "+" and "-" buttons, showing the value, or its label when labels are given.
	 */
	protected void addPicker(final int field, final int min, final int max, final String[] labels) {
		final TextView value = new TextView(getContext());
		value.setGravity(Gravity.CENTER);
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		for (final int step : new int[] { 1, 0, -1 }) {
			if (step == 0) {
				column.addView(value);
				continue;
			}
			Button button = new Button(getContext());
			button.setText(step > 0 ? "+" : "-");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int next = mTime.get(field) + step;
					mTime.set(field, next > max ? min : next < min ? max : next);
					show(value, field, min, labels);
				}
			});
			column.addView(button);
		}
		mTime.set(field, Math.max(min, Math.min(max, mTime.get(field))));
		show(value, field, min, labels);
		mPickers.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	private void show(TextView value, int field, int min, String[] labels) {
		value.setText(labels != null ? labels[mTime.get(field) - min] : String.valueOf(mTime.get(field)));
	}

	public Calendar getTime() {
		return (Calendar) mTime.clone();
	}
}
