/*
 * Shows upgrade progress on the UI thread, using the percent that a status thread stores on the
 * activity before it sends message 1.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;

class UpgradeProgressHandler extends Handler {
	final UpgradeActivity activity;
	
	UpgradeProgressHandler(UpgradeActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		switch(message.what) {
		case 1: {
			this.activity.progressBar.setProgress(this.activity.percent);
			// At 0 or below, only the bar moves; from 1 to 99 the upgrading text shows e.g. "42%";
			// at 100 or more, polling stops and the result is marked OK.
			if((this.activity.percent <= 0) || (this.activity.percent >= 100)) {
				if(this.activity.percent >= 100) {
	                this.activity.pollTimer.cancel();
	                this.activity.statusView.setText(this.activity.getText(R.string.txt_upgrade_ok));
	                this.activity.setResult(-1, this.activity.intent);
				}
			}
			else {
				this.activity.statusView.setText(String.format(this.activity.getText(R.string.txt_upgrading).toString(), new StringBuilder(String.valueOf(this.activity.percent)).append("%").toString()));
			}

			break;
		}
		}
	}
}
