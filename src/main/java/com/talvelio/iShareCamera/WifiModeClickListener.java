/*
 * Returns the add-by-Wi-Fi screen to its first step by showing step 1 and the continue button and
 * hiding step 2 and the previous button.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class WifiModeClickListener implements View.OnClickListener
{
	final AddDeviceByWifiActivity activity;
	WifiModeClickListener( AddDeviceByWifiActivity activity) 
	{
		this.activity = activity;
	}
	public void onClick(View v) 
	{
		activity.step1Layout.setVisibility(View.VISIBLE);
		activity.step2Layout.setVisibility(View.GONE);
		activity.continueButton.setVisibility(View.VISIBLE);
		activity.previousButton.setVisibility(View.GONE);
	}
}
