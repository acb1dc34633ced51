/*
 * Login screen that restores remembered credentials and wires every button and link to a listener
 * object built with this activity. onCreate starts a ServerResolveRunnable on a background thread,
 * initializes the shared protocol and only then registers a LoginDiscoveryListener, which
 * onDestroy removes. The login, timeout and account-sync runnables and the LoginHandler are fields
 * sharing the busy, lastAttemptTime, timeoutMillis, loginPending and sessionActive state declared
 * here. saveCredentials copies userName and password into MyApp and either stores them or blanks
 * them in preferences. The back key ends the whole process.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 *  Login Activity
 */
public class LoginActivity extends SherlockActivity {
	//Username / Password
	EditText usernameEdit;
	EditText passwordEdit;
	ImageButton rememberCheckButton;
	ProgressDialog progressDialog;
		
	private Button loginButton;
	private Button createAccountButton;
	
	private TextView rememberMeText;
	private TextView forgotPasswordText;
	
	// For View Local IP
	private LinearLayout doingLayout;
	private RelativeLayout allLayout;
	private LinearLayout logoLayout;
	private LinearLayout nameLayout;
	private TextView doingMessageText;
	private TextView localListText;
	
	private SharedPreferences prefs;

	private String statusMessage = "";
	MyApp app;
	
	// Protocol listener
	private LoginDiscoveryListener networkListener = null;
		
    // For Login Remember Me
	String userName;
	String password;
	boolean rememberMe = true;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		
				
		// loadRunnable is a field initializer, so it already exists when onCreate starts it here,
		// before the views below are looked up.
		new Thread(loadRunnable).start();
		
		allLayout = (RelativeLayout)findViewById(R.id.rlAll);
		doingLayout = (LinearLayout)findViewById(R.id.llDoing);
		doingMessageText = (TextView)findViewById(R.id.txtDoMsg);
		localListText = (TextView)this.findViewById(R.id.txtViewLocalList);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

 		// Set keyboard mode
 		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | 
 									 WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// Init protocol
		MainActivity.initProtocol();
		
	 		// MainActivity.initProtocol must run first so that MainActivity.protocol exists when
	 		// the listener is added.
	 		networkListener = new LoginDiscoveryListener(this); 
	 		MainActivity.protocol.addListener(networkListener);
	 			
	 		DisplayMetrics  displayMetrics= new  DisplayMetrics(); 
	 	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	 	    
	 	    // Only an exact 640x960 display gets these top margins; setMargins takes pixel values.
	 	    if((displayMetrics.widthPixels==640)&&(displayMetrics.heightPixels==960))
	 	    {
	 	    
			    this.logoLayout = (LinearLayout)this.findViewById (R.id.llLogo);
			    this.nameLayout = (LinearLayout)this.findViewById (R.id.llName);

			    LinearLayout.LayoutParams layout =new LinearLayout.LayoutParams
			    		(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    layout.setMargins(0, 22, 0, 0) ;
			    this.logoLayout.setLayoutParams(layout); 
			    		
			    LinearLayout.LayoutParams layout2 =new LinearLayout.LayoutParams
			    		(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    layout2.setMargins(0, 20, 0, 0) ;
			    this.nameLayout.setLayoutParams(layout2);
	 	    }
		
		// Set Application Context
		app = (MyApp)getApplicationContext();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_doing));


			
		// Get username and password controls
		usernameEdit = ((EditText) findViewById(R.id.edtUsername));
		passwordEdit = ((EditText) findViewById(R.id.edtPassword));
		rememberCheckButton = (ImageButton)this.findViewById(R.id.imgCheck);
		
		// Mode 0 is MODE_PRIVATE, and this is the same file saveCredentials writes.
		prefs = getSharedPreferences("iCloudCam_ShareName", 0);		
		
		String tempName = prefs.getString("SHARE_UserName", "").trim();
		// An empty trimmed name means nothing was remembered, and the password is restored only
		// together with a name. rememberMe already starts true, so the box always starts checked.
		if(tempName.length() > 0)
		{
			usernameEdit.setText(tempName);

			passwordEdit.setText(prefs.getString("SHARE_Password", ""));
			rememberMe = true;
		}
	
		setRememberChecked(rememberMe );
		// Create text button and add the listener
			loginButton = (Button)findViewById(R.id.btnLogin);
			loginButton.setOnClickListener(new LoginClickListener(this));

			createAccountButton = (Button)findViewById(R.id.btnCreateAccount);
			createAccountButton.setOnClickListener(new RegisterClickListener(this));
		

		rememberCheckButton.setOnClickListener(new RememberToggleListener(this));
		rememberMeText = (TextView)findViewById(R.id.txtRM);
		rememberMeText.setOnClickListener(new RememberCheckListener(this));
		
