/*
 * Shows the account registration form: username, password with confirmation, and email with
 * confirmation. The register and cancel buttons go to RegisterSubmitListener and
 * RegisterCancelListener. registerTask, resultHandler, and the pending username, password, email
 * and errorCode fields are package-visible. getErrorMessage maps a result code to a message.
 */
package com.talvelio.iShareCamera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;

public class RegisterActivity extends SherlockActivity
{
	private Button registerButton;
    private Button cancelButton;
    EditText usernameEdit;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    EditText emailEdit;
    private EditText confirmEmailEdit;
    ProgressDialog progressDialog;
    Intent intent;
    String pendingUsername;
    String pendingPassword;
    String pendingEmail;
    /**
     * -1 until a result code is stored.
     */
    int errorCode = -1;
    Bundle extras;
    Runnable registerTask = new RegisterTask(this);
	
    Handler resultHandler = new RegisterHandler(this);
    public String getErrorMessage(int errorCode)
    {
    	String msg;
    	switch(errorCode)
    	{
	        // 8204 maps to user-exists and 8205 to email-exists; any other code, including -1,
	        // gives the unknown-error message.
	        case 8204:
		        msg = getString(R.string.error_msg_user_exist);
		        break;
	        case 8205:
		        msg = getString(R.string.error_msg_email_exist);
		        break;
	        default:
		        msg = getString(R.string.error_msg_unknown);
		
    	}
        return msg;
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature((long) Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register);
        progressDialog = new ProgressDialog(RegisterActivity.this);
        progressDialog.setMessage(getString(R.string.msg_doing));
        intent = getIntent();
        extras = intent.getExtras();
        usernameEdit = (EditText) findViewById(R.id.edtUsername);
        passwordEdit = (EditText) findViewById(R.id.edtPassword);
        confirmPasswordEdit = (EditText) findViewById(R.id.edtConfirmPassword);
        emailEdit = (EditText) findViewById(R.id.edtEmail);
        confirmEmailEdit = (EditText) findViewById(R.id.edtConfirmEmail);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new RegisterCancelListener(this));          
        registerButton = (Button) findViewById(R.id.btnRegister);
        registerButton.setOnClickListener(new RegisterSubmitListener(this));
        // The keyboard starts hidden, and the window resizes to stay visible above it when it
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
