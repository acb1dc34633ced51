/*
 * Dialog button handler for the main screen whose click takes no action of its own.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class MainNoOpDialogListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    MainNoOpDialogListener(MainActivity owner) {
	activity = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
