/*
 * Opens a date picker preset to today and hands the chosen date to the listener given at
 * construction, so one class can serve any date field.
 */
package com.talvelio.iShareCamera;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class DatePickerOnClickListener implements View.OnClickListener {
	final SearchEventActivity activity;
	private final DatePickerDialog.OnDateSetListener listener;
	
	DatePickerOnClickListener(SearchEventActivity activity, DatePickerDialog.OnDateSetListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	public void onClick(View view) {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, the same convention DatePickerDialog expects, so no
		// adjustment is needed.
		new DatePickerDialog(this.activity, this.listener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
	}
}
