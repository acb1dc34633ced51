/*
 * Handles the Cancel button of the test mail wait dialog. If a test thread is recorded, it is
 * cancelled, and that thread closes the dialog when it finishes. Otherwise the dialog is dismissed
 * directly.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;

@SuppressWarnings("unused")
class TestMailCancelListener implements View.OnClickListener {
	final SmtpTestClickListener owner;
	private final AlertDialog dialog;

	TestMailCancelListener(SmtpTestClickListener owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (owner.owner.activity.task != null) {
			owner.owner.activity.task.cancel();
		} else {
			dialog.dismiss();
		}
	}

}
