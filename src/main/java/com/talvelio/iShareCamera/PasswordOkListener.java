/*
 * Applies a new view password to the current device. The password is saved in private shared
 * preferences. The protocol session for the device's LAN address is removed and inserted again
 * with the admin user and the new password. The device is then marked connecting and offline
 * before the list redraws. Nothing happens when no device is selected.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

// passwrod ok listener處理
class PasswordOkListener implements View.OnClickListener
{
	final LanActivity activity;
	private final AlertDialog dialog;
	private final EditText passwordInput;

	PasswordOkListener(LanActivity activity, EditText passwordInput, AlertDialog dialog)
	{
		super();
		this.activity = activity;
		this.passwordInput = passwordInput;
		this.dialog = dialog;
	}

	public void onClick(View paramView)
	{
		if (activity.currentDevice != null) {
			String password = passwordInput.getText().toString();
			
			SharedPreferences prefs = activity.getSharedPreferences("iCloudCam_ShareName", activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// 儲存密碼
			String key = activity.currentDevice.serialNumber + "_pwd";
			// Stored per device under its serial number plus "_pwd".
			editor.putString(key, password);
			
			editor.commit();  
			
			// The session key is the LAN address, a colon and a fixed port list, so the remove and
			// insert calls below use the same key.
			String mSession = activity.currentDevice.getLanAddress() + ":" + "32145|32146|80";
			
			// The remove comes before the insert, so the session is registered again with the new
			// password.
			MainActivity.protocol.wscProtocol_RemoveSession(MainActivity.protocolHandle, mSession);
			MainActivity.protocol.wscProtocol_InsertSession(MainActivity.protocolHandle, mSession, "admin", password);
			activity.currentDevice.viewPassword = password;
			activity.currentDevice.connectionStatus = activity.getText(R.string.connstus_connecting).toString();
			// The device shows as connecting until a later status update sets its state again.
			activity.currentDevice.online = false;
			
			activity.adapter.notifyDataSetChanged();
			
			dialog.dismiss();			
		}
	}
}
