/*
 * Cancel button for the add-device screen: it returns RESULT_CANCELED (0) with an empty intent and
 * closes the screen, so the caller adds nothing.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.view.View;

class AddDeviceCancelListener implements View.OnClickListener {
	final AddDeviceActivity activity;
	
	AddDeviceCancelListener(AddDeviceActivity activity) {
		super();
		this.activity = activity;
	}
	
	public void onClick(View view) {
		Intent intent = new Intent();
		this.activity.setResult(0, intent);
		this.activity.finish();
	}
}
