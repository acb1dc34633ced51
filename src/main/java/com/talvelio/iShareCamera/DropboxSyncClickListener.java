package com.talvelio.iShareCamera;

import android.view.View;

/**
 * Shows the progress dialog first; the handler dismisses it when the sync thread reports back.
 */
class DropboxSyncClickListener implements View.OnClickListener {
	
	final DropboxActivity activity;	

	DropboxSyncClickListener(DropboxActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.progressDialog.show();
		DropboxSyncThread syncThread = new DropboxSyncThread(activity);
		syncThread.start();
	}
}
