/*
 * Routes protocol events for the add-by-Wi-Fi screen. Discovery results in mode 2 start a
 * DeviceSessionThread once Wi-Fi has been checked, and session messages start a DeviceInfoThread
 * only for the session that screen has chosen.
 */
package com.talvelio.iShareCamera;

import wsc.IServiceListener;

public class DeviceServiceCallback implements IServiceListener
{
	final AddDeviceByWifiActivity activity;

	public DeviceServiceCallback( AddDeviceByWifiActivity activity) 
	{
		this.activity = activity;
	}

	public void discoveryCallback(int mode, String info)
	{
		System.out.println( "mode:" + mode);
		System.out.println( "info:" + info);
		if (mode == 2 && activity.wifiChecked)
		{
			new DeviceSessionThread(activity, info).start();
		}
	}

	public void sendMessageCallback(String session, String message)
	{
		if (session.equals(activity.session))
		{
			new DeviceInfoThread(activity, message).start();
		}
	}
}
