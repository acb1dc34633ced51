/*
 * Cancel button of the must-authorize dialog: it only repeats that warning as a toast and leaves
 * authorization unchanged.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class BaiduSettingNegativeListener implements
		android.content.DialogInterface.OnClickListener {
	final BaiduSettingHandler handler;

	BaiduSettingNegativeListener(BaiduSettingHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.setting.showToast(handler.setting.getText(
				R.string.msg_baidu_must_authorize).toString());
	}
}
