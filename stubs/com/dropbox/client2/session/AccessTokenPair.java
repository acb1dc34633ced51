/*
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): the access token pair a user's
 * authorization yields.
 */
package com.dropbox.client2.session;

public class AccessTokenPair extends TokenPair {

	public AccessTokenPair(String key, String secret) {
		super(key, secret);
	}
}
