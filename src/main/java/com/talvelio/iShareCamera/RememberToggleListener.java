/*
 * Flips the remember-me flag on each click and passes the new value to setRememberChecked; the two
 * branches differ only in that value.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class RememberToggleListener implements View.OnClickListener {
    final LoginActivity activity;

    RememberToggleListener(LoginActivity owner) {
	activity = owner;
    }

    public void onClick(View view) {
	if (activity.rememberMe) {
	    activity.rememberMe = false;
	    activity.setRememberChecked(activity.rememberMe);
	} else {
	    activity.rememberMe = true;
	    activity.setRememberChecked(activity.rememberMe);
	}
    }
}
