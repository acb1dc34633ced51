/*
 * Protocol listener that hands every message reply, from any session, to a
 * DropboxSettingResponseThread together with the session name, so the answer can go back on that
 * same session.
 */
package com.talvelio.iShareCamera;

import wsc.IServiceListener;

public class DropboxServiceMessageListener implements IServiceListener {
	
	final DropboxActivity activity;	

	public DropboxServiceMessageListener(DropboxActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void discoveryCallback(int result, String deviceIp) {
		// do nothing
	}

	@Override
	public void sendMessageCallback(String sessionName, String response) {
		// A new thread is started for each reply, so replies from several cameras are handled in
		// parallel.
		DropboxSettingResponseThread responseThread = new DropboxSettingResponseThread(activity, sessionName, response);
		responseThread.start();
	}
}
