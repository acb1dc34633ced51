/*
 * Validates the email typed on the account screen. If it is non-empty, well formed and different
 * from the current email, an EmailChangeThread is started with it. Empty or malformed input gets a
 * toast.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talvelio.iShareCamera.api.NetworkUtil;

class EmailOkListener implements View.OnClickListener
{
	private final EditText emailInput;
	final AccountActivity activity;

	EmailOkListener(AccountActivity owner, EditText input)
	{
		super();
		activity = owner;
		emailInput = input;
	}

	public void onClick(View view)
	{
		String email = emailInput.getText().toString();
		
		if (email.length() < 1) {
			Toast.makeText(activity, activity.getText(R.string.msg_must_email), Toast.LENGTH_SHORT).show();
		} else if (!NetworkUtil.isValidEmail(email)) {
			Toast.makeText(activity, activity.getText(R.string.msg_email_error), Toast.LENGTH_SHORT).show();
		} else if (!email.equalsIgnoreCase(activity.email)) {
			// 與目前的 Email 不同時才送出
			(new EmailChangeThread(activity, email)).start();
		}
	}
}
