/*
 * Records on the activity that the user chose to open Wi-Fi settings from this button, then opens
 * them.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class OpenWifiSettingsListener implements View.OnClickListener
{
	final AddDeviceByWifiActivity activity;
	OpenWifiSettingsListener( AddDeviceByWifiActivity activity) 
	{
		this.activity = activity;
	}
	public void onClick(View v) 
	{
		activity.wifiSettingsOpened = true;
		activity.openWifiSettings();
	}	      
}
