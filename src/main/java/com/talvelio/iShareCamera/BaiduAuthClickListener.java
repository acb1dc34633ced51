/*
 * Restarts authorization from a button click, first clearing busy so the screen counts as
 * unauthorized until login completes.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class BaiduAuthClickListener implements View.OnClickListener {
	final BaiduActivity activity;

	BaiduAuthClickListener(BaiduActivity activity) {
		this.activity = activity;
	}

        @Override
	public void onClick(View view) {
		activity.busy = false;
		activity.startAuth();
	}
}
