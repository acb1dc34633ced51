/*
 * Turns result codes from account work into feedback on the main thread: error or success toasts,
 * a refreshed email, a stored password, or closing the screen. Every message, even one with no
 * case, ends by dismissing the progress dialog.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AccountActivityHandler extends Handler {
	final AccountActivity activity;

	AccountActivityHandler(AccountActivity accountactivity) {
		activity = accountactivity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			Toast.makeText(activity,
					activity.getErrorMessage(activity.errorCode),
					Toast.LENGTH_SHORT).show();
			break;
		case 5:
			activity.showEmail();
			Toast.makeText(activity,
					activity.getString(R.string.msg_email_change_succ),
					Toast.LENGTH_SHORT).show();
			activity.dialog.dismiss();
			break;
		case 6:
			Toast.makeText(activity,
					activity.getErrorMessage(activity.errorCode),
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			activity.app.setPassword(activity.password);
			// The password reaches preferences only when a non-empty user name is already saved;
			// otherwise it lives only in the app object.
			if (activity.prefs.getString("SHARE_UserName", "").length() > 0)
				activity.prefs.edit().putString("SHARE_Password", activity.password).commit();
			Toast.makeText(
					activity,
					activity.getString(R.string.msg_save_login_password_succ),
					Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case 3:
			activity.showEmail();
			break;
		case 2:
			Toast.makeText(activity,
					activity.getString(R.string.msg_old_password_error),
					Toast.LENGTH_SHORT).show();
			break;

		}

		activity.progressDialog.dismiss();
	}
}
