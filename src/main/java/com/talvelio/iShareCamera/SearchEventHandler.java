/*
 * On message 1, tells eventAdapter its data changed so the list redraws. Every message is then
 * passed to the base Handler.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;

class SearchEventHandler extends Handler {
	final SearchEventActivity searchEventActivity;

	SearchEventHandler(SearchEventActivity activity) {
		super();
		this.searchEventActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			this.searchEventActivity.eventAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
