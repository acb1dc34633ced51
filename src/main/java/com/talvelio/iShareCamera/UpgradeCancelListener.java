/*
 * Dialog button that only dismisses the dialog and leaves the upgrade screen open.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class UpgradeCancelListener implements DialogInterface.OnClickListener {
	final UpgradeActivity activity;

	UpgradeCancelListener(UpgradeActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
