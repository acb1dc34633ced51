/*
 * Turns codes from the parser, login listener and quota runnables into settings-screen feedback on
 * the main thread. Code 3 toasts and then asks the user to authorize, with OK restarting
 * authorization and Cancel repeating the warning. Every message ends by dismissing the progress
 * dialog.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class BaiduSettingHandler extends Handler {
	final BaiduSetting setting;

	BaiduSettingHandler(BaiduSetting setting) {
		this.setting = setting;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			Toast.makeText(setting, setting.getString(R.string.baidu_set_fail),
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(setting, setting.getString(R.string.baidu_set_succ),
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(setting,
					setting.getString(R.string.msg_baidu_authorized),
					Toast.LENGTH_SHORT).show();
			setting.updateControls();
			break;
		case 3:
			Toast.makeText(setting,
					setting.getString(R.string.msg_baidu_fail_not_set),
					Toast.LENGTH_SHORT).show();
			new AlertDialog.Builder(setting)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(setting.getText(R.string.tips_warning))
					.setMessage(
							setting.getText(R.string.msg_baidu_must_authorize))
					.setPositiveButton(
							setting.getText(R.string.ok),
							new BaiduSettingPositiveListener(
									BaiduSettingHandler.this))
					.setNegativeButton(
							setting.getText(R.string.cancel),
							new BaiduSettingNegativeListener(
									BaiduSettingHandler.this)).show();
			break;
		// Code 10 follows a loaded device setting and only refreshes the controls, without a
		// toast.
		case 10:
			setting.updateControls();
			break;
		}
		setting.progressDialog.dismiss();
	}
}
