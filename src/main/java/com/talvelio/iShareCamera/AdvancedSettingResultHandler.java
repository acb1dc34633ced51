/*
 * Turns numeric result codes from background work into updates on the advanced settings screen.
 * Most codes come in success and failure pairs: a success sets the matching acked flag and calls
 * showSaveSuccess, a failure clears that flag, and either may show a toast. The Wi-Fi and password
 * codes only toast, while codes 10, 11 and 1010 copy values already stored on the activity into
 * its views.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Every branch touches views, so this handler must be bound to the UI thread's looper.
 */
class AdvancedSettingResultHandler extends Handler {
	AdvancedSettingActivity activity;
	
    AdvancedSettingResultHandler(AdvancedSettingActivity act) {
    	activity = act;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
		case 10:
			// Shows the SSID stored in currentSsid; that field must be set before this message is
			// sent.
			activity.wifiSsidText.setText(activity.currentSsid);
			break;
		case 11:
			// Shows wifiStatus, which must already hold the new text when code 11 is sent.
			activity.wifiStatusText.setText(activity.wifiStatus);
			break;
		case 21:
			activity.emailAcked = true;
			activity.showSaveSuccess();
       		Toast.makeText(activity, activity.getText(R.string.msg_set_email_succ).toString(), Toast.LENGTH_SHORT).show();
			break; 
		case 22:
			activity.emailAcked = false;
       		Toast.makeText(activity, activity.getText(R.string.msg_set_email_fail).toString(), Toast.LENGTH_SHORT).show();
			break;
		case 31:
			activity.environmentAcked = true;
			activity.showSaveSuccess();
			break;  
		case 32:
			activity.environmentAcked = false;
       		Toast.makeText(activity, activity.getText(R.string.msg_set_environment_mode_fail).toString(), Toast.LENGTH_SHORT).show();
			break;  
		case 41:
			activity.videoAcked = true;
			activity.showSaveSuccess();
       		Toast.makeText(activity, activity.getText(R.string.msg_set_filp_mirror_succ).toString(), Toast.LENGTH_SHORT).show();
			break;
		case 42:
			activity.videoAcked = false;
       		Toast.makeText(activity, activity.getText(R.string.msg_set_filp_mirror_fail).toString(), Toast.LENGTH_SHORT).show();
			break;
		// The Wi-Fi and password results change no acked flag and do not call showSaveSuccess;
		// they only report through a toast.
		case 51: 
       		Toast.makeText(activity, activity.getText(R.string.msg_set_wifi_succ).toString(), Toast.LENGTH_SHORT).show();
			break;
		case 52: 
       		Toast.makeText(activity, activity.getText(R.string.msg_set_wifi_fail).toString(), Toast.LENGTH_SHORT).show();
			break;
		case 61: 
       		Toast.makeText(activity, activity.getText(R.string.msg_change_pwd_succ).toString(), Toast.LENGTH_SHORT).show();
			break;
		case 62: 
       		Toast.makeText(activity, activity.getText(R.string.msg_change_pwd_fail).toString(), Toast.LENGTH_SHORT).show();
			break;
		// Clears the storage labels only when the last command sent was GetDisk, compared ignoring
		// case; lastCommand must be non-null when this code arrives.
		case 100: 
			if (activity.lastCommand.equalsIgnoreCase("GetDisk")) {
				activity.storageTotalText.setText("");
				activity.storageFreeText.setText("");
			}
			break;
		case 1002:
			activity.dropboxAcked = true;
			activity.showSaveSuccess();
			break;
		case 1003:
			activity.dropboxAcked = false;
			Toast.makeText(activity, activity.getText(R.string.dropbox_set_fail).toString(), Toast.LENGTH_SHORT).show();
			break;
		case 1006:
			activity.motionAcked = true;
			activity.showSaveSuccess();
			break;
		case 1007:
			activity.motionAcked = false;
			Toast.makeText(activity, activity.getText(R.string.msg_set_motion_detect_fail).toString(), Toast.LENGTH_SHORT).show();
			break;
		case 1008:
			activity.alarmAcked = true;
			activity.showSaveSuccess();
			break;
		case 1009:
			activity.alarmAcked = false;
			Toast.makeText(activity, activity.getText(R.string.msg_set_alarm_link_fail).toString(), Toast.LENGTH_SHORT).show();
			break;
		// Sizes are shown in MB as stored; a capacity of 0 or less hides both the SD card section
		// and the format panel, so a capacity of 0 gives "0 MB" text inside a hidden section.
		case 1010:
			activity.storageTotalText.setText(activity.sdCardCapacity + " MB");
			activity.storageFreeText.setText(activity.sdCardFreeSpace + " MB");
			activity.sdCardLayout.setVisibility(activity.sdCardCapacity > 0 ? View.VISIBLE : View.GONE);
			if (activity.sdCardCapacity > 0) {
				activity.formatSdPanel.setVisibility(View.VISIBLE);
			} else {
				activity.formatSdPanel.setVisibility(View.GONE); 
			}
			break;
        }
    }
}
