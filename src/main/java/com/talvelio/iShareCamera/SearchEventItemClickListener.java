/*
 * Turns a tap on the search list into a time range returned to the caller, or opens the custom
 * search dialog. Fixed ranges end at the current time and use event_type 0, while saved searches
 * restore their stored type and times.
 */
package com.talvelio.iShareCamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.Calendar;
import java.util.TimeZone;

class SearchEventItemClickListener implements OnItemClickListener {
	final SearchEventActivity searchEventActivity;

	SearchEventItemClickListener(SearchEventActivity activity) {
		this.searchEventActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0-3 are fixed time ranges, 4 opens the custom search, the rest are saved searches
		int custom_position = 4;
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		// Both calendars start at the current instant in GMT; for the fixed ranges only start_time
		// is moved back.
		Calendar start_time = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		Calendar stop_time = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		if (position < custom_position) {
			switch(position) {
			case 0:
				// Calendar.add treats HOUR and HOUR_OF_DAY the same, so cases 0 to 2 subtract 1, 6
				// and 12 hours from now.
				start_time.add(Calendar.HOUR, -1);
				break;
			case 1:
				start_time.add(Calendar.HOUR, -6);
				break;
			case 2:
				start_time.add(Calendar.HOUR_OF_DAY, -12);
				break;
			case 3:
				// One day back on DAY_OF_YEAR rolls over into the previous
				// year on January 1.
				start_time.add(Calendar.DAY_OF_YEAR, -1);
				break;
			default:
				break;
			}
			bundle.putInt("event_type", 0);
			bundle.putLong("start_time", start_time.getTimeInMillis());
			bundle.putLong("stop_time", stop_time.getTimeInMillis());
			intent.putExtras(bundle);
			this.searchEventActivity.setResult(Activity.RESULT_OK, intent);
			this.searchEventActivity.finish();
		} else {
			if (position == custom_position) {
				this.searchEventActivity.showCustomSearchDialog();
			} else {
				// Saved searches start at position 5, so position 5 maps to eventRecords index 0
				// and position 7 to index 2.
				int index = position - 5;
				EventRecord record = (EventRecord) this.searchEventActivity.eventRecords.get(index);
				// Setting and reading back the millis returns the stored times unchanged.
				start_time.setTimeInMillis(record.startTime);
				stop_time.setTimeInMillis(record.stopTime);
				bundle.putInt("event_type", record.eventType);
				bundle.putLong("start_time", start_time.getTimeInMillis());
				bundle.putLong("stop_time", stop_time.getTimeInMillis());
				intent.putExtras(bundle);
				this.searchEventActivity.setResult(Activity.RESULT_OK, intent);
				this.searchEventActivity.finish();
			}
		}
	}
}
