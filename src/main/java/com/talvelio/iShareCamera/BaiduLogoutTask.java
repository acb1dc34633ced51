/*
 * Runs the blocking logout off the UI thread with the activity's current key, then posts the
 * boolean result back through the handler.
 */
package com.talvelio.iShareCamera;

import com.cloud.auth.AuthClient;

class BaiduLogoutTask implements Runnable {
	final BaiduLogoutClickListener listener;

	BaiduLogoutTask(BaiduLogoutClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		final boolean ret = new AuthClient().logout(listener.activity.accessKey);
		listener.activity.messageHandler.post(new BaiduLogoutResultRunnable(this, ret));
	}
}
