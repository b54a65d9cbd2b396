package com.weltavel.weltavel.widgets;

import android.content.Context;

import java.util.Calendar;

/**
 * Picks a month and a year, for a card's expiration: the months 01 to 12 and the years from the
 * initial one on.
 */
public class MonthYearDateSlider extends DateSlider {
	private static final String[] MONTHS = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };
	private static final int YEARS = 20;

	public MonthYearDateSlider(Context context, OnDateSetListener listener, Calendar initialTime) {
		super(context, listener, initialTime);
		setTitle("Expiration");
		// The first of the month, so that picking a shorter month never rolls the date over.
		mTime.set(Calendar.DAY_OF_MONTH, 1);
		addPicker(Calendar.MONTH, Calendar.JANUARY, Calendar.DECEMBER, MONTHS);
		int year = initialTime.get(Calendar.YEAR);
		addPicker(Calendar.YEAR, year, year + YEARS, null);
	}
}
