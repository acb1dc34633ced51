/*
 * Turns message codes from the add-device background threads into UI steps on the
 * AddDeviceByWifiStep4 screen. AddDeviceWaitRunnable sends 1 once the phone has left the camera's
 * access point, or 2 if it never does. Message 1 starts an InsertDeviceThread, which replies with
 * 5 on success or with 6 carrying the ApiResult on failure. Messages 2 and 6 hide the progress
 * view and turn confirm back on, while 5 reports success and closes the screen.
 */
package com.talvelio.iShareCamera;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talvelio.iShareCamera.api.ApiResult;

class AddDeviceByWifiStep4Handler extends Handler 
{
	final AddDeviceByWifiStep4 step;
	AddDeviceByWifiStep4Handler( AddDeviceByWifiStep4 step) 
	{
		this.step = step;
	}
	public void handleMessage(Message msg) 
	{
		ApiResult result;
		int errorId;
		switch (msg.what) 
		{
			case 1:
				// The device is registered with the serial, match id and nickname collected on
				// this screen, plus a fixed device password.
				new InsertDeviceThread(
							this.step, 
					    	step.deviceSN, 
						  	step.matchID, 
						  	step.nickname,
						  	"888888").start();
				break;
			
			case 2:
				// This is reached when the wait gives up with the phone still on the camera's
				// access point, so the user gets a dialog and can press confirm again.
				step.doingLayout.setVisibility(View.GONE);
				step.setConfirmEnabled(true);
				MainActivity.showAlertDialog(step,
					step.getText(R.string.tips_warning), 
					step.getText(R.string.msg_no_change_ap_alert), 
					step.getText(R.string.ok));
				break;
			
			case 5:
				Toast.makeText(step, 
						step.getText(R.string.tips_add_camera_ok).toString(), 
						Toast.LENGTH_SHORT).show();
				// The screen's own intent is handed back with RESULT_OK before the screen closes.
				step.setResult(Activity.RESULT_OK, step.intent);
				step.finish();
				break;
			
			case 6:
				result = (ApiResult)msg.obj;
				errorId = result.getErrorCode();				
			
				String msgText = step.getText(R.string.msg_device_insert_fail).toString();
				// An error code of -1 means a network failure; it gets the network error text.
				if(result.getErrorCode() == -1)
				{
					msgText += " " + step.getText(R.string.msg_network_error).toString();
					MainActivity.showAlertDialog(step, 
							step.getText(R.string.tips_warning), 
							msgText, 
							step.getText(R.string.ok));
				}
				else
				{
					msgText = step.getText(MainActivity.getErrorMessageRes(errorId)).toString();
					// These three error codes get a short toast instead of a dialog.
					if((errorId == 8211) || (errorId == 8216) || (errorId == 8218))
					{
						Toast.makeText(step, msgText, Toast.LENGTH_SHORT).show();
					}
					else
					{
						MainActivity.showAlertDialog(step, 
							step.getText(R.string.tips_warning), 
							msgText, 
							step.getText(R.string.ok));
					}
				}
				// Either way the progress view goes and confirm works again, so the user can retry.
				step.doingLayout.setVisibility(View.GONE);
				step.setConfirmEnabled(true);
				break;
		}
    }
}
