/*
 * Receives protocol callbacks for the advanced settings screen. It acts only on message replies,
 * handing each one to a ResponseParseThread.
 */
package com.talvelio.iShareCamera;

import wsc.IServiceListener;

@SuppressWarnings("unused")
public class ServiceCallbackListener implements IServiceListener {
	final AdvancedSettingActivity activity;

	public ServiceCallbackListener(AdvancedSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void discoveryCallback(int type, String response) {

	}

	@Override
	public void sendMessageCallback(String threadId, String response) {
		String text = "sendMessageCallback session:" + threadId;
		System.out.println(text);
		// Replies for other sessions are ignored. Each matching reply gets its own thread, so
		// several replies may be parsed at the same time.
		if (threadId.equals(activity.sessionId))
		{
			new ResponseParseThread(activity, response).start();
		}
	}
}
