/*
 * Runs on the UI thread for DropboxSetting: shows a failure or success toast for 0 and 1,
 * refreshes the controls for 10, and dismisses the progress dialog after every message.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class DropboxSettingHandler extends Handler {
	
	final DropboxSetting setting;

	DropboxSettingHandler(DropboxSetting setting) {
		super();
		this.setting = setting;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Toast.makeText(setting, setting.getString(R.string.dropbox_set_fail), Toast.LENGTH_SHORT).show();
			break;

		case 1:
			Toast.makeText(setting, setting.getString(R.string.dropbox_set_succ), Toast.LENGTH_SHORT).show();
			break;
			
		case 10:
			setting.updateControls();
			break;
		}
		// Also reached for unknown what values, so any message closes the dialog.
		setting.progressDialog.dismiss();
	}
}
