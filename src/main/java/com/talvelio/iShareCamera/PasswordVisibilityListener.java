/*
 * Switches the Wi-Fi password field between masked and readable display as the show-password box
 * changes: unchecked masks each character, checked shows the text with only line breaks hidden.
 */
package com.talvelio.iShareCamera;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	WifiManageClickListener activity;
	private final EditText edtWiFiPassword;
	
    PasswordVisibilityListener(WifiManageClickListener listener, final EditText edtWiFiPassword1) {
    	activity = listener;
    	edtWiFiPassword = edtWiFiPassword1;
    }
    
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the display changes; the text read back from the field is the same in both states.
		if (isChecked==false) {
			edtWiFiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else { 
			edtWiFiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	} 
}
