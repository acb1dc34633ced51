/*
 * Handles the continue tap on the first add-by-Wi-Fi step. With an SSID present it swaps step 1
 * for step 2 and shows Previous in place of Continue; otherwise it shows the no-SSID alert and
 * leaves the layout as it is.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class SsidConfirmClickListener implements View.OnClickListener 
{

	final AddDeviceByWifiActivity activity;

	SsidConfirmClickListener(AddDeviceByWifiActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onClick(View view)
	{
		// A null or empty SSID falls through to the no-SSID alert.
		if ((this.activity.ssid != null) && (this.activity.ssid.length() >= 1))
		{
			this.activity.step2Layout.setVisibility(View.VISIBLE);
			this.activity.step1Layout.setVisibility(View.GONE);
			this.activity.continueButton.setVisibility(View.GONE);
			this.activity.previousButton.setVisibility(View.VISIBLE);
			return;
		}

		MainActivity.showAlertDialog(this.activity, this.activity.getText(R.string.tips_warning), this.activity.getText(R.string.msg_no_ssid), this.activity.getText(R.string.ok));
	}
}
