/*
 * On the retry button, shows a toast and stops if the phone is on the camera's access point.
 * Otherwise it shows the shared progress dialog with a working message and starts the activity's
 * camera removal runnable on a new thread.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;
import android.widget.Toast;

import com.talvelio.iShareCamera.api.NetworkUtil;

class ConnectRetryListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    ConnectRetryListener(MainActivity mainactivity) {
	activity = mainactivity;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
	if (NetworkUtil.isCameraApConnected(activity)) {
	    Toast.makeText(activity, activity.getText(R.string.msg_connect_camera_ap), Toast.LENGTH_SHORT).show();
	} else {
	    activity.progressDialog.setMessage(activity.getString(R.string.msg_doing));
	    activity.progressDialog.show();
	    // The camera removal runs off the UI thread while the progress dialog shows.
	    new Thread(activity.removeCameraRunnable).start();
	}
    }
}
