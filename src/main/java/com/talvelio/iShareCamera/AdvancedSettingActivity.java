/*
 * A settings screen for one camera, chosen by the serial number passed in the launching intent.
 * onCreate finds the live session and the stored CameraInfo whose serial matches. It binds the
 * views and sends two kinds of queries: JSON GET messages through MainActivity.protocol, and
 * binary IOCtrl requests through the session. Camera replies come back through onData, which posts
 * them to messageHandler, and through the protocol listener kept in serviceCallback. applySettings
 * compares the widgets with the prev* values and sends a SET only for settings that changed. The
 * paired sent/acked flags then let showSaveSuccess finish the screen through finishWithResult,
 * which returns reconnect and password flags to the caller.
 */
package com.talvelio.iShareCamera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talvelio.iShareCamera.api.DeviceApi;
import com.talvelio.iShareCamera.api.UpgradeInfo;
import com.dorvonex.IOTC.AckCodec;
import com.dorvonex.IOTC.ConnectCodec;
import com.dorvonex.IOTC.HeaderScratch;
import com.dorvonex.IOTC.PairBytes;
import com.dorvonex.IOTC.ReadyCodec;
import com.dorvonex.IOTC.Session;
import com.dorvonex.IOTC.WifiNetwork;
import com.dorvonex.IOTC.StatusCodec;
import com.dorvonex.IOTC.VideoCallback;

import java.util.ArrayList;
import java.util.List;

public class AdvancedSettingActivity extends Activity implements VideoCallback
{
	SmtpSetting helper = new SmtpSetting(this);
	/**
	 * Static, so one Wi-Fi network list is shared by every instance of this activity and outlives
	 * each of them.
	 */
	static List<WifiNetwork> wifiApList = new ArrayList<WifiNetwork>();
	/**
	 * smtpHosts, emailProviderNames and smtpPorts are parallel arrays read with the same index:
	 * index 6 gives "smtp.gmail.com", "gmail" and "465". The last index pairs "other" with an
	 * empty host and an empty port.
	 */
	static final String[] smtpHosts = new String[]{
		"smtp.163.com",
		"smtp.126.com",
		"smtp.sina.com.cn",
		"smtp.sohu.com",
		"smtp.mail.yahoo.com",
		"smtp.qq.com",
		"smtp.gmail.com",
		"smtp.139.com",
		"smtp.live.com",
		"smtp.yeah.net",
		"smtp.189.cn",
		""
	};
	static final String[] emailProviderNames = new String[]{
		"163",
		"126",
		"sina",
		"sohu",
		"yahoo",
		"qq",
		"gmail",
		"139",
		"live",
		"yeah",
		"189",
		"other"
	};
	
	static final String[] smtpPorts = new String[]{
		"465",
		"465",
		"25",
		"465",
		"465",
		"465",
		"465",
		"465",
		"25",
		"25",
		"25",
		""
	};
	
	/**
	 * changePassword, userSettingsChanged and newPassword are static, so their values are shared
	 * across instances; onCreate resets changePassword and newPassword but not
	 * userSettingsChanged.
	 */
	static boolean changePassword = false; 
	static boolean userSettingsChanged = false; 
	static String newPassword;
	/**
	 * The prev* fields stay at -1 until a camera value is stored in them. For most settings,
	 * applySettings treats -1 as unknown and sends nothing for it. prevDropbox has no such check,
	 * so while it is -1 either checkbox state counts as a change.
	 */
	int prevVideoQuality = -1;
	int prevVideoFlip = -1;
	int prevEnvironment = -1;
	int prevRecording = -1;
	int prevMotion = -1;
	int storageTotalSize = -1;
	int prevMirror = -1;
	int prevAlarm = -1;
	int prevDropbox = -1;
	ProgressDialog progressDialog;
	int sdCardCapacity = 0;
	int sdCardFreeSpace = 0;
	int testMailStatus = 1;
	TestMailThread task;
	/**
	 * Appended to the DESCRIPT of both the Dropbox GET and SET messages, giving GetDropbox_advan
	 * and SetDropbox_advan.
	 */
	private final String dropboxSuffix = "_advan";
	
	/**
	 * Each listener and task below is built with this activity, so it can read and change the
	 * package-private fields and widgets.
	 */
	private View.OnClickListener securityCodeListener = new ModifySecurityCodeClickListener(this);
	private View.OnClickListener manageWifiListener = new WifiManageClickListener(this);
	private View.OnClickListener formatSdListener = new FormatSdcardClickListener(this);
	private View.OnClickListener okListener = new SaveSettingsClickListener(this);
	private View.OnClickListener cancelListener = new CancelSettingsClickListener(this);
	private View.OnClickListener flipListener = new FlipEnableClickListener(this);
	private View.OnClickListener mirrorListener = new MirrorEnableClickListener(this);
	private View.OnClickListener upgradeListener = new UpgradeClickListener(this);
	private View.OnClickListener emailSettingListener = new EmailSettingClickListener(this);
	private CompoundButton.OnCheckedChangeListener motionCheckListener = new MotionCheckListener(this);
	private CompoundButton.OnCheckedChangeListener emailCheckListener = new EmailCheckListener(this);
	private CompoundButton.OnCheckedChangeListener dropboxCheckListener = new DropboxAuthCheckListener(this);
	

