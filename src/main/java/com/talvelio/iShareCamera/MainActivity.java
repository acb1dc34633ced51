/*
 * Shows the user's camera list and keeps one camera session per camera. It also mirrors the
 * cameras into the local device database. On create it checks that the app has a logged-in user,
 * registers a discovery listener on the shared Protocol and runs syncCameras. That call rebuilds
 * the connections list, updates the database and builds the list view. Session callbacks are
 * turned into Messages for sessionHandler, while other work is handed to helper Runnables,
 * Handlers and listeners that each receive this activity. Menu choices open the add, edit, event,
 * snapshot, account and cloud screens, and request codes 0, 1 and 2 bring their results back
 * through onActivityResult.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.SubMenu;
import com.talvelio.iShareCamera.api.NetworkUtil;
import com.dorvonex.IOTC.HeaderScratch;
import com.dorvonex.IOTC.Session;
import com.dorvonex.IOTC.VideoCallback;
import com.dorvonex.IOTC.ZeroBuffer4;
import com.dorvonex.IOTC.ZeroBuffer8;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;

import wsc.Protocol;

public class MainActivity extends SherlockActivity implements VideoCallback, MediaScannerConnection.MediaScannerConnectionClient {

	/**
	 * Raw list of CameraDevice sessions; after syncCameras its index i belongs to cameras index i.
	 * Its size is checked against 64 to decide whether another camera may be added.
	 */
	public static List connections = new ArrayList();
	/**
	 * The synchronized wrapper locks single calls only; the for-each loops and iterators in this
	 * class walk it without holding its lock.
	 */
	public static List<CameraInfo> cameras = Collections.synchronizedList(new ArrayList<CameraInfo>());
	public static Protocol protocol = new Protocol();
	/**
	 * Stays 0 until initProtocol stores the handle; onDestroy deinitializes only a non-zero
	 * handle.
	 */
	public static long protocolHandle = 0;

	/**
	 * Used both as the ActionMenu's state and as the dialog id that onCreateDialog answers with
	 * the context menu.
	 */
	private final int defaultState = 1;
	ActionMenu contextMenu = null;
	CameraInfo selectedCamera = null;
	CameraDevice pendingConnection = null;

	CameraListAdapter cameraAdapter;
	private ListView cameraList;
	private View addDeviceRow;

	private MainDiscoveryListener protocolListener = null;

	private String emptyText = "";

	/**
	 * Fields filled from an add-device result (request code 0) just before message 5 is sent to
	 * addDeviceHandler; they keep only the most recent result.
	 */
	private long dbId = 0;
	String dbNickname = "", dbUid = "", dbViewAccount = "", dbViewPassword = "", dbDeviceSn = "", dbDeviceMatch = "";
	int dbCameraChannel = 1;
	ProgressDialog progressDialog;
	DeviceDatabase database;
	boolean paused = false;
	String dropboxToken = "", dropboxSecret = "", dropboxEnabled = "";
	private boolean stopped = false;

	/**
	 * Appended to the DESCRIPT value of Dropbox requests, giving "GetDropbox_main".
	 */
	private final String mainTag = "_main";

	CameraInfo pendingCamera = null;
	int pendingChannel = 1;

	long lastEventTime = 0;
	private Timer refreshTimer;

	/**
	 * Scanner kept between connect and the scan callbacks; onScanCompleted disconnects it and sets
	 * it back to null.
	 */
	MediaScannerConnection mediaScanner;
	String lastSnapshotPath;
	public String[] snapshotFiles;

	MyApp app;

		
	Runnable insertDeviceRunnable = new InsertDeviceRunnable(this);
	

	/**
	 * Maps an event type code to a localized label. Type 0 depends on showNone: true gives the
	 * "all" label used for filters, false gives the full-time recording label. Any code not in the
	 * switch, such as 7 or 18, returns an empty string. Example: 16 gives the unexpected-reboot
	 * text.
	 */
	public static final String getEventTypeText(Context context, int type,
			boolean showNone) {
		String result = "";

		switch (type) {
		case 0:
			result = showNone ? context.getText(R.string.evttype_all)
					.toString() : context
					.getText(R.string.evttype_fulltime_recording).toString();
			break;
		case 1:
			result = context.getText(R.string.evttype_motion_detection).toString();
			break;
		case 2:
			result = context.getText(R.string.evttype_video_lost).toString();
			break;
		case 3:
			result = context.getText(R.string.evttype_io_alarm).toString();
			break;
		case 4:
			result = context.getText(R.string.evttype_motion_pass).toString();
			break;
		case 5:
			result = context.getText(R.string.evttype_video_resume)
					.toString();
			break;
		case 6:
			result = context.getText(R.string.evttype_io_alarm_pass)
					.toString();
			break;
		case 16:
			result = context.getText(R.string.evttype_expt_reboot).toString();
			break;
		case 17:
			result = context.getText(R.string.evttype_sd_fault).toString();
			break;
		}
		return result;
	}

	/**
	 * Returns the session address for the first camera whose serial number matches, ignoring case.
	 * The LAN session wins when the camera is on the LAN and online there; otherwise the WAN
	 * session is used if the camera is online. In every other case, including no match or a null
	 * sn, the result is an empty string. The search stops at the first match even when that camera
	 * yields "".
	 */
	public static String getDeviceAddressBySn( String sn) {

		for( CameraInfo cam : cameras) {
			if( cam.serialNumber.equalsIgnoreCase(sn)){
				if( cam.isOnLan() && cam.isLanOnline())
					return cam.getLanSession();
				else if( cam.online)
					return cam.session;
				else return "";
			}
				
		}
		return "";
	}

	/**
	 * The native handle is kept in the static field so every later protocol call and onDestroy use
	 * the same instance.
	 */
	public static void initProtocol() {
		protocolHandle = protocol.wscProtocol_Initialize();

	}

	public static void showAlertDialog(Context c, CharSequence title,
			CharSequence message, CharSequence buttonName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(buttonName, new NoOpDialogListener()).show();
	}

	/**
	 * Posts the event notification under id 1, so a newer event replaces the older one. Tapping it
	 * opens EventListActivity with the camera's identity and view credentials. eventNotification
	 * selects the alert: 0 gives lights, 1 sound, 2 vibration, and any other value all three. Any
	 * exception is printed and swallowed.
	 */
	void showEventNotification(CameraInfo cam, int seq, int lastType, long lastTime)
    {

        try
        {
            NotificationManager mNtfyMgr = (NotificationManager)getSystemService(SherlockActivity.NOTIFICATION_SERVICE);
            Bundle bundle = new Bundle();
            bundle.putString("dev_uuid", cam.uuid);
            bundle.putString("dev_uid", cam.uid);
            bundle.putString("dev_nickname", cam.name);
            bundle.putInt("camera_channel", cam.cameraChannel);
            bundle.putString("view_acc", cam.viewAccount);
            bundle.putString("view_pwd", cam.viewPassword);
            bundle.putString("DeviceSN", cam.serialNumber);            
            Intent intent = new Intent(MainActivity.this, EventListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so a tap opens the camera of the latest notification.
            PendingIntent contentIntent = PendingIntent.getActivity(MainActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeZone(TimeZone.getDefault());
            // lastTime is read as epoch milliseconds; the time zone does not change the instant,
            // so the notification time equals lastTime.
            calendar1.setTimeInMillis(lastTime);
            
            Notification event_notify = new Notification(R.drawable.nty_alert, String.format(getText(R.string.ntfIncomingEvent).toString(), new Object[] {
                cam.name
            }), calendar1.getTimeInMillis());
            event_notify.flags |= Notification.FLAG_AUTO_CANCEL;                     
            event_notify.flags |= Notification.FLAG_NO_CLEAR;                     
            if(cam.eventNotification == 0)
                event_notify.defaults = Notification.DEFAULT_LIGHTS;                
            else
            if(cam.eventNotification == 1)                
                event_notify.defaults = Notification.DEFAULT_SOUND;
            else
            if(cam.eventNotification == 2)
                event_notify.defaults = Notification.DEFAULT_VIBRATE;
            else
                event_notify.defaults = Notification.DEFAULT_ALL;
            event_notify.setLatestEventInfo(MainActivity.this, 
            		String.format(getText(R.string.ntfIncomingEvent).toString(), new Object[] {
                cam.name
            }), String.format(getText(R.string.ntfLastEventIs).toString(), new Object[] {
                getEventTypeText(MainActivity.this, lastType, false)
            }), contentIntent);
            mNtfyMgr.notify(1, event_notify);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
       
    }

	/**
	 * Builds the SD card format prompt from a custom layout. Both button listeners get the dialog
	 * and the "show tips" checkbox, so they can read the box and dismiss the dialog themselves.
	 */
	void showFormatSdCardDialog(final Session session, final CameraInfo cam) {

		final AlertDialog formatAlertDialog = new AlertDialog.Builder(this).create();
		formatAlertDialog.setTitle(R.string.dialog_FormatSDCard);
		formatAlertDialog.setIcon(android.R.drawable.ic_menu_more);

		LayoutInflater factory = formatAlertDialog.getLayoutInflater();
		View formatView = factory.inflate(R.layout.format_sdcard, null);
		formatAlertDialog.setView(formatView);

		final CheckBox myCheckBox = (CheckBox) formatView
				.findViewById(R.id.chbShowTipsFormatSDCard);
		Button myFormatButton = (Button) formatView
				.findViewById(R.id.btnFormatSDCard);
		Button myCloseButton = (Button) formatView.findViewById(R.id.btnClose);

		myFormatButton
				.setOnClickListener(new FormatSdCardListener(this, session, cam, myCheckBox, formatAlertDialog));

		myCloseButton
				.setOnClickListener(new FormatCloseListener(this, cam, myCheckBox, formatAlertDialog));
		formatAlertDialog.show();

	}

	void saveAccessKeys(String sKey, String sSecret)
	{
		// Mode 0 is MODE_PRIVATE; commit writes synchronously before returning.
		SharedPreferences.Editor editor = getSharedPreferences("iCloudCam_ShareName", 0).edit();
		
        editor.putString("ACCESS_KEY", sKey);
        editor.putString("ACCESS_SECRET", sSecret);
        editor.commit();
	}
	
	
	
	/**
	 * Maps a device-insert error code to a message resource: 8211 means the camera exists, 8216
	 * not authorized, and 8218 the name exists. Any other code falls back to the generic insert
	 * failure.
	 */
	public static int getErrorMessageRes(int errorCode) {

		int messageRes = R.string.msg_device_insert_fail;
		switch (errorCode) {
		case 8211:
			messageRes = R.string.msg_camera_exist;
			break;
		case 8216:
			messageRes = R.string.msg_camera_not_authorized;
			break;
		case 8218:
			messageRes = R.string.device_name_exist;
			break;
				   
		}
		return messageRes;
	}

	/**
	 * Returns the first free name from Camera1 to Camera100, compared without case. Example: with
	 * "Camera1" and "camera2" taken, the result is "Camera3". When all 100 names are taken it
	 * returns plain "Camera".
	 */
	public static String generateCameraName() {

		for (int i = 1; i <= 100; i++) {

			String descriptorName = "Camera" + i;
			boolean exist = false;

			for (CameraInfo cam : cameras) {
				if (cam.name.equalsIgnoreCase(descriptorName)) {
					exist = true;
					break;
				}

			}
			if (!exist)
				return descriptorName;

		}
		return "Camera";
	}

	/**
	 * The running notification reopens this activity. The flag set below marks it as ongoing.
	 */
	final void showRunningNotification(String tickerText)
    {
        NotificationManager mNtfyMgr = (NotificationManager)getSystemService(SherlockActivity.NOTIFICATION_SERVICE);
        try
        {
            Intent contentIntent = new Intent(this, MainActivity.class);
            // SINGLE_TOP reuses this activity when it is already on top instead of stacking a new
            // one.
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentPI = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification n = new Notification(R.drawable.nty_app, String.format(getText(R.string.ntfAppRunning).toString(), new Object[] {
                getText(R.string.app_name).toString()
            }), 0L);
            n.setLatestEventInfo(this, getText(R.string.app_name), tickerText, contentPI);
            n.flags |= Notification.FLAG_ONGOING_EVENT;
            // Id 0 is the running notification; cancelNotifications removes it together with the
            // event id 1.
            mNtfyMgr.notify(0, n);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

	

	/**
	 * A read-only mount counts as not mounted, because only MEDIA_MOUNTED matches.
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	/**
	 * Starts WAN discovery with the app's user name, the hashed password and a JSON config naming
	 * the client and the server list. Edit results with RESULT_OK call it again to refresh the
	 * list.
	 */
	private void sendWanDiscovery() {
		
		String userName = app.getUserName();
		protocol.wscProtocol_WanDiscovery(protocolHandle, userName,
				NetworkUtil.hashPassword(app.getPassword()), "{\"CLIENT\":\"YOUR_CLIENT_ID\", \"SERVER\":[\"203.0.113.1:9530\",\"203.0.113.2:9530\",\"203.0.113.3:9530\",\"203.0.113.4:9530\"]}",
				0);
	}

	final void prepareConnections() {

	}

	final void syncCameras() {
		CameraInfo cam;
		long id = 0;
		CameraDevice connection;

		// Sessions are rebuilt from scratch on every sync, one per camera, so after this loop
		// connections and cameras line up by index. The earlier sessions are ended first.
		for (int i = 0; i < connections.size(); i++)
			((CameraDevice) connections.get(i)).disconnect();
		connections.clear();
		if (cameras != null && cameras.size() > 0) {
			String storedSerialNumbers = "";

			for (int i = 0; i < cameras.size(); i++) {

				cam = cameras.get(i);
				// A missing or empty stored snapshot leaves the camera with no thumbnail instead
				// of a bitmap decoded from nothing.
				byte[] snapshot = database.getSnapshotBySn(cam.serialNumber);

				cam.snapshot = (snapshot != null && snapshot.length > 0) ? DeviceDatabase.decodeBitmap(snapshot) : null;
				connection = new CameraDevice(cam.name, cam.uid, cam.viewAccount,
						cam.viewPassword);

				// Callbacks put this uuid under "requestDevice", so copying it onto the camera
				// lets the handlers find which camera a message belongs to.
				cam.uuid = connection.getUuid();
				connection.setSerialNumber(cam.serialNumber);
				connection.setOnline(cam.online);
				connection.registerCallback(this);
				// Order matters: the session connects by uid, then channel 0 is started with the
				// view account, and only then do the three IO control requests go out on that
				// channel.
				connection.connect(cam.uid);

				connection.startChannel(0, cam.viewAccount, cam.viewPassword);
				connection.sendIOCtrl(0, 808, ZeroBuffer4.create());
				connection.sendIOCtrl(0, 816,HeaderScratch.get());
				connection.sendIOCtrl(0, 810,ZeroBuffer8.create());

				connections.add(connection);

				
				id = database.getDeviceIdBySn(cam.serialNumber);
				
				// An id below 1 means no row exists for this serial, so one is inserted with the
				// fixed "admin" account; otherwise the existing row's name, password, serial,
				// match id and session are updated.
				if (id < 1)
					// insert into database
					database.insertDevice( cam.name, cam.uid, "", "", "admin",
							cam.viewPassword, 3, 0, cam.serialNumber, cam.matchId, cam.session);
					
				else
					database.updateSessionInfo(id,cam.name,cam.viewPassword,cam.serialNumber,cam.matchId,cam.session);
				// The camera keeps its database row id (the edit screen and renames use it) and the
				// stored choice whether to ask about formatting its SD card.
				cam.id = database.getDeviceIdBySn(cam.serialNumber);
				cam.askFormatSdcard = database.getFormatSdcardFlag(cam.uid);
				// quotes are doubled so the serial number stays a SQL string literal
				storedSerialNumbers += ("'" + String.valueOf(cam.serialNumber).replace("'", "''") + "',");
			}

			// Example: serials A and B build "'A','B',", the trailing comma is cut, and rows whose
			// device_sn is not in ('A','B') are deleted. This removes cameras that have left the
			// list.
			if (storedSerialNumbers.length() > 0) {
				// remove unnecessary data
				storedSerialNumbers = storedSerialNumbers.substring(0,
						storedSerialNumbers.length() - 1);
				String condition = "device_sn not in("
						+ storedSerialNumbers + ")";
				database.deleteDevicesWhere(condition);
			}

		} else {
			// A null or empty camera list clears every stored device.
			database.deleteAllDevices();
		}

		// The view is rebuilt last so the list adapter sees the refreshed cameras and thumbnails.
		initMainView();
	}

	
	
	

	/**
	 * Notifications are cancelled before the process is killed, since nothing runs after
	 * killProcess to remove them.
	 */
	final void exitApp() {
		cancelNotifications();
		finish();
		Process.killProcess(Process.myPid());
		System.exit(0);
	}
	
	private void requestExit() {

		showExitDialog();

	}
	

	/**
	 * setContentView replaces whatever layout was shown before, such as the no-network screen. The
	 * footer is added before setAdapter because older list views accept footers only before an
	 * adapter is set.
	 */
	private void initMainView() {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.main);
		cameraList = (ListView) findViewById(R.id.lstCameraList);

		addDeviceRow = getLayoutInflater().inflate(R.layout.add_device_row,
				null);

		cameraAdapter = new CameraListAdapter(this, this);

		updateFooterView();

		cameraList.setAdapter(cameraAdapter);
		cameraList.setOnItemClickListener(cameraClickListener);
		cameraList.setOnItemLongClickListener(cameraLongClickListener);

	}

	final boolean isNetworkAvailable() {
			
		((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return true;
	}

	
	

	/**
	 * The menu object is created once and cleared on each call, so showing it again does not
	 * duplicate entries. The last argument of addItem is the item id.
	 */
	final void showContextMenu() {
		Resources myResources = getResources();
		if (contextMenu == null)
			contextMenu = new ActionMenu(this, defaultState);

		contextMenu.clearItems();
		
		contextMenu.addItem(myResources, this.getText(R.string.ctxEditCamera),R.drawable.ic_edit_camera, 2);
		contextMenu.addItem(myResources, this.getText(R.string.ctxBaiduSetting),R.drawable.ic_edit_camera, 8);
		contextMenu.addItem(myResources, this.getText(R.string.ctxDropboxSetting),R.drawable.ic_edit_camera, 6);
		contextMenu.addItem(myResources, this.getText(R.string.ctxViewEvent),R.drawable.ic_view_event, 3);
		contextMenu.addItem(myResources, this.getText(R.string.ctxViewSnapshot),R.drawable.ic_album, 4);
		contextMenu.addItem(myResources, this.getText(R.string.txtViewVideo),R.drawable.view_event, 7);
		contextMenu.addItem(myResources, this.getText(R.string.ctxRemoveCamera),R.drawable.ic_delete_camera, 5);
		
		contextMenu.setCallback(new ContextMenuItemListener( this ));
		
	}

	/**
	 * The add-device footer is shown while fewer than 64 sessions exist. The count check keeps it
	 * from being added twice. invalidateOptionsMenu makes onCreateOptionsMenu apply the same limit
	 * to the Add Camera item.
	 */
	final void updateFooterView() {

		if (connections.size() < 64) {

			if (cameraList.getFooterViewsCount() == 0) {
				// Add footer
				cameraList.addFooterView(addDeviceRow);
				cameraAdapter.notifyDataSetChanged();
			}

		} else {
			cameraList.removeFooterView(addDeviceRow);
			cameraAdapter.notifyDataSetChanged();
		}
		this.invalidateOptionsMenu();
	}

	
	
	/**
	 * Removes both the running notification (id 0) and the event notification (id 1).
	 */
	private void cancelNotifications() {
		NotificationManager mNtfyMgr = (NotificationManager) getSystemService(SherlockActivity.NOTIFICATION_SERVICE);
		mNtfyMgr.cancel(0);
		mNtfyMgr.cancel(1);
	}
	
	/**
	 * Sends a Dropbox parameter query (GETP) to every camera that has an address. The LAN session
	 * is used when the camera is on the LAN and online there, otherwise the WAN session. Cameras
	 * with an empty address are skipped.
	 */
	final void requestDropboxSettings() {
		
		for( CameraInfo cam : cameras){
			
			boolean useRelay = cam.isOnLan() && cam.isLanOnline();

			String address = useRelay ? cam.getLanSession() : cam.session;

			if (address.length() > 0) {

				String data = String.format("{\"DESCRIPT\":\"GetDropbox%s\",\"MODULE\":\"PARAM\", \"OPERATION\":{\"NAME\":\"GETP\"},\"PARAMETER\":{\"NETWORK\":{\"DROPBOX\":\"?\"}}}", mainTag);
				protocol.wscProtocol_SendSessionMessage(protocolHandle, address, data, 0);
			}
		}
		
	}

	

	public String getErrorText(int errorCode) {
		
		return this.getText(getErrorMessageRes(errorCode)).toString();
	}

	/**
	 * These helpers are built with this activity during field initialization, before onCreate
	 * runs, and work on its fields.
	 */
	private AdapterView.OnItemLongClickListener cameraLongClickListener = new CameraLongClickListener(this);
					

	private AdapterView.OnItemClickListener cameraClickListener = new CameraClickListener(this); 

	
	Handler sessionHandler = new MessageHandler(this);

	Runnable syncRunnable = new ReconnectCameraRunnable(this);

	Runnable removeCameraRunnable = new RemoveCameraRunnable(this);

	Handler addDeviceHandler = new CameraListHandler(this);

	Runnable connectRunnable = new EmailLoadRunnable(this);
						

	/**
	 * Session callbacks only package their data into a Message for sessionHandler, so handling
	 * happens on the handler's thread and not on the thread that called back. The uuid under
	 * "requestDevice" identifies the camera.
	 */
	@Override
	public void onStatus(final Session session, final int errorCode) {
				
		// The cast holds for the sessions in syncCameras, which registers this callback only on
		// CameraDevice objects.
		CameraDevice mySession= (CameraDevice) session;
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", mySession.getUuid());

		Message msgStatus = sessionHandler.obtainMessage();
		// The error code itself becomes the message's what value, so these codes share one number
		// space with the progress values and data types sent by onProgress and onData.
		msgStatus.what = errorCode;
		msgStatus.setData(bundle);
		sessionHandler .sendMessage(msgStatus);
	}

	@Override
	public void onProgress(final Session session, final int sessionChannel,
			final int progress) {
		CameraDevice mySession= (CameraDevice) session;

		Bundle bundle = new Bundle();

		bundle.putString("requestDevice", mySession.getUuid());
		bundle.putInt("sessionChannel", sessionChannel);

		Message myMessage = sessionHandler.obtainMessage();
		// The progress value itself becomes what; the channel rides in the bundle under
		// "sessionChannel".
		myMessage.what = progress;
		myMessage.setData(bundle);

		sessionHandler .sendMessage(myMessage);

	}

	@Override
	public void onData(final Session session, final int sessionChannel,
			final int dataType, final byte[] data) {

		CameraDevice mySession = (CameraDevice) session;
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", mySession.getUuid()); // dev_uuid
		bundle.putInt("sessionChannel", sessionChannel);
		// The payload is passed to the handler in the bundle under "data", and the data type
		// becomes what.
		bundle.putByteArray("data", data);

		Message myMessage = sessionHandler.obtainMessage();
		myMessage.what = dataType;
		myMessage.setData(bundle);
		
		sessionHandler.sendMessage(myMessage);

	}

	/**
	 * Frame statistics are ignored on this screen.
	 */
	@Override
	public void onFrameInfo(final Session session, final int sessionChannel,
			final long timeStamp, final int avChannel, final int onlineNumber,
			final int frameCount, final int incompleteFrameCount) {

	}

	/**
	 * Decoded frames are ignored on this screen.
	 */
	@Override
	public void onBitmap(final Session session, final int sessionChannel,
			final Bitmap bitmap) {

	}

	/**
	 * Returns the first camera whose WAN or LAN session equals the address exactly, with case
	 * counted, or null when none matches.
	 */
	public CameraInfo findCameraByAddress(String address) {
		CameraInfo itemCam = null;
		Iterator<CameraInfo> iter = cameras.iterator();
		while (iter.hasNext()) {
			itemCam = iter.next();
			if (itemCam.session.equals(address) || itemCam.getLanSession().equals(address))
				return itemCam;
		}
		return null;
	}

	protected void showExitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// OK goes to ExitConfirmListener and Cancel to DismissListener.
		builder.setMessage(getString(R.string.msg_exit_alert))
				.setTitle(getString(R.string.msg_exit_alert_title))
				.setPositiveButton(getString(R.string.ok),
						new ExitConfirmListener(this) )
				.setNegativeButton(getString(R.string.cancel),
						new DismissListener(this) );

		builder.create().show();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// Request codes: 0 is the add-device screen from options item 1, 2 is the edit screen from
		// context item 2, and 1 carries a uuid, uid, channel and snapshot for an existing camera.
		switch (requestCode) {

		case 0:

			switch (resultCode) {

			case RESULT_OK:

				// On RESULT_OK the returned intent and its extras are read without a null check.
				Bundle bundle = intent.getExtras();

				dbId = bundle.getLong("db_id");
				dbNickname = bundle.getString("dev_nickname");
				dbUid = bundle.getString("dev_uid");
				dbViewAccount = bundle.getString("view_acc");
				dbViewPassword = bundle.getString("view_pwd");
				dbDeviceSn = bundle.getString("dev_sn");
				dbDeviceMatch = bundle.getString("dev_match");
				dbCameraChannel = bundle.getInt("camera_channel");

				// The progress dialog is shown before message 5 is sent, so the user sees progress
				// while the handler adds the device.
				progressDialog
						.setMessage(getString(R.string.msg_add_device_to_list));
				progressDialog.show();
				addDeviceHandler.sendEmptyMessage(5);
				System.out.println("mAdd_dev_nickname:" + dbNickname);

				break;

			case RESULT_CANCELED:
				break;
			}

			break;

		case 1:

			switch (resultCode) {

			case RESULT_OK:

				Bundle bundle = intent.getExtras();
				String uuid = bundle.getString("dev_uuid");
				String uid = bundle.getString("dev_uid");
				byte[] snapshot = bundle.getByteArray("snapshot");
				int channel = bundle.getInt("camera_channel");
				Bitmap snapshotBitmap = null;

				if (snapshot != null && snapshot.length > 0)
					snapshotBitmap = DeviceDatabase.decodeBitmap(snapshot);

				// Only the first camera matching both uuid and uid (case ignored) is updated. An
				// undecodable or missing snapshot leaves its thumbnail unchanged.
				for (int i = 0; i < cameras.size(); i++) {

					if (uuid.equalsIgnoreCase(cameras.get(i).uuid)
							&& uid.equalsIgnoreCase(cameras.get(i).uid)) {

						cameras.get(i).cameraChannel = channel;
						if (snapshotBitmap != null)
							cameras.get(i).snapshot = snapshotBitmap;
						cameraAdapter.notifyDataSetChanged();
						break;

					}
				}
				break;

			case RESULT_CANCELED:
				break;

			}
			break;

		case 2:

			switch (resultCode) {

			case RESULT_OK:
				cameraAdapter.notifyDataSetChanged();
				// After an edit, WAN discovery runs again so the list reflects the changes.
				sendWanDiscovery();

				break;

			case RESULT_CANCELED:
				break;

			}
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		Configuration config = getResources().getConfiguration();

		// Only logs the new orientation; the layout is not rebuilt here.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println("ORIENTATION_LANDSCAPE");
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			System.out.println("ORIENTATION_PORTRAIT");
		}

	}

	/**
	 * Every case acts on selectedCamera, which must be set before the menu is used. Case 1 runs
	 * the resync runnable on a new thread, 2 opens the editor for a result with request code 2,
	 * and 3 opens the event screen. Case 4 shows snapshots and case 5 asks before removal.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {

		Bundle bundle = new Bundle();
		Intent intent = new Intent();

		switch (item.getItemId()) {

		case 1:

			// sync the camera information

			new Thread(syncRunnable).start();

			break;

		case 2:
			bundle.putLong("db_id", selectedCamera.id);
			bundle.putString("dev_uuid", selectedCamera.uuid);
			bundle.putString("dev_uid", selectedCamera.uid);
			bundle.putString("view_acc", selectedCamera.viewAccount);
			bundle.putString("view_pwd", selectedCamera.viewPassword);
			bundle.putString("dev_nickname", selectedCamera.name);
			bundle.putInt("camera_channel", selectedCamera.cameraChannel);
			bundle.putString("DeviceSN", selectedCamera.serialNumber);

			intent.putExtras(bundle);
			intent.setClass(MainActivity.this, EditDeviceActivity.class);
			MainActivity.this.startActivityForResult(intent,
					2);
			break;

		case 3:
			bundle.putString("dev_uuid", selectedCamera.uuid);
			bundle.putString("dev_uid", selectedCamera.uid);
			bundle.putString("dev_nickname", selectedCamera.name);
			bundle.putString("view_acc", selectedCamera.viewAccount);
			bundle.putString("view_pwd", selectedCamera.viewPassword);
			bundle.putInt("camera_channel", selectedCamera.cameraChannel);
			bundle.putString("DeviceSN", selectedCamera.serialNumber);
			bundle.putString("session",selectedCamera.session);
			intent.putExtras(bundle);
			intent.setClass(MainActivity.this, EventMainActivity.class);
			MainActivity.this.startActivity(intent);

			break;

		// bypass to view local snapshot
		case 4:

			if (!isSdCardMounted()) {
				Toast.makeText(this,
						getText(R.string.tips_no_sdcard), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Example: serial ABC gives <external storage>/iShareCamera/Snapshot/ABC.
				String snapShotFilePath = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + "iShareCamera" + "/Snapshot/"
						+ selectedCamera.serialNumber;

				// Above API 16 a thumbnail screen browses the folder. Otherwise the last name from
				// list() is handed to the media scanner, and its callback opens the picture.
				if (Build.VERSION.SDK_INT > 16) {

					intent.setClass(this, PhotoThumbnailsActivity.class);

					intent.putExtra("dev_uid", selectedCamera.uid);
					intent.putExtra("path", snapShotFilePath);

					this.startActivity(intent);

				} else {

					File dir = new File(snapShotFilePath);
					snapshotFiles = dir.list();
					if (snapshotFiles != null && snapshotFiles.length > 0) {

						lastSnapshotPath = snapShotFilePath + "/"
								+ snapshotFiles[snapshotFiles.length - 1];
					} else
						lastSnapshotPath = snapShotFilePath;

					// The toast only informs; the scan still runs, on the folder path, when no
					// file exists.
					if (snapshotFiles == null || snapshotFiles.length == 0) {

						Toast.makeText(
								this,
								getText(R.string.tips_no_snapshot_found)
										.toString(), Toast.LENGTH_SHORT).show();

					}
					// A scanner left from an earlier request is disconnected before it is
					// replaced.
					if (mediaScanner != null)
						mediaScanner.disconnect();

					mediaScanner = new MediaScannerConnection(this, this);
					mediaScanner.connect();
				}
			}
			break;

		// Respond to user's selection of Remove Camera
		case 5:

			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getText(R.string.tips_warning))
					.setMessage(
							getText(R.string.tips_remove_camera_confirm))

					.setPositiveButton(getText(R.string.ok),
							new ConnectRetryListener(this))
									.setNegativeButton(
											getText(R.string.cancel),
											new MainNoOpDialogListener(this)).show();

			break;
			
		

		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
				
		long ms = System.currentTimeMillis();

		database = new DeviceDatabase(this);

		app = (MyApp) MainActivity.this.getApplicationContext();
		// Without an application object or a non-empty user name the app exits at once, and the
		// return keeps the rest of setup from running.
		if( app == null || app.getUserName().length() < 1) {
			exitApp();
			return;
		}
		 
		protocolListener = new MainDiscoveryListener( this );		
		// The listener is added to the shared static protocol and removed in onDestroy.
		protocol.addListener(protocolListener);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_doing));

		// Below API 14 the action bar gets a tiled striped background.
		if (Build.VERSION.SDK_INT < 14) {
			// version<14

			BitmapDrawable bd = (BitmapDrawable) this.getResources()
					.getDrawable(R.drawable.bg_striped);
			bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

			getSupportActionBar().setBackgroundDrawable(bd);
		}

		refreshTimer = new Timer();
		// The task first runs after 50 ms and then every 5000 ms on the Timer's own thread;
		// onDestroy cancels the timer.
		refreshTimer.scheduleAtFixedRate(new RefreshTimerTask( this ), 50, 5000);
		
		if (isNetworkAvailable()) {
			prepareConnections();
			syncCameras();
			
		} else {

			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.no_network_connection);
			Button networkRetryButton = (Button) findViewById(R.id.btnRetry);
			networkRetryButton.setOnClickListener(new MainButtonClickListener(this));

		}
		
		// Both background jobs start whichever branch ran above.
		new Thread(connectRunnable).start();
		new DropboxLoginThread(this).start();
		System.out.println("total Time:" + (System.currentTimeMillis() - ms));

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Relies on showContextMenu having created contextMenu before this dialog id is requested.
		if (id == defaultState)
			return contextMenu.createDialog(emptyText);

		return super.onCreateDialog(id);
	}

	/**
	 * The menu is rebuilt on every call. Add camera, account, Baidu and Dropbox appear only while
	 * fewer than 64 sessions exist; About and Exit always appear. Item ids 1 to 6 are the ones
	 * onOptionsItemSelected switches on.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();

		SubMenu overFlow = menu.addSubMenu("");

		if (isNetworkAvailable() && connections.size() < 64) {

			overFlow.add(0, 1, 1, this.getText(R.string.optAddCamera)
					.toString());
			
			overFlow.add(0, 4, 2, this.getText(R.string.optAccount).toString());
			overFlow.add(0, 6, 3, this.getText(R.string.optBaidu).toString());
			overFlow.add(0, 5, 4, this.getText(R.string.optDropbox).toString());

			overFlow.add(0, 2, 5, this.getText(R.string.optAbout).toString());
			overFlow.add(0, 3, 6, this.getText(R.string.optExit).toString());

		} else {
			overFlow.add(0, 2, 2, this.getText(R.string.optAbout).toString());
			overFlow.add(0, 3, 3, this.getText(R.string.optExit).toString());
		}

		com.actionbarsherlock.view.MenuItem subMenu1Item = overFlow.getItem();
		subMenu1Item.setIcon(R.drawable.ic_menu_overflow);
		subMenu1Item.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return super.onCreateOptionsMenu(menu);

	}

	

	 @Override
	 public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
	 
	 switch (item.getItemId()) {
	 
	 case 1:
		 // The limit is checked again because the menu may have been built before the count
		 // changed; request code 0 returns through onActivityResult.
		 if (connections.size() < 64) {

				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(MainActivity.this, AddDeviceMainActivity.class);
				MainActivity.this.startActivityForResult(intent,
						0);
			}
		 
		 break;
		
	 case 2:
		 PackageInfo packageInfo = null;
	
		 String version = "";
	
		 // If the package lookup fails the About dialog shows an empty version.
		 try {
			 packageInfo = this.getPackageManager().getPackageInfo(
			 this.getPackageName(), 0);
		 	version = packageInfo.versionName;
		 } catch (PackageManager.NameNotFoundException e) {
		 
		 }
	
		 AboutDialog dlgAbout = new AboutDialog(MainActivity.this,this.getText(R.string.dialog_AboutMe).toString(), version);
		 dlgAbout.setCanceledOnTouchOutside(true);
		 dlgAbout.show();
		 break;
		
	 case 3:
		 requestExit();
		 break;
		 
	 case 4:
		 Intent myIntent = new Intent();
		 myIntent.setClass(MainActivity.this, AccountActivity.class);
		 MainActivity.this.startActivity(myIntent);		 
		 break;
		 
	 case 5:
		 myIntent = new Intent();
		 myIntent.setClass(MainActivity.this, DropboxActivity.class);
		 MainActivity.this.startActivity(myIntent);
		 break;

	 case 6:
		 myIntent = new Intent();
		 myIntent.setClass( MainActivity.this, BaiduActivity.class);
		 MainActivity.this.startActivity(myIntent);
		 break;
	 }

	 return super.onOptionsItemSelected(item);
	 }
	

	@Override
	protected void onDestroy() {
		System.out.println("onDestroy(), will destroy...");

		// The listener is removed before the handle is deinitialized, so no callbacks reach this
		// activity during teardown.
		protocol.removeListener(protocolListener);
		if (refreshTimer != null)
			refreshTimer.cancel();
		
		if (protocolHandle != 0) {
			protocol.wscProtocol_Deinitialize(protocolHandle);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back shows the exit dialog and is consumed, so only the dialog's OK ends the app.
		case KeyEvent.KEYCODE_BACK:
			showExitDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	

	
	

	@Override
	public void onMediaScannerConnected() {
		// Scans the path chosen in onContextItemSelected case 4 as an image.
		mediaScanner.scanFile(lastSnapshotPath, "image/*");
	}

	/**
	 * A null uri means the file was not indexed, so no viewer opens. The finally block always
	 * disconnects and clears the scanner so the next request starts fresh.
	 */
	@Override
	public void onScanCompleted(String path, Uri uri) {

		try {
			if (uri != null) {
				Uri photoUri = Uri.fromFile(new File(path));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(photoUri, "image/*");
				startActivity(intent);
			}
		} finally {
			mediaScanner.disconnect();
			mediaScanner = null;
		}
	}

	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both flags go true when the activity stops and false again in onResume; onStart leaves
		// them unchanged.
		paused = true;
		stopped = true;
	}

	 @Override
	 protected void onResume() {
		 super.onResume();
		 paused = false;
		 stopped = false;
	 }

	 

	  
}
