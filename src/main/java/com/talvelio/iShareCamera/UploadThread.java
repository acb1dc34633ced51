package com.talvelio.iShareCamera;

import java.io.UnsupportedEncodingException;

import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.DeviceApi;

/**
 * Sends a device info change for the user's account; the result is not acted upon.
 */
class UploadThread extends Thread  {
	
	private String path;
	private String name;
	private String folder;
	
	final MainActivity activity;
	
	public UploadThread( final MainActivity activity, String sessionId, String dropboxPath, String dropboxName ) {
		this.activity = activity;
		
		path = sessionId;
		name = dropboxPath;
		folder = dropboxName;
	}
	
	public void run() {
		DeviceApi api = new DeviceApi();
		
		String usernameAndPassword = name;
		try {
			// Decodes the platform-encoded bytes as UTF-8; this alters the text unless the default
			// charset is UTF-8.
			usernameAndPassword = new String(usernameAndPassword.getBytes(),"UTF-8");
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		ApiResult result = api.modifyDeviceInfo( activity.app.getUserName(), activity.app.getPassword(), path, usernameAndPassword, folder );
		result.isSuccess();
	}
}