	private LinearLayout videoQualityPanel;
	private LinearLayout videoFlipPanel;
	private LinearLayout environmentPanel;
	private LinearLayout wifiPanel;
	private LinearLayout eventPanel;
	private LinearLayout recordPanel;
	LinearLayout formatSdPanel;
	private LinearLayout deviceInfoPanel;
	LinearLayout upgradePanel;
	Spinner videoQualitySpinner;
	Spinner videoFlipSpinner;
	Spinner environmentSpinner;
	private Spinner motionSpinner;
	private Spinner eventSpinner;
	Spinner recordingSpinner;
	TextView wifiSsidText;
	TextView wifiStatusText;
	TextView deviceModelText;
	TextView deviceVersionText;
	TextView venderNameText;
	TextView storageTotalText;
	TextView storageFreeText;
	private TextView deviceSnText;
	private TextView matchIdText;
	TextView upgradeInfoText;
	CheckBox motionCheckBox;
	CheckBox emailCheckBox;
	CheckBox dropboxCheckBox;
	EditText emailToEdit;
	EditText emailCcEdit;
	LinearLayout emailToLayout;
	LinearLayout emailCcLayout;
	private Button modifySecurityButton;
	private Button manageWifiButton;
	private Button formatSdButton;
	private Button okButton;
	private Button cancelButton;
	private Button flipButton;
	private Button mirrorButton;
	Button upgradeButton;
	Button emailSettingButton;
	LinearLayout sdCardLayout;
	MyApp app;
	
	/**
	 * Set in applySettings: hasChanges only on a save in which a known value changed, and
	 * needReconnect once any reconnect reason has appeared. Neither is ever cleared back to false
	 * in this class.
	 */
	private boolean hasChanges = false;
	private boolean needReconnect = false;
	private boolean saveRequested = false;
	
	
	/**
	 * sessionId is the protocol address passed to wscProtocol_SendSessionMessage; an empty value
	 * means no address is known and the JSON messages are not sent.
	 */
	String sessionId = "";
	String deviceSn = "";
	/**
	 * Null when no live connection matches the serial. In that case every IOCtrl request and every
	 * SET message is skipped.
	 */
	CameraDevice session;
	CameraInfo device;
	String currentSsid = "";
	String wifiStatus = "";
	private List pendingTasks = new ArrayList();
	DeviceApi deviceApi = new DeviceApi();
	Runnable passwordUpdateTask = new PasswordUpdateRunnable(this);
	UpgradeInfo upgradeInfo;
	Handler passwordResultHandler = new PasswordResultHandler(this);
	Handler refreshHandler = new AdvancedSettingResultHandler(this);
	Runnable wifiListRequestTask = new WifiListRequestTask(this);
	Runnable sendMailInfoTask = new SendMailInfoLoadTask(this);
	Runnable firmwareCheckTask = new FirmwareCheckTask(this);

	/**
	 * Each *Sent flag is raised by applySettings together with a lowered *Acked partner.
	 * showSaveSuccess finishes only when every raised flag has its partner set.
	 */
	boolean wifiListLoaded = false;
	String lastCommand = "";
	private boolean environmentSent = false;
	boolean environmentAcked = false;
	private boolean videoSent = false;
	boolean videoAcked = false;
	private boolean emailSent = false;
	boolean emailAcked = false;
	private boolean dropboxSent = false;
	boolean dropboxAcked = false;
	private boolean motionSent = false;
	boolean motionAcked = false;
	private boolean alarmSent = false;
	boolean alarmAcked = false;

	
	final String intToIp(int ip)
	{
		byte[] bytes = new byte[4];
		StringBuffer buffer = new StringBuffer();
		bytes[3] = (byte)ip;
		bytes[2] = (byte)(ip >>> 8);
		bytes[1] = (byte)(ip >>> 16);
		bytes[0] = (byte)(ip >>> 24);
		return buffer.append(bytes[0] & 0xFF).append('.').append(bytes[1] & 0xFF).append('.').append(bytes[2] & 0xFF).append('.').append(bytes[3] & 0xFF).toString();
	}
	 
	/**
	 * Reads a zero-terminated string out of a fixed-size buffer: {'a','b',0,'c'} gives "ab", and
	 * an empty array or a leading zero gives "". Each byte becomes one char with no charset
	 * decoding.
	 */
	static String bytesToCString(byte[] bytes)
	{
		StringBuilder builder = new StringBuilder();
		for (int i = 0; (i < bytes.length) && (bytes[i] != 0); ++i)
		{
			builder.append((char)bytes[i]);
		}
		return builder.toString();
	}

