/*
 * Background job that clears the account's Dropbox keys on the cloud server. On success it wipes
 * the activity's keys, asks every reachable camera for its Dropbox parameters, and posts message
 * 7; on failure it posts message 6 to the activity's handler.
 */
package com.talvelio.iShareCamera;

import android.os.Message;

import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.CloudApi;

class DropboxDeleteThread extends Thread {
	
	final DropboxActivity activity;	
	CloudApi api = new CloudApi();

	public DropboxDeleteThread(DropboxActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		// Empty token and secret with enabled false tell the server to forget the account's
		// Dropbox link.
		ApiResult result = api.saveDropboxInfo(activity.app.getUserName(), activity.app.getPassword(), "", "", false, "");

		if(result.isSuccess())
		{
			activity.accessKey = "";
			activity.accessSecret = "";
			activity.sessionState = "0";
			activity.saveKeys(null, null);
			for (CameraInfo info : MainActivity.cameras) {
				// Uses the LAN session as session name only when on the LAN and online there,
				// otherwise the cloud session; empty names are skipped.
				boolean canLogin = info.isOnLan() && info.isLanOnline(); 
				String sessionName = canLogin ? info.getLanSession() : info.session;
				if(sessionName.length() < 1)
				{
					continue;
				}
				// The "_my" suffix yields DESCRIPT "GetDropbox_my", the tag
				// DropboxSettingResponseThread looks for before pushing the cleared keys back to
				// the camera.
				String msg = String.format("{\"DESCRIPT\":\"GetDropbox%s\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"NETWORK\":{\"DROPBOX\":\"?\"}}}", 
						"_my");
				System.out.println("Msg:" + msg);
				MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, sessionName, msg, 0);
			}
			// Message 7 makes DropboxMessageHandler show the deleted state with the set button
			// visible.
			activity.resultHandler.sendEmptyMessage(7);
		}
		else{
			Message msg = new Message();
			msg.what = 6;
			// The whole ApiResult is attached here, unlike DropboxSaveThread, which attaches only
			// the error code.
			msg.obj = result;
			activity.resultHandler.sendMessage(msg);
		}
	}
}
