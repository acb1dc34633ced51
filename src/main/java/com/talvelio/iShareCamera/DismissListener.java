/*
 * Closes the dialog whose button was clicked and takes no other action, whichever button was
 * pressed.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissListener(MainActivity mainactivity) {
	activity = mainactivity;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
	dialoginterface.dismiss();
    }
}
