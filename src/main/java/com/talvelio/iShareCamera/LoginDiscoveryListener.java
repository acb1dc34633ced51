package com.talvelio.iShareCamera;

import wsc.IServiceListener;

/**
 * Receives WAN discovery callbacks for the login screen.
 */
public class LoginDiscoveryListener implements IServiceListener {
    final LoginActivity activity;

    public LoginDiscoveryListener(LoginActivity loginactivity) {
	activity = loginactivity;
    }

    /**
     * A failed result leaves sessionActive set, so a later successful callback is still handled.
     */
    public void discoveryCallback(int result, String response) {
    	// Only a successful result while the session is active is handled. Clearing sessionActive
    	// right away drops later callbacks, so one response is parsed.
    	if (result == 0 && activity.sessionActive) {
    		activity.sessionActive = false;
    		(new DiscoveryResponseThread(activity, response)).start();
    	}
    }

    /**
     * Session messages are ignored on the login screen.
     */
    public void sendMessageCallback(String s, String s1) {
    }
}
