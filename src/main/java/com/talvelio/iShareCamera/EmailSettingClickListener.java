/*
 * Opens the SMTP settings dialog each time the email settings button is clicked. It builds spinner
 * labels from the activity's static provider and host tables, fills the fields from the shared
 * helper, and selects the entry whose host matches the saved server. Selection, enable, save, test
 * and cancel behaviour sits in separate listeners that receive this instance and the dialog's
 * fields, so they all read and write the same views and the same helper.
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
import android.widget.LinearLayout;
import android.widget.Spinner;

class EmailSettingClickListener implements View.OnClickListener {
	AdvancedSettingActivity activity;
	
    EmailSettingClickListener(AdvancedSettingActivity act) {
    	activity = act;
    }

	@Override
	public void onClick(View v) {
    	AlertDialog emailAlertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.HoloAlertDialog)).create();
		emailAlertDialog.setTitle(activity.getText(R.string.btnEmailSetting));
		emailAlertDialog.setIcon(android.R.drawable.ic_menu_more);

		LayoutInflater inflater = emailAlertDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.advanced_email_setting, null);
		emailAlertDialog.setView(view);
		
		// One label per provider, so smtpHosts needs at least as many entries as
		// emailProviderNames. An empty host shows the name alone, otherwise "Name(host)": a
		// provider "Mail" with host "smtp.mail.example" becomes "Mail(smtp.mail.example)".
		String[] aSMTP = new String[AdvancedSettingActivity.emailProviderNames.length];
		for (int i = 0; i < AdvancedSettingActivity.emailProviderNames.length; i++) {
			if (AdvancedSettingActivity.smtpHosts[i].length() == 0)
				aSMTP[i] = AdvancedSettingActivity.emailProviderNames[i];
			else 
				aSMTP[i] = String.format("%s(%s)", AdvancedSettingActivity.emailProviderNames[i], AdvancedSettingActivity.smtpHosts[i]);
		}
		final ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, aSMTP);
		
		final CheckBox chkEnableSMTP = (CheckBox) view.findViewById(R.id.smtp_enable);
		final Spinner spinSMTPServer = (Spinner) view.findViewById(R.id.spinner_smtper);
		final EditText edtSMTPServer = (EditText) view.findViewById(R.id.smtp_server);
		final LinearLayout layoutServer = (LinearLayout) view.findViewById(R.id.smtp_server_layout);
		final EditText edtPort = (EditText) view.findViewById(R.id.smtp_port);
		final LinearLayout layoutPort = (LinearLayout) view.findViewById(R.id.smtp_port_layout);
		final EditText edtSMTPUserName = (EditText) view.findViewById(R.id.smtp_user);
		final EditText edtSMTPPassword = (EditText) view.findViewById(R.id.smtp_passwd);
		final EditText edtSMTPReceiver = (EditText) view.findViewById(R.id.smtp_receiver);
		final Button btnOK = (Button) view.findViewById(R.id.btnOK);
		final Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		final Button btnTest = (Button) view.findViewById(R.id.btnTest);
				
		spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinSMTPServer.setAdapter(spinAdapter);

		// The selection listener is attached before any selection is made, so when it fires for a
		// preset entry it replaces the server and port values filled in below with that preset's
		// own host and port.
		spinSMTPServer.setOnItemSelectedListener(new SmtpServerSelectedListener(this, layoutServer, layoutPort, edtSMTPServer, edtPort));
		chkEnableSMTP.setOnCheckedChangeListener(new SmtpEnableCheckListener(this));		

		// Because the enable listener is already attached, any state change made here also writes
		// helper.enable back as 1 or 0.
		if (activity.helper.enable != 0)
        	chkEnableSMTP.setChecked(true);
		else 
        	chkEnableSMTP.setChecked(false);
    	edtSMTPServer.setText(activity.helper.smtpServer);
    	edtPort.setText(String.format("%d", activity.helper.smtpPort));
    	edtSMTPUserName.setText(activity.helper.user);
    	edtSMTPPassword.setText(activity.helper.password);
    	edtSMTPReceiver.setText(activity.helper.receiver);
    	
    	// no match leaves the index past the end, which selects the last (custom) entry
    	int selectIndex;
    	for (selectIndex = 0; selectIndex < AdvancedSettingActivity.smtpHosts.length; selectIndex++) {
			if (AdvancedSettingActivity.smtpHosts[selectIndex].equalsIgnoreCase(activity.helper.smtpServer)
				|| ("smtp://" + AdvancedSettingActivity.smtpHosts[selectIndex]).equalsIgnoreCase(activity.helper.smtpServer)
				|| ("smtps://" + AdvancedSettingActivity.smtpHosts[selectIndex]).equalsIgnoreCase(activity.helper.smtpServer)) {
				break;
			}
		}
    	if (selectIndex >= AdvancedSettingActivity.smtpHosts.length)
    		selectIndex = (AdvancedSettingActivity.smtpHosts.length - 1);
    	spinSMTPServer.setSelection(selectIndex);
    	// Every entry but the last is a preset with a fixed host and port, so its server and port
    	// rows are hidden; the last entry leaves them as inflated for editing.
    	if (selectIndex >= 0 && selectIndex <= (AdvancedSettingActivity.smtpHosts.length - 2)) {
    		layoutServer.setVisibility(View.GONE);
    		layoutPort.setVisibility(View.GONE);
    	}
		
		btnOK.setOnClickListener(new SmtpSettingSaveListener(this, edtSMTPServer, edtPort, edtSMTPUserName, edtSMTPPassword, edtSMTPReceiver, emailAlertDialog));
		btnTest.setOnClickListener(new SmtpTestClickListener(this, chkEnableSMTP, edtSMTPServer, edtPort, 
				edtSMTPUserName, edtSMTPPassword, edtSMTPReceiver));
		btnCancel.setOnClickListener(new EmailDialogCancelListener(this, emailAlertDialog));
		emailAlertDialog.show();
	} 
}
