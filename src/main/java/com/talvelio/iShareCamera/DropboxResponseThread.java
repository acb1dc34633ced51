/*
 * Worker that reads a camera's JSON reply to a Dropbox request and reports the outcome to the
 * activity's handler. An empty reply or RESPONSE "TIMEOUT" posts 0 (failure); any other RESPONSE
 * posts 1 (success).
 */
package com.talvelio.iShareCamera;

import org.json.JSONException;
import org.json.JSONObject;

class DropboxResponseThread extends Thread {
	
	final DropboxActivity activity;

	private String response;

	public DropboxResponseThread(DropboxActivity activity, String response) {
		super();
		this.activity = activity;
		this.response = response;
	}

	public void run() {
		String data = this.response;
		if (data.length() < 1) {
			activity.resultHandler.sendEmptyMessage(0);
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(data.trim());
			if (jsonObject.getString("RESPONSE").equals("TIMEOUT")) {
				activity.resultHandler.sendEmptyMessage(0);
			} else {
				activity.resultHandler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			// Bad JSON or a missing RESPONSE key only prints the trace; nothing reaches the
			// handler.
			e.printStackTrace();
		}
	}
}
