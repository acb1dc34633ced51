/*
 * Dialog button that closes the dialog and then the upgrade screen, which leaves with whatever
 * result was set before.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class DismissAndFinishListener implements DialogInterface.OnClickListener {
	final UpgradeActivity activity;

	DismissAndFinishListener(UpgradeActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finish();
	}
}
