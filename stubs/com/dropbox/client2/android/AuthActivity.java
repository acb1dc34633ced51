/*
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): the sign-in screen that the
 * app's manifest declares for its db-<app key> scheme. The stand-in's sign-in needs no page
 * (AndroidAuthSession.startAuthentication), so this screen closes at once.
 */
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the SDK's screen, which runs the Dropbox sign-in, this one shows nothing.
		finish();
	}
}
