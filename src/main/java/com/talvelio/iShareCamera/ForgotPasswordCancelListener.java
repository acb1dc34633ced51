/*
 * Closes the forgot-password screen when its cancel button is tapped, without setting a result.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class ForgotPasswordCancelListener
	implements android.view.View.OnClickListener
{
	final ForgotPasswordActivity activity;

	ForgotPasswordCancelListener(ForgotPasswordActivity forgotpasswordactivity)
	{
		activity = forgotpasswordactivity;
	}

	public void onClick(View arg0)
	{
		activity.finish();
	}
}
