/*
 * Opens a date picker preset to the current date on click. The chosen date goes to whichever
 * OnDateSetListener the caller supplied, so one class can serve any date button.
 */
package com.talvelio.iShareCamera;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.Calendar;

class DatePickerClickListener implements OnClickListener {
	final SearchEventActivity searchEventActivity;
	private final DatePickerDialog.OnDateSetListener dateSetListener;

	DatePickerClickListener(SearchEventActivity activity, DatePickerDialog.OnDateSetListener listener) {
		this.searchEventActivity = activity;
		this.dateSetListener = listener;
	}

	@Override
	public void onClick(View v) {
		Calendar calendar = Calendar.getInstance();
		// MONTH is 0-based, which matches what DatePickerDialog expects.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The picker starts at today each time, not at a date already chosen.
		new DatePickerDialog(this.searchEventActivity, this.dateSetListener, year, month, day).show();
	}
}
