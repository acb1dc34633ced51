/*
 * Closes the password dialog without saving anything or touching the current device.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;

class PasswordCancelListener implements View.OnClickListener
{
	final LanActivity activity;
	private final AlertDialog dialog;

	PasswordCancelListener(LanActivity activity, AlertDialog dialog)
	{
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View paramView)
	{
		dialog.dismiss();
	}
}
