/*
 * Turns the outcome of adding a camera into what the add-device screen shows. Message 5 means
 * success: it shows a toast, returns the values that the confirm listener saved on the activity to
 * the caller, and closes the screen. Message 6 carries an ApiResult whose error code picks between
 * a network-error alert, a short toast and an alert dialog.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talvelio.iShareCamera.api.ApiResult;

class AddDeviceActivityHandler extends Handler {
	final AddDeviceActivity activity;
	
	AddDeviceActivityHandler(AddDeviceActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		switch(message.what) {
		case 5: {
			// A toast duration of 0 is the short length.
			Toast.makeText(this.activity, this.activity.getText(R.string.tips_add_camera_ok).toString(), 0).show();
			Intent intent = new Intent();
			Bundle extras = new Bundle();
			extras.putString("dev_nickname", this.activity.deviceName);
	        // Only the nickname, view password, serial number and match ID carry real values; the
	        // other keys go back empty or at their defaults.
	        extras.putString("UID", "");
	        extras.putString("dev_name", "");
	        extras.putString("dev_pwd", "");
	        extras.putString("view_acc", "admin");
	        extras.putString("view_pwd", this.activity.securityCode);
	        extras.putInt("video_quality", 0);
	        extras.putInt("camera_channel", 0);
			
			extras.putString("DeviceSN", this.activity.serialNumber);
			extras.putString("MatchID", this.activity.matchId);
			intent.putExtras(extras);
			// -1 is RESULT_OK, so the caller receives these extras as a newly added camera.
			this.activity.setResult(-1, intent);
			this.activity.finish();
			break;
		}
		case 6: {
			ApiResult result = (ApiResult)message.obj;
			int errorCode = result.getErrorCode();
			String errorText = this.activity.getText(R.string.msg_device_insert_fail).toString();
			// Code -1 gets the generic failure text joined to the network error text with a space,
			// e.g. "<insert failed> <network error>".
			if(result.getErrorCode() == -1) {
				MainActivity.showAlertDialog(this.activity,this.activity.getText(R.string.tips_warning),
						new StringBuilder(String.valueOf(errorText)).append(" ").append(this.activity.getText(R.string.msg_network_error).toString()).toString(),
						this.activity.getText(R.string.ok));
				break;
			}
			
			// The text for every other code comes from MainActivity's code-to-resource lookup.
			errorText = this.activity.getText(MainActivity.getErrorMessageRes(errorCode)).toString();
			// These error codes are only shown as a toast
			if(errorCode != 8211) {
				if(errorCode != 8216) {
					if(errorCode != 8218) {
						// Any code other than 8211, 8216 and 8218 gets a modal dialog.
						MainActivity.showAlertDialog(this.activity,this.activity.getText(R.string.tips_warning),
								errorText,
								this.activity.getText(R.string.ok));
						break;
					}
					else {
						Toast.makeText(this.activity, errorText, 0).show();
						break;
					}
				}
				else {
					Toast.makeText(this.activity, errorText, 0).show();
					break;
				}
			}
			else {
				Toast.makeText(this.activity, errorText, 0).show();	
			}
			
			break;
		}
		}
	}
}
