/*
 * Opens LanActivity on click with a plain intent, not for a result and without a custom
 * transition.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.view.View;

class LanClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LanClickListener(LoginActivity owner) {
	activity = owner;
    }

    public void onClick(View view) {
	Intent intent = new Intent(activity, LanActivity.class);
	activity.startActivity(intent);
    }
}
