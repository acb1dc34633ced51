/*
 * Validates the registration form and, when every check passes, shows the progress dialog and
 * starts RegisterTask on a new thread. The inputs are stored on the activity as pending fields,
 * which RegisterTask and RegisterHandler read later. The first failing check shows one toast and
 * stops.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.talvelio.iShareCamera.api.NetworkUtil;

class RegisterSubmitListener implements OnClickListener {
	final RegisterActivity registerActivity;

	RegisterSubmitListener(RegisterActivity activity) {
		this.registerActivity = activity;
	}

	@Override
	public void onClick(View v) {
		RegisterActivity activity = this.registerActivity;
		activity.pendingUsername = activity.usernameEdit.getText().toString();
		activity.pendingPassword = activity.passwordEdit.getText().toString();
		activity.pendingEmail = activity.emailEdit.getText().toString();
		// The checks run in this order: empty username, empty password, empty email, username
		// length, password length, email format, confirmation match, then the camera access point.
		if (activity.pendingUsername.length() < 1) {
			Toast.makeText(activity, activity.getString(R.string.msg_must_username), Toast.LENGTH_SHORT).show();
		} else if (activity.pendingPassword.length() < 1) {
			Toast.makeText(activity, activity.getString(R.string.msg_must_password), Toast.LENGTH_SHORT).show();
		} else if (activity.pendingEmail.length() < 1) {
			Toast.makeText(activity, activity.getString(R.string.msg_must_email), Toast.LENGTH_SHORT).show();
		} else if (activity.pendingUsername.length() >= 2 && activity.pendingUsername.length() <= 32) {
			if (activity.pendingPassword.length() >= 2 && activity.pendingPassword.length() <= 32) {
				if (!NetworkUtil.isValidEmail(activity.pendingEmail)) {
					Toast.makeText(activity, activity.getString(R.string.msg_email_error), Toast.LENGTH_SHORT).show();
				} else {
					String confirm_password = activity.confirmPasswordEdit.getText().toString();
					if (!activity.pendingPassword.equals(confirm_password)) {
						Toast.makeText(activity, activity.getString(R.string.msg_password_confirm_error), Toast.LENGTH_SHORT).show();
					} else if (NetworkUtil.isCameraApConnected(activity)) {
						Toast.makeText(activity, activity.getText(R.string.msg_connect_camera_ap), Toast.LENGTH_SHORT).show();
					} else {
						activity.progressDialog.show();
						new Thread(activity.registerTask).start();
					}
				}
			} else {
				Toast.makeText(activity, activity.getString(R.string.msg_password_len_error), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, activity.getString(R.string.msg_username_len_error), Toast.LENGTH_SHORT).show();
		}
	}
}
