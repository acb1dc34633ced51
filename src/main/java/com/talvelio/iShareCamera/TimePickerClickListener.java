/*
 * Opens a TimePickerDialog preset to the current hour and minute on click. The chosen time goes to
 * the OnTimeSetListener given at construction.
 */
package com.talvelio.iShareCamera;

import android.app.TimePickerDialog;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.Calendar;

class TimePickerClickListener implements OnClickListener {
	final SearchEventActivity searchEventActivity;

	private final TimePickerDialog.OnTimeSetListener timeSetListener;

	TimePickerClickListener(SearchEventActivity activity, TimePickerDialog.OnTimeSetListener listener) {
		this.searchEventActivity = activity;
		this.timeSetListener = listener;
	}

	@Override
	public void onClick(View v) {
		Calendar calendar_instance = Calendar.getInstance();
		// TimePickerDialog takes a 0 to 23 hour
		// even when it displays 12-hour time.
		int hour = calendar_instance.get(Calendar.HOUR_OF_DAY);
		int minute = calendar_instance.get(Calendar.MINUTE);
		// The final false selects 12-hour display. The picker starts at the current time each
		// time, not at a time already chosen.
		TimePickerDialog timePicker = new TimePickerDialog(this.searchEventActivity, this.timeSetListener, hour, minute, false);
		timePicker.show();
	}
}
