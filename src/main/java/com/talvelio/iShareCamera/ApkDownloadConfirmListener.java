/*
 * Positive button of the scanner-download prompt: it starts the download on a new thread so the
 * network transfer stays off the UI thread.
 */
package com.talvelio.iShareCamera;

import android.content.DialogInterface;

class ApkDownloadConfirmListener implements DialogInterface.OnClickListener {
	final ScanQrCodeListener parent;

	ApkDownloadConfirmListener(ScanQrCodeListener parent) {
		super();
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		new Thread(new ApkDownloadRunnable(this)).start();
	}
}
