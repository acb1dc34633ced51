/*
 * Runs off the UI thread to wait for the phone to drop the camera's access point, then reports to
 * PostWifiPasswordActivity's resultHandler. It posts message 2 once the phone has left, or message
 * 3 when the retry limit is reached.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.NetworkUtil;

class AddDeviceWaitTask implements Runnable {
	final PostWifiPasswordActivity postWifiPasswordActivity;

	AddDeviceWaitTask(PostWifiPasswordActivity activity) {
		this.postWifiPasswordActivity = activity;
	}

	@Override
	public void run() {
		System.out.println("add start");
		try {
			// A fixed 10-second delay comes before the first check; an interrupt only prints the
			// trace and the wait continues.
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("end wait");

		int sleep_index = 0;
		// Wait until the phone has left the camera's access point, giving up after 10 tries
		while (NetworkUtil.isCameraApConnected(this.postWifiPasswordActivity)) {
			try {
				Thread.sleep(3000);
				System.out.println("addDevice_sleep:" + sleep_index);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sleep_index++;
			// With 3-second sleeps, ten failed checks give up about 30 seconds after the initial
			// delay.
			if (sleep_index >= 10) {
				this.postWifiPasswordActivity.resultHandler.sendEmptyMessage(3);
				return;
			}
		}

		this.postWifiPasswordActivity.resultHandler.sendEmptyMessage(2);
	}
}
