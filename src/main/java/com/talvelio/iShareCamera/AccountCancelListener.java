/*
 * Dismisses the account activity's current dialog on click; the dialog field is read at click
 * time, not when the listener is built.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class AccountCancelListener implements View.OnClickListener {
    final AccountActivity activity;

    AccountCancelListener(AccountActivity accountactivity) {
	activity = accountactivity;
    }

    public void onClick(View view) {
	activity.dialog.dismiss();
    }
}
