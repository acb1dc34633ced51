package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Accepts the custom search. It rejects a start after the stop, and otherwise records the search
 * in history and returns it.
 */
class SearchConfirmListener implements OnClickListener {
	final SearchEventActivity searchEventActivity;

	private final AlertDialog dialog;

	SearchConfirmListener(SearchEventActivity activity, AlertDialog dialog) {
		this.searchEventActivity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		long start_time = this.searchEventActivity.startCalendar.getTimeInMillis();
		Calendar stop_time_cal = this.searchEventActivity.stopCalendar;
		long stop_time = stop_time_cal.getTimeInMillis();
		// Equal start and stop times are allowed.
		if (start_time > stop_time) {
			CharSequence search_time = this.searchEventActivity.getString(R.string.tips_search_time_between_error);
			// Toast duration 1 is LENGTH_LONG.
			int duration = 1;
			Toast toast = Toast.makeText(this.searchEventActivity, search_time, duration);
			toast.show();
		} else {
			DeviceDatabase database = new DeviceDatabase(this.searchEventActivity);
			String uid = this.searchEventActivity.uid;
			int event_type = this.searchEventActivity.eventType;
			Calendar start_time_cal = this.searchEventActivity.startCalendar;
			long start_time_millis = start_time_cal.getTimeInMillis();
			Calendar stop_time_cal2 = this.searchEventActivity.stopCalendar;
			long stop_time_millis = stop_time_cal2.getTimeInMillis();
			// The history is written before finishing, so the search appears in the saved searches
			// list on the next visit.
			database.insertSearchHistory(uid, event_type, start_time_millis, stop_time_millis);
			Bundle bundle = new Bundle();
			int event_type_extra = this.searchEventActivity.eventType;
			bundle.putInt("event_type", event_type_extra);
			long start_time_extra = this.searchEventActivity.startCalendar.getTimeInMillis();
			String start_time_key = "start_time";
			bundle.putLong(start_time_key, start_time_extra);
			long stop_time_extra = this.searchEventActivity.stopCalendar.getTimeInMillis();
			String stop_time_key = "stop_time";
			bundle.putLong(stop_time_key, stop_time_extra);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			int result_ok = -1;
			this.searchEventActivity.setResult(result_ok, intent);
			this.searchEventActivity.finish();
			// The dialog is dismissed after finish() so it does not outlive the activity's window.
			this.dialog.dismiss();
		}
	}
}