	final void applySettings(boolean save)
	{
		// The address is looked up again instead of reusing the one found in onCreate. If none is
		// found, the method returns after the toast without finishing or sending anything.
		sessionId = MainActivity.getDeviceAddressBySn(deviceSn);
		if (sessionId.length() < 1) {
			Toast.makeText(this, getText(R.string.msg_no_session), 0).show();
			return;
		}
		saveRequested = save;
		
		// Spinner positions are zero-based, while the quality value sent and compared is
		// one-based: position 2 gives quality 3.
		int videoQuality = 1 + videoQualitySpinner.getSelectedItemPosition();
		int flipPosition = videoFlipSpinner.getSelectedItemPosition();
		int environment = environmentSpinner.getSelectedItemPosition();
		int recordingMode = recordingSpinner.getSelectedItemPosition();
		int eventNotification = eventSpinner.getSelectedItemPosition();
		int motion = motionSpinner.getSelectedItemPosition();
		if (save)
		{
			// The event spinner position is kept in eventNotification and written to the device
			// database before any network message is sent.
			device.eventNotification = eventNotification;
			// The event setting is stored locally even when no live session exists. All network
			// writes below need session to be non-null.
			new DeviceDatabase(this).updateDevice(device.id, device.uid, device.name, "", "", "admin", device.viewPassword, device.eventNotification, device.cameraChannel,  device.serialNumber, device.matchId);
			if (session != null) {
				// A disabled flip spinner is skipped entirely, so no video SET goes out until the
				// spinner is enabled. Example: position 3 gives flip=1 and mirror=1, and a SET is
				// sent if either bit differs from prevVideoFlip or prevMirror.
				if (videoFlipSpinner.isEnabled())
				{
					// position 1: flip, 2: mirror, 3: flip and mirror
					int flipSelection = videoFlipSpinner.getSelectedItemPosition();
					int flip = 0;
					int mirror = 0;
					if (flipSelection == 1) {
						flip = 1;
					} else if (flipSelection == 2) {
						mirror = 1;
					} else if (flipSelection == 3) {
						mirror = 1;
						flip = 1;
					}
					if (prevVideoFlip!=flip || prevMirror!=mirror) {
						
						String strSetVedioPara = String.format("{\"DESCRIPT\":\"SetVedioPara\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"SETP\"},"			
								+ "\"PARAMETER\":{\"AVM\":{\"VIDEO\" :{ \"MIRROR\" : %s, \"FLIP\" : %s}}}}", mirror, flip);
						System.out.println("advanced SetVedioPara:"+strSetVedioPara);
						
						MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
								this.sessionId, strSetVedioPara, 0);// SET
						videoSent = true;
						videoAcked = false;
					}
				}
				
				// The environment SET needs three things: a known previous value, a different
				// spinner position, and an enabled spinner.
				if ((prevEnvironment !=-1) && (prevEnvironment !=environment)) {
					if (environmentSpinner.isEnabled())
					{
						String strEnvironment = String.format("{\"DESCRIPT\":\"SetEnvironmentMode\",\"MODULE\":\"PARAM\",\"OPERATION\":{\"NAME\":\"SETP\"},"			
								+ "\"PARAMETER\":{\"AVM\":{\"VIDEOFORMAT\":%d}}}", environment );
						System.out.println("advanced SetEnvironmentMode:"+strEnvironment);
						MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
								this.sessionId, strEnvironment, 0);// SET
						environmentSent = true;
						environmentAcked = false;
					}
				}
				
				// Motion state is taken from the checkbox as 0 or 1, not from motionSpinner, and
				// compared with prevMotion.
				int onOffState = 0;
				if (motionCheckBox.isChecked())
				{
					onOffState = 1;
				}
				if ((prevMotion !=-1) && (prevMotion !=onOffState)) {
					String strSetMotionDetect = String.format("{\"DESCRIPT\":\"SetMotionDetect\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"SETP\"},"			
							+ "\"PARAMETER\":{\"AVM\":{\"MOTION\" : {\"EN\" : %s}}}}", onOffState );
					System.out.println("advanced SetMotionDetect:"+strSetMotionDetect);
					MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
							this.sessionId, strSetMotionDetect, 0);// SET
					motionSent = true;
					motionAcked = false;
				}
				
				boolean emailToEnabled = false;
				if (emailCheckBox.isEnabled() &&
						(emailCheckBox.isChecked()
						)
						)
				{
					emailToEnabled = true;
				}

