/*
 * Opens RegisterActivity for a result with request code 1 and an empty extras bundle. It then
 * applies the fade transition right after the start call, as Android requires.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final LoginActivity activity;

    RegisterClickListener(LoginActivity owner) {
	activity = owner;
    }

    public void onClick(View view) {
	Intent mainIntent = new Intent(activity, RegisterActivity.class);
	Bundle bundle = new Bundle();
	mainIntent.putExtras(bundle);
	activity.startActivityForResult(mainIntent, 1);
	activity.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
    }
}
