/*
 * Applies a picked end date to the event search range and keeps the end time already chosen.
 */
package com.talvelio.iShareCamera;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class SearchEndDateSetListener implements DatePickerDialog.OnDateSetListener {
	final SearchEventActivity activity;
	
	private final Button displayButton;
	private final SimpleDateFormat dateFormat;

	SearchEndDateSetListener(SearchEventActivity activity, Button displayButton, SimpleDateFormat dateFormat) {
		super();
		this.activity = activity;
		this.displayButton = displayButton;
		this.dateFormat = dateFormat;
	}

	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		Calendar candidate = Calendar.getInstance();
		// The candidate pairs the picked date with the current end hour and minute at zero
		// seconds; a date before the start leaves the end and its button unchanged.
		candidate.set(year, month, dayOfMonth, this.activity.endCalendar.get(Calendar.HOUR_OF_DAY), this.activity.endCalendar.get(Calendar.MINUTE), 0);
		// The end date is only accepted if it is not before the start
		if((candidate.after(this.activity.startCalendar)) || (candidate.equals(this.activity.startCalendar))) {
			// Unlike the end-time listener, this set also zeroes the seconds, though milliseconds
			// keep their old value.
			this.activity.endCalendar.set(year, month, dayOfMonth, this.activity.endCalendar.get(Calendar.HOUR_OF_DAY), this.activity.endCalendar.get(Calendar.MINUTE), 0);
			this.displayButton.setText(this.dateFormat.format(this.activity.endCalendar.getTime()));
		}
	}
}
