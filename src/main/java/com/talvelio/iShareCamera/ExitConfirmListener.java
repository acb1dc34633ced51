/*
 * On confirmation, dismisses the dialog first and then calls exitApp on MainActivity, so the
 * dialog is closed before the app shuts down.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class ExitConfirmListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitConfirmListener(MainActivity mainactivity) {
	activity = mainactivity;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
	dialoginterface.dismiss();
	activity.exitApp();
    }
}
