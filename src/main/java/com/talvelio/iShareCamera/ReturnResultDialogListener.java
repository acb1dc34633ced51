/*
 * Dialog button that returns the activity's savedState bundle as an OK result and closes the
 * add-device screen; if savedState is null, the click does nothing and the screen stays open.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;
import android.content.Intent;

class ReturnResultDialogListener implements DialogInterface.OnClickListener {
	final AddDeviceActivity activity;
	
	ReturnResultDialogListener(AddDeviceActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		System.out.println("onDialogClickListener");
		if(this.activity.savedState != null) {
			Intent intent = new Intent();
			intent.putExtras(this.activity.savedState);
			this.activity.setResult(-1, intent);
			this.activity.finish();
		}
	}
}
