/*
 * Sends a device's nickname and security code to the server on a background thread, using the
 * signed-in user's name and password from the application object.
 */
package com.talvelio.iShareCamera;

import java.io.UnsupportedEncodingException;

import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.DeviceApi;

class DeviceInfoUploadThread extends Thread  {
	
	private String deviceSn;
	private String nickname;
	private String securityCode;
	
	final MainActivity activity;
	
	public DeviceInfoUploadThread( final MainActivity activity, String deviceSn, String nickname, String securityCode ) {
		this.activity = activity;
		
		this.deviceSn = deviceSn;
		this.nickname = nickname;
		this.securityCode = securityCode;
	}
	
	public void run() {
		DeviceApi api = new DeviceApi();
		
		String utfName = nickname;
		try {
			// Decodes the nickname's bytes in the default charset as UTF-8. If the charset is
			// reported unsupported, the original text is sent.
			utfName = new String(utfName.getBytes(),"UTF-8");
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		ApiResult result = api.modifyDeviceInfo( activity.app.getUserName(), activity.app.getPassword(), deviceSn, utfName, securityCode );
		result.isSuccess();
	}
}
