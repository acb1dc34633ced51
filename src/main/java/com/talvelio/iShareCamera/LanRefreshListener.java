package com.talvelio.iShareCamera;

import android.view.View;

import com.dorvonex.IOTC.LanSearchResult;
import com.dorvonex.IOTC.Session;

class LanRefreshListener implements View.OnClickListener {
	final LanSearchOnClickListener parent;
	private final SearchResultAdapter adapter;

	LanRefreshListener(LanSearchOnClickListener parent, SearchResultAdapter adapter) {
		super();
		this.parent = parent;
		this.adapter = adapter;
	}

	public void onClick(View view) {
		// The search waits for the LAN's answer, so it runs off the UI thread; the list changes on
		// the UI thread, as the adapter needs.
		new Thread(new Runnable() {
			public void run() {
				// A null or empty result leaves the list cleared.
				final LanSearchResult[] results = Session.searchLan();
				parent.activity.runOnUiThread(new Runnable() {
					public void run() {
						// Clearing first keeps repeated refreshes from adding the same devices
						// twice.
						parent.activity.deviceList.clear();
						if((results != null) && (results.length > 0)) {
							for(int i = 0; i < results.length; ++i) {
								LanSearchResult result = results[i];
								// uid and address are converted to strings and trimmed before they
								// are stored.
								parent.activity.deviceList.add(new DeviceSearchResult(parent.activity, new String(result.uid).trim(), new String(result.address).trim(), result.port));
							}
						}

						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
}
