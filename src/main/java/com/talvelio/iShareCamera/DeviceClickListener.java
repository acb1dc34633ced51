/*
 * Opens the live view for a tapped device row. The row position indexes the shared static
 * deviceList. A device that is neither online nor LAN-online is refused with a toast. Otherwise
 * its identity, view credentials, channel and chosen session go into a bundle, and
 * LanLiveViewActivity is started for a result with request code 1.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

//Click listener 處理
class DeviceClickListener implements AdapterView.OnItemClickListener
{		
	final LanActivity activity;

	DeviceClickListener(LanActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Positions at or past the end of deviceList are ignored.
		if (position < LanActivity.deviceList.size()) {
			CameraDevice cameraSession = (CameraDevice) LanActivity.sessionList.get(position);

			Bundle bundle = new Bundle();
			CameraInfo device = (CameraInfo) LanActivity.deviceList.get(position);
											
			if (device != null) {
				// Same readiness test that shows the play button in LanDeviceListAdapter.
				if (!device.online && !device.isLanOnline()) {
					// 連結尚未就緒
					Toast.makeText(activity, activity.getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
					return;
				}
				
				String sessionId;
				// 設定各項屬性
				if (device.isOnLan()) {
					sessionId = device.getLanSession();
				} else {                        
					sessionId = device.session;                        
				}
					    
				// The same key names are read back in DropboxEventClickListener and
				// SdCardEventClickListener.
				bundle.putString("session", sessionId);
				bundle.putString("dev_uid", device.uid);
				bundle.putString("dev_uuid", device.uuid);
				bundle.putString("dev_nickname", device.name);
				bundle.putString("conn_status", device.connectionStatus);				
				bundle.putString("view_acc", device.viewAccount);
				bundle.putString("view_pwd", device.viewPassword);
				bundle.putInt("camera_channel", device.cameraChannel);		
				bundle.putString("DeviceSN", device.serialNumber);				
									
				  
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(activity, LanLiveViewActivity.class);
				activity.startActivityForResult(intent, 1);	
			}
		}
	}
}
