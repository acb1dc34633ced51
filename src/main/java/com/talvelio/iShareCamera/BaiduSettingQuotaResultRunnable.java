/*
 * Main-thread result step for the quota check: status 0 logs total and used bytes, marks the
 * setting authorized and posts 2; other statuses post nothing.
 */
package com.talvelio.iShareCamera;

import com.dalneza.TransferStats;

class BaiduSettingQuotaResultRunnable implements Runnable {
	private final TransferStats result;
	final BaiduSettingQuotaTask task;

	BaiduSettingQuotaResultRunnable(BaiduSettingQuotaTask task,
			TransferStats result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		if (result.info.status == 0) {
			System.out.println("Baidu total: " + result.totalBytes + "  used: "
					+ result.usedBytes);
			task.setting.authorized = true;
			task.setting.handler
					.sendEmptyMessage(2);
		}
	}
}
