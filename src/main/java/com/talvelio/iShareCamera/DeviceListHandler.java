/*
 * Runs list refreshes on the UI thread for LanActivity. Message 1 follows a full device-list
 * rebuild and also closes the progress dialog. Message 2 follows a status update and only redraws
 * the list. Other codes are ignored.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;

class DeviceListHandler extends Handler
{		
	final LanActivity activity;

	DeviceListHandler(LanActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		default:
			break;
		case 1:
			activity.adapter.notifyDataSetChanged();
			activity.progressDialog.dismiss();
			break;
		case 2:
			activity.adapter.notifyDataSetChanged();
			break;
		}
	}
}
