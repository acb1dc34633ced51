/*
 * Closes the email setting dialog that was passed in at construction. The dialog is dismissed
 * without saving or sending anything.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;

@SuppressWarnings("unused")
class EmailDialogCancelListener implements View.OnClickListener {
	final EmailSettingClickListener owner;
	private final AlertDialog dialog;

	EmailDialogCancelListener(EmailSettingClickListener owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
