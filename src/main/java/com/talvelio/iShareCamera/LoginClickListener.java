/*
 * Starts a login attempt from the login form. It rejects empty fields, a missing network and a
 * camera access point connection with messages. Otherwise it stores the lowercased SSID as the
 * server, keeps the credentials on the activity, shows progress and sends a WAN discovery with the
 * hashed password. The activity's timeout runnable then starts on its own thread.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.Toast;

import com.talvelio.iShareCamera.api.NetworkUtil;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity owner) {
	activity = owner;
    }

    public void onClick(View view) {
	// A tap while an attempt is running is ignored until the handler clears busy.
	if (activity.busy)
	    return;
	String userName = activity.usernameEdit.getText().toString();
	String password = activity.passwordEdit.getText().toString();
	if (userName.length() < 1) {
	    Toast.makeText(activity, activity.getString(R.string.msg_must_username), Toast.LENGTH_SHORT).show();
	    return;
	}
	if (password.length() < 1) {
	    Toast.makeText(activity, activity.getString(R.string.msg_must_password), Toast.LENGTH_SHORT).show();
	    return;
	}
	if (!NetworkUtil.isNetworkConnected(activity)) {
	    String msg = activity.getText(R.string.txtNoNetworkConnection).toString();
	    String title = activity.getText(R.string.msg_network_error).toString();
	    activity.showErrorDialog(title, msg);
	    return;
	}
	if (NetworkUtil.isCameraApConnected(activity)) {
	    Toast.makeText(activity, activity.getText(R.string.msg_connect_camera_ap), Toast.LENGTH_SHORT).show();
	    return;
	}

	String ssid = NetworkUtil.getWifiSsid(activity);
	// The SSID is lowercased before it is stored, whereas the discovery thread stores it as read.
	ssid = ssid.toLowerCase();
	activity.app.setServer(ssid);
	activity.userName = userName;
	activity.password = password;
	activity.progressDialog.show();

	// busy stays set until the attempt ends; sessionActive lets the first discovery callback claim it.
	activity.busy = true;
	activity.sessionActive = true;
	MainActivity.protocol.wscProtocol_WanDiscovery(MainActivity.protocolHandle, userName, NetworkUtil.hashPassword(password), "{\"CLIENT\":\"75501\", \"SERVER\":[\"203.0.113.1:9530\",\"203.0.113.2:9530\",\"203.0.113.3:9530\",\"203.0.113.4:9530\"]}", 0);

	activity.lastAttemptTime = System.currentTimeMillis();
	// Clearing loginPending lets the timeout message end this attempt unless a successful response
	// sets the flag first.
	activity.loginPending = false;
	(new Thread(activity.timeoutRunnable)).start();
    }
}
