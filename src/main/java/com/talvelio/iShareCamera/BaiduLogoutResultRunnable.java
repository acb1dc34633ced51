/*
 * Posted back to the main thread by the logout task so the toast, such as "Logout true", is shown
 * from the UI thread.
 */
package com.talvelio.iShareCamera;

import android.widget.Toast;

class BaiduLogoutResultRunnable implements Runnable {
	private final boolean result;
	final BaiduLogoutTask task;

	BaiduLogoutResultRunnable(BaiduLogoutTask logoutTask, boolean result) {
		task = logoutTask;
		this.result = result;
	}

        @Override
	public void run() {
		Toast.makeText(
				task.listener.activity.getApplicationContext(), "Logout " + result,
				Toast.LENGTH_SHORT).show();
	}
}
