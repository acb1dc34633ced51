/*
 * Dialog button handler for the login screen whose click takes no action of its own.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class LoginNoOpDialogListener implements android.content.DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginNoOpDialogListener(LoginActivity owner) {
	activity = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
