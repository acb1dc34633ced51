package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;

class DeviceListHandler extends Handler
{		
	final LanActivity activity;

	DeviceListHandler(LanActivity status)
	{
		super();
		activity = status;
	}

	/**
	 * 1 also dismisses the progress dialog after the first list load; 2 only redraws the rows.
	 */
	public void handleMessage(Message paramMessage)
	{
		switch (paramMessage.what) {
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
