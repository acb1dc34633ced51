/*
 * Cancel-button handler for FileListTask's dialog; it flags the task cancelled and sets the
 * message shown when it fails.
 */
package com.talvelio.iShareCamera.api;

import android.content.DialogInterface;

class FileListCancelListener implements DialogInterface.OnClickListener {
	
	final FileListTask listTask;

	FileListCancelListener(FileListTask listTask) {
		this.listTask = listTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		listTask.cancelled = true;
		listTask.errorMessage = "Canceled";
	}
}
