/*
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2), which is not served by any
 * package registry: the session type the app's code names. Only the members the app calls.
 */
package com.dropbox.client2.session;

public interface Session {

	/** Which part of the Dropbox account an app key may reach. */
	public enum AccessType { DROPBOX, APP_FOLDER }

	boolean isLinked();
}
