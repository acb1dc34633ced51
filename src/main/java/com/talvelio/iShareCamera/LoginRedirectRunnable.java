/*
 * Leaves the splash screen for the login screen, finishing the splash so that back does not return
 * to it, and fades between the two.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;

class LoginRedirectRunnable implements Runnable {
	final SplashScreenActivity activity;
	
	LoginRedirectRunnable(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}
	
	public void run() {
		Intent intent = new Intent(this.activity, LoginActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
		this.activity.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
	}
}
