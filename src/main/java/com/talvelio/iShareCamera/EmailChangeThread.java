/*
 * Changes the account email on the server away from the main thread. On success, it stores the new
 * value in app and in the activity and posts message 5 to the activity's handler. On failure, it
 * stores the error code and posts 6.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.ApiResult;

class EmailChangeThread extends Thread
{
    private String uid;
    final AccountActivity activity;
        
	public EmailChangeThread(AccountActivity paramAccountActivity, String paramString)
	{
        super();
		activity = paramAccountActivity;
		this.uid = paramString;
	}
    
	@Override
	public void run()
	{
		ApiResult localApiResult = activity.accountService.resetEmail(activity.app.getUserName(), activity.app.getPassword(), this.uid);
		if (localApiResult.isSuccess())
		{
			activity.app.setEmail(this.uid);
			activity.email = this.uid;
			activity.handler.sendEmptyMessage(5);
		}
		else
		{
			// errorCode is set before the message is posted, so the handler can read it when it
			// handles message 6.
			activity.errorCode = localApiResult.getErrorCode();
			activity.handler.sendEmptyMessage(6);
		}
	}
}