				// The alarm SET is sent on every save with a live session, whether or not anything
				// changed. EN is fixed at 1, STORAGE at 1, and EMAIL follows the
				// enabled-and-checked email checkbox.
				String strSetAlarmPara = String.format("{\"DESCRIPT\":\"SetAlarmPara\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"SETP\"},"			
						+ "\"PARAMETER\":{\"ALARM\":{\"MOTION\" :{\"EN\":%s, \"NAME\":\"Motion\", \"LINK\":{ \"STORAGE\":1, \"EMAIL\":%s}," 
						+ "\"ALWAYS\":1}}}}", 1, emailToEnabled?1:0); 
				System.out.println("advanced SetAlarmPara:"+strSetAlarmPara);
				MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
						this.sessionId, strSetAlarmPara, 0);// SET
				alarmSent = true;
				alarmAcked = false;
				
				int nDropbox = 0;
				if (dropboxCheckBox.isEnabled() && dropboxCheckBox.isChecked()) {
					nDropbox = 1;
				}
				// Sent only when both stored Dropbox values exist. Otherwise nothing goes out and
				// dropboxSent stays as it was, so showSaveSuccess does not wait on it.
				if (prevDropbox != nDropbox){
					String[] dropbox = this.getDropboxKeys();
					if (dropbox!=null&& dropbox.length>1) {
						String strDropboxSetting = String.format("{\"DESCRIPT\":\"SetDropbox%s\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"SETP\"},"			
								+ "\"PARAMETER\":{\"NETWORK\":{\"DROPBOX\":{\"EN\":%s,\"ACCESS\":\"%s\", \"SECURITY\":"
								+"\"%s\"}}}}", dropboxSuffix, nDropbox, dropbox[0], dropbox[1]); // 向摄像机设置Dropbox的认证信息
						System.out.println("advanced DropboxSetting: EN=" + nDropbox);
						MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
								this.sessionId, strDropboxSetting, 0); 
						dropboxSent = true;
						dropboxAcked = false;
					}
				}
				
				// Video quality goes as IOCtrl 800, built from the camera channel and the new
				// quality, instead of as a JSON message. No acknowledgement flag tracks it.
				if ((prevVideoQuality != -1) && (prevVideoQuality != videoQuality)) {
					session.sendIOCtrl(0, 800, PairBytes.build(device.cameraChannel, videoQuality));
				}

				// Recording mode goes as IOCtrl 784. Positions 0 to 3 map to the same numbers, and
				// any other position falls back to 0.
				if ((prevRecording !=-1) && (prevRecording !=recordingMode)) {
					int mode = 0;
					if (recordingSpinner.getSelectedItemPosition()==0){
						mode = 0;
					} else if (recordingSpinner.getSelectedItemPosition()==1){
						mode = 1;
					} else if (recordingSpinner.getSelectedItemPosition()==2){
						mode = 2;
					} else if (recordingSpinner.getSelectedItemPosition()==3){
						mode = 3;
					}
					session.sendIOCtrl(0, 784, PairBytes.build(device.cameraChannel, mode));
				}
			}
		}
		
		// hasChanges is true only on a save where at least one setting with a known previous value
		// differs from the current widget value. Back-key calls pass save=false, so they always
		// leave it false.
		hasChanges = (save && ((prevVideoQuality!=-1 && videoQuality!=prevVideoQuality) 
										|| (prevVideoFlip!=-1 && flipPosition!=prevVideoFlip) 
										|| (prevEnvironment!=-1 && environment!=prevEnvironment) 
										|| (prevRecording!=-1 && recordingMode!=prevRecording) 
										|| (prevMotion!=-1 && motion!=prevMotion)));
		
		// Once true, needReconnect stays true for the life of the instance, since it is only ever
		// ORed with new reasons.
		needReconnect = needReconnect||changePassword||userSettingsChanged;
		// A password change runs passwordUpdateTask on a worker thread behind the progress dialog. A save
		// sent to the camera finishes in showSaveSuccess once the camera acknowledged it; every
		// other path finishes the activity at once.
		if (changePassword) {
			progressDialog.show();
			Thread applyThread = new Thread(passwordUpdateTask);
			applyThread.start();
		} else if (!save || session == null) {
			this.finishWithResult();
		}
	}

	/**
	 * Shows a bold italic placeholder in the SSID field until the Wi-Fi reply replaces it.
	 */
	private void showWifiRetrieving() {
		wifiSsidText.setText(getText(R.string.tips_wifi_retrieving));
		wifiSsidText.setTypeface(null, Typeface.BOLD_ITALIC);
	}
	
	/**
	 * Puts the same placeholder text in the five device-info fields. The serial and match ID
	 * fields only get the style here, because onCreate fills their text once it has a session
	 * address. With a live session it also sends IOCtrl 816.
	 */
	private void showDeviceInfoRetrieving() {
		deviceModelText.setText(getText(R.string.tips_wifi_retrieving));
		deviceVersionText.setText(getText(R.string.tips_wifi_retrieving));
		venderNameText.setText(getText(R.string.tips_wifi_retrieving));
		storageTotalText.setText(getText(R.string.tips_wifi_retrieving));
		storageFreeText.setText(getText(R.string.tips_wifi_retrieving));
		deviceModelText.setTypeface(null, Typeface.BOLD_ITALIC);
		deviceVersionText.setTypeface(null, Typeface.BOLD_ITALIC);
		venderNameText.setTypeface(null, Typeface.BOLD_ITALIC);
		storageTotalText.setTypeface(null, Typeface.BOLD_ITALIC);
		storageFreeText.setTypeface(null, Typeface.BOLD_ITALIC);
		deviceSnText.setTypeface(null, Typeface.BOLD_ITALIC);
		matchIdText.setTypeface(null, Typeface.BOLD_ITALIC);
 
		if (session != null) {
			session.sendIOCtrl(0, 816, HeaderScratch.get());
		}		
	}

	/**
	 * Sets default positions and leaves the three spinners disabled. With a session it then sends
	 * IOCtrl 802, 882 and 866, each built from the camera channel. While the flip and environment
	 * spinners stay disabled, applySettings sends no SET for them.
	 */
	private void initVideoSpinners() {
		ArrayAdapter<CharSequence> adapterVideoQuality = ArrayAdapter.createFromResource(this,
				R.array.video_quality, android.R.layout.simple_spinner_item);
		adapterVideoQuality.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		videoQualitySpinner.setAdapter(adapterVideoQuality);
		videoQualitySpinner.setSelection(2);
		videoQualitySpinner.setEnabled(false);
		
		ArrayAdapter<CharSequence> adapterVideoFlip = ArrayAdapter.createFromResource(this,
				R.array.video_flip, android.R.layout.simple_spinner_item);
		adapterVideoFlip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		videoFlipSpinner.setAdapter(adapterVideoFlip);
		videoFlipSpinner.setSelection(0);
		videoFlipSpinner.setEnabled(false);
		
		ArrayAdapter<CharSequence> adapterVideoEnvironment = ArrayAdapter.createFromResource(this,
				R.array.environment_mode, android.R.layout.simple_spinner_item);
		adapterVideoEnvironment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		environmentSpinner.setAdapter(adapterVideoEnvironment);
		environmentSpinner.setSelection(0);
		environmentSpinner.setEnabled(false);
		
		if (session != null) {
			session.sendIOCtrl(0, 802, StatusCodec.toBytes(device.cameraChannel));
			session.sendIOCtrl(0, 882, AckCodec.toBytes(device.cameraChannel));
			session.sendIOCtrl(0, 866, ConnectCodec.toBytes(device.cameraChannel));
		}
	}

	/**
	 * Leaves motionSpinner disabled and, with a session, sends IOCtrl 806 for the current state.
	 */
	private void initMotionSpinner() {
		ArrayAdapter<CharSequence> adapterDeviceSecuritySetting = null;
		adapterDeviceSecuritySetting = ArrayAdapter.createFromResource(this,
				R.array.motion_detection, android.R.layout.simple_spinner_item);
		adapterDeviceSecuritySetting.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		motionSpinner.setAdapter(adapterDeviceSecuritySetting);
		motionSpinner.setEnabled(false);
		if (session != null) {
			session.sendIOCtrl(0, 806, ReadyCodec.toBytes(device.cameraChannel));
		}
	}
	
	/**
	 * Restores the selection from the locally stored device record and sends no query, so the
	 * stored value must be a valid position in the event_notification array.
	 */
	private void initEventSpinner() {
		ArrayAdapter<CharSequence> adapterDeviceSecuritySetting = null;
		adapterDeviceSecuritySetting = ArrayAdapter.createFromResource(this,
				R.array.event_notification, android.R.layout.simple_spinner_item);
		adapterDeviceSecuritySetting.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		eventSpinner.setAdapter(adapterDeviceSecuritySetting);
		eventSpinner.setSelection(device.eventNotification);
	}
	
	/**
	 * Called only when a session exists and reports alarm support. Leaves the spinner disabled and
	 * sends IOCtrl 786.
	 */
	private void initRecordingSpinner() {
		ArrayAdapter<CharSequence> adapterDeviceSecuritySetting = null;
		adapterDeviceSecuritySetting = ArrayAdapter.createFromResource(this,
				R.array.recording_mode, android.R.layout.simple_spinner_item);
		adapterDeviceSecuritySetting.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		recordingSpinner.setAdapter(adapterDeviceSecuritySetting);
		recordingSpinner.setEnabled(false);
		if (session != null) {
			session.sendIOCtrl(0, 786, ReadyCodec.toBytes(device.cameraChannel));
		}
	}
	
	/**
	 * Detaches this activity from session callbacks before returning, and onDestroy detaches it
	 * again. The result is RESULT_OK (-1) if a save was requested, the password changed or user
	 * settings changed, and RESULT_CANCELED (0) otherwise. The need_reconnect, change_password and
	 * new_password extras are set in both cases.
	 */
	final void finishWithResult() {
		if (session != null) {
			session.unregisterCallback(this);
		}
		boolean shouldRestart = hasChanges;
		boolean changePass = changePassword;
		boolean reconnect = needReconnect;
		Intent resultIntent = new Intent();
		Bundle resultBundle = new Bundle();
		resultBundle.putBoolean("need_reconnect", reconnect);
		resultBundle.putBoolean("change_password", changePass);
		resultBundle.putString("new_password", newPassword);
		resultIntent.putExtras(resultBundle);
		setResult(!saveRequested && !changePass && !userSettingsChanged?0:-1, resultIntent);
		finish();
	}	
	
	/**
	 * Returns false and opens DropboxActivity with a toast only when the Dropbox checkbox is
	 * enabled and checked but no non-empty key pair is stored. In every other case it returns
	 * true.
	 */
	final boolean validateDropbox()
	{
		boolean bResult = false;
		if (dropboxCheckBox.isEnabled() && (dropboxCheckBox.isChecked()!=false) && !this.isDropboxAuthorized())
		{
			Intent intent = new Intent();
			intent.setClass(this, DropboxActivity.class);
			startActivity(intent);
			Toast.makeText(this, getString(R.string.msg_dropbox_must_authorize), 0).show();
		}
		else {
			bResult = true;
		}
		return bResult;
	}
	
	/**
	 * Shows the success toast and finishes only if at least one SET was sent and every sent SET
	 * has been acknowledged. Calling it with nothing sent shows nothing.
	 */
	final void showSaveSuccess()
	{
			// Example: alarm and Dropbox both sent, with only the alarm acked, shows nothing. A
			// later call made after the Dropbox ack arrives then passes.
			if ((
					(alarmSent||motionSent||dropboxSent||videoSent||environmentSent||emailSent)
					)
				&&
					((!alarmSent || alarmAcked)
						&& (!motionSent || motionAcked)
						&& (!dropboxSent || dropboxAcked) 
						&& (!videoSent || videoAcked)
						&& (!environmentSent || environmentAcked)
						&&(!emailSent || emailAcked))
					)
			{
				Toast.makeText(this, getText(R.string.msg_camera_settings_save_succ).toString(), 0).show();
				finishWithResult();
			}
	}
	
	/**
	 * Returns {key, secret} from private shared preferences only when both entries exist, and null
	 * otherwise. Empty strings still count as present here.
	 */
	final String[] getDropboxKeys() {
		String[] result = null;
		SharedPreferences settings = getSharedPreferences("iCloudCam_ShareName", MODE_PRIVATE);
		String key = settings.getString("ACCESS_KEY", null);
		String secret = settings.getString("ACCESS_SECRET", null);
		if (key != null && secret != null) {
			result = new String[]{ key, secret };
			System.out.println("Dropbox: access key loaded");
			System.out.println("Dropbox: access secret loaded");
		}
		return result;
	}
	
	/**
	 * Stricter than getDropboxKeys: both values must also be non-empty strings.
	 */
	private boolean isDropboxAuthorized() {
		String[] check = getDropboxKeys();
		return check != null && check.length >= 2 
				&& check[0]!=null && check[1]!=null
				&& check[0].length()>=1 && check[1].length()>=1;
	}

	@Override
	public void onStatus(Session session, int status) {}

	@Override
	public void onData(Session session, int channel, int commandId, byte[] data)
	{
		// Callbacks from any other session are dropped.
		if (this.session != session) {
			return;
		}
		// Runs on the session's callback thread. It repackages the payload so that messageHandler
		// can process it on its own looper: message.what carries the command ID, and the bundle
		// carries the channel and the raw bytes.
		Bundle dataBundle = new Bundle();
		dataBundle.putInt("sessionChannel", channel);
		dataBundle.putByteArray("data", data);
		Message message = new Message();
		message.what = commandId;
		message.setData(dataBundle);
		messageHandler.sendMessage(message);
	}
	 
	@Override public void onFrameInfo(Session session, int channel, long timestamp, int rate, int width, int height, int count) {}
	
	@Override public void onBitmap(Session session, int channel, Bitmap bitmap) {}
	
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);  
		// Only request code 1 is handled. Result -1 (RESULT_OK) copies both version strings from
		// upgradeInfo into the device and hides the upgrade button (8 is View.GONE). Results 1 and
		// -2 leave everything unchanged. upgradeInfo must already be set before RESULT_OK arrives.
		switch(requestCode){
		case 0x01:
			switch(resultCode){
				case 0x001:{
					break;
				}
				case -1:{
					String strVersion = upgradeInfo.getKVersion();
					String strVersionExt = upgradeInfo.getVersion();
					device.setVersion(strVersionExt);
					device.setKVersion(strVersion);
					upgradeButton.setVisibility(8);
					upgradeInfoText.setText(getText(R.string.msg_no_upgrade));
					upgradeInfoText.setTextColor(getResources().getColor(R.color.black));
					deviceVersionText.setText(strVersion);
					break;
				}
				case -2:{
					break;
				}
			}
			break;
		}
	}
	 

	@Override
	public void onProgress(Session session, final int channel,
			final int progress) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both orientation branches are empty, so only the superclass handling takes effect.
		super.onConfigurationChanged(newConfig);
		Configuration current = getResources().getConfiguration();
		if(Configuration.ORIENTATION_LANDSCAPE == current.orientation){
		}else if(Configuration.ORIENTATION_PORTRAIT == current.orientation){
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getText(R.string.dialog_AdvancedSetting));
			// Keeps the screen on while this activity is in the foreground.
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.advanced_settings);
		app = (MyApp) getApplicationContext();
	    progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_doing));
		// The intent must carry extras with "dev_sn", because sn is dereferenced in the loops
		// below.
		Bundle extras = getIntent().getExtras();
		String strDevUUID = extras.getString("dev_uuid");
		String strDevUID = extras.getString("dev_uid");
		String sn = extras.getString("dev_sn");
		this.deviceSn = sn;
		// Registered before any query is sent, so replies to the GET messages below can be
		// received.
		serviceCallback = new ServiceCallbackListener(this);
		MainActivity.protocol.addListener(serviceCallback);
		// Finds the live connection with a case-insensitive serial match and registers for its
		// callbacks. session stays null if no connection matches.
		List cameras = MainActivity.connections;
		for (final CameraDevice liveSession : (List<CameraDevice>) cameras) {
			if (sn.equalsIgnoreCase(liveSession.getSerialNumber())) {
				this.session = liveSession;
				this.session.registerCallback(this);
				break;
			}
		}

		// The device is looked up by serialNumber against sn. The code after this loop dereferences
		// device, so a match is required.
		for (final CameraInfo info : (List<CameraInfo>) MainActivity.cameras) {
			if (sn.equalsIgnoreCase(info.serialNumber)) {
				this.device = info;
				// This address is replaced after the views are bound, when getDeviceAddressBySn is
				// called again for the same serial.
				boolean loggedIn = info.isOnLan() && info.isLanOnline();				
				this.sessionId = loggedIn ? info.getLanSession() : info.session;				
				break;
			}
		}
		
		// The firmware check runs on its own thread, and only when the stored version compares at
		// or above 2.1.9.4.
		if (CameraInfo.compareVersion(this.device.getVersion(), "2.1.9.4")>=0){
  			new Thread(firmwareCheckTask).start();
		}
		// Resets the static password state left by an earlier instance; newPassword starts as the
		// stored view password.
		changePassword = false;
		newPassword = this.device.viewPassword;  

		videoQualityPanel = ((LinearLayout) findViewById(R.id.panelVideoQualitySetting));
		videoFlipPanel = ((LinearLayout) findViewById(R.id.panelVideoFlip));
		environmentPanel = ((LinearLayout) findViewById(R.id.panelEnvironmentMode));
		wifiPanel = ((LinearLayout) findViewById(R.id.panelWiFiSetting));
		eventPanel = ((LinearLayout) findViewById(R.id.panelEventSetting));
		recordPanel = ((LinearLayout) findViewById(R.id.panelRecordSetting));
		formatSdPanel = ((LinearLayout) findViewById(R.id.panelFormatSDCard));
		deviceInfoPanel = ((LinearLayout) findViewById(R.id.panelDeviceInfo));
		sdCardLayout = ((LinearLayout) findViewById(R.id.llSDCard));
		upgradePanel = ((LinearLayout) findViewById(R.id.llUpgrade));
		modifySecurityButton = ((Button) findViewById(R.id.btnModifySecurityCode));
		manageWifiButton = ((Button) findViewById(R.id.btnManageWiFiNetworks));
		formatSdButton = ((Button) findViewById(R.id.btnFormatSDCard));
		okButton = ((Button) findViewById(R.id.btnOK));
		cancelButton = ((Button) findViewById(R.id.btnCancel));
		emailSettingButton = ((Button) findViewById(R.id.btnEmailSetting));
		flipButton = ((Button) findViewById(R.id.btnFlip));
		mirrorButton = ((Button) findViewById(R.id.btnMirror));
		upgradeButton = ((Button) findViewById(R.id.btnUpgrade));
		videoQualitySpinner = ((Spinner) findViewById(R.id.spinVideoQuality));
		videoFlipSpinner = ((Spinner) findViewById(R.id.spinVideoFlip));
		environmentSpinner = ((Spinner) findViewById(R.id.spinEnvironment));
		motionSpinner = ((Spinner) findViewById(R.id.spinMotionDetection));
		eventSpinner = ((Spinner) findViewById(R.id.spinEventNotification));
		recordingSpinner = ((Spinner) findViewById(R.id.spinRecordingMode));
		wifiSsidText = ((TextView) findViewById(R.id.txtWiFiSSID));
		wifiStatusText = ((TextView) findViewById(R.id.txtWiFiStatus));
		deviceModelText = ((TextView) findViewById(R.id.txtDeviceModel));
		deviceVersionText = ((TextView) findViewById(R.id.txtDeviceVersion));
		venderNameText = ((TextView) findViewById(R.id.txtVenderName));
		storageTotalText = ((TextView) findViewById(R.id.txtStorageTotalSize));
		storageFreeText = ((TextView) findViewById(R.id.txtStorageFreeSize));
		deviceSnText = ((TextView) findViewById(R.id.txtDeviceSN));
		matchIdText = ((TextView) findViewById(R.id.txtMatchID));
		upgradeInfoText = ((TextView) findViewById(R.id.txtUpgradeInfo));
		motionCheckBox = ((CheckBox) findViewById(R.id.chkMotionDetection));
		emailCheckBox = ((CheckBox) findViewById(R.id.chkEmail));
		dropboxCheckBox = ((CheckBox) findViewById(R.id.chkDropbox));
		emailToLayout = ((LinearLayout) findViewById(R.id.llEmailTo));
		emailCcLayout = ((LinearLayout) findViewById(R.id.llEmailCc));
		emailToEdit = ((EditText) findViewById(R.id.edtEmailTo));
		emailCcEdit = ((EditText) findViewById(R.id.edtEmailCc));
		
		modifySecurityButton.setOnClickListener(securityCodeListener);
		manageWifiButton.setOnClickListener(manageWifiListener);
		formatSdButton.setOnClickListener(formatSdListener);
		okButton.setOnClickListener(okListener);
		cancelButton.setOnClickListener(cancelListener);
		emailSettingButton.setOnClickListener(emailSettingListener);
		flipButton.setOnClickListener(flipListener);
		mirrorButton.setOnClickListener(mirrorListener);
		upgradeButton.setOnClickListener(upgradeListener);
		motionCheckBox.setOnCheckedChangeListener(motionCheckListener);
		emailCheckBox.setOnCheckedChangeListener(emailCheckListener);
		dropboxCheckBox.setOnCheckedChangeListener(dropboxCheckListener);
		environmentPanel.setVisibility(View.VISIBLE);
		videoFlipPanel.setVisibility(View.VISIBLE);
		
		// These calls must follow the findViewById block, because they use the spinners and text
		// views bound there.
		initVideoSpinners();
		showDeviceInfoRetrieving();
		
		// The Wi-Fi panel is visible in both branches; only an online device gets the retrieving
		// placeholder.
		if (device.online||device.isLanOnline()) {
			showWifiRetrieving();
			wifiPanel.setVisibility(View.VISIBLE);
		} else{
			wifiPanel.setVisibility(View.VISIBLE);
		}
		
		if (device.online||device.isLanOnline()) {
			initMotionSpinner();
			initEventSpinner();
			eventPanel.setVisibility(View.VISIBLE);
		} else {
			eventPanel.setVisibility(View.GONE);
		}
		
		// The recording panel appears only when a live session reports alarm support for index 0.
		if ((session != null) && (session.isAlarmSupported(0))) 
		{
			initRecordingSpinner();
			recordPanel.setVisibility(View.VISIBLE);
		} else {
			recordPanel.setVisibility(View.GONE);
		}
		
		// sdCardCapacity is still 0 at this point, so the format panel always starts hidden here.
		if ((session != null) && (sdCardCapacity > 0)) {
			formatSdPanel.setVisibility(View.VISIBLE);
		} else {
			formatSdPanel.setVisibility(View.GONE);
		}
		videoQualityPanel.setVisibility(View.VISIBLE);
		deviceInfoPanel.setVisibility(View.VISIBLE);		

		// Every JSON GET below needs a non-empty address. Without one, only a toast is shown and
		// the device-info fields keep their placeholders.
		sessionId = MainActivity.getDeviceAddressBySn(sn);
		if (sessionId.length() < 1) {
			Toast.makeText(this, getText(R.string.msg_no_session),
					Toast.LENGTH_SHORT).show();
		} else {

			MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
					this.sessionId, "{\"DESCRIPT\":\"GetCurrentWifi\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"NETWORK\":{\"WIFI\":\"?\"}}}",
					0);// GET

			MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
					this.sessionId, "{\"DESCRIPT\":\"GetWifiAPList\",\"MODULE\":\"NETWORK\", \"OPERATION\":{\"NAME\":\"LISTWIFI\"},\"PARAMETER\":{}}",
					0);// GET

			MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
					this.sessionId, "{\"DESCRIPT\":\"GetEmailSetting\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"NETWORK\":{\"EMAIL\":\"?\"}}}",
					0);

			MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
					this.sessionId, "{\"DESCRIPT\":\"GetMotionDetect\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"AVM\":{\"MOTION\":\"?\"}}}",
					0);// GET

			MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
					this.sessionId, "{\"DESCRIPT\":\"GetAlarmPara\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"ALARM\":{\"MOTION\":\"?\"}}}",
					0);// GET

			MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
					this.sessionId, "{\"DESCRIPT\":\"GetVedioPara\",\"MODULE\":\"PARAM\",\"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"AVM\":{\"VIDEO\":\"?\"}}}",
					0);// GET

			MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
					this.sessionId, "{\"DESCRIPT\":\"GetEnvironmentMode\",\"MODULE\":\"PARAM\",\"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"AVM\":{\"VIDEOFORMAT\":\"?\"}}}",
					0);// GET

			MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
					this.sessionId, String.format("{\"DESCRIPT\":\"GetDropbox%s\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"NETWORK\":{\"DROPBOX\":\"?\"}}}", dropboxSuffix),
					0);// GET
			
			MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle,
					this.sessionId, "{\"DESCRIPT\":\"GetDisk\",\"MODULE\":\"STORAGE\",\"OPERATION\":{\"NAME\": \"GETDISK\"},\"PARAMETER\":null }",
					0);// GET

			// The Email To field starts from the application's stored email address, before any
			// email reply from the camera.
			emailToEdit.setText(app.getEmail());
			this.deviceVersionText.setText(this.device.getVersion());
			this.deviceSnText.setText(this.device.serialNumber);
			this.matchIdText.setText(this.device.matchId);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the protocol listener and the session callback added in onCreate, so callbacks
		// stop reaching this activity after it is destroyed.
		MainActivity.protocol.removeListener(serviceCallback);
		if (session != null) {
			session.unregisterCallback(this);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls applySettings(false): no SET is sent, and the activity finishes unless a
		// password change starts its worker thread. If no session address is found, only a toast
		// appears. The key is still passed to the superclass afterwards.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.applySettings(false);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();									
	}
	
	/**
	 * Assigned in onCreate and removed from the protocol in onDestroy.
	 */
	private ServiceCallbackListener serviceCallback;
	/**
	 * Receives the messages posted by onData, with message.what holding the session command ID.
	 */
	Handler messageHandler = new AdvancedSettingHandler(this);
}
