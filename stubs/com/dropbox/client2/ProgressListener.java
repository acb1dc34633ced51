/*
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): progress of a transfer.
 */
package com.dropbox.client2;

public abstract class ProgressListener {

	/** Least time in milliseconds between two onProgress calls. */
	public long progressInterval() {
		return 500;
	}

	public abstract void onProgress(long bytes, long total);
}
