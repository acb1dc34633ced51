/*
 * Shows the result of a password reset on the UI thread. Message 0 reports failure and keeps the
 * screen open. Message 1 reports success, returns the username with result code -1 (RESULT_OK) and
 * finishes the activity. The progress dialog is dismissed for any message.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ResetPasswordHandler extends Handler
{
	final ForgotPasswordActivity activity;

	ResetPasswordHandler(ForgotPasswordActivity owner)
	{
		activity = owner;
	}

	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 0: // '\0'
			Toast.makeText(activity, activity.getString(R.string.msg_reset_password_fail), Toast.LENGTH_SHORT).show();

			break;
		case 1: // '\001'
			Toast.makeText(activity, activity.getString(R.string.msg_reset_password_succ), Toast.LENGTH_SHORT).show();
			activity.extras.putString("UserName", activity.pendingUsername);
			activity.intent.putExtras(activity.extras);
			activity.setResult(-1, activity.intent);
			activity.finish();
			break;
		}
		activity.progressDialog.dismiss();
	}
}
