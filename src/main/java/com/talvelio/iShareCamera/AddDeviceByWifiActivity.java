/*
 * Walks the user through joining the camera's own Wi-Fi access point. onCreate shows step 1 with a
 * locale-specific picture and hands each button a listener object that holds this activity. When
 * the user comes back from system settings while on the camera access point, onRestart shows the
 * progress panel, disables Previous and registers one session with the shared protocol object. The
 * protocol callback is added in onResume and removed in onPause and onDestroy, so events reach
 * this screen only while it is in front. A child screen's result for request code 1 is merged into
 * the incoming extras and passed back to the caller.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.talvelio.iShareCamera.api.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddDeviceByWifiActivity extends SherlockActivity
{
    /**
     * Built once in onCreate. It is registered with the shared protocol on each resume and removed
     * on pause and destroy.
     */
    private DeviceServiceCallback listener;
    private MyApp app;
    private Button openWifiSetButton;
    private ImageView stepImage;
   
    Button continueButton;
    Intent intent;
    Bundle extras;
    LinearLayout step1Layout;
    LinearLayout step2Layout;
    LinearLayout doingLayout;
    Button previousButton;
    TextView messageText;

    /**
     * Starts empty. onCreate replaces it with the saved SSID or, when that is null or empty, with
     * the phone's current one.
     */
    String ssid = "";
    String matchID = "";
    String cameraMatchId = "";
    String viewPassword = "";
    /**
     * Gate for onRestart, which starts connecting only when this is true and the camera access
     * point is connected. onRestart then resets it, so the next restart does nothing.
     */
    boolean wifiSettingsOpened = false;
    Handler handler = new AddDeviceByWifiHandler(this);
    private boolean deviceAdded = false;
    private List deviceList = new ArrayList();

    int errorCode = 0;
    String session = "";
    String cameraPassword = "";
    String deviceUid = "";
    String cameraSn = "";

    boolean destroyed = false;
    boolean finishing = true;

    boolean reconnected = false;
    int retryCount = 0;
    boolean showFailDialog = true;
    boolean wifiChecked = false;

    private int state = 0;
    
    
    /**
     * Keeps onRestart from inserting the session more than once per activity instance, even across
     * several returns from settings.
     */
    public boolean sessionInserted = false;
    int attempts = 0;
    
    /**
     * Maps a protocol error code to a user message. 0x2013 gives the camera-exists text, and every
     * other code, 0 included, gives the generic add-failure text.
     */
    public String getErrorMessage(int paramInt) {
    	String errorMessage = null;

    	switch(paramInt){
    	
    	case 0x2013:errorMessage = getString(R.string.msg_camera_exist);break;
    	default:errorMessage = getString(R.string.msg_device_add_fail);
    	}

        return errorMessage;
    }

      /**
       * Above API level 10 this opens the general settings screen; on 10 and below it opens the
       * wireless settings screen. The return keeps the second intent from also starting.
       */
      final void openWifiSettings()
      {
        if (Build.VERSION.SDK_INT > 10)
        {
            AddDeviceByWifiActivity.this.startActivity(new Intent("android.settings.SETTINGS"));
          return;
        }
        startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
      }

      /**
       * Static bridge that lets helper classes change the private Previous-button state. It is the
       * same as calling setPreviousEnabled on the activity.
       */
      static void setPreviousButtonEnabled(AddDeviceByWifiActivity activity, boolean enabled)
      {
        activity.setPreviousEnabled(enabled);
      }
      
      /**
       * Asks before leaving the setup instead of closing at once. OK and Cancel are handled by
       * listener objects that receive this activity.
       */
      protected void showExitDialog(){
    	  AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this);
    	  alertbuilder.setMessage(getString(R.string.msg_exit_ap_setting_alert))
    	  .setTitle(getString(R.string.msg_exit_alert_title))
    	  .setPositiveButton(getString(R.string.ok),new ConnectApDialogListener(this))
    	  .setNegativeButton(getString(R.string.cancel),new DismissDialogListener(this));
    	  alertbuilder.create().show();
      }

       @Override
       protected void onActivityResult(int requestCode, int resultCode, Intent data)
      {
      	// Only request code 1 with RESULT_OK is handled. Any other code or result leaves this
      	// screen open with nothing returned.
      	switch (requestCode) {
      	case 0x01:
      	  switch (resultCode) {
      	  case RESULT_OK:
      		// data and its extras are read without a null check, so a RESULT_OK reply is expected
      		// to carry them.
      		Bundle resultExtras = data.getExtras();
      				
      		// Result 1 copies the device identity fields with onlyReturn false. Result 2 only sets
      		// onlyReturn true. Any other value forwards the extras unchanged, and in every case
      		// the screen still finishes with RESULT_OK.
      		if (1 == resultExtras.getInt("result")) {
      			extras.putBoolean("changed", resultExtras.getBoolean("changed"));
      			extras.putString("UID", resultExtras.getString("UID"));
      			extras.putString("DeviceSN", resultExtras.getString("DeviceSN"));
      			extras.putString("MatchID", resultExtras.getString("MatchID"));
      			extras.putString("dev_nickname",resultExtras.getString("dev_nickname"));
      			extras.putString("view_pwd", resultExtras.getString("view_pwd"));
      			extras.putBoolean("onlyReturn", false);
      		} else if(2 == resultExtras.getInt("result")) {
      			extras.putBoolean("onlyReturn", true);
      		}
      				intent.putExtras(extras);
      				setResult(RESULT_OK, intent);
      				finish();
      				break;
      			}
        }
      }

      public void onCreate(Bundle paramBundle)
      {
        super.onCreate(paramBundle);
        setContentView(R.layout.add_device_wifi);
      
        this.listener = new DeviceServiceCallback(this);
      
        app = ((MyApp)getApplicationContext());

        // The home Wi-Fi SSID saved at login; a null or empty value falls back to
        // the phone's current Wi-Fi.
        this.ssid = app.getServer();

        // A null value becomes empty first, so the length check below cannot throw.
        if (this.ssid == null) {
        	this.ssid = "";
        }
        if (this.ssid.length() < 1) {
        	this.ssid = NetworkUtil.getWifiSsid(this);
        }
     
        intent = getIntent();
        extras = intent.getExtras();
        
        step1Layout = ((LinearLayout)findViewById(R.id.llStep1));
        step2Layout = (LinearLayout)findViewById(R.id.llStep2);
        doingLayout = (LinearLayout)findViewById(R.id.llDoing);
        continueButton = (Button)findViewById(R.id.btnContinue);
        previousButton = (Button)findViewById(R.id.btnPre);
        messageText = (TextView)findViewById(R.id.txtMsg);
        openWifiSetButton = ((Button)findViewById(R.id.btnOpenWifiSet));
        stepImage = ((ImageView)findViewById(R.id.imgTStep1));

        // Initial state: only step 1 and Continue are visible. Step 2, the progress panel and
        // Previous stay hidden.
        step1Layout.setVisibility(View.VISIBLE);
        step2Layout.setVisibility(View.GONE);
        doingLayout.setVisibility(View.GONE);
        
        continueButton.setVisibility(View.VISIBLE);
        previousButton.setVisibility(View.GONE);
        
        setStepBackground(stepImage);
        continueButton.setOnClickListener(new SsidConfirmClickListener(this));
        previousButton.setOnClickListener(new WifiModeClickListener(this));
        openWifiSetButton.setOnClickListener(new OpenWifiSettingsListener(this));
      }
      
