/*
 * Protocol listener that ignores device discovery and hands message replies for the activity's own
 * session to a DropboxResponseThread, keeping the JSON work off the callback thread.
 */
package com.talvelio.iShareCamera;

import wsc.IServiceListener;

public class DropboxServiceListener implements IServiceListener {
	
	final DropboxActivity activity;	

	public DropboxServiceListener(DropboxActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Discovery results are not needed for Dropbox settings.
	 */
	@Override
	public void discoveryCallback(int result, String deviceIp) {
		//do nothing
	}

	/**
	 * Replies on any session other than activity.sessionId are ignored.
	 */
	@Override
	public void sendMessageCallback(String sessionName, String response) {
		if (sessionName.equals(activity.sessionId)) {
			DropboxResponseThread responseThread = new DropboxResponseThread(activity, response);
			responseThread.start();
		}
	}
}
