/*
 * Validates the custom search range. When start is not after stop, it saves the range to the
 * search history, returns event_type, start_time and stop_time to the caller and closes.
 */
package com.talvelio.iShareCamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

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
		long stop_time = this.searchEventActivity.stopCalendar.getTimeInMillis();
		// Equal times are allowed; only a start later than the stop shows the error toast and
		// keeps the dialog open.
		if (start_time > stop_time) {
			Toast.makeText(this.searchEventActivity, this.searchEventActivity.getString(R.string.tips_search_time_between_error), Toast.LENGTH_LONG).show();
		} else {
			// A new DeviceDatabase is created on each confirm; the history row uses the activity's
			// uid and the eventType set by the spinner.
			DeviceDatabase database = new DeviceDatabase(this.searchEventActivity);
			database.insertSearchHistory(this.searchEventActivity.uid, this.searchEventActivity.eventType, start_time, stop_time);
			Bundle bundle = new Bundle();
			bundle.putInt("event_type", this.searchEventActivity.eventType);
			bundle.putLong("start_time", start_time);
			bundle.putLong("stop_time", stop_time);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			this.searchEventActivity.setResult(Activity.RESULT_OK, intent);
			this.searchEventActivity.finish();
			this.dialog.dismiss();
		}
	}
}
