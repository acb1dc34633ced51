/*
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): the session has no access token.
 */
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {

	public DropboxUnlinkedException(String message) {
		super(message);
	}
}
