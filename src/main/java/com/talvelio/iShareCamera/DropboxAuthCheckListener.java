/*
 * Reacts only to the switch being turned on: if the activity has no usable Dropbox key pair, it
 * opens the Dropbox authorization screen and shows a toast saying authorization is required.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.Toast;

class DropboxAuthCheckListener implements CompoundButton.OnCheckedChangeListener {
	AdvancedSettingActivity activity;
	
    DropboxAuthCheckListener(AdvancedSettingActivity act) {
    	activity = act;
    }
    
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {   
		if (isChecked) {
			String[] keys = activity.getDropboxKeys();
			// A pair is usable only with at least two entries and both of the first two non-null
			// and non-empty; the switch itself stays checked either way.
			if (keys == null || keys.length < 2 || keys[0] == null || keys[1] == null || 
					keys[0].length() < 1 || keys[1].length() < 1) {
				Intent intent = new Intent();
				intent.setClass(activity, DropboxActivity.class);
				activity.startActivity(intent);
	    		Toast.makeText(activity, activity.getText(R.string.msg_dropbox_must_authorize).toString(), Toast.LENGTH_SHORT).show();				
			}
		}
	} 
}
