/*
 * Cancel-button handler for a DownloadTask's progress dialog: it flags the task cancelled, sets
 * the message shown on failure and closes the output stream if one is open.
 */
package com.talvelio.iShareCamera.api;

import android.content.DialogInterface;

import java.io.IOException;

class DownloadCancelListener implements DialogInterface.OnClickListener {
	
	final DownloadTask downloadTask;

	DownloadCancelListener(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		downloadTask.cancelled = true;
		downloadTask.errorMessage = "Canceled";

		if (downloadTask.outputStream != null) {
			try {
				downloadTask.outputStream.close();
			} catch (IOException e) {}
		}
	}
}
