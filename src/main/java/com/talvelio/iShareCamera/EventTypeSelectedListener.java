/*
 * Copies the spinner's selected position into SearchEventActivity.eventType. SearchConfirmListener
 * later saves that value to the search history and returns it as the event_type extra.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class EventTypeSelectedListener implements OnItemSelectedListener {
	final SearchEventActivity searchEventActivity;

	EventTypeSelectedListener(SearchEventActivity activity) {
		this.searchEventActivity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.searchEventActivity.eventType = position;
	}

	/**
	 * Clearing the selection leaves the previous eventType in place.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// do nothing
	}
}
