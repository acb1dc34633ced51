/*
 * Loads an access key from the activity on a worker thread. If nothing comes back, it posts
 * message 0 to the activity's messageHandler. Otherwise it prints the first entry.
 */
package com.talvelio.iShareCamera;

@SuppressWarnings("unused")
class BaiduLookupRunnable implements Runnable {
	final BaiduActivity activity;

	BaiduLookupRunnable(BaiduActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		String[] strings = activity.loadAccessKey();
		if (strings == null || strings.length < 1) {
			activity.messageHandler.sendEmptyMessage(0);
		} else {
			System.out.println("Baidu:" + strings[0]);
		}

	}

}
