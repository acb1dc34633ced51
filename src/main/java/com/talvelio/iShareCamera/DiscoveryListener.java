/*
 * Receives LAN discovery events and dispatches them by code. Code 1 carries the full device list;
 * it is parsed on the UI thread and followed by message 1. Code 2 carries a device status change
 * and is handed to a new DeviceDiscoveryThread. Other codes are ignored.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.DeviceEvent;
import com.talvelio.iShareCamera.api.DeviceEventListener;

class DiscoveryListener implements DeviceEventListener {
	
	final LanActivity activity;

	DiscoveryListener(LanActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onEvent(DeviceEvent event) {

		int eventCode = event.getCode();
		final String message = event.getMessage();

		if (eventCode == 1) {
			// 裝置列表
			if (!activity.scanning) {
				activity.scanning = true;
				System.out.println("DISCOVERY_LAN_DEVICE:" + message);
				// The list is the adapter's, so it is rebuilt on the UI thread.
				activity.handler.post(new Runnable() {
					public void run() {
						activity.parseDeviceList(message);
						
						activity.handler.sendEmptyMessage(1);
					}
				});
			}
		} else if (eventCode == 2) {
			// 裝置狀態變更
			System.out.println("DISCOVERY_ONE_DEVICE:" + message);
			(new DeviceDiscoveryThread(activity, message)).start();
		}

	}

}
