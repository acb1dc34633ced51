/*
 * Sends the access point chosen in the Wi-Fi dialog, with the typed password, to the camera as a
 * SETWIFI command. It first checks that the device is reachable and refreshes the session id from
 * its serial number, then marks settings changed, shows the new SSID as connecting, and starts the
 * delayed list request before closing the dialog.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONObject;

import com.dorvonex.IOTC.WifiNetwork;

class WifiSaveClickListener implements View.OnClickListener {
	WifiManageClickListener activity;
	private final EditText edtWiFiPassword;
	private final Spinner spinWiFiSSID;
	private final AlertDialog pwdAlertDialog;
	
    WifiSaveClickListener(WifiManageClickListener listener, final EditText edtWiFiPassword1, final Spinner spinWiFiSSID1, final AlertDialog pwdAlertDialog1) {
    	activity = listener;
    	edtWiFiPassword = edtWiFiPassword1;
    	spinWiFiSSID = spinWiFiSSID1;
    	pwdAlertDialog = pwdAlertDialog1;
    }

	@Override
	public void onClick(View vx) {
		String key = edtWiFiPassword.getText().toString();
		final int selIdx = spinWiFiSSID.getSelectedItemPosition();
		// Indexes wifiApList directly, so the list must not change while the dialog is open.
		final WifiNetwork cfg = AdvancedSettingActivity.wifiApList.get(selIdx);
		
    	// With the device neither online nor reachable on the LAN, it shows a toast and returns
    	// without dismissing, so the dialog stays open.
    	if (!activity.activity.device.online && !activity.activity.device.isLanOnline()) { // session is off-line
            Toast.makeText(activity.activity, activity.activity.getText(R.string.msg_no_session), Toast.LENGTH_SHORT).show();
            return;
        }  
    	// Looks the session up again by serial so the command goes to the device's current
    	// address.
    	activity.activity.sessionId = MainActivity.getDeviceAddressBySn(activity.activity.deviceSn);

        // A null list entry skips the command and screen update but still falls through to the
        // dismiss below.
        if (cfg != null) {
        	// The SSID and password go into the JSON as quoted JSON strings.
        	String wifiStrs = String.format("{\"DESCRIPT\":\"SETWIFI\",\"MODULE\":\"PARAM\",  \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"NETWORK\":{\"WIFI\":{\"EN\":%s,\"ESSID\":%s,\"PASSWD\":%s}}}}", 
        			"1", JSONObject.quote(AdvancedSettingActivity.bytesToCString(cfg.ssid)), JSONObject.quote(key));
        	MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, activity.activity.sessionId, wifiStrs, 0);
        	
			// The screen shows the new SSID and a connecting status straight away, before the
			// camera replies; the started task asks for the network list again after 15 seconds.
			AdvancedSettingActivity.userSettingsChanged = true;
			activity.activity.currentSsid = AdvancedSettingActivity.bytesToCString(cfg.ssid);
			activity.activity.wifiSsidText.setText(activity.activity.currentSsid);
			activity.activity.wifiSsidText.setTypeface(null, Typeface.BOLD);
			activity.activity.wifiStatusText.setText(activity.activity.getText(R.string.tips_wifi_connecting));
			(new Thread(activity.activity.wifiListRequestTask)).start();
        } 
		
		pwdAlertDialog.dismiss();        		
	}
}
