/*
 * Handles a tap on a device found by the LAN search: it copies that device's UID into the serial
 * number field and closes the search dialog.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class LanDeviceSelectListener implements AdapterView.OnItemClickListener {
	final LanSearchOnClickListener parent;
	private final AlertDialog dialog;

	LanDeviceSelectListener(LanSearchOnClickListener parent, AlertDialog dialog) {
		super();
		this.parent = parent;
		this.dialog = dialog;
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Only the UID is used; the address and port found by the search do not go into the form.
		DeviceSearchResult result = (DeviceSearchResult)this.parent.activity.deviceList.get(position);
		this.parent.activity.serialNumberEdit.setText(result.uid);
		this.dialog.dismiss();
	}
}
