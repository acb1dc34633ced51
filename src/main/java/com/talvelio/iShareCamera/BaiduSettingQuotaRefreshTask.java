/*
 * Checks the saved access token by fetching quota on a background thread, then posts the result
 * through uiHandler so it is handled on the main thread.
 */
package com.talvelio.iShareCamera;

import com.dalneza.Fetcher;
import com.dalneza.TransferStats;

class BaiduSettingQuotaRefreshTask implements Runnable {
	final BaiduSetting setting;

	BaiduSettingQuotaRefreshTask(BaiduSetting setting) {
		this.setting = setting;
	}

	@Override
	public void run() {
		Fetcher fetch = new Fetcher(); // create fetcher
		fetch.setAccessToken(setting.accessKey);
		TransferStats result = fetch.fetch(); // call fetch method
		setting.uiHandler.post(new BaiduSettingQuotaRefreshResultRunnable(
				this, result));
	}
}
