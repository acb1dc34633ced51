/*
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): a reply could not be read.
 */
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {

	public DropboxParseException(String message) {
		super(message);
	}
}
