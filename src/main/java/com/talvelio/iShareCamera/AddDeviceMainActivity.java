/*
 * Entry screen for adding a camera. On creation it shows a progress panel and starts LAN discovery
 * on a background thread, and its buttons open the Wi-Fi setup, add a device or search again.
 * Results come back through onActivityResult. Request code 1 returns device details, which are
 * turned into a settings bundle for the caller. Request code 2 returns a scanned QR string, which
 * is checked against MainActivity's shared camera list before the add screen is started with code
 * 1.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddDeviceMainActivity extends SherlockActivity
{
  ListView resultList;
  Intent intent;
  private Bundle extras;
  private Button addDeviceButton;
  private Button qrCodeButton;
  Button refreshButton;
  private Button wifiStepButton;
  LinearLayout doingLayout;
  ProgressDialog progressDialog;
  MyApp app;
  String uid;
  String deviceSn;
  String matchId;
  String nickname;
  String viewPassword;
  AlertDialog passwordDialog;
  DiscoveryResultListener discoveryListener = null;
  int errorCode = 0;
  private int selectedIndex = -1;
  private boolean searching = false;
  List foundDevices = new ArrayList();
  Runnable discoveryRunnable;
  Handler handler;
  Runnable sessionRunnable;

  /**
   * Builds the dialog from a custom layout, with the name field pre-filled by a generated camera
   * name. Save passes both edit fields to its listener. The dialog is kept in a field rather than
   * a local variable.
   */
  final void showPasswordDialog()
  {
    this.passwordDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.HoloAlertDialog)).create();
    this.passwordDialog.setTitle(getText(R.string.msg_input_device_password));

    this.passwordDialog.setIcon(android.R.drawable.ic_menu_more);
    LayoutInflater localLayoutInflater = this.passwordDialog.getLayoutInflater();
    View localView = localLayoutInflater.inflate(R.layout.input_device_password, null);
    this.passwordDialog.setView(localView);
    final EditText passwordEdit = (EditText)localView.findViewById(R.id.edtPassword);
    final EditText nameEdit = (EditText)localView.findViewById(R.id.edtName);
    nameEdit.setText(getDefaultDeviceName());
    Button saveButton = (Button)localView.findViewById(R.id.btnSave);
    Button cancelButton = (Button)localView.findViewById(R.id.btnCancel);
    saveButton.setOnClickListener(new ConfirmDeviceClickListener(this, nameEdit,passwordEdit));
    cancelButton.setOnClickListener(new PasswordDialogCancelListener(this));
    this.passwordDialog.show();
  }

  /**
   * Matches on serialNumber with a case-sensitive comparison, while the QR path below compares ignoring
   * case.
   */
  private boolean isDeviceAdded(String sn)
  {
    boolean found=false;
    // Linear scan of the shared camera list that stops at the first match. An empty list gives
    // false.
    for (int i = 0 ; i < MainActivity.cameras.size();i++){
    	CameraInfo localDeviceInfo = (CameraInfo)MainActivity.cameras.get(i);
      if (localDeviceInfo.serialNumber.equals(sn)) {
      	found = true;
      	break;
      }
    }
    return found;
  }
  
  private String getDefaultDeviceName() {
		return MainActivity.generateCameraName();
	}

  /**
   * The runnables and handler are bound to this instance before onCreate, which starts the
   * discovery runnable on a new thread.
   */
  public AddDeviceMainActivity()
  {
    this.discoveryRunnable = new LanDiscoveryRunnable(this);
    this.handler = new AddDeviceMainHandler(this);
    this.sessionRunnable = new InitSessionRunnable(this);
  }

  /**
   * Static bridge to the private duplicate check.
   */
  static boolean isCameraAdded(AddDeviceMainActivity activity, String sn)
  {
    return activity.isDeviceAdded(sn);
  }
  
  /**
   * 0x2013 maps to camera-exists and 0x2018 to not-authorized. Every other code gets the generic
   * failure text.
   */
  public String getErrorMessage(int paramInt) {
		String errorMessage = null;

		switch(paramInt){
		
		
		case 0x2013:errorMessage = getString(R.string.msg_camera_exist);break;
		case 0x2018:errorMessage = getString(R.string.msg_camera_not_authorized);break;
		default:errorMessage = getString(R.string.msg_device_add_fail);
		}

	    return errorMessage;
	}

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
	switch (requestCode) {
	case 0x01://wifi setting
		switch (resultCode){
		case RESULT_OK:
			Bundle result = data.getExtras();
			
			// onlyReturn means the child screen only wants to go back. This screen closes too,
			// without setting a result.
			if (result.getBoolean("onlyReturn")) {
					finish();
					break;
			}
			
			this.uid = result.getString("UID");
	        this.deviceSn = result.getString("DeviceSN");
	        this.matchId = result.getString("MatchID");
	        this.nickname = result.getString("dev_nickname");
	        // A blank nickname (null or whitespace only) falls back to a generated name. A blank
	        // view password falls back to the fixed default below.
	        if ((this.nickname == null) || (this.nickname.trim().length() < 1))
	          this.nickname = getDefaultDeviceName();
	        this.viewPassword = result.getString("view_pwd");
	        if ((this.viewPassword == null) || (this.viewPassword.trim().length() < 1))
	          this.viewPassword = "888888";
	          
	        // The caller receives a fixed view account, empty device credentials, quality and
	        // channel 0, plus the identity fields gathered above.
	        Bundle localBundle = new Bundle();
	        
	        String viewAccount = "admin";
	        localBundle.putString("dev_nickname", this.nickname);
		    localBundle.putString("dev_uid", this.uid);
		    localBundle.putString("dev_name", "");
		    localBundle.putString("dev_pwd", "");
		    localBundle.putString("view_acc", viewAccount);
		    localBundle.putString("view_pwd", this.viewPassword);
		    localBundle.putInt("video_quality", 0);
		    localBundle.putInt("camera_channel", 0);
		    localBundle.putString("dev_sn", this.deviceSn);
		    localBundle.putString("dev_match", this.matchId);
		      
		    this.intent.putExtras(localBundle);
		    	
			setResult(RESULT_OK,this.intent);
			finish();
			break;
		}
		break;
	case 0x02://qrcode
		switch (resultCode){
		case RESULT_OK:
			Bundle localBundle = data.getExtras();
			String str = localBundle.getString("result");
			// The payload is expected as serial, comma, space, match ID. For example "ABC123, 77"
			// gives serial ABC123 and match ID 77. Fewer than two parts shows a toast and stays on
			// this screen.
			String[] sp = str.split(", ");
		    
		    if ((sp == null) || (sp.length < 2)) {
		   
		    	Toast.makeText(this, getText(R.string.msg_qrcode_no_deviceinfo), 0 ).show();	
		    	break;
		    }
		    String deviceSn = sp[0].trim();
		    // This duplicate check ignores case, so "abc123" matches a stored "ABC123". A match
		    // shows an alert and returns without starting the add screen.
		    Iterator iter = MainActivity.cameras.iterator();
		  
		    while(iter.hasNext()){
		    	CameraInfo dev = (CameraInfo)iter.next();
		    	if (dev.serialNumber.equalsIgnoreCase(deviceSn)) {
		    		MainActivity.showAlertDialog(this, getText(R.string.tips_warning), getText(R.string.msg_camera_exist), getText(R.string.ok));
		    		return;
		    	}
		    }
		    localBundle = new Bundle();
		    Intent localIntent = new Intent();
		    localBundle.putString("DeviceSN", deviceSn);
		    localBundle.putString("MatchID", sp[1].trim());
		    localIntent.putExtras(localBundle);
		    localIntent.setClass(this, AddDeviceActivity.class);
		    // Request code 1 makes the add screen's result flow back through the Wi-Fi branch
		    // above.
		    startActivityForResult(localIntent, 0x01);
		    break;
		 
		}
		break;
	}
	
    
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);

    setContentView(R.layout.add_device_main);
 
    app = ((MyApp)getApplicationContext());
 

    this.resultList = ((ListView)findViewById(R.id.lstSearchResult));
    this.doingLayout = ((LinearLayout)findViewById(R.id.llDoing));
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setMessage(getString(R.string.msg_doing));
    this.intent = getIntent();
    this.extras = this.intent.getExtras();
    // 0 is View.VISIBLE, so the progress panel is shown as the discovery thread starts.
    this.doingLayout.setVisibility(0);
    new Thread(this.discoveryRunnable).start();
    
    this.wifiStepButton = ((Button)findViewById(R.id.btnOpenWifiStep));
   
    this.wifiStepButton.setOnClickListener(new WifiStepClickListener(this));
    
    this.addDeviceButton = ((Button)findViewById(R.id.btnAddDevice));
    this.addDeviceButton.setOnClickListener(new AddDeviceClickListener(this));
    
    
    
    this.qrCodeButton = ((Button)findViewById(R.id.btnAddQRCode));
    this.qrCodeButton.setOnClickListener(new NoOpClickListener(this));
    
    
    this.refreshButton = ((Button)findViewById(R.id.btnRefresh));
    this.refreshButton.setOnClickListener(new SearchClickListener(this));
    // Refresh starts disabled, and nothing in onCreate enables it.
    this.refreshButton.setEnabled(false);

  }

  protected void onDestroy()
  {
    // The discovery listener is set only while a search runs, so it may be null here.
    if (this.discoveryListener != null)
      MainActivity.protocol.removeDiscoveryListener(this.discoveryListener);
    super.onDestroy();
  }

}
