/*
 * Builds the Wi-Fi management dialog from the activity's shared access point list. It fills a
 * spinner with each network's SSID, then hands this instance and the dialog's views to the
 * selection, password visibility, save and cancel listeners. The save listener later reads the
 * same list by spinner position, so positions and list indexes must stay aligned.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Opens the Wi-Fi network picker only once wifiListLoaded is set, which happens when the access point list
 * has been read; without it the user gets a "list not read" toast.
 */
class WifiManageClickListener implements View.OnClickListener {
	/**
	 * The save listener reads this field to reach the settings screen, its session and its device.
	 */
	AdvancedSettingActivity activity;
	
    WifiManageClickListener(AdvancedSettingActivity act) {
    	activity = act;
    }
    
	@Override
	public void onClick(View v) {
        if (activity.wifiListLoaded) {
        	AlertDialog pwdAlertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.HoloAlertDialog)).create();
    		pwdAlertDialog.setTitle(activity.getText(R.string.dialog_ManagWiFiNetworks));
    		pwdAlertDialog.setIcon(android.R.drawable.ic_menu_more);

    		LayoutInflater inflater = pwdAlertDialog.getLayoutInflater();
    		View view = inflater.inflate(R.layout.manage_device_wifi, null);
    		pwdAlertDialog.setView(view);
    		
    		final Spinner spinWiFiSSID = (Spinner) view.findViewById(R.id.spinWiFiSSID);
    		final TextView txtWiFiSignal = (TextView) view.findViewById(R.id.txtWiFiSignal);
    		final TextView txtWiFiSecurity = (TextView) view.findViewById(R.id.txtWiFiSecurity);
    		final EditText edtWiFiPassword = (EditText) view.findViewById(R.id.edtWiFiPassword);
    		CheckBox chbShowHiddenPassword = (CheckBox) view.findViewById(R.id.chbShowHiddenPassword);
    		final Button btnOK = (Button) view.findViewById(R.id.btnOK);
    		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
    		
    		// Spinner positions match wifiApList indexes one to one, and the selection listeners
    		// depend on that.
    		String[] aSSID = new String[AdvancedSettingActivity.wifiApList.size()];
			// SSIDs are held as raw bytes and converted with bytesToCString for display.
			for (int i = 0; i < AdvancedSettingActivity.wifiApList.size(); i++)
				aSSID[i] = AdvancedSettingActivity.bytesToCString(AdvancedSettingActivity.wifiApList.get(i).ssid);

    		// With no networks, every input but Cancel is disabled, so the dialog can only be
    		// closed and the save listener never indexes an empty list.
    		if (AdvancedSettingActivity.wifiApList.size() == 0) {
    			spinWiFiSSID.setEnabled(false);
    			btnOK.setEnabled(false);
    			chbShowHiddenPassword.setEnabled(false);
    			edtWiFiPassword.setEnabled(false);
    		}
    		
    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, aSSID);
    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinWiFiSSID.setAdapter(adapter);
			// Each selection updates the security and signal labels for the matching list entry.
			spinWiFiSSID.setOnItemSelectedListener(new WifiItemSelectedListener(this, txtWiFiSecurity, txtWiFiSignal));
				
    		// Adds 5 dp of left padding to the check box, converted to pixels by screen density;
    		// at density 2.0 that is 10 extra pixels.
    		float scale = activity.getResources().getDisplayMetrics().density;
    		chbShowHiddenPassword.setPadding(
    				chbShowHiddenPassword.getPaddingLeft()+(int)(5.0f*scale), 
    				chbShowHiddenPassword.getPaddingTop(), 
    				chbShowHiddenPassword.getPaddingRight(), 
    				chbShowHiddenPassword.getPaddingBottom());
    		
    		// Passing this instance lets the child listeners reach the settings activity; the
    		// cancel button only dismisses the dialog.
    		chbShowHiddenPassword.setOnCheckedChangeListener(new PasswordVisibilityListener(this, edtWiFiPassword));
    		btnOK.setOnClickListener(new WifiSaveClickListener(this, edtWiFiPassword, spinWiFiSSID, pwdAlertDialog));
    		btnCancel.setOnClickListener(new DismissDialogClickListener(this, pwdAlertDialog));
    		pwdAlertDialog.show();
        }
        else {
    		Toast.makeText(activity, activity.getText(R.string.msg_wifi_list_not_read), Toast.LENGTH_SHORT).show();
        }
	} 
}
