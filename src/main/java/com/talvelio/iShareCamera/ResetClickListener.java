/*
 * Validates a password reset request before sending it. The username and email must be non-empty,
 * the email must be well formed, and the phone must not be connected to the camera's access point.
 * The values are first stored on the activity, so the background reset task and the result handler
 * read the same ones. The progress dialog is then shown and the reset runs on a new thread.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.Toast;

import com.talvelio.iShareCamera.api.NetworkUtil;

class ResetClickListener
	implements android.view.View.OnClickListener
{
	final ForgotPasswordActivity activity;

	ResetClickListener(ForgotPasswordActivity owner)
	{
		activity = owner;
	}

	public void onClick(View view)
	{
		activity.pendingUsername = activity.usernameField.getText().toString();
		activity.pendingEmail = activity.emailField.getText().toString();
		
		// The checks run in order, and only the first failing one shows a toast.
		if (activity.pendingUsername.length() < 1) {
			Toast.makeText(activity, activity.getString(R.string.msg_must_username), Toast.LENGTH_SHORT).show();
		} else if (activity.pendingEmail.length() < 1) {
			Toast.makeText(activity, activity.getString(R.string.msg_must_email), Toast.LENGTH_SHORT).show();
		} else if (!NetworkUtil.isValidEmail(activity.pendingEmail)) {
			Toast.makeText(activity, activity.getString(R.string.msg_email_error), Toast.LENGTH_SHORT).show();
		} else if (NetworkUtil.isCameraApConnected(activity)) {
			Toast.makeText(activity, activity.getText(R.string.msg_connect_camera_ap), Toast.LENGTH_SHORT).show();
		} else {
			activity.progressDialog.show();
			(new Thread(activity.resetRunnable)).start();
		}
	}
}
