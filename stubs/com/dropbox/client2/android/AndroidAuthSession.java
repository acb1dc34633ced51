/*
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): the app's session with
 * Dropbox. Sign-in is plain here: no web page is shown; startAuthentication counts as the user
 * allowing access, so the next authenticationSuccessful() is true and finishAuthentication()
 * links the session with a new access token pair. The pairs handed out are remembered, so the
 * camera stand-in can tell a real one.
 */
package com.dropbox.client2.android;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession implements Session {

	private static final Set issued = Collections.synchronizedSet(new HashSet());

	private AccessTokenPair accessTokenPair;
	private AccessTokenPair authorized;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
		this(appKeyPair, accessType, null);
	}

	/**
	 * The app key pair and access type are dropped in this stub; the SDK session keeps both.
	 */
	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType, AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
	}

	/** True when the pair was handed out by a sign-in of this stand-in. */
	public static boolean isIssued(String key, String secret) {
		return issued.contains(key + "|" + secret);
	}

	public void startAuthentication(Context context) {
		AccessTokenPair pair = new AccessTokenPair(UUID.randomUUID().toString().replace("-", "").substring(0, 15),
				UUID.randomUUID().toString().replace("-", "").substring(0, 15));
		issued.add(pair.key + "|" + pair.secret);
		authorized = pair;
	}

	public boolean authenticationSuccessful() {
		return authorized != null;
	}

	public void finishAuthentication() throws IllegalStateException {
		if (authorized == null)
			throw new IllegalStateException("no authentication was completed");
		accessTokenPair = authorized;
		authorized = null;
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	public boolean isLinked() {
		return accessTokenPair != null;
	}

	/** Forgets the access token pair on this phone. */
	public void unlink() {
		accessTokenPair = null;
	}
}
