/*
 * Applies a picked end time to the event search range and keeps the end date already chosen. A
 * time that would put the end before the start is ignored, leaving both the calendar and the
 * button text unchanged.
 */
package com.talvelio.iShareCamera;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SearchEventActivity activity;
	
	private final Button endDisplayButton;
	private final SimpleDateFormat dateFormat;

	EndTimeSetListener(SearchEventActivity activity, Button endDisplayButton, SimpleDateFormat dateFormat) {
		super();
		this.activity = activity;
		this.endDisplayButton = endDisplayButton;
		this.dateFormat = dateFormat;
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Calendar candidate = Calendar.getInstance();
		// The candidate joins the current end date with the picked time at zero seconds; e.g. with
		// a start of 10:30 on the same day, a pick of 10:15 fails the check below.
		candidate.set(this.activity.endCalendar.get(Calendar.YEAR), this.activity.endCalendar.get(Calendar.MONTH), this.activity.endCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, 0);
		// The end time is only accepted if it is not before the start
		if((candidate.after(this.activity.startCalendar)) || (candidate.equals(this.activity.startCalendar))) {
			// This set leaves the seconds and milliseconds of endCalendar as they were, unlike the
			// candidate.
			this.activity.endCalendar.set(this.activity.endCalendar.get(Calendar.YEAR), this.activity.endCalendar.get(Calendar.MONTH), this.activity.endCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
			this.endDisplayButton.setText(this.dateFormat.format(this.activity.endCalendar.getTime()));
		}
	}
}
