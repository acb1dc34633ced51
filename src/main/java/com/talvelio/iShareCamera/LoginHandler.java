/*
 * Handles login outcomes on the UI thread by message code: 0 is a failed login, 1 success, 2 a
 * network error and 3 the timeout. Codes 0, 2 and 3 clear busy, show a toast and close the
 * progress dialog. Code 1 opens MainActivity, finishes the login screen, saves the credentials and
 * logs the time since the attempt started.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity owner) {
	activity = owner;
    }

    public void handleMessage(Message msg) {
	switch (msg.what) {
	case 0:
	    activity.busy = false;
	    Toast.makeText(activity, activity.getString(R.string.msg_login_fail), Toast.LENGTH_SHORT).show();
	    activity.progressDialog.dismiss();
	    break;
	case 1:
	    Intent mainIntent = new Intent(activity, MainActivity.class);
	    activity.startActivity(mainIntent);
	    activity.finish();
	    activity.saveCredentials();
	    activity.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
	    long now = System.currentTimeMillis();
	    System.out.println("Login total time:" + (now - activity.lastAttemptTime));
	    activity.progressDialog.dismiss();
	    break;
	case 2:
	    activity.busy = false;
	    Toast.makeText(activity, activity.getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
	    activity.progressDialog.dismiss();
	    break;
	case 3:
	    // The timeout acts only while an attempt is still busy and no success is pending, so a
	    // late timeout after success or failure does nothing.
	    if (!activity.loginPending && activity.busy) {
	        activity.busy = false;
		Toast.makeText(activity, activity.getString(R.string.msg_login_timeout), Toast.LENGTH_SHORT).show();
		activity.progressDialog.dismiss();
	    }
	    break;
	default:
	    break;
	}
    }
}
