/*
 * Handles the Cancel button of the format confirmation dialog. It takes no action of its own and
 * sends nothing to the device.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

@SuppressWarnings("unused")
class CancelDialogListener implements DialogInterface.OnClickListener {
	final FormatSdcardClickListener owner;

	CancelDialogListener(FormatSdcardClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
}
