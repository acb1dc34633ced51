/*
 * Applies a picked start time to the event search range on the current start date, and keeps the
 * range ordered by moving the end when needed.
 */
package com.talvelio.iShareCamera;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SearchEventActivity activity;
	
	private final Button startDisplayButton;
	private final SimpleDateFormat dateFormat;
	private final Button endDisplayButton;

	StartTimeSetListener(SearchEventActivity activity, Button startDisplayButton, SimpleDateFormat dateFormat, Button endDisplayButton) {
		super();
		this.activity = activity;
		this.startDisplayButton = startDisplayButton;
		this.dateFormat = dateFormat;
		this.endDisplayButton = endDisplayButton;
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// The start is always accepted, unlike the end listeners, which refuse an end before the
		// start.
		this.activity.startCalendar.set(this.activity.startCalendar.get(Calendar.YEAR), this.activity.startCalendar.get(Calendar.MONTH), this.activity.startCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
		this.startDisplayButton.setText(this.dateFormat.format(this.activity.startCalendar.getTime()));
		// Push the end forward when the start moves past it
		if(this.activity.startCalendar.after(this.activity.endCalendar)) {
			// The end copies the start's full instant, date included; e.g. an end of 09:00 and a
			// new start of 10:00 make the end 10:00 too.
			this.activity.endCalendar.setTimeInMillis(this.activity.startCalendar.getTimeInMillis());
			this.endDisplayButton.setText(this.dateFormat.format(this.activity.endCalendar.getTime()));
		}
	}
}
