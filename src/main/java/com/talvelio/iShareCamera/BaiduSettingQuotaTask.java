/*
 * Runs the blocking quota fetch with the setting screen's current token away from the UI thread
 * and posts the outcome back through uiHandler.
 */
package com.talvelio.iShareCamera;

import com.dalneza.Fetcher;
import com.dalneza.TransferStats;

class BaiduSettingQuotaTask implements Runnable {
	final BaiduSetting setting;

	BaiduSettingQuotaTask(BaiduSetting setting) {
		this.setting = setting;
	}

	@Override
	public void run() {
		Fetcher fetch = new Fetcher(); // create fetcher
		fetch.setAccessToken(setting.accessKey);
		TransferStats result = fetch.fetch(); // call fetch method
		setting.uiHandler
				.post(new BaiduSettingQuotaResultRunnable(this, result));
	}
}
