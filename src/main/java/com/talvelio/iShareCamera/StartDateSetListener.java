/*
 * Applies a date picked for the search start to startCalendar and its button. It keeps the range
 * valid by pulling the stop time forward to equal the start whenever the new start falls after it.
 */
package com.talvelio.iShareCamera;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
	final SearchEventActivity searchEventActivity;

	private final SimpleDateFormat dateFormat;
	private final Button startDateButton;
	private final Button stopDateButton;
	private final Button stopTimeButton;
	private final SimpleDateFormat timeFormat;

	StartDateSetListener(SearchEventActivity activity, Button date_start_button, SimpleDateFormat df, Button stop_date_button, Button stop_time_button, SimpleDateFormat tf) {
		this.searchEventActivity = activity;
		this.startDateButton = date_start_button;
		this.dateFormat = df;
		this.stopDateButton = stop_date_button;
		this.stopTimeButton = stop_time_button;
		this.timeFormat = tf;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The start's hour and minute are kept. Seconds are reset to 0.
		this.searchEventActivity.startCalendar.set(year, month, day, this.searchEventActivity.startCalendar.get(Calendar.HOUR_OF_DAY), this.searchEventActivity.startCalendar.get(Calendar.MINUTE), 0);
		this.startDateButton.setText(this.dateFormat.format(this.searchEventActivity.startCalendar.getTime()));
		// Example: moving the start to the 10th at 09:00 while stop is on the 8th at 18:00 sets
		// stop to the 10th at 09:00. Both stop buttons then show that value.
		if (this.searchEventActivity.startCalendar.after(this.searchEventActivity.stopCalendar)) {
			this.searchEventActivity.stopCalendar.setTimeInMillis(this.searchEventActivity.startCalendar.getTimeInMillis());
			this.stopDateButton.setText(this.dateFormat.format(this.searchEventActivity.stopCalendar.getTime()));
			this.stopTimeButton.setText(this.timeFormat.format(this.searchEventActivity.stopCalendar.getTime()));
		}
	}
}
