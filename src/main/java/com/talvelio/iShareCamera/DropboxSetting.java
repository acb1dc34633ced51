/*
 * Screen that turns Dropbox on or off for the one camera whose serial number arrives as the
 * "DeviceSN" extra. onCreate resolves that camera's session and sends it a GETP request for its
 * Dropbox parameter. It then checks whether a token pair stored by DropboxActivity yields a linked
 * session; if not, it opens DropboxActivity and remains unlinked until onRestart finds a link.
 * updateControls enables the checkbox and save button only when linked and dropboxState is above
 * -1. saveSettings sends a SETP message that carries the checkbox value and the stored key and
 * secret.
 */
package com.talvelio.iShareCamera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.talvelio.iShareCamera.api.ServerConfig;

/**
 * Dropbox settings of one camera.
 *  1. If the Dropbox App is not authorized, DropboxActivity is started to authorize first.
 *  2. A GET_DROPBOX message is sent via the device session.
 *  3. The checkbox state follows the GET_DROPBOX response.
 */
public class DropboxSetting extends SherlockActivity{

	// SharedPref keys
	private static final String SHARE_NAME = "iCloudCam_ShareName";
	/**
	 * These are the same preference file and keys as in DropboxActivity, so the pair saved there
	 * is read here.
	 */
	private static final String ACCESS_KEY = "ACCESS_KEY";
	private static final String ACCESS_SECRET = "ACCESS_SECRET";

	private MyApp app;
	private DropboxSettingListener deviceListener;
	
	private String deviceSn;

	private Intent intent;
	ProgressDialog progressDialog;
	private CheckBox dropboxCheckBox;
	private Button saveButton;
	
	String sessionId ="";
	DropboxAPI dropboxApi;
	boolean dropboxEnabled = false;
	private boolean linked = false;
	
	//-1表示尚未获取到dropbox状态
	//1表示dropbox已经开启
	int dropboxState = -1; 
	
	/**
	 * Suffix added to DESCRIPT, giving "GetDropbox_set" and "SetDropbox_set" as opposed to
	 * DropboxActivity's "_my".
	 */
	private final String tag = "_set";
	
