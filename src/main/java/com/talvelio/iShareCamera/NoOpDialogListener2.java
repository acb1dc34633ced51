package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class NoOpDialogListener2 implements DialogInterface.OnClickListener {
	final ScanQrCodeListener parent;

	NoOpDialogListener2(ScanQrCodeListener parent) {
		super();
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
