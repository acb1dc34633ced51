/*
 * Click handler that closes the AlertDialog it was built with. It does not touch the search
 * activity's calendars or event type.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class DialogCancelListener implements OnClickListener {
	final SearchEventActivity searchEventActivity;

	private final AlertDialog dialog;

	DialogCancelListener(SearchEventActivity activity, AlertDialog dialog) {
		this.searchEventActivity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
