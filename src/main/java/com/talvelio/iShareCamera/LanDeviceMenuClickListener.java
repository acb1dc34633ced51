/*
 * Opens the action menu for the device whose row event area was tapped. The device becomes the
 * activity's current device, the menu is set up, and a dialog with an empty title is shown. Unlike
 * the long-press path, currentSession is left unchanged.
 */
package com.talvelio.iShareCamera;

import android.view.View;

// 事件按鈕處理
class LanDeviceMenuClickListener implements View.OnClickListener
{
	final LanDeviceListAdapter adapter;
	private final CameraInfo deviceInfo;

	LanDeviceMenuClickListener(LanDeviceListAdapter adapter, CameraInfo deviceInfo)
	{
		super();
		this.adapter = adapter;
		this.deviceInfo = deviceInfo;
	}

	public void onClick(View view)
	{
		adapter.activity.currentDevice = deviceInfo;
		
		adapter.activity.setupMenu();
		adapter.activity.actionMenu.createDialog("").show();
	}
}
