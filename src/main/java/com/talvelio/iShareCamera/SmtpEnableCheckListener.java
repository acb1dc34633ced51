/*
 * Stores the SMTP check box state in the shared helper's enable field as 1 or 0, reaching the
 * settings activity through the email dialog listener it holds.
 */
package com.talvelio.iShareCamera;

import android.widget.CompoundButton;

class SmtpEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
	EmailSettingClickListener activity;
	
    SmtpEnableCheckListener(EmailSettingClickListener listener) {
    	activity = listener;
    }
    
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
        	activity.activity.helper.enable = 1; 
        } else {
        	activity.activity.helper.enable = 0; 
        }	
	} 
}
