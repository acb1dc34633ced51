/*
 * Click handler that marks a Dropbox link as pending on the activity and then starts Dropbox
 * authentication from it.
 */
package com.talvelio.iShareCamera;

import android.view.View;

import com.dropbox.client2.android.AndroidAuthSession;

class DropboxAuthClickListener implements View.OnClickListener {
	
	final DropboxActivity activity;

	DropboxAuthClickListener(DropboxActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pendingLink = true;
		((AndroidAuthSession)activity.dropboxApi.getSession()).startAuthentication(activity);
	}
}
