/*
 * Fetches the account's sender mail settings with the app's saved user name and password and
 * copies them into the activity's shared helper, sending code 1005 to the message handler on
 * failure.
 */
package com.talvelio.iShareCamera;

import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.SendMailInfo;

class SendMailInfoLoadTask implements Runnable {
	AdvancedSettingActivity activity;
	
    SendMailInfoLoadTask(AdvancedSettingActivity act) {
    	activity = act;
    }

    @Override
	public void run() {
        ApiResult result = activity.deviceApi.getSendMailInfo(activity.app.getUserName(), activity.app.getPassword());
		if (result.isSuccess()) {
			SendMailInfo allowedEmail = (SendMailInfo) result.getData();
            // The sender address also becomes the SMTP user name; a success sends no message, so
            // nothing on screen is refreshed by this task.
            activity.helper.password = allowedEmail.getSendMailPass();
            activity.helper.sender = allowedEmail.getSendMail();
            activity.helper.smtpPort = allowedEmail.getPort();
            activity.helper.smtpServer = allowedEmail.getSendMailServer();
            activity.helper.user = allowedEmail.getSendMail();
		} else {
			activity.messageHandler.sendEmptyMessage(1005);
		}
    }
}
