/*
 * Negative button of the scanner-download prompt: it does nothing beyond the click itself, so no
 * download starts.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class ApkDownloadCancelListener implements DialogInterface.OnClickListener {
	final ScanQrCodeListener parent;

	ApkDownloadCancelListener(ScanQrCodeListener parent) {
		super();
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
