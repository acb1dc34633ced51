/*
 * Sleeps for the activity's timeout, then posts message 3. An interruption ends the wait early,
 * but the message is still sent.
 */
package com.talvelio.iShareCamera;

class LoginTimeoutRunnable implements Runnable {
    final LoginActivity activity;

    LoginTimeoutRunnable(LoginActivity owner) {
	activity = owner;
    }

    public void run() {
	try {
	    Thread.sleep(activity.timeoutMillis);
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}
	activity.uiHandler.sendEmptyMessage(3);
    }
}
