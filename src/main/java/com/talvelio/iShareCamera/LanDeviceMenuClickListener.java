package com.talvelio.iShareCamera;

import android.view.View;

// 事件按鈕處理
class LanDeviceMenuClickListener implements View.OnClickListener
{
	final LanDeviceListAdapter adapter;
	private final DeviceInfo2 deviceInfo;

	LanDeviceMenuClickListener(LanDeviceListAdapter deviceinfolist, DeviceInfo2 deviceinfo2)
	{
		super();
		adapter = deviceinfolist;
		deviceInfo = deviceinfo2;
	}

	public void onClick(View paramView)
	{
		// Set before setupMenu so the menu and password dialog act on this row's device.
		adapter.activity.currentDevice = deviceInfo;
		
		adapter.activity.setupMenu();
		adapter.activity.actionMenu.createDialog("").show();
	}
}
