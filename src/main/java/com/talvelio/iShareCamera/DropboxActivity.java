/*
 * Screen that links the app to a Dropbox account and asks every known camera for its Dropbox
 * parameters. onCreate builds a Dropbox session from any token pair saved in private
 * SharedPreferences and registers two listeners on the shared MainActivity.protocol. Unless the
 * phone is on a camera access point, it then shows the progress dialog and starts a status thread.
 * When the user comes back from authorizing, onRestart completes authentication and, if
 * pendingLink is set, starts a save thread with the new token key and secret. onDestroy removes
 * both listeners, and the handler, runnable and thread objects are each given this activity.
 */
package com.talvelio.iShareCamera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.TokenPair;
import com.talvelio.iShareCamera.api.NetworkUtil;
import com.talvelio.iShareCamera.api.ServerConfig;

public class DropboxActivity extends SherlockActivity {
	
	Button setButton, resetButton, deleteButton;
	TextView remarkText;
	
	ProgressDialog progressDialog;
	private Intent intent;
	MyApp app;
	
	String sessionId = "";

	boolean authFlag = false;
	
	// SharedPref keys
	private static final String SHARE_NAME = "iCloudCam_ShareName";
	/**
	 * Preference keys under SHARE_NAME for the Dropbox token pair. DropboxSetting reads the same
	 * file and keys, so both screens see one stored pair.
	 */
	private static final String ACCESS_KEY = "ACCESS_KEY";
	private static final String ACCESS_SECRET = "ACCESS_SECRET";

	/**
	 * onRestart checks and clears this flag. When it is true, a successful return from
	 * authorization starts DropboxSaveThread.
	 */
	boolean pendingLink = false;
	
	String accessKey = "";
	String accessSecret = "";
	
	String sessionState = "";
	
	DropboxAPI dropboxApi;
	private DropboxServiceListener deviceListener;
	private DropboxServiceMessageListener sessionListener = null;

	boolean linkedFlag = false;
	boolean resultReceived = false;
	
	private void showToast(String msg) {
	    Toast error = Toast.makeText(this, msg, Toast.LENGTH_LONG);
	    error.show();
	}
	
	// 保存 access 的 key 和 secret
	final void saveKeys(String key, String secret) {
		// commit writes synchronously, so a session built right after this call already finds the
		// pair. The returned success flag is not checked.
		SharedPreferences prefs = getSharedPreferences(SHARE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(ACCESS_KEY, key);
		editor.putString(ACCESS_SECRET, secret);
		editor.commit();
	}

	/**
	 * Returns {key, secret} only when both preferences exist. If either is missing it returns
	 * null, which buildSession treats as not yet authorized.
	 */
	final String[] loadKeys() {
		SharedPreferences prefs = getSharedPreferences(SHARE_NAME, MODE_PRIVATE);
		String key = prefs.getString(ACCESS_KEY, null);
		String secret = prefs.getString(ACCESS_SECRET, null);
		if (key != null && secret != null) {
			String[] ret = new String[2];
			ret[0] = key;
			ret[1] = secret;
			return ret;
		} else {
			return null;
		}
	}
	 

	// 建立会话
	private AndroidAuthSession buildSession() {
		AppKeyPair appKeyPair = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
		AndroidAuthSession session;

		// With a stored pair the session starts out linked. Without one it is unlinked and needs
		// the Dropbox authorization flow before it can be used.
		String[] stored = loadKeys();
		if (stored != null) {
			AccessTokenPair accessToken = new AccessTokenPair(stored[0], stored[1]);
			session = new AndroidAuthSession(appKeyPair, ServerConfig.accessType, accessToken);
		} else {
			session = new AndroidAuthSession(appKeyPair, ServerConfig.accessType);
		}

		return session;
	}
	
	/**
	 * 发送请求 获取摄像机的dropbox参数
	 */
	final void requestDropboxParams(){
		// request parameters from every device
		for(CameraInfo dev : MainActivity.cameras ){
			
			String session;
			// A camera on the LAN and online there is addressed by its LAN session; otherwise its
			// cloud session is used as the session id.
			if(dev.isOnLan() && dev.isLanOnline()){
				session = dev.getLanSession();
			}
			else{
				session = dev.session;
			}
			
			// Cameras whose chosen session is empty get no request.
			if( session.length() > 0){
				// Here DESCRIPT becomes "GetDropbox_my", which differs from the "GetDropbox_set"
				// that DropboxSetting sends.
				String msg = String.format("{\"DESCRIPT\":\"GetDropbox%s\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"NETWORK\":{\"DROPBOX\":\"?\"}}}", tag);
				System.out.println("Msg:"+msg);
				MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, session, msg, 0);
			}
		}
	}
	
	
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		
		setContentView(R.layout.dropbox);
		
