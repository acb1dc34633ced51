package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class DismissListener2 implements DialogInterface.OnClickListener {
	final UpgradeActivity activity;

	DismissListener2(UpgradeActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
