/*
 * Mirrors the email check box onto the email settings button, enabling the button while the box is
 * checked and disabling it once unchecked.
 */
package com.talvelio.iShareCamera;

import android.widget.CompoundButton;

class EmailCheckListener implements CompoundButton.OnCheckedChangeListener {
	AdvancedSettingActivity activity;
	
    EmailCheckListener(AdvancedSettingActivity act) {
    	activity = act;
    }
    
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {   
    	if (isChecked)
    		activity.emailSettingButton.setEnabled(true);
    	else
    		activity.emailSettingButton.setEnabled(false);
	} 
}
