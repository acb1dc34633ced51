/*
 * Screen for editing a saved camera's nickname and security code, with its UID shown read-only.
 * onCreate matches the camera in MainActivity.cameras and its connection in
 * MainActivity.connections by uuid and serial number. It registers this activity as that
 * connection's video callback and fills the fields. finishEdit decides how to leave: it either
 * validates changes, stores them in the pending fields and runs saveTask on a new thread, or ends
 * the activity with a result. A result from the security-code request can set needReconnect, which
 * changes what finishEdit(false) does.
 */
package com.talvelio.iShareCamera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import com.talvelio.iShareCamera.api.NetworkUtil;
import com.dorvonex.IOTC.HeaderScratch;
import com.dorvonex.IOTC.Session;
import com.dorvonex.IOTC.VideoCallback;
import com.dorvonex.IOTC.ZeroBuffer4;
import com.dorvonex.IOTC.ZeroBuffer8;

import java.util.List;

public class EditDeviceActivity extends Activity implements VideoCallback {
	
	private EditText uidEdit;
	private EditText securityCodeEdit;
	private EditText nickNameEdit;
	
	private Button okButton;
	private Button cancelButton;
	private Button advancedButton; // 编辑高级功能
	
	MyApp app;
	private String deviceSn;
	
	/**
	 * Holds the matched connection, or null when nothing matched. Every use in this class checks
	 * for null or compares against it.
	 */
	Session connection = null;
	/**
	 * These fields hold the validated values handed to saveTask. pendingUid is filled with
	 * device.viewAccount, not with the UID field.
	 */
	String pendingName;
	String pendingSecurityCode;
	String pendingUid;
	CameraInfo device = null;

	/**
	 * Set from the security-code result. When true, leaving without saving rebuilds the connection
	 * and returns RESULT_OK instead of 0.
	 */
	private boolean needReconnect = false;
	
	ProgressDialog progressDialog;

	
	private View.OnClickListener advancedListener = new EditDeviceAdvancedListener(this);
	
	private View.OnClickListener okListener = new EditDeviceToggleOnListener(this);
	
	private View.OnClickListener cancelListener = new EditDeviceToggleOffListener(this);

	/**
	 * Static entry point that forwards to finishEdit for code that holds only an activity
	 * reference.
	 */
	static void access$700(EditDeviceActivity activity, boolean ok) {
		activity.finishEdit(ok);
	}

