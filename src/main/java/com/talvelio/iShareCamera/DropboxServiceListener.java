package com.talvelio.iShareCamera;

import wsc.IServiceListener;

public class DropboxServiceListener implements IServiceListener {
	
	final DropboxActivity activity;	

	public DropboxServiceListener(DropboxActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void discoveryCallback(int result, String deviceIp) {
		//do nothing
	}

	/**
	 * Replies on any session other than activity.suffixNone are ignored.
	 */
	@Override
	public void sendMessageCallback(String sessionName, String response) {
		if (sessionName.equals(activity.suffixNone)) {
			DropboxResponseThread responseThread = new DropboxResponseThread(activity, response);
			responseThread.start();
		}
	}
}
