/*
 * Shows the progress dialog, then clears the stored key on a worker thread whose message 7 later
 * dismisses that dialog.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class BaiduDeleteClickListener implements View.OnClickListener {
	final BaiduActivity activity;

	BaiduDeleteClickListener(BaiduActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.progressDialog.show();

		new BaiduAccountClearThread(activity).start();
	}
}
