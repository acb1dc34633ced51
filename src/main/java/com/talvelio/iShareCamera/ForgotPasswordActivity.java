/*
 * Shows a form that takes a username and an email for a password reset, with reset and cancel
 * buttons wired to listeners created with this activity. Field initializers create a
 * ResetPasswordTask runnable and a ResetPasswordHandler, both bound to this activity. onCreate
 * adds a progress dialog, and there are two fields for the pending username and email.
 */
package com.talvelio.iShareCamera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;

public class ForgotPasswordActivity extends SherlockActivity
{
	EditText usernameField;
    EditText emailField;
    private Button resetButton;
    private Button cancelButton;
    
    Intent intent;
    Bundle extras;

    ProgressDialog progressDialog;
    
    Runnable resetRunnable = new ResetPasswordTask(this);
    
    Handler handler = new ResetPasswordHandler(this);

    String pendingUsername;
    String pendingEmail;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    
	    // Android requires window features to be requested before setContentView, so this order
	    // must stay.
	    requestWindowFeature((long) Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.forgot_password);
	    
	    progressDialog = new ProgressDialog(this);
	    progressDialog.setMessage( getString(R.string.msg_doing) );
	    
   	    intent = getIntent();
	    extras = intent.getExtras();
     
	    usernameField = (EditText)findViewById(R.id.edtUsername);
	    emailField = (EditText)findViewById(R.id.edtEmail);
	    
	    cancelButton = (Button)findViewById(R.id.btnCancel);
	    cancelButton.setOnClickListener(new ForgotPasswordCancelListener(this)); 
	    
	    resetButton = (Button)findViewById(R.id.btnReset);
	    resetButton.setOnClickListener(new ResetClickListener(this));
	}
}
