/*
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): reading or writing the data failed.
 */
package com.dropbox.client2.exception;

public class DropboxIOException extends DropboxException {

	public DropboxIOException(String message) {
		super(message);
	}
}
