/*
 * Changes the account password off the UI thread with a blocking modifyPassword call, using the
 * activity's user name, old password and new password. It then posts 1 on success or 0 on failure.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.ApiResult;

class PasswordChangeRunnable
    implements Runnable
{
    PasswordChangeRunnable(AccountActivity accountActivity)
    {
        activity = accountActivity;
    }
    
    public void run()
    {
        ApiResult apiResult = activity.accountService.modifyPassword(activity.userName, activity.oldPassword, activity.password);
        if(apiResult.isSuccess())
        {
            activity.handler.sendEmptyMessage(1);
        } else
        {
            // The error code is stored before posting 0 so the handler can read it.
            activity.errorCode = apiResult.getErrorCode();
            activity.handler.sendEmptyMessage(0);
        }
    }
    
    final AccountActivity activity;
}
