package com.talvelio.iShareCamera;

import android.view.View;

import com.dorvonex.IOTC.FrameData;
import com.dorvonex.IOTC.Session;

class LanRefreshListener implements View.OnClickListener {
	final LanSearchOnClickListener parent;
	private final DeviceListAdapter4 adapter;

	LanRefreshListener(LanSearchOnClickListener parent, DeviceListAdapter4 adapter) {
		super();
		this.parent = parent;
		this.adapter = adapter;
	}

	public void onClick(View view) {
		this.parent.activity.deviceList.clear();
		FrameData[] results = Session.searchLan();
		if((results != null) && (results.length > 0)) {
			for(int i = 0; i < results.length; ++i) {
				FrameData result = results[i];
				this.parent.activity.deviceList.add(new DeviceSearchResult(this.parent.activity, new String(result.header).trim(), new String(result.body).trim(), result.length));
			}
		}

		this.adapter.notifyDataSetChanged();
	}
}
