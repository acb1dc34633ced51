/*
 * Parses one camera reply on its own thread and maps it to PostWifiPasswordHandler codes. A
 * SETWIFI reply gives 1 for ERRORCODE "0" and 0 otherwise. A GetCurrentWifi reply gives 5 when
 * ESSID and PASSWD match what was sent, and 0 otherwise.
 */
package com.talvelio.iShareCamera;

import org.json.JSONException;
import org.json.JSONObject;

class WifiResponseThread extends Thread {
	final PostWifiPasswordActivity postWifiPasswordActivity;
	private String message;

	public WifiResponseThread(PostWifiPasswordActivity activity, String msg) {
		super();
		this.postWifiPasswordActivity = activity;
		this.message = msg;
	}

	@Override
	public void run() {
		String msg = this.message;
		System.out.println("GetPostResult message:" + msg);
		try {
			String trimmed = msg.trim();
			JSONObject root = new JSONObject(trimmed);
			// Replies with any other DESCRIPT send no message at all.
			String descript = root.getString("DESCRIPT");
			if (descript.equalsIgnoreCase("SETWIFI")) {
				JSONObject response = root.getJSONObject("RESPONSE");
				JSONObject innerResponse = response.getJSONObject("RESPONSE");
				String errorCode = innerResponse.getString("ERRORCODE");
				if (errorCode.equalsIgnoreCase("0")) {
					this.postWifiPasswordActivity.resultHandler.sendEmptyMessage(1);
				} else {
					this.postWifiPasswordActivity.resultHandler.sendEmptyMessage(0);
				}
			} else if (descript.equalsIgnoreCase("GetCurrentWifi")) {
				JSONObject response = root.getJSONObject("RESPONSE");
				JSONObject network = response.getJSONObject("NETWORK");
				JSONObject wifi_config = network.getJSONObject("WIFI");
				String ssid = wifi_config.getString("ESSID");
				// Both comparisons are exact and case-sensitive.
				if (ssid.equals(this.postWifiPasswordActivity.ssid)
						&& wifi_config.getString("PASSWD").equals(this.postWifiPasswordActivity.wifiPassword)) {
					this.postWifiPasswordActivity.resultHandler.sendEmptyMessage(5);
				} else {
					this.postWifiPasswordActivity.resultHandler.sendEmptyMessage(0);
				}
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing key also reports 0, so the handler shows the
			// password-failure dialog.
			this.postWifiPasswordActivity.resultHandler.sendEmptyMessage(0);
			e.printStackTrace();
		}
	}
}
