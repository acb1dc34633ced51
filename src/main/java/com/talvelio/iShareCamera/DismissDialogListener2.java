package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the email settings dialog without saving anything.
 */
@SuppressWarnings("unused")
class DismissDialogListener2 implements View.OnClickListener {
	final EmailSettingClickListener owner;
	private final AlertDialog dialog;

	DismissDialogListener2(EmailSettingClickListener owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
