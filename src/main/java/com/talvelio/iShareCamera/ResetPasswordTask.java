/*
 * Calls the cloud reset-password API with the username and email stored by ResetClickListener. It
 * reports the result to the activity handler as message 1 for success or 0 for failure.
 * ResetClickListener runs it on a new thread.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.CloudApi;

class ResetPasswordTask implements Runnable
{
    final ForgotPasswordActivity activity;

    ResetPasswordTask(ForgotPasswordActivity owner)
    {
        activity = owner;
    }

    public void run()
    {
        CloudApi cloudapi = new CloudApi();
        boolean success = cloudapi.resetPassword(activity.pendingUsername, activity.pendingEmail).isSuccess();
        
        if (success) {
			activity.handler.sendEmptyMessage(1);
		} else {
			activity.handler.sendEmptyMessage(0);
		}
    }
}