		//Forgot Password Link and ListLocal Link
			forgotPasswordText = (TextView) findViewById(R.id.txtForgotPwd);
			// Both links request focus; the later call on localListText is the one that holds.
			forgotPasswordText.requestFocus();
			// Wrapping the text in <u> underlines it so it looks like a link.
			forgotPasswordText.setText(Html.fromHtml("<u>" + getString(R.string.txtForgotPwd) + "</u>"));
			forgotPasswordText.setOnClickListener(new ForgotPasswordClickListener(this));
		
		localListText.requestFocus();
		localListText.setText(Html.fromHtml("<u>" + getString(R.string.txt_login_view_locallist) + "</u>"));
		
		localListText.setOnClickListener(new LanClickListener(this));
	}
	
	/**
	 * Saves the credentials to the application and stores or clears them
	 * in the preferences depending on the remember me flag.
	 */
	 final void saveCredentials()
  	{
  		//Save to app 
  		app.setUserName(userName);
  		// The application object keeps the credentials for other screens even when remember me is
  		// off.
  		app.setPassword(password);
  		
  		//Save remember me
  		SharedPreferences settings = getSharedPreferences("iCloudCam_ShareName", 0);
  		SharedPreferences.Editor editor = settings.edit();
  		
  		// When remember me is off, stored values are overwritten with empty strings rather than
  		// removed; onCreate treats an empty name as nothing saved.
  		if (rememberMe ) {
  			editor.putString("SHARE_UserName", userName);
  			editor.putString("SHARE_Password", password);
  		} else {
  			editor.putString("SHARE_UserName", "");
  			editor.putString("SHARE_Password", "");
  		}
  		// commit writes synchronously before returning.
  		editor.commit();  		
  	}
	 
	 final void showErrorDialog(String title, String msg) {
		// Any exception while building or showing the dialog is swallowed, so a failure simply
		// shows nothing.
		try {
			// Use builder for dialog
			new AlertDialog.Builder(this). 
				setTitle(title). 
				setMessage(msg). 
		 		setPositiveButton(getText(R.string.btn_set_network), new WifiSettingsClickListener(this)). 
		 		setNegativeButton(getText(R.string.cancel), new LoginNoOpDialogListener(this)). 
		 		create(). 
		 		show(); 
		 } catch (Exception e){} 				 
	 }

	 /**
	  * Only the drawable changes here; callers keep the rememberMe field in step.
	  */
	 final void setRememberChecked(boolean checked) {
		if (checked) {
			rememberCheckButton.setBackgroundResource (R.drawable.checked);
		} else {
			rememberCheckButton.setBackgroundResource (R.drawable.uncheck);
		}		 
	 }
	 
	  @Override 
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) { 

	    // Request codes 1 and 2 share handling. A non-empty returned UserName fills the name field
	    // and clears the password, while an empty one leaves both fields as they were.
	    switch (requestCode) { 
	    	case 1: 
	    	case 2: 
	    		switch (resultCode) { 
	    			case RESULT_OK: 
			    		String userName= ""; 
			    		//Get information from bundle instance 
			    		Bundle b = data.getExtras(); 
			    		userName=b.getString("UserName", ""); 

			    		//Handle information returned from register or forgot password
			    		if (userName.length()>0) {
			    			// Fill in the returned user name
				    		usernameEdit.setText(userName);
				    		passwordEdit.setText("");
			    		} 
	    			break; 
	    		} 

	    		break; 
	    } 
	  } 
	    
	/*
	 * Keystroke Processing 
	 */
	  @Override 
	  public boolean onKeyDown(int keyCode, KeyEvent msg) 
	  { 
	 
	    // Back ends the whole process, not just this screen, so the return below applies only to
	    // other keys.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {  
	      //Exit process 
	      finish(); 
	      Process.killProcess(Process.myPid()); 
	      System.exit(0);
	    } 
	 
	    return super.onKeyDown(keyCode, msg); 
	  } 

	  
      Runnable timeoutRunnable = new LoginTimeoutRunnable(this);
      Runnable loginRunnable = new LoginRunnable(this);
	  
	  /**
	   * State shared with the runnables and handler, each of which is constructed with this
	   * activity.
	   */
	  boolean busy = false;
	  long lastAttemptTime = 0;
	  long timeoutMillis = 15000L;
	  boolean loginPending = false;
	  boolean sessionActive = false;
	  
      // Started in a background thread when the activity is created
      Runnable loadRunnable = new ServerResolveRunnable(this);
	  
	  Handler uiHandler = new LoginHandler(this);
		
	  Runnable accountSyncRunnable = new AccountSyncRunnable(this);

	  
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Unregisters the listener added in onCreate so the protocol stops calling into this
			// activity.
			MainActivity.protocol.removeListener(networkListener);
		}
	 
}
