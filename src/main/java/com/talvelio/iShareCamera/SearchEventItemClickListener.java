package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Returns a GMT time window to the caller, or opens the custom search dialog.
 */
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
		String time_zone = "gmt";
		// Both ends of the window are "now" in GMT. Only the start is moved back for the preset
		// ranges.
		TimeZone start_zone = TimeZone.getTimeZone(time_zone);
		Calendar start_time = Calendar.getInstance(start_zone);
		TimeZone stop_zone = TimeZone.getTimeZone(time_zone);
		Calendar stop_time = Calendar.getInstance(stop_zone);
		if (position < custom_position) {
			switch(position) {
			case 0:
				// Field 10 is Calendar.HOUR. A 12-hour offset is the same duration, so it does not
				// change the result.
				start_time.add(10, -1);
				break;
			case 1:
				int hours_6_ago = -6;
				start_time.add(10, hours_6_ago);
				break;
			case 2:
				int hours_12_ago = -12;
				// Field 11 is Calendar.HOUR_OF_DAY.
				start_time.add(11, hours_12_ago);
				break;
			case 3:
				int days_1_ago = -1;
				// Field 6 is Calendar.DAY_OF_YEAR, so one day back rolls over into the previous
				// year on January 1.
				start_time.add(6, days_1_ago);
				break;
			default:
				break;
			}
			// Preset ranges always search event type 0.
			int event_type = 0;
			bundle.putInt("event_type", event_type);
			long start_millis = start_time.getTimeInMillis();
			String start_time_key = "start_time";
			bundle.putLong(start_time_key, start_millis);
			long stop_millis = stop_time.getTimeInMillis();
			String stop_time_key = "stop_time";
			bundle.putLong(stop_time_key, stop_millis);
			intent.putExtras(bundle);
			int result_ok = -1;
			this.searchEventActivity.setResult(result_ok, intent);
			this.searchEventActivity.finish();
		} else {
			if (position == custom_position) {
				this.searchEventActivity.showCustomSearchDialog();
			} else {
				// Saved searches start at list position 5, so position 5 maps to record 0.
				int index = position + -5;
				EventRecord record = (EventRecord) this.searchEventActivity.eventRecords.get(index);
				long record_start = record.startTime;
				start_time.setTimeInMillis(record_start);
				long record_stop = record.stopTime;
				stop_time.setTimeInMillis(record_stop);
				bundle.putInt("event_type", record.eventType);
				long start_millis = start_time.getTimeInMillis();
				String start_time_key = "start_time";
				bundle.putLong(start_time_key, start_millis);
				long stop_millis = stop_time.getTimeInMillis();
				String stop_time_key = "stop_time";
				bundle.putLong(stop_time_key, stop_millis);
				intent.putExtras(bundle);
				int result_ok = -1;
				this.searchEventActivity.setResult(result_ok, intent);
				this.searchEventActivity.finish();
			}
		}
	}
}
