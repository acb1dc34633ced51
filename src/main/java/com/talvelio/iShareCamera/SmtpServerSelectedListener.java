/*
 * Keeps the SMTP dialog's server and port fields in step with the provider spinner. Preset entries
 * hide the two rows and fill them from the activity's parallel host and port tables; other
 * positions show the rows so the user can type a custom server.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

class SmtpServerSelectedListener implements AdapterView.OnItemSelectedListener {
	private final LinearLayout layoutServer;
	private final LinearLayout layoutPort;
	private final EditText edtSMTPServer;
	private final EditText edtPort;
	EmailSettingClickListener activity;
	
    SmtpServerSelectedListener(EmailSettingClickListener listener, final LinearLayout layoutServer1, final LinearLayout layoutPort1, 
    		final EditText edtSMTPServer1, final EditText edtPort1) {
    	activity = listener;
    	layoutServer = layoutServer1;
      	layoutPort  = layoutPort1;
        edtSMTPServer = edtSMTPServer1;
        edtPort  = edtPort1;
    }
    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("select SMTP_SERVER,id=" + id + ", position=" + position);
		// Positions 0 to length minus 2 are presets: with five hosts, positions 0 to 3 fill fixed
		// values and position 4 is the custom entry.
		if (position >= 0 && position <= (AdvancedSettingActivity.smtpHosts.length - 2)) {
			layoutServer.setVisibility(View.GONE);
			layoutPort.setVisibility(View.GONE);
			edtSMTPServer.setText(AdvancedSettingActivity.smtpHosts[position]);
			edtPort.setText(AdvancedSettingActivity.smtpPorts[position]);
		} else {
			layoutServer.setVisibility(View.VISIBLE);
			layoutPort.setVisibility(View.VISIBLE);
			// The last entry restores the helper's saved server and port rather than leaving a
			// preset's values in the fields.
			if (position == (AdvancedSettingActivity.smtpHosts.length - 1)) {
		    	edtSMTPServer.setText(activity.activity.helper.smtpServer);
		    	edtPort.setText(String.valueOf(activity.activity.helper.smtpPort));				
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
