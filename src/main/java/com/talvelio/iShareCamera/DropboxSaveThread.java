/*
 * Background job that stores a Dropbox token, secret and enabled flag on the cloud server. On
 * success it copies them into the activity, saves them through saveKeys, asks every reachable
 * camera for its Dropbox parameters so the replies can push the new values, and posts message 5;
 * on failure it posts 6.
 */
package com.talvelio.iShareCamera;

import android.os.Message;

import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.CloudApi;

class DropboxSaveThread extends Thread {
	
	final DropboxActivity activity;	
	CloudApi api = new CloudApi();

	private String accessKey;
	private String secret;
	private boolean enabled;

	public DropboxSaveThread(DropboxActivity activity, String accessKey, String secret, boolean enabled) {
		super();
		this.activity = activity;
		this.accessKey = accessKey;
		this.secret = secret;
		this.enabled = enabled;
	}

	public void run() {
		ApiResult result = api.saveDropboxInfo(activity.app.getUserName(), activity.app.getPassword(), accessKey, secret, enabled, "");

		if(result.isSuccess())
		{
			activity.accessKey = accessKey;
			activity.accessSecret = secret;
			// Kept as the strings "1" and "0" because DropboxSettingResponseThread compares it
			// with the camera's EN string.
			activity.sessionState = enabled ? "1" : "0";
			activity.saveKeys(activity.accessKey, activity.accessSecret);
			for (CameraInfo info : MainActivity.cameras) {
				// LAN session only when the camera is both on the LAN and online there; otherwise
				// the cloud session, and cameras with no name are skipped.
				boolean canLogin = info.isOnLan() && info.isLanOnline(); 
				String sessionName = canLogin ? info.getLanSession() : info.session;
				if(sessionName.length() < 1)
				{
					continue;
				}
				String msg = String.format("{\"DESCRIPT\":\"GetDropbox%s\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"NETWORK\":{\"DROPBOX\":\"?\"}}}", 
						"_my");
				System.out.println("Msg:" + msg);
				MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, sessionName, msg, 0);
			}
			// Message 5 shows the authorized controls and a success toast.
			activity.resultHandler.sendEmptyMessage(5);
		}
		else{
			Message msg = new Message();
			msg.what = 6;
			// Only the error code is attached; DropboxMessageHandler's case 6 does not read obj.
			msg.obj = result.getErrorCode();
			activity.resultHandler.sendMessage(msg);
		}
	}
}
