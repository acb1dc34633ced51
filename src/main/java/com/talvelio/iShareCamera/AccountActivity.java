/*
 * Account screen that shows the user name and email and lets the user change the email through a
 * themed dialog and the password through three edit fields. Listener, runnable and handler objects
 * each receive this activity and work through its package-visible fields, such as the entered
 * values, errorCode, dialog, progressDialog and accountService. getErrorMessage turns a numeric
 * service code into a localized message. onCreate closes the screen at once when the stored user
 * name is empty.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.talvelio.iShareCamera.api.CloudApi;

public class AccountActivity extends SherlockActivity {

	MyApp app;
	SharedPreferences prefs;

	String oldPassword;
	String userName;
	String email;
	String password;

	private Button modifyPwdButton;
	private TextView userNameText;
	private TextView emailText;

	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	AlertDialog dialog;

	/**
	 * Starts at -1, which getErrorMessage maps to the unknown-error message.
	 */
	int errorCode = -1;
	ProgressDialog progressDialog;
	CloudApi accountService;

	/**
	 * These are built during construction, before onCreate sets the views and accountService, so
	 * they hold the activity, not those values.
	 */
	Runnable passwordTask = new PasswordChangeRunnable(this);
	Runnable emailTask = new AccountInfoLoadTask(this);
	Handler handler = new AccountActivityHandler(this);

	/**
	 * Only 8205 and 8207 have their own messages; any other code, such as the initial -1, gives
	 * the generic unknown-error string.
	 */
	public String getErrorMessage(int code) {
		String message;
		switch (code) {
		case 8205: // email already in use
			message = getString(R.string.error_msg_email_exist);
			break;
		case 8207: // old password wrong
			message = getString(R.string.msg_old_password_error);
			break;
		default:
			message = getString(R.string.error_msg_unknown);
			break;
		}
		return message;
	}

	/**
	 * The address is underlined by wrapping it in <u> tags and parsing the result as HTML. A null
	 * email is appended as the text "null".
	 */
	final void showEmail() {
		emailText.setText(Html.fromHtml(new StringBuilder(getString(R.string.txtEmail))
				.append("<u>").append(email).append("</u>").toString()));
	}

	final void showEmailDialog() {
		EditText edtEmail;
		Button btnOK, btnCancel;
		
		// The dialog is stored in this.dialog so that objects holding the activity can reach it;
		// each call replaces the earlier reference.
		AlertDialog builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.HoloAlertDialog))
				.create();
		this.dialog = builder;
		builder.setTitle(R.string.dialog_ModifyEmail);
		builder.setIcon(android.R.drawable.ic_menu_more);
		LayoutInflater inflater = builder.getLayoutInflater();
		View view = inflater.inflate(R.layout.change_email, null);
		builder.setView(view);
		edtEmail = (EditText) view.findViewById(R.id.edtEmail);
		edtEmail.setText(email);

		btnOK = (Button) view.findViewById(R.id.btnOK);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);

		// The listener gets the edit field itself, not its text, so it can read whatever is typed
		// at click time.
		btnOK.setOnClickListener(new EmailOkListener(this, edtEmail));
		btnCancel.setOnClickListener(new AccountCancelListener(this));

		builder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account);

		app = (MyApp) getApplicationContext();
		prefs = getSharedPreferences("iCloudCam_ShareName", Context.MODE_PRIVATE);

		accountService = new CloudApi();

		// With an empty user name the activity finishes and returns before any view lookup or
		// listener setup, so those fields stay null.
		userName = app.getUserName();
		if (userName.length() < 1) {
			finish();
			return;
		}
		email = app.getEmail();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_doing));

		oldPasswordEdit = (EditText) findViewById(R.id.edtOldPassword);
		newPasswordEdit = (EditText) findViewById(R.id.edtNewPassword);
		confirmPasswordEdit = (EditText) findViewById(R.id.edtConfirmPassword);
		userNameText = (TextView) findViewById(R.id.txtUserName);
		emailText = (TextView) findViewById(R.id.txtEmail);

		// The resource label is followed directly by the name, with no separator added.
		userNameText.setText(new StringBuilder(getString(R.string.txtUsername))
				.append(userName).toString());
		showEmail();

		modifyPwdButton = (Button) findViewById(R.id.btnModifyPwd);
		modifyPwdButton.setOnClickListener(new PasswordChangeClickListener(
				this));
		// The email text itself is clickable, not a separate button.
		emailText.setOnClickListener(new AccountClickListener(this));
	}

}
