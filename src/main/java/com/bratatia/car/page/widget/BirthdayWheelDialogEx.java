/*
 * Wraps a DatePickerDialog that opens on the date given to setDateNow, or today, allows no day
 * after today, and hands the picked day to the listener as milliseconds.
 */
package com.bratatia.car.page.widget;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/** A day up to today, as its local midnight in ms. */
public class BirthdayWheelDialogEx {

	public interface OnResultListener {
		void onResult(long millis);
	}

	private final Context mContext;
	private final Calendar mDate = Calendar.getInstance();
	private String mTitle;
	private OnResultListener mListener;

	public BirthdayWheelDialogEx(Context context) {
		mContext = context;
	}

	public void setOnResultListener(OnResultListener listener) {
		mListener = listener;
	}

	public void setDateNow(long millis, String title) {
		mDate.setTimeInMillis(millis);
		mTitle = title;
	}

	public void show() {
		DatePickerDialog dialog = new DatePickerDialog(mContext, (view, year, month, day) -> {
			Calendar picked = Calendar.getInstance();
			// clear zeroes the time fields, so the result is midnight of that day in the default
			// time zone; the picker's month is 0-based, as Calendar expects.
			picked.clear();
			picked.set(year, month, day);
			mListener.onResult(picked.getTimeInMillis());
		}, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		dialog.setTitle(mTitle);
		dialog.show();
	}
}
