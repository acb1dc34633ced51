/*
 * Opens a time picker preset to the current hour and minute in 12-hour mode, and passes the chosen
 * time to the listener given at construction.
 */
package com.talvelio.iShareCamera;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

class TimePickerOnClickListener implements View.OnClickListener {
	final SearchEventActivity activity;
	private final TimePickerDialog.OnTimeSetListener listener;

	TimePickerOnClickListener(SearchEventActivity activity, TimePickerDialog.OnTimeSetListener listener) {
		super();
		this.activity = activity;
		this.listener = listener;
	}

	public void onClick(View view) {
		Calendar now = Calendar.getInstance();
		new TimePickerDialog(this.activity, this.listener, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
	}
}
