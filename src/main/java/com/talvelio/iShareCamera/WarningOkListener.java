/*
 * Handles the OK button of the warning shown when required email fields are missing. It takes no
 * action of its own and sends nothing to the device.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

@SuppressWarnings("unused")
class WarningOkListener implements DialogInterface.OnClickListener {
	final SmtpTestClickListener owner;

	WarningOkListener(SmtpTestClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