private void setPreviousEnabled(boolean enabled){
	previousButton.setEnabled(enabled);
}

/**
 * Picks the picture by locale. Chinese with country TW or HK gets the traditional image, other
 * Chinese gets the simplified one, and every other language gets the English one. Example: zh_HK
 * gives t_step1_zh_tw, and fr_FR gives t_step1_en.
 */
private void setStepBackground(ImageView img){
      	
      	String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();

		if (language.equalsIgnoreCase("zh")) {
			if ((country.equalsIgnoreCase("tw")) || (country.equalsIgnoreCase("hk"))
					){
				img.setBackgroundResource(R.drawable.t_step1_zh_tw);
			} else {
				img.setBackgroundResource(R.drawable.t_step1_zh_cn);
			}	
		} else {
			img.setBackgroundResource(R.drawable.t_step1_en);
		}
}

      protected void onDestroy()
      {
        super.onDestroy();
        this.destroyed = true;
        this.finishing = true;
        // Removing the listener again here covers destruction. onPause has normally already
        // removed it.
        MainActivity.protocol.removeListener(this.listener);
      }

      public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
      {
        // Key code 4 is the Back key. It is consumed, and the exit confirmation is shown instead
        // of closing the screen.
        if (paramInt == 4)
        {
          showExitDialog();
          return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
      }

      protected void onPause()
      {
        super.onPause();
        MainActivity.protocol.removeListener(this.listener);
      }

      protected void onRestart()
      {
        super.onRestart();
        if ((this.wifiSettingsOpened) && (NetworkUtil.isCameraApConnected(this)))
        {
          this.messageText.setText(getString(R.string.msg_connect_to_camera));
          // 0 is View.VISIBLE, which shows the progress panel while the camera connection starts.
          this.doingLayout.setVisibility(0);
          setPreviousEnabled(false);
          this.wifiSettingsOpened = false;
          this.destroyed = false;
          this.reconnected = true;
          this.showFailDialog = true;
          this.wifiChecked = true;
          if (!this.sessionInserted) {
            // The fixed endpoint and login go to the shared protocol handle owned by MainActivity.
            // Later restarts reuse this session because of the flag.
            MainActivity.protocol.wscProtocol_InsertSession(MainActivity.protocolHandle, "192.168.1.1:32145|32146|80", "admin", "888888");
            this.sessionInserted = true;
            System.out.println("wscProtocol_InsertSession:192.168.1.1:32145|32146|80");
          }
        }
      }

      protected void onResume()
      {
        super.onResume();
        // Paired with removal in onPause, so protocol callbacks arrive only while this screen is
        // in the foreground.
        MainActivity.protocol.addListener(this.listener);
      }
}
