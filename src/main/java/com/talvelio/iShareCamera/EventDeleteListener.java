/*
 * Delete button of one history row: it removes the record from the database by id and from the
 * activity's list, then sends message 1 to the activity's handler.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class EventDeleteListener implements View.OnClickListener {
	final EventHistoryAdapter adapter;

	private final EventRecord item;

	EventDeleteListener(EventHistoryAdapter adapter, EventRecord item) {
		super();
		this.adapter = adapter;
		this.item = item;
	}

	public void onClick(View view) {
		new DeviceDatabase(this.adapter.activity).deleteSearchHistory(this.item.id);
		this.adapter.activity.eventList.remove(this.item);
		this.adapter.activity.handler.sendEmptyMessage(1);
	}
}
