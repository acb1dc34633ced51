/*
 * Registers a device under the signed-in account. It passes the app's user name and email, plus
 * fixed serial, key, name and password values, to insertDevice and prints whether the call
 * succeeded.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.DeviceApi;

class InsertDeviceRunnable implements Runnable {
    final MainActivity activity;

    InsertDeviceRunnable(MainActivity owner) {
	activity = owner;
    }

    public void run() {
	String account = activity.app.getUserName();
	String email = activity.app.getEmail();
	System.out.println("******InsertNewDevice******");
	ApiResult result = (new DeviceApi()).insertDevice(account, email,
		"7550112130500001", "DEVICE_KEY_PLACEHOLDER", "Camera", "888888");
	System.out.println((new StringBuilder("result.isSucc:")).append(
		result.isSuccess()).toString());
	result.isSuccess();
    }
}
