/*
 * Closes the registration screen on click; this handler sets no result or extras.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.view.View.OnClickListener;

class RegisterCancelListener implements OnClickListener {
	final RegisterActivity registerActivity;

	RegisterCancelListener(RegisterActivity activity) {
		this.registerActivity = activity;
	}

	@Override
	public void onClick(View v) {
		this.registerActivity.finish();
	}
}
