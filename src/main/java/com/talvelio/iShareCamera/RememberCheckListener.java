/*
 * Toggles the remember-me flag on each click and swaps the check button's background between the
 * checked and unchecked drawables to match the new value.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class RememberCheckListener implements View.OnClickListener {
    final LoginActivity activity;

    RememberCheckListener(LoginActivity owner) {
	activity = owner;
    }

    public void onClick(View view) {
	if (activity.rememberMe) {
	    activity.rememberCheckButton
		    .setBackgroundResource(R.drawable.uncheck);
	    activity.rememberMe = false;
	} else {
	    activity.rememberCheckButton
		    .setBackgroundResource(R.drawable.checked);
	    activity.rememberMe = true;
	}
    }
}
