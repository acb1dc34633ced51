/*
 * Background job that asks the cloud server for the account's Dropbox link and sets the activity
 * to match. A failed lookup clears the keys and posts 2 with the error code; a disabled link posts
 * 9; an enabled one builds an AndroidAuthSession from the stored token pair and posts 4 when it is
 * linked or 3 when not. saveKeys runs in every branch, keeping the keys only in the linked case.
 */
package com.talvelio.iShareCamera;

import android.os.Message;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.CloudApi;
import com.talvelio.iShareCamera.api.DropboxInfo;
import com.talvelio.iShareCamera.api.ServerConfig;

class DropboxStatusThread extends Thread {
	
	final DropboxActivity activity;	
	CloudApi api = new CloudApi();

	public DropboxStatusThread(DropboxActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		ApiResult result = api.getDropboxInfo(activity.app.getUserName(), activity.app.getPassword());

		int errorCode = result.getErrorCode();
		if (!result.isSuccess()) {
			// Error 9001 also resets the activity's keys and state and still asks the cameras for
			// their parameters; any other error leaves those fields as they were.
			if(errorCode == 9001)
			{
				activity.accessKey = "";
				activity.accessSecret = "";
				activity.sessionState = "0";
				activity.requestDropboxParams();
			}
			Message msg = new Message();
			msg.what = 2;
			msg.obj = errorCode;
			activity.resultHandler.sendMessage(msg);
			// Runs after the message is posted, so the handler may update the screen before the
			// stored keys are cleared.
			activity.saveKeys(null, null);
		} else {
			DropboxInfo info = (DropboxInfo)result.getData();
			activity.accessKey = info.getToken();
			activity.accessSecret = info.getTokenSecret();
			activity.sessionState = info.isEnabled() ? "1" : "0";
			// A disabled link keeps the server's token and secret in the activity fields but
			// clears the stored copy.
			if(info.isEnabled() == false)
			{//未设置
				System.out.println("Dropbox enable false");
				activity.saveKeys(null, null);
				activity.requestDropboxParams();
	        	activity.resultHandler.sendEmptyMessage(9);				
			}
			else{
				AppKeyPair appKeys = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
				// Built from the token pair the server returned, so isLinked reflects those keys
				// rather than a fresh login.
				AndroidAuthSession session = new AndroidAuthSession(appKeys, ServerConfig.accessType, new AccessTokenPair(activity.accessKey, activity.accessSecret));
				if (!session.isLinked()) {
					activity.resultHandler.sendEmptyMessage(3);
					System.out.println("Dropbox not login");
					activity.saveKeys(null, null);
				} else {
					// Keys are saved before the cameras are asked, so a reply that reaches
					// DropboxSettingResponseThread sees the same values.
					activity.saveKeys(activity.accessKey, activity.accessSecret);
					activity.requestDropboxParams();
					activity.resultHandler.sendEmptyMessage(4);
				}
			}
		}
	}
}
