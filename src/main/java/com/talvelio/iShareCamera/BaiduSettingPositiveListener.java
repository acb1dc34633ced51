/*
 * OK button of the must-authorize dialog, restarting authorization through the setting screen that
 * the handler holds.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class BaiduSettingPositiveListener implements
		DialogInterface.OnClickListener {
	final BaiduSettingHandler handler;

	BaiduSettingPositiveListener(BaiduSettingHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.setting.startAuth();
	}
}
