/*
 * Calls listDevices with the login activity's user name and password, reading both when run, and
 * ignores the returned value.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.DeviceApi;

class AccountSyncRunnable implements Runnable {
    final LoginActivity activity;

    AccountSyncRunnable(LoginActivity loginactivity) {
	activity = loginactivity;
    }

    public void run() {
	(new DeviceApi()).listDevices(activity.userName, activity.password);
    }
}
