/*
 * Checks the stored access token by fetching quota off the UI thread, then posts the result for
 * main-thread handling by the result runnable.
 */
package com.talvelio.iShareCamera;

import com.dalneza.Fetcher;
import com.dalneza.TransferStats;

class BaiduQuotaRefreshTask implements Runnable {
	final BaiduActivity activity;

	BaiduQuotaRefreshTask(BaiduActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Fetcher fetch = new Fetcher(); // create fetcher
		fetch.setAccessToken(activity.accessKey);
		TransferStats result = fetch.fetch(); // call fetch method
		activity.messageHandler
				.post(new BaiduQuotaRefreshResultRunnable(this, result));
	}
}