	final void saveSettings(){
	
		final String[] stored = this.loadKeys();
		// No stored pair means no authorization. In that case handler receives empty message 0 and
		// nothing is sent to the camera.
		if(stored == null || stored.length < 2){
			
			handler.sendEmptyMessage(0);
			return;
		}
		
		String access = stored[0];
		String security = stored[1];
		// EN is written unquoted as 1 or 0, while ACCESS and SECURITY are quoted strings. Example:
		// a checked box with key k1 and secret s1 gives {"EN":1,"ACCESS":"k1", "SECURITY":"s1"}.
		String allow = dropboxCheckBox.isChecked() ? "1" : "0";
		// The session is looked up again on every save, so a camera that moved between LAN and
		// cloud since onCreate is reached through its current session.
		sessionId = lookupSession(this.deviceSn);
		System.out.println("Session:"+sessionId);
		
		String message = String.format("{\"DESCRIPT\":\"SetDropbox%s\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"NETWORK\":{\"DROPBOX\":{\"EN\":%s,\"ACCESS\":\"%s\", \"SECURITY\":\"%s\"}}}}", tag, allow, access, security );
		
		MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, sessionId, message, 0);
	}
	
	
	/**
	 * 显示提示消息框
	 * @param msg	内容
	 */
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Get matched session ID from MainActivity cameras,
	 * return "" if not found
	 */
	private String lookupSession(String sn){
		// Returns "" when no camera matches. Serial numbers are compared ignoring case and the
		// first match wins; the LAN session is preferred when the camera is on the LAN and online
		// there.
		String session = "";
		for(CameraInfo dev : MainActivity.cameras ){
			
			if(deviceSn.equalsIgnoreCase(dev.serialNumber)){
				if(dev.isOnLan() && dev.isLanOnline()){
					session = dev.getLanSession();
				}
				else{
					session = dev.session;
				}
				break;
			}
		}
		
		return session;
	}
	
	// 更新页面checkbox状态信息
	final void updateControls(){
		// Controls are enabled only when linked is true and dropboxState is not -1. Example: with
		// linked true and dropboxState 0, the box shows unchecked but editable; with state -1 or
		// when not linked, both controls are disabled.
		if( this.linked ){
			if( dropboxState > -1 ){ 
				dropboxCheckBox.setChecked(dropboxState == 1);
				dropboxCheckBox.setEnabled(true);
				this.saveButton.setEnabled(true);
			}
			else{
				dropboxCheckBox.setEnabled(false);
				this.saveButton.setEnabled(false);
			}
		}
		else{
			dropboxCheckBox.setEnabled(false);
			this.saveButton.setEnabled(false);
		}
	}
	
	/**
	 * 从本地获取到 access 的key 和 secret
	 */
	private String[] loadKeys() {
		SharedPreferences prefs = getSharedPreferences(SHARE_NAME, MODE_PRIVATE);
		String key = prefs.getString(ACCESS_KEY, null);
		String secret = prefs.getString(ACCESS_SECRET, null);
		
		if ( key != null && secret != null ) {
			String[] ret = new String[2];
			ret[0] = key;
			ret[1] = secret;
			return ret;
		} else {
			return null;
		}
	}
		 

	Handler handler = new DropboxSettingHandler(this);

	
	private AndroidAuthSession buildSession() {
		AppKeyPair appKeyPair = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
		AndroidAuthSession session;

		String[] stored = this.loadKeys();
		if (stored != null) {
			AccessTokenPair accessToken = new AccessTokenPair(stored[0], stored[1]);
			session = new AndroidAuthSession(appKeyPair, ServerConfig.accessType, accessToken);
		} else {
			session = new AndroidAuthSession(appKeyPair, ServerConfig.accessType);
		}

		return session;
	}
	 
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		setContentView(R.layout.dropbox_setting);
		
		//监听与摄像机的链接状况
		this.deviceListener = new DropboxSettingListener(this);
		MainActivity.protocol.addListener(this.deviceListener);
	
		this.app = (MyApp) this.getApplicationContext();
		
		Bundle b = getIntent().getExtras();
		// This serial number selects the camera, and its session is resolved before the GET
		// request below is sent.
		this.deviceSn = b.getString("DeviceSN");
		this.sessionId = this.lookupSession(this.deviceSn);

		this.dropboxCheckBox = (CheckBox) findViewById(R.id.chkDropbox);

		this.intent = getIntent();
		this.intent.getExtras();

		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(getString(R.string.msg_doing));
					
		this.saveButton = (Button) findViewById(R.id.btnSave);
		// Stays disabled until updateControls sees a linked session and a known dropboxState.
		this.saveButton.setEnabled(false);
		this.saveButton.setOnClickListener(new DropboxSettingClickListener(this));
		
		
		// The request goes out before the link check, so the camera is queried even when
		// DropboxActivity is about to open.
		final String message = String.format("{\"DESCRIPT\":\"GetDropbox%s\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"NETWORK\":{\"DROPBOX\":\"?\"}}}", tag );
		// 发送消息请求get当前摄像机是否开启dropbox
		MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, sessionId, message, 0);
		
		
		// 检查是否已经授权了
		// We create a new AuthSession so that we can use the Dropbox API.
		AndroidAuthSession session = buildSession();
		dropboxApi = new DropboxAPI(session);
		
		// The session is linked only when buildSession found a stored token pair.
		if (!((AndroidAuthSession)dropboxApi.getSession()).isLinked()) {
			// 没有link，需要授权
			Intent intent = new Intent();
			intent.setClass(DropboxSetting.this, DropboxActivity.class);
			startActivity(intent);
			// 报出提示
			showToast(getText(R.string.msg_dropbox_must_authorize).toString());
		} 
		else {// 已经授权
			// updateControls is not called here, so the checkbox and save button keep their
			// current state until updateControls runs.
			this.linked = true;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainActivity.protocol.removeListener(this.deviceListener);
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();

		//判断是否已经授权
		// DropboxActivity stores the token pair once the user has authorized there, so the session
		// is built again from the stored pair.
		dropboxApi = new DropboxAPI(buildSession());
		// When linked, the controls are refreshed at once. When not linked, linked is cleared but
		// the controls are left as they were.
		if(((AndroidAuthSession) dropboxApi.getSession()).isLinked()){
			this.linked =true;
			updateControls();
		}
		else{
			this.linked = false;
			//报出提示
			showToast(getText(R.string.msg_dropbox_must_authorize).toString());
			}
	}
}
