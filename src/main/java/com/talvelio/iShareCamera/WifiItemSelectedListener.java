package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorvonex.IOTC.WifiNetwork;

/**
 * Shows the security type and signal strength of the selected access point.
 */
class WifiItemSelectedListener implements AdapterView.OnItemSelectedListener {
	private final TextView txtWiFiSecurity;
	private final TextView txtWiFiSignal;
	WifiManageClickListener activity;
	
    WifiItemSelectedListener(WifiManageClickListener listener, final TextView txtWiFiSecurity1, final TextView txtWiFiSignal1) {
    	activity = listener;
    	txtWiFiSecurity = txtWiFiSecurity1;
    	txtWiFiSignal = txtWiFiSignal1;
    }
    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		final WifiNetwork info = AdvancedSettingActivity.wifiApList.get(position);
		// Maps the encryption field to a security label. Values 0 to 6 have names, and anything else
		// shows "Unknown".
		final String security = (info.encryption == 0) ? "Invalid" : 
			(info.encryption == 1) ? "None" : 
			(info.encryption == 2) ? "WEP" : 
			(info.encryption == 6) ? "WPA2 AES" : 
			(info.encryption == 5) ? "WPA2 TKIP" : 
			(info.encryption == 4) ? "WPA AES" : 
			(info.encryption == 3) ? "WPA TKIP" : "Unknown";
		txtWiFiSecurity.setText(security);
			
		// Shows the signal field as a percentage, for example 72 becomes "72 %".
		final String signal = info.signal + " %";
		txtWiFiSignal.setText(signal);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
