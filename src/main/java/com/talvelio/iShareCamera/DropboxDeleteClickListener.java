package com.talvelio.iShareCamera;

import android.view.View;

/**
 * Shows the progress dialog first; the handler dismisses it when the delete thread reports back.
 */
class DropboxDeleteClickListener implements View.OnClickListener {
	
	final DropboxActivity activity;	

	DropboxDeleteClickListener(DropboxActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.progressDialog.show();
		// Each click starts a new delete thread.
		DropboxDeleteThread deleteThread = new DropboxDeleteThread(activity);
		deleteThread.start();
	}
}
