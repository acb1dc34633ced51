/*
 * Worker that reads a camera's reply to the "GetDropbox_my" query and, when the camera's Dropbox
 * token, secret or enabled flag differ from the activity's, sends a "SetDropbox_my" message back
 * on the same session. Replies with any other DESCRIPT are ignored.
 */
package com.talvelio.iShareCamera;

import org.json.JSONException;
import org.json.JSONObject;

class DropboxSettingResponseThread extends Thread {
	
	private String json;

	private String sessionName;

	final DropboxActivity activity;	

	public DropboxSettingResponseThread(DropboxActivity activity, String sessionName, String json) {
		super();
		this.activity = activity;
		this.sessionName = sessionName;
		this.json = json;
	}

	public void run() {
		try {
			JSONObject jsonObject = new JSONObject(this.json);
			System.out.println(jsonObject);
			if (jsonObject.has("DESCRIPT")) {
				String descript = jsonObject.getString("DESCRIPT");
				// The "_my" tag is the one DropboxSaveThread and DropboxDeleteThread put in their
				// queries, so only replies to those queries go further.
				if (descript.equalsIgnoreCase("GetDropbox_my")) {
					jsonObject = jsonObject.getJSONObject("RESPONSE");
					JSONObject networkJSON = jsonObject.getJSONObject("NETWORK");
					JSONObject dropboxJSON = networkJSON.getJSONObject("DROPBOX");
					String access = dropboxJSON.getString("ACCESS");
					String security = dropboxJSON.getString("SECURITY");
					String en = dropboxJSON.getString("EN");
					// All three values are compared as strings, so EN must arrive as "0" or "1" to
					// match sessionState.
					if (!access.equals(activity.accessKey) || ! security.equals(activity.accessSecret) || !en.equals(activity.sessionState)) {
						String msg = String.
								format("{\"DESCRIPT\":\"SetDropbox%s\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"NETWORK\":{\"DROPBOX\":{\"EN\":%s,\"ACCESS\":\"%s\", \"SECURITY\":\"%s\"}}}}",
								 "_my",  activity.sessionState.equalsIgnoreCase("1") ?  en  : activity.sessionState, activity.accessKey, activity.accessSecret);
						System.out.println("DropboxSetting Msg:" + msg);
						MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, sessionName, msg, 0);
					}
				}
			}
		} catch (JSONException e) {
			// A reply missing RESPONSE, NETWORK, DROPBOX or one of its three keys ends here and
			// nothing is sent.
			e.printStackTrace();
		}
	}
}
