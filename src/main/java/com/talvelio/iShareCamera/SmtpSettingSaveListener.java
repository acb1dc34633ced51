/*
 * Saves the email dialog's fields into the activity's SmtpSetting helper and enables email. It
 * normalises the server URL and builds a SetEmailSetting JSON request, then sends it on the
 * activity's session. The device's reply is decoded by ResponseParseThread, which posts 21 on
 * success or 22 on failure. The dialog closes once the request is sent.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

@SuppressWarnings("unused")
class SmtpSettingSaveListener implements View.OnClickListener {
	final EmailSettingClickListener owner;
	private final EditText serverEdit, portEdit, userEdit, passwordEdit,
			senderEdit;

	SmtpSettingSaveListener(EmailSettingClickListener owner,
			EditText serverEdit, EditText portEdit, EditText userEdit,
			EditText passwordEdit, EditText senderEdit, AlertDialog dialog) {
		this.owner = owner;
		this.serverEdit = serverEdit;
		this.portEdit = portEdit;
		this.userEdit = userEdit;
		this.passwordEdit = passwordEdit;
		this.senderEdit = senderEdit;
		this.dialog = dialog;
	}

	private final AlertDialog dialog;

	// Escapes a value for use inside a JSON string literal
	private static String jsonEscape(String value) {
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	@Override
	public void onClick(View view) {
		owner.activity.helper.enable = 1;
		owner.activity.helper.smtpServer = serverEdit.getText().toString();
		String line = portEdit.getText().toString();
		// The port defaults to 25. Empty or non-numeric text leaves it at 25, because parseInt
		// throws before assigning.
		owner.activity.helper.smtpPort = 25;
		try {
			owner.activity.helper.smtpPort = Integer.parseInt(line);
		} catch (NumberFormatException e) {

		}
		owner.activity.helper.user = userEdit.getText().toString();
		owner.activity.helper.password = passwordEdit.getText().toString();
		// The sender is always the user name. The receiver comes from senderEdit, and a blank
		// receiver falls back to the sender.
		owner.activity.helper.sender = owner.activity.helper.user;
		owner.activity.helper.receiver = senderEdit.getText().toString();
		if (owner.activity.helper.receiver.length() == 0) {
			owner.activity.helper.receiver = owner.activity.helper.sender;
		}

		line = owner.activity.helper.smtpServer.toLowerCase();
		if (!(line.startsWith("smtps://") || line.startsWith("smtp://"))) {
			if (owner.activity.helper.smtpPort == 25) {
				owner.activity.helper.smtpServer = "smtp://"
						+ owner.activity.helper.smtpServer;
			} else {
				owner.activity.helper.smtpServer = "smtps://"
						+ owner.activity.helper.smtpServer;
			}
		}
		// The SSL flag follows the same rule as the scheme: 0 only for port 25, otherwise 1.
		String ssl = "0";
		if (owner.activity.helper.smtpPort == 25) {
			ssl = "0";
		} else {
			ssl = "1";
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
		String subject = "Camera[" + owner.activity.device.uuid + "] notification";

		// EN, SSL and PORT are inserted unquoted as numbers, and each text field is escaped first.
		// CC is always sent as two empty strings, whatever ccAddress holds.
		String msg = String
				.format("{"
						+ "\"DESCRIPT\":\"SetEmailSetting\","
						+ "\"MODULE\":\"PARAM\", "
						+ "\"OPERATION\":{\"NAME\":\"SETP\"},"
						+ "\"PARAMETER\":{\"NETWORK\":{\"EMAIL\" : {\"EN\" : %s, \"SSL\" : %s, \"PORT\" : %s, \"SERVER\" : \"%s\", \"USER\" : \"%s\", \"PASSWD\" : \"%s\", \"SUBJECT\" : \"%s\", \"SENDER\" : \"%s\", \"RECIEVER\" : \"%s\", \"CC\" : %s}}}"
						+ "}", owner.activity.helper.enable, ssl,
						owner.activity.helper.smtpPort,
						jsonEscape(owner.activity.helper.smtpServer),
						jsonEscape(owner.activity.helper.user),
						jsonEscape(owner.activity.helper.password),
						jsonEscape(subject),
						jsonEscape(owner.activity.helper.sender),
						jsonEscape(owner.activity.helper.receiver), "[\"\",\"\"]");

		// The password is masked by replacing its escaped form. This is skipped when the password
		// is empty, because replacing "" would insert the mask between every character.
		System.out.println("msg:" + (owner.activity.helper.password.length() == 0 ? msg
				: msg.replace(jsonEscape(owner.activity.helper.password), "***")));
		MainActivity.protocol.wscProtocol_SendSessionMessage(
				MainActivity.protocolHandle, owner.activity.sessionId, msg, 0);
		dialog.dismiss();
	}
}
