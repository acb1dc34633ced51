/*
 * Parses one status reply off the UI thread; when it is a GetUpgradeStatus answer rather than a
 * timeout, it stores PROGRESS on the activity and sends message 1 to the activity's handler.
 */
package com.talvelio.iShareCamera;

import org.json.JSONException;
import org.json.JSONObject;

class UpgradeStatusThread extends Thread {
	final UpgradeActivity activity;
	
	private String response;

	public UpgradeStatusThread(UpgradeActivity activity, String response) {
		super();
		this.activity = activity;
		this.response = response;
	}

	public void run() {
		try {
			System.out.println("Upgrade:" + this.response);
			JSONObject json = new JSONObject(this.response);
			// getString on a RESPONSE object returns its JSON text, so the TIMEOUT check works for
			// both shapes; a reply missing either key throws and is only printed.
			if((!json.getString("RESPONSE").equals("TIMEOUT")) && (json.getString("DESCRIPT").equalsIgnoreCase("GetUpgradeStatus"))) {
				this.activity.percent = json.getJSONObject("RESPONSE").getInt("PROGRESS");
				this.activity.handler.sendEmptyMessage(1);
			}
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
	}
}
