package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dorvonex.IOTC.FrameData;
import com.dorvonex.IOTC.Session;

class LanSearchOnClickListener implements View.OnClickListener {
	final AddDeviceActivity activity;
	
	LanSearchOnClickListener(AddDeviceActivity activity) {
		super();
		this.activity = activity;
	}
	
	public void onClick(View view) {
		AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, R.style.HoloAlertDialog)).create();
		dialog.setTitle(this.activity.getText(R.string.dialog_LanSearch));
		dialog.setIcon(android.R.drawable.ic_menu_more);
		View contentView = dialog.getLayoutInflater().inflate(R.layout.search_device, null);
		dialog.setView(contentView);
		ListView resultList = (ListView)contentView.findViewById(R.id.lstSearchResult);
		Button refreshButton = (Button)contentView.findViewById(R.id.btnRefresh);
		this.activity.deviceList.clear();
		FrameData[] results = Session.searchLan();
		if((results != null) && (results.length > 0)) {
			for(int i = 0; i < results.length; ++i) {
				FrameData result = results[i];
				this.activity.deviceList.add(new DeviceSearchResult(this.activity, new String(result.header).trim(), new String(result.body).trim(), result.length));
			}
		}
		
		DeviceListAdapter4 adapter = new DeviceListAdapter4(this.activity, dialog.getLayoutInflater());
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(new LanDeviceSelectListener(this, dialog));
		refreshButton.setOnClickListener(new LanRefreshListener(this, adapter));
		dialog.show();
	}
}
