/*
 * Dismisses the Wi-Fi management dialog given at construction whenever the attached button is
 * clicked, changing no settings.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	WifiManageClickListener activity;
	private final AlertDialog pwdAlertDialog;
	
    DismissDialogClickListener(WifiManageClickListener listener, final AlertDialog pwdAlertDialog1) {
    	activity = listener;
    	pwdAlertDialog = pwdAlertDialog1;
    }

	@Override
	public void onClick(View vx) {
		pwdAlertDialog.dismiss();
	}
}
