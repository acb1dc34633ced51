/*
 * Collects a Wi-Fi password for a device being added and posts it. onCreate reads the SSID, UID,
 * session, device serial, match id and password from the intent extras, shows the SSID in the
 * step-3 text, masks both password fields and wires the checkbox and post button to helper
 * listener classes. A WifiServiceListener stays registered with MainActivity.protocol from
 * onCreate to onDestroy. Results arrive at resultHandler.
 */
package com.talvelio.iShareCamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

public class PostWifiPasswordActivity extends SherlockActivity 
{
    private Button postButton;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    CheckBox showPasswordCheck;
    private TextView wifiSsidView;
    LinearLayout progressLayout;
    Intent intent;
    String wifiPassword;
    String ssid;
    String uid;
    String session;
    private String password;
    Bundle extras;
    TextView messageView;
    private TextView step3View;
    String phoneWifiSsid;
    String deviceSn;
    String matchId;
    /**
     * Starts at -1, meaning no request is pending.
     */
    private int pendingRequest = -1;
    int errorCode;
    private MyApp app;
    private WifiServiceListener deviceListener;
    
    Runnable connectTask = new AddDeviceWaitTask(this);
    Handler resultHandler = new PostWifiPasswordHandler(this);

    // Lets the helper classes toggle the otherwise private input state.
    static void setInputsEnabled(PostWifiPasswordActivity activity, boolean enabled)
    {
    	activity.setInputsEnabled(enabled);
    }

    /**
     * Enables or disables the post button and both password fields as a group; the show-password
     * checkbox is not included.
     */
    void setInputsEnabled(boolean enabled)
    {
    	postButton.setEnabled(enabled);
    	confirmPasswordEdit.setEnabled(enabled);
    	passwordEdit.setEnabled(enabled);
    }
    public String getErrorMessage(int errorCode)
    {
    	String message;
    	switch(errorCode)
    	{
    		// Code 8211 selects the camera-already-exists message; every other code gets the
    		// generic add-failure message.
    		case 8211:
    	        message = getString(R.string.msg_camera_exist);
    	    	break;
    		default:
    	        message = getString(R.string.msg_device_add_fail);
    	}
        return message;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    { 
        switch (requestCode) 
        {
            // Only request code 1 is handled: RESULT_OK posts message 2 to resultHandler, and a
            // cancel does nothing.
            case 1:
                switch (resultCode) 
                {
                    case Activity.RESULT_OK:
                    	resultHandler.sendEmptyMessage(2);
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
      }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_wifi_password);
               
        // The application object must be a MyApp, or this cast throws.
        app = (MyApp)getApplicationContext();

        deviceListener = new WifiServiceListener(this);
        // Must be paired with the removal in onDestroy, or the protocol keeps a listener holding a
        // destroyed activity.
        MainActivity.protocol.addListener(deviceListener);
        
        intent = getIntent();
        extras = intent.getExtras();
        // The extras bundle must be present; a missing bundle throws here.
        ssid = extras.getString("SSID");
        uid = extras.getString("UID");
        session = extras.getString("Session");
        deviceSn = extras.getString("DeviceSN");
        matchId = extras.getString("MatchID");
        password = extras.getString("Password");
        step3View = (TextView) findViewById(R.id.txtStep3);       
        passwordEdit = (EditText) findViewById(R.id.edtPassword);
        confirmPasswordEdit = (EditText) findViewById(R.id.edtConfirmPassword);
        wifiSsidView = (TextView)findViewById(R.id.txtWifiSSID);

        // The SSID is inserted into the localized step-3 format string.
        step3View.setText(String.format(getString(R.string.txtStep3), ssid));
        
        progressLayout = (LinearLayout) findViewById(R.id.llDoing);
        messageView = (TextView) findViewById(R.id.txtMsg);
        // The progress row stays hidden until a post is under way.
        progressLayout.setVisibility(View.GONE);
        showPasswordCheck = (CheckBox) findViewById(R.id.cbViewPwd);
    	showPasswordCheck.setOnCheckedChangeListener(new PostWifiPasswordVisibilityListener(this));
        showPasswordCheck.setChecked(false);
        // The fields start masked, as the checkbox starts unchecked.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        postButton = (Button) findViewById(R.id.btnPost);
        postButton.setOnClickListener(new SaveWifiClickListener(this));
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        MainActivity.protocol.removeListener(deviceListener);
    }
}
