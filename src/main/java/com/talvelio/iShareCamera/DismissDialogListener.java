/*
 * Dialog button listener that only dismisses the dialog and leaves the screen it was created for
 * open.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
	final AddDeviceByWifiActivity activity;
	DismissDialogListener( AddDeviceByWifiActivity activity) 
	{
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int whichButton) 
	{
	dialog.dismiss();
	}
}
