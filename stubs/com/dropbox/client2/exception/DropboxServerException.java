/*
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): an error status from the
 * storage, with the HTTP-style codes the app tests.
 */
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {

	public static final int _304_NOT_MODIFIED = 304;
	public static final int _401_UNAUTHORIZED = 401;
	public static final int _403_FORBIDDEN = 403;
	public static final int _404_NOT_FOUND = 404;
	public static final int _406_NOT_ACCEPTABLE = 406;
	public static final int _415_UNSUPPORTED_MEDIA = 415;

	/** The error text of a reply, and the text meant for the user when the storage gives one. */
	public static class Error {
		public String error;
		public String userError;
	}

	public final int error;
	public final Error body = new Error();

	public DropboxServerException(int error, String message) {
		super(message);
		this.error = error;
		// userError stays null here; the SDK fills it from the reply.
		body.error = message;
	}
}
