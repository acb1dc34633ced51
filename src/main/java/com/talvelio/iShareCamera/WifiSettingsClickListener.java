/*
 * Opens system settings when the dialog button is pressed: the general settings screen on API
 * level 11 and above, and the wireless settings screen on older versions.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

class WifiSettingsClickListener implements android.content.DialogInterface.OnClickListener {
    final LoginActivity activity;

    WifiSettingsClickListener(LoginActivity owner) {
	activity = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
	if (Build.VERSION.SDK_INT > 10)
	    activity.startActivity(new Intent("android.settings.SETTINGS"));
	else
	    activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
    }
}
