/*
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): a transfer stopped partway.
 */
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {

	public DropboxPartialFileException(String message) {
		super(message);
	}
}
