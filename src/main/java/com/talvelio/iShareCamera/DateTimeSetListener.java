package com.talvelio.iShareCamera;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Applies a new start date and keeps the hour and minute. It pushes the stop forward if the stop
 * would fall before the start.
 */
class DateTimeSetListener implements DatePickerDialog.OnDateSetListener {
	final SearchEventActivity searchEventActivity;

	private final SimpleDateFormat dateFormat;
	private final Button startDateButton;
	private final Button stopDateButton;
	private final Button stopTimeButton;
	private final SimpleDateFormat timeFormat;

	DateTimeSetListener(SearchEventActivity activity, Button date_start_button, SimpleDateFormat df, Button stop_date_button, Button stop_time_button, SimpleDateFormat tf) {
		this.searchEventActivity = activity;
		this.startDateButton = date_start_button;
		this.dateFormat = df;
		this.stopDateButton = stop_date_button;
		this.stopTimeButton = stop_time_button;
		this.timeFormat = tf;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Fields 11 and 12 keep the start's hour and minute. Seconds are reset to 0.
		this.searchEventActivity.startCalendar.set(year, month, day, this.searchEventActivity.startCalendar.get(11), this.searchEventActivity.startCalendar.get(12), 0);
		Calendar start_date = this.searchEventActivity.startCalendar;
		String start_date_text = this.dateFormat.format(start_date.getTime());
		this.startDateButton.setText(start_date_text);
		Calendar start_cal = this.searchEventActivity.startCalendar;
		Calendar stop_cal = this.searchEventActivity.stopCalendar;
		// If the start is now after the stop, the stop is set equal to the start. That keeps the
		// window valid, so SearchConfirmListener accepts it.
		boolean date_after = start_cal.after(stop_cal);
		if (date_after) {
			Calendar stop_cal2 = this.searchEventActivity.stopCalendar;
			Calendar start_cal2 = this.searchEventActivity.startCalendar;
			long start_time = start_cal2.getTimeInMillis();
			stop_cal2.setTimeInMillis(start_time);
			Button stop_date_button = this.stopDateButton;
			Calendar stop_cal3 = this.searchEventActivity.stopCalendar;
			String stop_date_text = this.dateFormat.format(stop_cal3.getTime());
			stop_date_button.setText(stop_date_text);
			Button stop_time_button = this.stopTimeButton;
			Calendar stop_cal4 = this.searchEventActivity.stopCalendar;
			String stop_time_text = this.timeFormat.format(stop_cal4.getTime());
			stop_time_button.setText(stop_time_text);
		}
	}
}
