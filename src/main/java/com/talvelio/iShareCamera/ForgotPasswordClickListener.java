/*
 * Opens ForgotPasswordActivity for a result with request code 2 and an empty extras bundle. It
 * then applies the fade transition, which Android requires to come right after the start call.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener {
    final LoginActivity activity;

    ForgotPasswordClickListener(LoginActivity owner) {
	activity = owner;
    }

    public void onClick(View view) {
	Intent mainIntent = new Intent(activity, ForgotPasswordActivity.class);
		
	Bundle bundle = new Bundle();
	mainIntent.putExtras(bundle);
	activity.startActivityForResult(mainIntent, 2);
	activity.overridePendingTransition(R.anim.mainfadein,
		R.anim.splashfadeout);
    }
}
