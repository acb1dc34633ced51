/*
 * Receives protocol callbacks and hands each message whose uuid equals the activity's current
 * session to a new WifiResponseThread. Messages for other sessions and discovery results are
 * ignored.
 */
package com.talvelio.iShareCamera;

import wsc.IServiceListener;

public class WifiServiceListener implements IServiceListener {
	final PostWifiPasswordActivity postWifiPasswordActivity;

	public WifiServiceListener(PostWifiPasswordActivity activity) {
		this.postWifiPasswordActivity = activity;
	}

	@Override
	public void discoveryCallback(int count, String info) {
		// do nothing
	}

	@Override
	public void sendMessageCallback(String uuid, String message) {
		String session = this.postWifiPasswordActivity.session;
		if (uuid.equals(session)) {
			WifiResponseThread thread = new WifiResponseThread(this.postWifiPasswordActivity, message);
			thread.start();
		}
	}
}
