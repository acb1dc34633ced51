/*
 * Sends the enable flag and access key to the device as a session message when authorized, and
 * otherwise toasts and closes the progress dialog. The reply arrives later through the listener
 * and parser, which set settingSaved.
 */
package com.talvelio.iShareCamera;

import android.widget.Toast;

class BaiduSettingSaveTask implements Runnable {
    final BaiduSetting setting;

    BaiduSettingSaveTask(BaiduSetting setting) {
        this.setting = setting;
    }

        @Override
	public void run() {
		if (!setting.authorized) {
			Toast.makeText(setting.getApplicationContext(),
					"Get baidu access token failed.", Toast.LENGTH_SHORT)
					.show();
			setting.progressDialog.dismiss();
		} else {
			String sValue = "";
			if (setting.baiduCheckBox.isChecked()) {
				sValue = "1";
			} else {
				sValue = "0";
			}
			// The session is looked up by serial number on each save and stored, so the listener
			// accepts only replies for it.
			setting.sessionId = setting.lookupSession(setting.deviceSN);
			System.out.println("Session:" + setting.sessionId);
			String sMsg = String
					.format("{\"DESCRIPT\":\"SetBaidu%s\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"NETWORK\":{\"BAIDU\":{\"EN\":%s,\"ACCESS\":\"%s\"}}}}",
							"_set", sValue, setting.accessKey);
			MainActivity.protocol.wscProtocol_SendSessionMessage(
					MainActivity.protocolHandle, setting.sessionId, sMsg,
					0);
			setting.settingSaved = false;
		}
	}
}