	// 终结activity
	void finishEdit(boolean ok){
		// Branches on (ok, needReconnect): false/false unregisters the callback and returns 0, and
		// false/true reconnects and returns RESULT_OK. When ok is true, changes are validated; if
		// anything changed, saveTask starts and the method returns without finishing.
		if(!ok && !this.needReconnect){
			if (this.connection != null) {
				this.connection.unregisterCallback(this);
			}
			
			Intent intent = new Intent();
			this.setResult(0, intent);
			this.finish();
		}
		else if(!ok && this.needReconnect){
			if (this.connection != null) {
				// Reconnect order: stop channel 0, disconnect, connect with device.uid,
				// restart the channel, then resend the three IO controls (816, 808, 810).
				this.connection.stopChannel(0);
				this.connection.disconnect();
				this.connection.connect(device.uid);
				this.connection.startChannel(0, device.viewAccount, device.viewPassword);
				this.connection.sendIOCtrl(0, 816, HeaderScratch.get());
				this.connection.sendIOCtrl(0, 808, ZeroBuffer4.create());
				this.connection.sendIOCtrl(0, 810, ZeroBuffer8.create());
			}
			
			Intent intent = new Intent();
			// Tells the caller that the connection was rebuilt even though no edit was saved.
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();			
		}
		else if(ok && this.needReconnect){
			// 背景执行編輯 retry
			String name = nickNameEdit.getText().toString();
			String uid = uidEdit.getText().toString();
			String accessCode = this.device.viewAccount;
			String securityCode = securityCodeEdit.getText().toString();

			// Save edited info
			if (name.length() == 0) {
				MainActivity.showAlertDialog(this, getText(R.string.tips_warning), getText(R.string.tips_camera_name),
						getText(R.string.ok));
				return;
			}
			// A save runs only if name, UID, access code or security code differ, compared
			// ignoring case. accessCode is taken from device.viewAccount, so that comparison never
			// differs. Example: if only the security code changes from 1234 to 5678, a save runs.
			if( !name.equalsIgnoreCase(device.name) || 
					!uid.equalsIgnoreCase(device.uid)||
					!accessCode.equalsIgnoreCase(device.viewAccount) ||
					!securityCode.equalsIgnoreCase(device.viewPassword)){
				// check if name exist
				if(!this.isNameUnique(name, this.deviceSn)){
					MainActivity.showAlertDialog(this, getText(R.string.tips_warning), getText(R.string.device_name_exist),
							getText(R.string.ok));
					return;
				}
				// check length validation
				if(name.length() < 2 || name.length() > 32){
	                Toast.makeText(this, getString(R.string.msg_device_name_len_error), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// In this branch the access-point warning is a dialog, while the branch without
				// reconnect shows a toast for the same case.
				if(NetworkUtil.isCameraApConnected(this)){
					MainActivity.showAlertDialog(this, getText(R.string.tips_warning), getText(R.string.msg_connect_camera_ap),
							getText(R.string.ok));
					return;
				}
				
				this.pendingName = name;
				this.pendingSecurityCode = securityCode;
				this.pendingUid = accessCode;
				this.progressDialog.show();
				
				// The method returns with the activity still open and the progress dialog showing
				// while saveTask runs.
				Thread task = new Thread(this.saveTask);
				task.start();
				return;
			}
		}
		else if (ok && this.needReconnect == false) {
			// proceed editing
			String name = nickNameEdit.getText().toString();
			String uid = this.uidEdit.getText().toString();
			String accessCode = this.device.viewAccount;
			String securityCode = this.securityCodeEdit.getText().toString();
			
			// Save edited info
			if (name.length() == 0) {
				MainActivity.showAlertDialog(this, getText(R.string.tips_warning), getText(R.string.tips_camera_name),
						getText(R.string.ok));
				return;
			}
			if( !name.equalsIgnoreCase(device.name) || 
				!uid.equalsIgnoreCase(device.uid)||
				!accessCode.equalsIgnoreCase(device.viewAccount) ||
				!securityCode.equalsIgnoreCase(device.viewPassword)){
				// check if name exist
				if(!this.isNameUnique(name, this.deviceSn)){
					MainActivity.showAlertDialog(this, getText(R.string.tips_warning), getText(R.string.device_name_exist),
							getText(R.string.ok));
					return;
				}
				// check length validation
				if(name.length() < 2 || name.length() > 32){
	                Toast.makeText(this, getString(R.string.msg_device_name_len_error), Toast.LENGTH_SHORT).show();
					return;
				}
				if(NetworkUtil.isCameraApConnected(this)){
					Toast.makeText(this, getText(R.string.msg_connect_camera_ap), Toast.LENGTH_SHORT).show();
					return;
				}
				
				this.pendingName = name;
				this.pendingSecurityCode = securityCode;
				this.pendingUid = accessCode;
				
				this.progressDialog.show();
				
				Thread task = new Thread(this.saveTask);
				task.start();
				return;
			}
		}
		
		// Reached when ok is true and nothing changed, and also after both !ok branches, which
		// have already called finish.
		Intent intent = new Intent();
		this.setResult(0, intent);
		this.finish();
	}
	
	/**
	 * 判斷裝置名稱唯一性
	 */
	private boolean isNameUnique(String name, String sn){
		// Skips the camera being edited (exact serial match), so keeping its own name passes.
		// Other names are compared ignoring case; for example, "garage" fails if another camera is
		// named "Garage".
		boolean result = true;
		for(CameraInfo dev : MainActivity.cameras){
			if(dev.serialNumber.equals(sn)) continue;
			if(dev.name.equalsIgnoreCase(name)){
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 更新摄像机信息子线程
	 */
	Runnable saveTask = new EditDeviceUpdateTask(this);
	
	
	/**
	 * 更新后，从服务器返回的信息
	 */
	Handler resultHandler = new EditDeviceResultHandler(this);
	
	
	/**
	 * IOtype error message
	 */
	public String errorMessage(int errorCode) {
		// Three listed codes map to their own strings. Any other code gives the generic failure
		// text with " code:" and the number appended, e.g. 500 gives "<fail text> code:500".
		String msg;

		switch (errorCode) {
		case 8211:
		    msg = getString(R.string.msg_camera_exist);
			break;
		case 8216:
			msg = getString(R.string.msg_camera_not_authorized);
			break;
		case 8218:
			msg = getString(R.string.device_name_exist);
			break;
		default:
			msg = getString(R.string.tips_edit_camera_fail) +" code:"+errorCode;
			break;
		}

		return msg;
	}

	// VideoCallback implementation
	@Override
	public void onProgress(Session session, int channel, int percent) {

		// 2: connected, enable advancedButton
		if ( connection == session && percent == 2 ) {
			// Progress from any other session is ignored, and percent values other than 2 leave
			// the button as it is.
			this.advancedButton.setEnabled(true);
		}
	}
	
	@Override
	public void onStatus(Session session, int channel) {
	}
	
	@Override
	public void onFrameInfo(Session session, int channel, long bitRate,
			int frameRate, int timeStamp, int onlineNumber, int frameCount) {
		// Ignore for Edit device
	}

	@Override
	public void onBitmap(Session session, int channel, Bitmap bitmap) {
		// Ignore for Edit device
	}

	@Override
	public void onData(Session session, int channel, int avChannel, byte[] data) {
		// Ignore for Edit device
	}

	/**
	 * Request code whose result can set needReconnect and replace the shown security code.
	 */
	private static final int SECURITY_CODE_REQUEST = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case SECURITY_CODE_REQUEST:
			// A result without data is ignored, and needReconnect keeps its previous value.
			if(data == null) break;
			
			Bundle result = data.getExtras();
			switch(resultCode){
			case Activity.RESULT_OK:
				// need reconnect to camera
				this.needReconnect = result.getBoolean("need_reconnect");
				// 更改新密码
				boolean changePassword = result.getBoolean("change_password");
				if(changePassword){
					// Only the edit field changes here. Because finishEdit compares it with
					// device.viewPassword, the new code is saved only when the user then confirms.
					String newSecurityCode = result.getString("new_password");
					this.securityCodeEdit.setText(newSecurityCode);
				}
				break;
			case Activity.RESULT_CANCELED:
			default:
				break;
			}
			break;
		}
	}


	@Override
	protected void onCreate(Bundle state) {
	    super.onCreate(state);
	    
	    this.setTitle(getText(R.string.dialog_EditCamera));
	    
	    this.setContentView(R.layout.edit_device);
	    
	    this.app = (MyApp) this.getApplicationContext();
	    
		this.progressDialog = new ProgressDialog(this);
	    this.progressDialog.setMessage(this.getString(R.string.msg_doing));

	    Bundle b = this.getIntent().getExtras();
	    
	    // dev_uid only fills the read-only UID field. dev_uuid and DeviceSN select the camera and
	    // the connection.
	    String uuid = b.getString("dev_uuid");
	    String sn = b.getString("dev_uid");
	    this.deviceSn = b.getString("DeviceSN");
	    
	    // find device
	    for(CameraInfo dev : MainActivity.cameras){
	    	// The camera must match both uuid and serialNumber. If none matches, device stays null and
	    	// the code below that reads device fails.
	    	if(uuid.equalsIgnoreCase(dev.uuid) && deviceSn.equalsIgnoreCase(dev.serialNumber)){
	    		this.device = dev; // get device
	    		break;
	    	}
	    }
	    
	    // find connection
	    for(CameraDevice session : (List<CameraDevice>) MainActivity.connections){
	    	// The first entry matching both uuid and serial number is used. If none matches,
	    	// connection stays null and the reconnect and unregister steps are skipped.
	    	if(uuid.equalsIgnoreCase(session.getUuid()) && deviceSn.equalsIgnoreCase(session.getSerialNumber())){
	    		this.connection = session; // get Session
	    		// Registered here; removed in onDestroy, whichever way the edit ends.
	    		this.connection.registerCallback(this);
	    		break;
	    	}
	    }
	    
	    // UID
	    this.uidEdit = (EditText)this.findViewById(R.id.edtUID);
	    
	    // 安全码 
	    this.securityCodeEdit = (EditText)this.findViewById(R.id.edtSecurityCode);
	
	    
	    // device nickname 裝置暱稱
	    this.nickNameEdit = (EditText) this.findViewById(R.id.edtNickName);
	    
	    this.okButton = (Button)this.findViewById(R.id.btnOK);
	    
	    this.cancelButton = (Button)this.findViewById(R.id.btnCancel);
	    
	    this.advancedButton = (Button) this.findViewById(R.id.btnAdvanced);
	    // Enabled at start only if the camera is online, directly or on the LAN;
	    // onProgress can enable it later.
	    this.advancedButton.setEnabled(
	    		this.device.online || 
	    		this.device.isLanOnline());
	    
	    this.uidEdit.setText(sn);
	    // The UID is shown read-only, but finishEdit still compares it to device.uid.
	    this.uidEdit.setEnabled(false);
	    this.securityCodeEdit.setText(this.device.viewPassword);
		this.nickNameEdit.setText(this.device.name);
	    
	    this.okButton.setOnClickListener(this.okListener);
	    
	    this.cancelButton.setOnClickListener(this.cancelListener);
	    
	    // advanced settings
	    this.advancedButton.setOnClickListener(this.advancedListener);
	    
	    // Keeps the soft keyboard hidden when the screen opens, even though an edit field may have
	    // focus.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (this.connection != null) {
			this.connection.unregisterCallback(this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		 switch (keyCode) { 
		 // Back runs finishEdit(false), and then the default Back handling below also runs.
		 case KeyEvent.KEYCODE_BACK : 
			this.finishEdit(false);
			break;
		 default:
			break;
		 } 
	
		// The key event is always passed on to the superclass, whatever the key.
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
 	   }
}
