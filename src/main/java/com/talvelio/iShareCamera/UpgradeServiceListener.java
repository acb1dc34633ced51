/*
 * Receives messages from the session service; for those sent by the device being upgraded, it
 * parses the status on a new thread. Discovery callbacks are ignored.
 */
package com.talvelio.iShareCamera;

import wsc.IServiceListener;

public class UpgradeServiceListener implements IServiceListener {
	final UpgradeActivity activity;

	public UpgradeServiceListener(UpgradeActivity activity) {
		super();
		this.activity = activity;
	}
	
	public void discoveryCallback(int code, String message) {
	}
	
	public void sendMessageCallback(String sender, String message) {
		if(sender.equals(this.activity.matchId)) {
			new UpgradeStatusThread(this.activity, message).start();
		}
	}
}
