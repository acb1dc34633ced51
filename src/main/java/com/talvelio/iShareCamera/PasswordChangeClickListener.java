/*
 * Click handler that checks the old, new and confirmation password fields on the account screen
 * and starts the activity's passwordTask on a new thread. Each failed check shows a toast and
 * returns before the dialog or the task starts.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.Toast;

import com.talvelio.iShareCamera.api.NetworkUtil;

class PasswordChangeClickListener implements View.OnClickListener {
	
	final AccountActivity activity;

	PasswordChangeClickListener(AccountActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
			
		// The task started below reads these activity fields.
		activity.oldPassword = activity.oldPasswordEdit.getText().toString();
		
		// An empty old password stops here, before the new password is read.
		if(activity.oldPassword.length() < 1)
		{
			Toast.makeText(activity, activity.getString(R.string.msg_input_old_password), Toast.LENGTH_SHORT).show();
			return;
		}
		
		activity.password = activity.newPasswordEdit.getText().toString();

		if(activity.password.length() < 1)
		{
			Toast.makeText(activity, activity.getString(R.string.msg_input_new_password), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String confirmPassword = activity.confirmPasswordEdit.getText().toString();
		// Compared exactly, so a trailing space in either field counts as a mismatch.
		if(!activity.password.equals(confirmPassword))
		{
			Toast.makeText(activity, activity.getString(R.string.msg_newpassword_confirm_error), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Refused while the phone is connected to a camera's access point.
		if (NetworkUtil.isCameraApConnected(activity)) {
			Toast.makeText(activity, activity.getText(R.string.msg_connect_camera_ap), Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog is shown before the thread starts; the task, not this listener, has to
		// dismiss it.
		activity.progressDialog.show();
		new Thread(activity.passwordTask).start();
	}
}
