package com.talvelio.iShareCamera;

import android.content.Intent;
import android.view.View;

class CancelClickListener3 implements View.OnClickListener {
	final AddDeviceActivity activity;
	
	CancelClickListener3(AddDeviceActivity activity) {
		super();
		this.activity = activity;
	}
	
	public void onClick(View view) {
		Intent intent = new Intent();
		this.activity.setResult(0, intent);
		this.activity.finish();
	}
}
