/*
 * Runs on the main thread with a quota fetch result: status 0 means the token works, so busy is
 * set and message 4 shows the authorized state; any other status is logged and posts 10.
 */
package com.talvelio.iShareCamera;

import com.dalneza.TransferStats;

class BaiduQuotaRefreshResultRunnable implements Runnable {
	private final TransferStats result;
	final BaiduQuotaRefreshTask task;

	BaiduQuotaRefreshResultRunnable(BaiduQuotaRefreshTask task,
			TransferStats result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		if (result.info.status == 0) {
            System.out.println("Baidu total: " + result.totalBytes + "  used: " + result.usedBytes);
			task.activity.busy = true;
			task.activity.messageHandler.sendEmptyMessage(4);
		} else {
			System.out.println("Baidu quota info.status.error = " + result.info.status);
			task.activity.messageHandler.sendEmptyMessage(10);
		}
	}
}
