/*
 * Logs out on a worker thread only when busy marks an existing session, then clears the saved key
 * and starts a fresh authorization.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class BaiduLogoutClickListener implements View.OnClickListener {
	final BaiduActivity activity;

	BaiduLogoutClickListener(BaiduActivity activity) {
		this.activity = activity;
	}

        @Override
	public void onClick(View view) {
		if (activity.busy) {
			new Thread(new BaiduLogoutTask(this)).start();
		}
		activity.saveAccessKey(null);
		activity.busy = false;
		activity.startAuth();
	}
}
