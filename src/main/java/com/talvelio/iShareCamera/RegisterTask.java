/*
 * Calls the registration API off the UI thread with the pending username, password and email. It
 * posts 1 on success, or stores the error code and posts 0.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.CloudApi;

class RegisterTask implements Runnable {
	final RegisterActivity registerActivity;

	RegisterTask(RegisterActivity activity) {
		this.registerActivity = activity;
	}

	@Override
	public void run() {
		CloudApi api = new CloudApi();
		String username = this.registerActivity.pendingUsername;
		String password = this.registerActivity.pendingPassword;
		String email = this.registerActivity.pendingEmail;
		ApiResult result = api.registerAccount(username, password, email);
		if (result.isSuccess()) {
			this.registerActivity.resultHandler.sendEmptyMessage(1);
		} else {
			// errorCode is set before the message is sent, so the handler reads the new code.
			this.registerActivity.errorCode = result.getErrorCode();
			this.registerActivity.resultHandler.sendEmptyMessage(0);
		}
	}
}
