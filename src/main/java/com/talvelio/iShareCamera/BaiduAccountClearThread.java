/*
 * Clears the stored access key off the UI thread, then posts message 7 so the activity's handler
 * resets the buttons and toasts the deletion.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.CloudApi;

class BaiduAccountClearThread extends Thread {
	final BaiduActivity activity;
	CloudApi client = new CloudApi();

	public BaiduAccountClearThread(BaiduActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.saveAccessKey(null);
		activity.messageHandler.sendEmptyMessage(7);
	}

}
