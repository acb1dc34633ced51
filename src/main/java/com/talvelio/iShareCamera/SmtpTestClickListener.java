/*
 * Runs an email test from the values in the email dialog. It copies the fields into the activity's
 * helper and refuses to continue if the server or user is blank or the port is not positive.
 * Otherwise it sends the packed settings block as control command 16391. It then opens a wait
 * dialog and starts a fresh TestMailThread, which polls the device and updates that dialog.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

@SuppressWarnings("unused")
class SmtpTestClickListener implements View.OnClickListener {
	final EmailSettingClickListener owner;
	private final CheckBox checkBox;
	private final EditText serverEdit, portEdit, userEdit, passwordEdit,
			senderEdit;

	SmtpTestClickListener(EmailSettingClickListener owner, CheckBox checkBox,
			EditText serverEdit, EditText portEdit, EditText userEdit,
			EditText passwordEdit, EditText senderEdit) {
		this.owner = owner;
		this.checkBox = checkBox;
		this.serverEdit = serverEdit;
		this.portEdit = portEdit;
		this.userEdit = userEdit;
		this.passwordEdit = passwordEdit;
		this.senderEdit = senderEdit;

	}

	@Override
	public void onClick(View v) {
		owner.activity.helper.enable = 1;
		// Ticks the enable checkbox so the dialog matches the enable flag that is about to be
		// sent.
		checkBox.setChecked(true);
		owner.activity.helper.smtpServer = serverEdit.getText().toString();
		String line = portEdit.getText().toString();
		// Defaults to 25 when the text does not parse. A typed 0 or a negative number is kept, and
		// the check below rejects it.
		owner.activity.helper.smtpPort = 25;
		try {
			owner.activity.helper.smtpPort = Integer.parseInt(line);
		} catch (NumberFormatException e) {

		}
		owner.activity.helper.user = userEdit.getText().toString();
		owner.activity.helper.password = passwordEdit.getText().toString();
		owner.activity.helper.sender = owner.activity.helper.user;
		owner.activity.helper.receiver = senderEdit.getText().toString();
		if (owner.activity.helper.receiver.length() == 0) {
			owner.activity.helper.receiver = owner.activity.helper.sender;
		}

		// In this case a warning dialog is shown and nothing is sent, so the helper keeps the
		// fields just copied.
		if (owner.activity.helper.smtpServer.length() == 0
				|| owner.activity.helper.smtpPort <= 0
				|| owner.activity.helper.user.length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					owner.activity);
			builder.setTitle(owner.activity.getText(R.string.tips_warning));
			builder.setMessage(owner.activity
					.getText(R.string.tips_server_etcinfo_empty));
			builder.setPositiveButton(owner.activity.getText(R.string.ok),
					new WarningOkListener(this)).show();
			return;
		}

		System.out.println(" m_smtpSetting.enable="
				+ owner.activity.helper.enable);
		System.out.println(" m_smtpSetting.smtp_svr="
				+ owner.activity.helper.smtpServer);
		System.out.println(" m_smtpSetting.smtp_port="
				+ owner.activity.helper.smtpPort);
		System.out.println(" m_smtpSetting.user=" + owner.activity.helper.user);
		System.out.println(" m_smtpSetting.password=***");
		System.out.println(" m_smtpSetting.sender="
				+ owner.activity.helper.sender);
		System.out.println(" m_smtpSetting.receiver="
				+ owner.activity.helper.receiver);

		// Sends the 264-byte block built by SmtpSetting.toBytes, so the device has the new
		// settings before the test starts.
		owner.activity.session.sendIOCtrl(0, 16391,
						owner.activity.helper.toBytes());

		try {
			// Blocks the calling thread for 100 ms before the wait dialog is built.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		AlertDialog dialog = new AlertDialog.Builder(owner.activity).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.loading_dlgwait, null);
		dialog.setView(view);

		// The text view is handed to the test thread, which writes its progress messages into it.
		TextView msg = (TextView) view.findViewById(R.id.txt_testmail);
		Button button = (Button) view.findViewById(R.id.btnCancel);

		button.setOnClickListener(new TestMailCancelListener(this, dialog));

		// Any earlier test is stopped first. cancel joins that thread, so this call can block for
		// up to one sleep period of about a second.
		if (owner.activity.task != null)
			owner.activity.task.cancel();
		owner.activity.task = new TestMailThread(owner.activity, dialog, msg);
		owner.activity.task.start();

		dialog.show();
	}

}
