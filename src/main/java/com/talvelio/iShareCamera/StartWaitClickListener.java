/*
 * Starts the step's wait runnable on a new thread and shows the progress view with its message.
 * Confirm stays disabled until the step's handler turns it back on after message 2 or 6.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class StartWaitClickListener implements View.OnClickListener
{
	final AddDeviceByWifiStep4 step;
	StartWaitClickListener( AddDeviceByWifiStep4 step) 
	{
		this.step = step;
	}
	public void onClick(View v) 
	{
		new Thread(this.step.waitRunnable).start();
		this.step.messageText.setText(this.step.getString(R.string.msg_create_wifi_connection));
		this.step.doingLayout.setVisibility(View.VISIBLE);
		this.step.setConfirmEnabled(false);
	}
}
