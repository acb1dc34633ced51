/*
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): an OAuth 1 key/secret pair.
 */
package com.dropbox.client2.session;

public abstract class TokenPair {

	public final String key;
	public final String secret;

	public TokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
