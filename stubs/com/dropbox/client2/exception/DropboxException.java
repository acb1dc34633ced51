/*
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): base of its errors.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

	public DropboxException(String message) {
		super(message);
	}
}
