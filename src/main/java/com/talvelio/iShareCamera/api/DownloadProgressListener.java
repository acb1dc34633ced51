/*
 * Forwards Dropbox download progress, in bytes received, to DownloadTask.updateProgress, which
 * turns it into a percentage on the dialog.
 */
package com.talvelio.iShareCamera.api;

import com.dropbox.client2.ProgressListener;

class DownloadProgressListener extends ProgressListener {
		
	final DownloadTask downloadTask;

	DownloadProgressListener(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}

	@Override
	public long progressInterval() {
		// Update the progress bar every half-second
		return 500;
	}
	
	@Override
	public void onProgress(long progress, long total) {
		downloadTask.updateProgress(progress);
	}
}
