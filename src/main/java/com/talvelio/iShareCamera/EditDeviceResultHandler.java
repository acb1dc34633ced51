/*
 * Handles the outcome of a device edit on the UI thread. Code 0 shows the error text for the
 * ApiResult's error code. Code 1 runs discovery again, commits the pending name and credentials to
 * the device object and the database, restarts the device connection with them, and closes the
 * activity with an OK result.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.NetworkUtil;

class EditDeviceResultHandler extends Handler {
	final EditDeviceActivity activity;

	EditDeviceResultHandler(EditDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			ApiResult apiResult = (ApiResult) message.obj;
			int errorCode = apiResult.getErrorCode();
			String errorMessage = activity.errorMessage(errorCode);
			Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			// Discovery is run with the account name and the hashed password, never the plain one.
			MainActivity.protocol
					.wscProtocol_WanDiscovery(
							MainActivity.protocolHandle,
							activity.app.getUserName(),
							NetworkUtil
									.hashPassword(activity.app.getPassword()),
							"{\"CLIENT\":\"YOUR_CLIENT_ID\", \"SERVER\":[\"203.0.113.1:9530\",\"203.0.113.2:9530\",\"203.0.113.3:9530\",\"203.0.113.4:9530\"]}",
							0);
			activity.device.name = activity.pendingName;
			activity.device.viewAccount = activity.pendingUid;
			activity.device.viewPassword = activity.pendingSecurityCode;
			// The stored row is rewritten from the pending values, with empty strings in the two
			// slots after the name.
			DeviceDatabase deviceDatabase = new DeviceDatabase(
					activity);
			deviceDatabase.updateDevice(activity.device.id,
					activity.device.uuid, activity.pendingName, "",
					"", activity.pendingUid,
					activity.pendingSecurityCode,
					activity.device.eventNotification, activity.device.cameraChannel,
					activity.device.serialNumber, activity.device.matchId);
			// With no live connection only the stored values change; with one, channel 0 is
			// stopped and reopened with the new account and security code.
			if (activity.connection != null) {
				activity.connection.unregisterCallback(activity);
				activity.connection.stopChannel(0);
				activity.connection.disconnect();
				activity.connection.startChannel(0, activity.pendingUid,
						activity.pendingSecurityCode);
			}
			System.out.println("DevicePwd saved");
			Toast.makeText(activity,
					activity.getText(R.string.tips_edit_camera_ok)
							.toString(), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			// -1 is Activity.RESULT_OK.
			activity.setResult(-1, intent);
			activity.finish();
		}

		// Runs for every message code, so the progress dialog closes on failure as well as on
		// success.
		activity.progressDialog.dismiss();
	}
}
