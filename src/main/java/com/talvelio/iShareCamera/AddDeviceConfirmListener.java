/*
 * Validates the add-device form and, when every check passes, starts the insert on a background
 * thread. Checks run in the order nickname, serial number, match ID, then duplicate serial, and
 * the first failure shows a warning and stops. The accepted values are copied onto the activity
 * first, because the activity's handler reads them back when the insert reports success.
 */
package com.talvelio.iShareCamera;

import android.view.View;

import java.util.Iterator;

class AddDeviceConfirmListener implements View.OnClickListener {
	final AddDeviceActivity activity;
	
	AddDeviceConfirmListener(AddDeviceActivity activity) {
		super();
		this.activity = activity;
	}
	
	public void onClick(View view) {
		String nickName = this.activity.nickNameEdit.getText().toString();
		// The serial number and security code are trimmed, but the nickname and match ID are taken
		// as typed, so a nickname of only spaces passes the empty check.
		String serialNumber = this.activity.serialNumberEdit.getText().toString().trim();
		String securityCode = this.activity.securityCodeEdit.getText().toString().trim();
		String matchId = this.activity.matchIdEdit.getText().toString();
		int nickNameLength = nickName.length();
		if(nickNameLength == 0) {
			MainActivity.showAlertDialog(this.activity, this.activity.getText(R.string.tips_warning), this.activity.getText(R.string.tips_camera_name), this.activity.getText(R.string.ok));
			return;
		}
		
		if(serialNumber.length() == 0) {
			MainActivity.showAlertDialog(this.activity, this.activity.getText(R.string.tips_warning), this.activity.getText(R.string.tips_camera_sn), this.activity.getText(R.string.ok));
			return;
		}
		
		if(matchId.length() != 0) {
			// Refuse a serial number that is already in the camera list
			Iterator cameraIterator = MainActivity.cameras.iterator();
			while(cameraIterator.hasNext()) {
				// Matching ignores case, so "abc123" is refused when "ABC123" is already listed.
				if(((CameraInfo)cameraIterator.next()).serialNumber.equalsIgnoreCase(serialNumber)) {
					MainActivity.showAlertDialog(this.activity, this.activity.getText(R.string.tips_warning), this.activity.getText(R.string.msg_camera_exist), this.activity.getText(R.string.ok));
					return;
				}
			}
			
			this.activity.serialNumber = serialNumber;
			this.activity.matchId = matchId;
			this.activity.deviceName = nickName;
			// The security code may be empty; no check here rejects it.
			this.activity.securityCode = securityCode;
			new AddDeviceInsertThread(this.activity, serialNumber, matchId, nickName, securityCode).start();
			return;
		}
		
		// Reached only when the match ID is empty.
		MainActivity.showAlertDialog(this.activity, this.activity.getText(R.string.tips_warning), this.activity.getText(R.string.tips_camera_matchid), this.activity.getText(R.string.ok));
	}
}
