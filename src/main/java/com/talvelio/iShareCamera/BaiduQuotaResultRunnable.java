/*
 * Applies a quota fetch result on the main thread: status 0 is taken as a valid token, so busy
 * becomes true and message 4 shows the authorized controls; otherwise the status is logged and
 * message 10 shows the not-logged-in state.
 */
package com.talvelio.iShareCamera;

import com.dalneza.TransferStats;

class BaiduQuotaResultRunnable implements Runnable {
	private final TransferStats result;
	final BaiduQuotaTask task;

	BaiduQuotaResultRunnable(BaiduQuotaTask task, TransferStats result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		if (result.info.status == 0) {
            // The total and used quota are printed.
            System.out.println("Baidu total: " + result.totalBytes + "  used: " + result.usedBytes);
			task.activity.busy = true;
			task.activity.messageHandler.sendEmptyMessage(4);
		} else {
			System.out.println("Baidu quota info.status.error = " + result.info.status);
			task.activity.messageHandler.sendEmptyMessage(10);
		}
	}
}
