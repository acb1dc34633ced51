/*
 * Fetches the user's Dropbox credentials from the server on a background thread and stores them on
 * the activity. A failed fetch clears the saved access keys. A successful one builds an auth
 * session from the tokens, saves the keys only if that session reports itself linked, and then
 * calls requestDropboxSettings.
 */
package com.talvelio.iShareCamera;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.CloudApi;
import com.talvelio.iShareCamera.api.DropboxInfo;
import com.talvelio.iShareCamera.api.ServerConfig;

class DropboxLoginThread extends Thread {
	
	CloudApi api = new CloudApi();
	
	final MainActivity activity;
	
	public DropboxLoginThread(final MainActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
				
		ApiResult result = api.getDropboxInfo( activity.app.getUserName(), activity.app.getPassword());
		if( !result.isSuccess() ) {
			
			// Only error code 9001 clears the stored token, secret and enabled flag and requests
			// settings again; other failures only clear the saved keys.
			if( result.getErrorCode() == 9001 ) {
				activity.dropboxToken = "";
				activity.dropboxSecret = "";
				activity.dropboxEnabled = "0";
				
				activity.requestDropboxSettings();
			}
			
			activity.saveAccessKeys(null, null);
			
		} else {
			DropboxInfo info = (DropboxInfo) result.getData();
			
			// SessionMessageThread compares a camera's Dropbox settings against them.
			activity.dropboxToken = info.getToken();
			activity.dropboxSecret = info.getTokenSecret();
			// Stored as the text "1" or "0" because it is compared as a string with the EN value a
			// camera reports.
			activity.dropboxEnabled = ( info.isEnabled() ? "1" : "0" );
			
			
	        AppKeyPair appKeys = new AppKeyPair( "YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET" );
			AccessTokenPair tokens = new AccessTokenPair( activity.dropboxToken, activity.dropboxSecret );
			
			AndroidAuthSession session = new AndroidAuthSession(appKeys, ServerConfig.accessType, tokens);
			if( !session.isLinked() ) {
				activity.saveAccessKeys( null, null );
				
				System.out.println( "Dropbox not login" );
			} else {
				activity.saveAccessKeys( activity.dropboxToken, activity.dropboxSecret );
				
				System.out.println( "Dropbox access:" + activity.dropboxToken );
				
				activity.requestDropboxSettings();
			}
		}
	}
}
