/*
 * Runs on the thread that created it and turns numeric result codes from WifiResponseThread and
 * AddDeviceWaitTask into UI steps of the Wi-Fi setup flow. A SETWIFI reply with error 0 arrives as
 * 1, which sends a GetCurrentWifi query. A matching ESSID and PASSWD then arrives as 5, which
 * moves on to AddDeviceByWifiStep4. Code 2 finishes with the device data, while 0, 3 and 4 reset
 * the progress view and report failure.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PostWifiPasswordHandler extends Handler {
	final PostWifiPasswordActivity postWifiPasswordActivity;

	PostWifiPasswordHandler(PostWifiPasswordActivity activity) {
		super();
		this.postWifiPasswordActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			// 8 is View.GONE: hiding the progress view and re-enabling inputs lets the user try
			// the password again.
			this.postWifiPasswordActivity.progressLayout.setVisibility(8);
			this.postWifiPasswordActivity.setInputsEnabled(true);
			MainActivity.showAlertDialog(this.postWifiPasswordActivity,
					this.postWifiPasswordActivity.getText(R.string.tips_warning),
					this.postWifiPasswordActivity.getText(R.string.msg_input_wifi_password_fail),
					this.postWifiPasswordActivity.getText(R.string.ok));
			break;
		case 1:
			// Asks the camera for its current Wi-Fi settings over the same session. The reply
			// returns through WifiServiceListener and WifiResponseThread as message 5 or 0.
			String getWifiCmd = "{\"DESCRIPT\":\"GetCurrentWifi\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"NETWORK\":{\"WIFI\":\"?\"}}}";
			MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
					this.postWifiPasswordActivity.session, getWifiCmd, 0);
			this.postWifiPasswordActivity.messageView.setText(
					this.postWifiPasswordActivity.getString(R.string.msg_create_wifi_connection));
			// 0 is View.VISIBLE; inputs stay disabled until message 0, 3, 4 or 5 resets them.
			this.postWifiPasswordActivity.progressLayout.setVisibility(0);
			this.postWifiPasswordActivity.setInputsEnabled(false);
			break;
		case 2:
			// Packs the device identity for the caller. dev_nickname takes the phone's Wi-Fi SSID,
			// which was captured when the password was sent.
			this.postWifiPasswordActivity.extras.putInt("result", 1);
			this.postWifiPasswordActivity.extras.putBoolean("changed", true);
			this.postWifiPasswordActivity.extras.putString("UID", this.postWifiPasswordActivity.uid);
			this.postWifiPasswordActivity.extras.putString("DeviceSN", this.postWifiPasswordActivity.deviceSn);
			this.postWifiPasswordActivity.extras.putString("MatchID", this.postWifiPasswordActivity.matchId);
			this.postWifiPasswordActivity.extras.putString("dev_nickname", this.postWifiPasswordActivity.phoneWifiSsid);
			this.postWifiPasswordActivity.extras.putString("view_pwd", "888888");
			this.postWifiPasswordActivity.intent.putExtras(this.postWifiPasswordActivity.extras);
			// -1 is Activity.RESULT_OK.
			this.postWifiPasswordActivity.setResult(-1, this.postWifiPasswordActivity.intent);
			this.postWifiPasswordActivity.finish();
			break;
		case 3:
			this.postWifiPasswordActivity.progressLayout.setVisibility(8);
			this.postWifiPasswordActivity.setInputsEnabled(true);
			String errorMessage = this.postWifiPasswordActivity.getErrorMessage(this.postWifiPasswordActivity.errorCode);
			// Error 0x2013 is shown as a short toast and closes the screen with result 2. Any
			// other code shows a dialog and leaves the user on the form.
			if (this.postWifiPasswordActivity.errorCode == 0x2013) {
				Toast.makeText(this.postWifiPasswordActivity, errorMessage, 0).show();
				this.postWifiPasswordActivity.extras.putInt("result", 2);
				this.postWifiPasswordActivity.intent.putExtras(this.postWifiPasswordActivity.extras);
				this.postWifiPasswordActivity.setResult(-1, this.postWifiPasswordActivity.intent);
				this.postWifiPasswordActivity.finish();
			} else {
				CharSequence dlg_title = this.postWifiPasswordActivity.getText(R.string.tips_warning);
				CharSequence dlg_button = this.postWifiPasswordActivity.getText(R.string.ok);
				MainActivity.showAlertDialog(this.postWifiPasswordActivity, dlg_title, errorMessage, dlg_button);
			}
			break;
		case 4:
			this.postWifiPasswordActivity.progressLayout.setVisibility(8);
			this.postWifiPasswordActivity.setInputsEnabled(true);
			MainActivity.showAlertDialog(this.postWifiPasswordActivity,
					this.postWifiPasswordActivity.getText(R.string.tips_warning),
					this.postWifiPasswordActivity.getText(R.string.msg_connect_device_fail),
					this.postWifiPasswordActivity.getText(R.string.ok));
			break;
		case 5:
			Toast.makeText(this.postWifiPasswordActivity,
					this.postWifiPasswordActivity.getString(R.string.msg_input_wifi_password_succ), 0).show();
			this.postWifiPasswordActivity.progressLayout.setVisibility(8);
			this.postWifiPasswordActivity.setInputsEnabled(true);
			// After a short toast, ssid and dev_nickname are carried into AddDeviceByWifiStep4
			// with request code 1. The session registered under the fixed address string is then
			// removed.
			Intent stepIntent = new Intent(this.postWifiPasswordActivity, AddDeviceByWifiStep4.class);
			this.postWifiPasswordActivity.extras.putString("ssid", this.postWifiPasswordActivity.ssid);
			this.postWifiPasswordActivity.extras.putString("dev_nickname", this.postWifiPasswordActivity.phoneWifiSsid);
			stepIntent.putExtras(this.postWifiPasswordActivity.extras);
			this.postWifiPasswordActivity.startActivityForResult(stepIntent, 1);
			MainActivity.protocol.wscProtocol_RemoveSession(MainActivity.protocolHandle, "192.168.1.1:32145|32146|80");
			break;
		default:
			break;
		}
	}
}