		//监听与摄像机的链接状况
		this.deviceListener = new DropboxServiceListener(this);
		// protocol is a static shared object and would keep a reference to this activity, so both
		// listeners added here must be removed in onDestroy.
		MainActivity.protocol.addListener(this.deviceListener);
	
		app = (MyApp) this.getApplicationContext();
		
		this.sessionListener = new DropboxServiceMessageListener(this);
		MainActivity.protocol.addListener(this.sessionListener); 
		
		getIntent().getExtras();

		// We create a new AuthSession so that we can use the Dropbox API.
		AndroidAuthSession session = buildSession();
		// dropboxApi is assigned in onCreate, so onRestart can read its session without a null
		// check.
		dropboxApi = new DropboxAPI(session);
		 
		this.intent = getIntent();
		this.intent.getExtras();

		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(getString(R.string.msg_doing));

		this.remarkText = (TextView) findViewById(R.id.tvRemark);
	
		this.deleteButton = (Button) findViewById(R.id.btnDel);
		this.deleteButton.setOnClickListener(new DropboxDeleteClickListener(this) );
		
		this.resetButton = (Button) findViewById(R.id.btnReSet);
		this.resetButton.setOnClickListener( new DropboxAuthClickListener(this) );
		
		this.setButton = (Button) findViewById(R.id.btnSet);
		this.setButton.setOnClickListener(new DropboxAuthButtonListener(this));
	
		// On a camera access point only a toast is shown. The progress dialog and status thread
		// are skipped.
		if(NetworkUtil.isCameraApConnected(this)){
			Toast.makeText(this, getText(R.string.msg_connect_camera_ap), Toast.LENGTH_SHORT).show();
		}
		else{
		
			this.progressDialog.show();
			//开启一个线程获取dropbox状态
			final DropboxStatusThread statusThread = new DropboxStatusThread(this);
			statusThread.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		MainActivity.protocol.removeListener(this.deviceListener);
		MainActivity.protocol.removeListener(this.sessionListener);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Activity 重新启动的时候
		 AndroidAuthSession session = (AndroidAuthSession)this.dropboxApi.getSession();
		 
		 // authenticationSuccessful holds only after the user has come back from the authorization
		 // flow. finishAuthentication must run before getAccessTokenPair, or the session has no
		 // tokens to return.
		 if (session.authenticationSuccessful()) {
			 try {
				// Mandatory call to complete the auth
				session.finishAuthentication();
				 
				TokenPair tokens = session.getAccessTokenPair();
			
				//判断一下用户是否点过授权
				if(this.pendingLink){
					// Cleared before the save starts, so a later restart with the same session
					// does not start a second save.
					this.pendingLink = false;
					this.progressDialog.show();
				
					DropboxSaveThread saveThread = new DropboxSaveThread(this, tokens.key, tokens.secret, true);
					saveThread.start();
				}
			} 
			catch (IllegalStateException e) {
				showToast("Couldn't authenticate with Dropbox:" + e.getLocalizedMessage());
				Log.i("iCloudCam", "Error authenticating", e);
			}
		 }
	}
	
	/**
	 * Field initialisers run when the activity is constructed, before onCreate, so
	 * requestDropboxParams always sees "_my".
	 */
	private final String tag = "_my";

	Runnable reconnectTask = new DropboxStatusRunnable(this);
	
	/**
	 * Both reconnectTask and resultHandler are created with the field initialisers, so they
	 * already exist before onCreate shows the dialog or starts any thread.
	 */
	Handler resultHandler = new DropboxMessageHandler(this);
}
