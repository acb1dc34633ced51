/*
 * Fetches quota with the activity's current access key on a background thread, since the fetch
 * blocks, and hands the result to the main thread through the handler.
 */
package com.talvelio.iShareCamera;

import com.dalneza.Fetcher;
import com.dalneza.TransferStats;

class BaiduQuotaTask implements Runnable {
	final BaiduActivity activity;

	BaiduQuotaTask(BaiduActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Fetcher fetch = new Fetcher(); // create fetcher
		fetch.setAccessToken(activity.accessKey);
		TransferStats result = fetch.fetch(); // call fetch method
		activity.messageHandler.post(new BaiduQuotaResultRunnable(this, result));
	}
}
