/*
 * Applies a quota result on the main thread: only status 0 sets authorized and posts 2; any other
 * status posts nothing and leaves authorized unchanged.
 */
package com.talvelio.iShareCamera;

import com.dalneza.TransferStats;

class BaiduSettingQuotaRefreshResultRunnable implements Runnable {
	private final TransferStats result;
	final BaiduSettingQuotaRefreshTask task;

	BaiduSettingQuotaRefreshResultRunnable(BaiduSettingQuotaRefreshTask task,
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
