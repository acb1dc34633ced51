/*
 * Handles one message from a camera session on a background thread. If the message has no
 * top-level DESCRIPT, it is checked for a motion-alarm response, which records the matching camera
 * and the event time and signals sessionHandler. A GetDropbox_main response is compared with the
 * account's Dropbox settings, and if any value differs, a SetDropbox_main message is sent back on
 * the same session.
 */
package com.talvelio.iShareCamera;

import org.json.JSONException;
import org.json.JSONObject;

class SessionMessageThread extends Thread {

	private String session;
	private String message;
	
	final MainActivity activity;
	
	public SessionMessageThread(final MainActivity activity, String sessionName, String message) {
		this.activity = activity;
		
		session = sessionName;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			JSONObject msgObject = new JSONObject(message);
			if(!msgObject.has("DESCRIPT")) {
				// In this case the description sits inside RESPONSE, while SESSION is read at the
				// top level and used to look up the camera by address.
				if( msgObject.has("RESPONSE") ) {
					JSONObject responseObject = msgObject.getJSONObject("RESPONSE");
					String sessionName = msgObject.getString("SESSION");
					String description = responseObject.getString("DESCRIPT");
					
					if( description.equalsIgnoreCase("Motion Alarm has been triggered") ) {
						activity.pendingCamera = activity.findCameraByAddress(sessionName);
						if( activity.pendingCamera != null ) {
							activity.pendingChannel = 1;
							activity.lastEventTime = System.currentTimeMillis();
							
							activity.sessionHandler.sendEmptyMessage(8191);
						}
					}
				}
				return;
			}
	
			String description = msgObject.getString("DESCRIPT");
			if(description.equalsIgnoreCase("GetDropbox_main")) {
				JSONObject responseObject = msgObject.getJSONObject("RESPONSE");
				JSONObject networkObject = responseObject.getJSONObject("NETWORK");
				JSONObject dropbox = networkObject.getJSONObject("DROPBOX");
				String access = dropbox.getString("ACCESS");
				String secret = dropbox.getString("SECURITY");
				String enabled = dropbox.getString("EN");

				if( !access.equals(activity.dropboxToken) || !secret.equals(activity.dropboxSecret) || !enabled.equals(activity.dropboxEnabled) ) {
					// If the account has Dropbox disabled, EN is sent as the account's value;
					// otherwise the camera's own EN is kept. For example, an account value of "0"
					// sends 0 even when the camera reports 1.
					String en = ( activity.dropboxEnabled.equalsIgnoreCase("1") ) ? enabled : activity.dropboxEnabled;
					// EN is inserted without quotes as a JSON number, while the token and secret
					// are inserted as quoted strings.
					String message = String.format("{\"DESCRIPT\":\"SetDropbox%s\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"NETWORK\":{\"DROPBOX\":{\"EN\":%s,\"ACCESS\":\"%s\", \"SECURITY\":\"%s\"}}}}", "_main", en, activity.dropboxToken, activity.dropboxSecret);
					MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, session, message, 0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
