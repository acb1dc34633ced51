/*
 * Logs in through the cloud API with the activity's stored credentials. On success it records the
 * account, the logged-in flag and the email on the app before posting message 1; otherwise it
 * posts message 0 to the login handler.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.CloudApi;
import com.talvelio.iShareCamera.api.DeviceListResult;

class LoginRunnable implements Runnable {
    final LoginActivity activity;

    LoginRunnable(LoginActivity owner) {
	activity = owner;
    }

    public void run() {
	DeviceListResult loginResult = (new CloudApi()).login(
		activity.userName, activity.password);
	if (loginResult.isSuccess()) {
	    activity.app.setUserName(loginResult.getAccount());
	    activity.app.setLoggedIn(true);
	    activity.app.setEmail(loginResult.getEmail());
	    activity.uiHandler.sendEmptyMessage(1);
	} else {
	    activity.uiHandler.sendEmptyMessage(0);
	}
    }
}
