/*
 * Runs a live camera view with statistics, snapshot, MP4 recording, audio mode, stream quality and
 * orientation controls. onCreate looks up the session object by uuid in MainActivity.connections
 * and the camera record by serial number in MainActivity.cameras, and finishes if either is
 * missing. It then starts the connect task, registers as the video callback and schedules two
 * timers. Session callbacks arrive on other threads and are turned into messages for uiHandler.
 * Stream requests and parameter messages go out through the shared MainActivity.protocol under the
 * session key that updateSessionState picks. Pause stops the media, resume and restart bring it
 * back, and Back returns the last frame to the caller.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talvelio.iShareCamera.api.NetworkUtil;
import com.dorvonex.IOTC.ChannelInfo;
import com.dorvonex.IOTC.FrameProcessor;
import com.dorvonex.IOTC.Monitor;
import com.dorvonex.IOTC.Session;
import com.dorvonex.IOTC.VideoCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import wsc.MediaParser;

/**
 * Live view of a camera of the account list: the cloud twin of LanLiveViewActivity. The camera's
 * session comes from MainActivity.connections, its details from MainActivity.cameras.
 */
public class LiveViewActivity extends SherlockActivity implements
		MediaScannerConnection.MediaScannerConnectionClient, VideoCallback {

	/**
	 * Null until onCreate matches it; if there is no match the activity finishes, which is why the
	 * lifecycle methods check for null.
	 */
	CameraDevice avClient = null;
	CameraInfo deviceInfo = null;
	int channel;
	/**
	 * onCreate first fills this from the "session" extra, then updateSessionState overwrites it
	 * with the LAN or cloud key.
	 */
	String sessionId;
	boolean isLan = false;
	String deviceSn;
	String deviceUid;
	private String deviceUuid;
	Monitor monitor = null;
	FrameProcessor streamListener = null;
	AudioSendListener audioListener;
	private PtzCommandListener ptzListener;
	private VideoStreamReceiver recordListener;
	/**
	 * A parserHandle of 0 means no recording file is open; stopRecording only deinitializes a
	 * nonzero handle and then resets it to 0.
	 */
	MediaParser mediaParser = new MediaParser();
	long parserHandle = 0;
	/**
	 * The size and statistics fields are written by onBitmap and onFrameInfo on session threads,
	 * then read on the UI thread after message 99.
	 */
	int frameWidth;
	int frameHeight;
	int videoFps;
	long videoBitRate;
	int frameCount;
	int incompleteFrameCount;
	TextView connectionStatusView;
	TextView resolutionView;
	TextView frameRateView;
	TextView bitRateView;
	TextView frameCountView;
	TextView incompleteFrameCountView;
	String connectionStatus = "";
	ProgressDialog connectingDialog;
	/**
	 * Gates the snapshot, start-record and quality items; the quality switch clears it while the
	 * stream is being requested again.
	 */
	boolean menuEnabled = false;
	/**
	 * listening and speaking decide which audio label the menu shows, what onResume restarts, and
	 * the status stored on the session at Back.
	 */
	boolean listening = false;
	boolean speaking = false;
	private boolean recording = false;
	private boolean hdCapable = false;
	/**
	 * Starts true; it chooses both the main or sub video parameters and the quality code in the
	 * stream request.
	 */
	private boolean highStream = true;
	private boolean newFirmware = false;
	private boolean landscape = false;
	long lastFrameInterval = 0;
	long lastFrameRate = 0;
	MediaScannerConnection mediaScanner;
	String snapshotPath;
	/**
	 * takeSnapshot sets this to false, so its scan only indexes the file; when it is true,
	 * onScanCompleted also opens a viewer.
	 */
	boolean openViewerAfterScan = false;
	private Timer frameRateTimer;
	private Timer statusTimer;

	/**
	 * Receives every message posted by the session callbacks, and is also installed on the session
	 * in onCreate.
	 */
	private Handler uiHandler = new LiveViewHandler(this);
	Handler messageHandler = new LiveViewConnectHandler(this);
	Runnable connectTask = new LiveViewConnectTask(this);
	private Runnable switchTask = new LiveViewStartRunnable(this);

	/**
	 * The session key is the LAN session when it is on the LAN and online there (LAN
	 * mode), otherwise its cloud session.
	 */
	void updateSessionState() {
		isLan = deviceInfo.isOnLan() && deviceInfo.isLanOnline();
		sessionId = isLan ? deviceInfo.getLanSession() : deviceInfo.session;
	}

	/**
	 * Sends the video parameters for the connection mode, network type and stream quality; the
	 * profiles are those of LanLiveViewActivity.setFrameRate: {SUB1 new, SUB1 old, MAIN new,
	 * MAIN old, not HD} as {frame rate, bitrate}.
	 */
	void setFrameRate(long plannedRate) {
		// plannedRate is only printed; the values sent come entirely from the profile tables.
		System.out.println("Timer SetFrameRate:" + plannedRate);
		int[][] profiles;
		if (isLan)
			profiles = new int[][] { { 30, 640 }, { 15, 320 }, { 24, 1500 }, { 12, 720 }, { 30, 640 } };
		else {
			// Network types 4 and 3 get the middle table, and any other type gets the lowest one;
			// LAN mode ignores the network type.
			int nwType = NetworkUtil.getNetworkType(this);
			if (nwType == 4 || nwType == 3)
				profiles = new int[][] { { 16, 256 }, { 15, 64 }, { 16, 256 }, { 8, 128 }, { 30, 100 } };
			else
				profiles = new int[][] { { 10, 64 }, { 5, 32 }, { 2, 64 }, { 1, 64 }, { 10, 64 } };
		}
		// Example: an HD camera on high stream with old firmware gives 2 + 1 = 3, the MAIN old
		// row, which is {12, 720} on the LAN. A camera that is not HD always uses row 4.
		int index = !hdCapable ? 4 : (highStream ? 2 : 0) + (newFirmware ? 0 : 1);
		// Only an HD camera on high stream sets the MAIN parameters; every other case sets SUB1.
		boolean main = hdCapable && highStream;
		// Example: LAN, HD, high stream and new firmware give index 2, so the message names
		// SetMainVedioPara and MAIN with FRAMERATE 24 and BITRATE 1500.
		String message = String.format(
				"{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"%s\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"%s\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
				new Object[] { main ? "SetMainVedioPara" : "SetSubVedioPara", main ? "MAIN" : "SUB1",
						Integer.valueOf(profiles[index][0]), Integer.valueOf(profiles[index][1]) });
		System.out.println("Timer:" + message);
		MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, sessionId, message, 0);
	}

	// Requests (or stops) the session stream and (un)registers the stream listener.
	void setStreamEnabled(boolean flag) {
		// A null view password is sent as an empty PASSWD rather than the text "null".
		String viewPwd = deviceInfo.viewPassword != null ? deviceInfo.viewPassword : "";
		String json = String.format("{\"STREAMNAME\":\"%s\",\"USER\":\"admin\",\"PASSWD\":\"%s\", \"PO\":\"0\"}",
				isLan ? "UDP_CS_TASK" : "UDP_P2P_TASK", viewPwd);
		// Quality code 2 asks for the high stream and 3 for the low one. The last argument is 1 to
		// start and 0 to stop, so the stop request must be sent before highStream flips.
		MainActivity.protocol.wscProtocol_RequestSessionStream(MainActivity.protocolHandle, sessionId, json,
				highStream ? 2 : 3, 0, flag ? 1 : 0);
		// The listener is added on start and removed on stop, so frames only reach it while the
		// stream is requested.
		if (streamListener != null) {
			if (flag)
				MainActivity.protocol.addRequestStreamListener(streamListener);
			else
				MainActivity.protocol.removeRequestStreamListener(streamListener);
		}
	}

	void startListening() {
		// The listener is tagged with the current session key before audio starts, so sessionId
		// must already be settled by updateSessionState.
		streamListener.setTag(sessionId);
		avClient.startListen(channel);
	}

	void stopListening() {
		avClient.stopListen(channel);
	}

	void openVideoFile(String path) {
		// A path that is empty or only spaces is ignored; any other path opens a viewer for any
		// video type on that file.
		if (path.trim().length() > 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
			startActivity(intent);
		}
	}

	private String subtitle() {
		return getText(R.string.dialog_LiveView).toString() + " : " + deviceInfo.name;
	}

	private void setLandscapeLayout() {
		setContentView(R.layout.live_view_landscape);
		getSupportActionBar().setSubtitle(subtitle());
		// The landscape layout has no statistics views, so these references are cleared instead of
		// being left on the replaced portrait views.
		connectionStatusView = resolutionView = frameRateView = bitRateView = null;
		frameCountView = incompleteFrameCountView = null;
		attachMonitor();
	}

	private void setPortraitLayout() {
		setContentView(R.layout.live_view_portrait);
		getSupportActionBar().setSubtitle(subtitle());
		connectionStatusView = (TextView) findViewById(R.id.txtConnectionStatus);
		resolutionView = (TextView) findViewById(R.id.txtResolution);
		frameRateView = (TextView) findViewById(R.id.txtFrameRate);
		bitRateView = (TextView) findViewById(R.id.txtBitRate);
		frameCountView = (TextView) findViewById(R.id.txtFrameCount);
		incompleteFrameCountView = (TextView) findViewById(R.id.txtIncompleteFrameCount);
		// The new views start empty, so the cached status, mode and size are written back. The
		// online number shown is getOnlineCount() + 1, so a count of 2 reads 3.
		connectionStatusView.setText(connectionStatus);
		((TextView) findViewById(R.id.txtConnectionMode)).setText(isLan ? R.string.connmode_lan : R.string.connmode_p2p);
		((TextView) findViewById(R.id.txtOnlineNumber)).setText(String.valueOf(deviceInfo.getOnlineCount() + 1));
		// Before the first onBitmap this shows "0x0", since the size fields start at 0.
		resolutionView.setText(frameWidth + "x" + frameHeight);
		attachMonitor();
	}

	// The layout swap discards the old Monitor view, so the new one is looked up and attached.
	private void attachMonitor() {
		// The camera is detached from the previous Monitor first, so it is never attached to two
		// views at once.
		if (monitor != null)
			monitor.detachCamera();
		monitor = (Monitor) findViewById(android.R.attr.theme);
		monitor.setMaxZoom(3F);
		monitor.attachCamera(avClient, channel);
		// One PtzCommandListener handles both PTZ commands and gestures on the monitor.
		monitor.setOnPtzListener(ptzListener);
		monitor.setOnGestureListener(ptzListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for the whole viewing session.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		connectingDialog = new ProgressDialog(this);
		connectingDialog.setMessage(getString(R.string.connecting));
		// Shown at once, before the session lookup, so the user sees progress while connecting.
		connectingDialog.show();

		Bundle bundle = getIntent().getExtras();
		sessionId = bundle.getString("session");
		deviceUid = bundle.getString("dev_uid");
		deviceUuid = bundle.getString("dev_uuid");
		connectionStatus = bundle.getString("conn_status");
		channel = bundle.getInt("camera_channel");
		deviceSn = bundle.getString("DeviceSN");
		// HD support is judged from the serial number alone, and it decides whether the quality
		// item and the HD profiles are used.
		hdCapable = NetworkUtil.isHdCapable(deviceSn);

		// The uuid comparison ignores case, and the first match wins.
		for (CameraDevice c : (List<CameraDevice>) MainActivity.connections) {
			if (c.getUuid().equalsIgnoreCase(deviceUuid)) {
				avClient = c;
				break;
			}
		}
		for (CameraInfo d : (List<CameraInfo>) MainActivity.cameras) {
			if (d.serialNumber.equalsIgnoreCase(deviceSn)) {
				deviceInfo = d;
				break;
			}
		}
		// Finishing here leaves avClient or deviceInfo null, which the later lifecycle methods
		// must tolerate.
		if (avClient == null || deviceInfo == null) {
			finish();
			return;
		}
		avClient.setHandler(uiHandler);
		updateSessionState();
		// Firmware at or above this version counts as new, which picks the even rows of the
		// setFrameRate profiles.
		newFirmware = CameraInfo.compareVersion(deviceInfo.getVersion(), "2.1.9.1") >= 0;

		// The codec is set before the frame processor takes the same audio track and the session's
		// buffers.
		avClient.getAudioTrack(channel).setCodec(141);
		streamListener = new FrameProcessor();
		streamListener.setAudioTrack(avClient.getAudioTrack(channel));
		streamListener.setBuffers(avClient.getBuffers());
		audioListener = new AudioSendListener(this);
		ptzListener = new PtzCommandListener(this);
		// The connect task runs on its own thread once the listeners it may use exist.
		new Thread(connectTask).start();

		// The callback is registered before startShow, so the first frames and status reports
		// reach this activity.
		avClient.registerCallback(this);
		avClient.startShow(channel);
		View view = LayoutInflater.from(this).inflate(R.layout.two_way_audio, null);
		((RadioGroup) view.findViewById(R.id.radioAudio)).setOnCheckedChangeListener(new LiveViewAudioModeListener(this, view));
		frameRateTimer = new Timer();
		// Statistics are refreshed every 3 s after a 3 s delay; the session watch waits 10 s and
		// then runs every 3 s.
		frameRateTimer.scheduleAtFixedRate(new LiveViewFrameRateTask(this), 3000L, 3000L);
		statusTimer = new Timer();
		statusTimer.scheduleAtFixedRate(new LiveViewSessionWatchTask(this), 10000L, 3000L);
		// Like the LAN screen, live view starts in landscape; menu item 8 toggles from there.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setLandscapeLayout();
		landscape = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is rebuilt on each invalidateOptionsMenu. The snapshot icon reflects whether
		// the channel is ready, and the third argument sets item order.
		menu.add(0, 2, 2, getText(R.string.txtSnapshot)).setEnabled(menuEnabled).setIcon(
				avClient != null && avClient.isChannelReady(channel) ? R.drawable.ic_menu_snapshot : R.drawable.ic_menu_snapshot_inverse)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// The stop-record item is never disabled, so a recording can be stopped even while
		// menuEnabled is false.
		if (!recording)
			menu.add(0, 7, 3, getText(R.string.txtStartRecord)).setEnabled(menuEnabled)
					.setIcon(R.drawable.ic_menu_record).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		else
			menu.add(0, 7, 3, getText(R.string.txtCloseRecord)).setIcon(R.drawable.ic_menu_record_inverse).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// Listening takes precedence over speaking when the label is chosen.
		if (listening)
			menu.add(0, 4, 6, getText(R.string.txtListening)).setIcon(R.drawable.ic_menu_speaker).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		else if (speaking)
			menu.add(0, 4, 6, getText(R.string.txtSpeaking)).setIcon(R.drawable.ic_menu_microphone).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		else
			menu.add(0, 4, 6, getText(R.string.txtMute)).setIcon(R.drawable.ic_menu_mute).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// The quality toggle exists only for HD cameras; its label shows the current stream.
		if (hdCapable)
			menu.add(0, 9, 5, getText(highStream ? R.string.txtHD : R.string.txtLD)).setEnabled(menuEnabled)
					.setIcon(highStream ? R.drawable.ic_menu_hd : R.drawable.ic_menu_sd).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, 8, 4, getText(R.string.txtChangeScreen)).setIcon(R.drawable.ic_menu_screen).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	// A list dialog as the menu items use: the entries and the listener that handles a pick.
	private void showListDialog(ArrayAdapter adapter, AlertDialog dialog, AdapterView.OnItemClickListener listener) {
		ListView listview = new ListView(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(listener);
		dialog.setView(listview);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		AlertDialog dialog = null;
		// ArrayAdapter shows each entry's toString, which is how the ChannelInfo objects in item 3
		// get their labels.
		ArrayList entries = new ArrayList();
		switch (menuitem.getItemId()) {
		case 1:
			entries.add(getText(R.string.ctxViewSnapshot).toString());
			entries.add(getText(R.string.txtViewVideo).toString());
			dialog = new AlertDialog.Builder(this).create();
			showListDialog(new ArrayAdapter(this, android.R.layout.simple_list_item_1, entries), dialog,
					new LiveViewMediaMenuListener(this, dialog));
			break;
		case 2:
			takeSnapshot();
			break;
		case 3:
			ChannelInfo[] streams = avClient.getThumbnails();
			for (int i = 0; i < streams.length; i++)
				entries.add(streams[i]);
			dialog = new AlertDialog.Builder(this).create();
			showListDialog(new ArrayAdapter(this, android.R.layout.simple_list_item_1, entries), dialog,
					new ChannelSelectListener(this, dialog));
			break;
		case 4:
			entries.add(getText(R.string.txtMute).toString());
			entries.add(getText(R.string.txtListen).toString());
			entries.add(getText(R.string.txtSpeak).toString());
			dialog = new AlertDialog.Builder(this).create();
			showListDialog(new ArrayAdapter(this, android.R.layout.simple_list_item_1, entries), dialog,
					new LiveViewAudioMenuListener(this, dialog));
			break;
		case 7:
			if (!recording) {
				if (LanLiveViewActivity.isSdCardMounted()) {
					startRecording();
					// recording is only set after the file and listener are in place;
					// stopRecording clears it.
					recording = true;
					Toast.makeText(this, getText(R.string.start_record_video), Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(this, getText(R.string.tips_no_sdcard), Toast.LENGTH_SHORT).show();
			} else {
				stopRecording();
				Toast.makeText(this, getText(R.string.stop_record_video), Toast.LENGTH_SHORT).show();
			}
			// Rebuilding the menu swaps item 7 between start and stop.
			invalidateOptionsMenu();
			break;
		case 8:
			if (landscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setPortraitLayout();
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setLandscapeLayout();
			}
			// Flipped after the layout swap, because the branch above reads the old value.
			landscape = !landscape;
			break;
		case 9:
			// The stream stops, the quality flips, and the start task requests it again.
			menuEnabled = false;
			invalidateOptionsMenu();
			connectingDialog.setMessage(getString(R.string.msg_doing));
			connectingDialog.show();
			// Show and stream stop before highStream flips, so the stop request carries the old
			// quality code.
			avClient.stopShow(channel);
			setStreamEnabled(false);
			highStream = !highStream;
			new Thread(switchTask).start();
			break;
		}
		return super.onOptionsItemSelected(menuitem);
	}

	private void takeSnapshot() {
		// Returns silently when there is no ready channel; the menu icon already shows that state.
		if (avClient == null || !avClient.isChannelReady(channel))
			return;
		if (!LanLiveViewActivity.isSdCardMounted()) {
			Toast.makeText(this, getText(R.string.tips_no_sdcard), Toast.LENGTH_SHORT).show();
			return;
		}
		// There is one folder per serial number; mkdirs also succeeds when the folder already
		// exists.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/iShareCamera/Snapshot/" + deviceSn);
		dir.mkdirs();
		String path = dir.getAbsolutePath() + "/" + LanLiveViewActivity.buildSnapshotFileName();
		Bitmap bitmap = avClient.getLastFrame(channel);
		boolean saved = false;
		if (bitmap != null) {
			try {
				// The file is overwritten if it exists. saved stays false on a null frame, a
				// compress failure or any exception, and each of these gives the failure toast.
				FileOutputStream out = new FileOutputStream(path, false);
				saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (Exception e) {
				System.out.println("saveImage(.): " + e.getMessage());
			}
		}
		if (!saved) {
			Toast.makeText(this, getText(R.string.tips_snapshot_failed), Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, getText(R.string.tips_snapshot_ok), Toast.LENGTH_SHORT).show();
		snapshotPath = path;
		openViewerAfterScan = false;
		// A scanner still connected from an earlier snapshot is dropped before a new one connects,
		// and onMediaScannerConnected then scans snapshotPath.
		if (mediaScanner != null)
			mediaScanner.disconnect();
		mediaScanner = new MediaScannerConnection(this, this);
		mediaScanner.connect();
	}

	// Records into Record/<deviceSn>/yyyy-MM-dd_HH_mm_ss.mp4, starting at the next key frame.
	private void startRecording() {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/iShareCamera/Record/" + deviceSn);
		dir.mkdirs();
		// Names have one-second resolution, so two recordings started in the same second get the
		// same path.
		String path = dir.getPath() + "/" + new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date()) + ".mp4";
		parserHandle = mediaParser.wscMediaParser_Initialize(path, 0);
		// One receiver is reused across recordings and is only registered with the protocol while
		// recording.
		if (recordListener == null)
			recordListener = new VideoStreamReceiver(this);
		recordListener.setWaitingIFrame(true);
		MainActivity.protocol.addRequestStreamListener(recordListener);
	}

	private void stopRecording() {
		// The listener is removed before the parser is released, so no frame is handed to a
		// released handle.
		MainActivity.protocol.removeRequestStreamListener(recordListener);
		if (parserHandle != 0)
			mediaParser.wscMediaParser_Deinitialize(parserHandle);
		parserHandle = 0;
		recording = false;
	}

	/**
	 * Back returns the last image with the camera's keys, which MainActivity matches to its
	 * list, and stops the channel's media.
	 */
	private void returnImageAndFinish() {
		// The frame is taken before show stops, while the channel still holds it.
		Bitmap bitmap = avClient.getLastFrame(channel);
		if (monitor != null)
			monitor.detachCamera();
		// Stores 1 for listening, 2 for speaking and 0 otherwise; listening wins if both are set.
		avClient.status = listening ? 1 : speaking ? 2 : 0;
		avClient.unregisterCallback(this);
		avClient.stopSpeaking(channel);
		avClient.stopListen(channel);
		avClient.stopShow(channel);
		Intent intent = new Intent();
		intent.putExtra("dev_uuid", deviceUuid);
		intent.putExtra("dev_uid", deviceUid);
		// The snapshot extra is PNG bytes, or null when no frame was ever shown.
		intent.putExtra("snapshot", bitmap != null ? DeviceDatabase.compressToPng(bitmap) : null);
		intent.putExtra("camera_channel", channel);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back still goes on to super, which finishes again after returnImageAndFinish; without a
		// session it only does that.
		if (keyCode == KeyEvent.KEYCODE_BACK && avClient != null)
			returnImageAndFinish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (avClient != null) {
			avClient.stopSpeaking(channel);
			avClient.stopListen(channel);
			avClient.stopShow(channel);
			// The stream request is withdrawn too, so onRestart must request it again before
			// onResume restarts the show.
			setStreamEnabled(false);
		}
		if (monitor != null)
			monitor.detachCamera();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (avClient != null)
			setStreamEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (avClient == null)
			return;
		if (monitor != null)
			monitor.attachCamera(avClient, channel);
		avClient.startShow(channel);
		// Audio modes chosen before the pause come back from the listening and speaking flags.
		if (listening)
			startListening();
		if (speaking)
			avClient.startSpeaking(channel, audioListener);
	}

	@Override
	protected void onDestroy() {
		if (statusTimer != null)
			statusTimer.cancel();
		if (frameRateTimer != null)
			frameRateTimer.cancel();
		// The listener is removed again here in case the activity is destroyed without a pause
		// that ran setStreamEnabled(false).
		if (streamListener != null)
			MainActivity.protocol.removeRequestStreamListener(streamListener);
		// A recording still open when the activity dies is closed so the MP4 parser is released.
		if (recording)
			stopRecording();
		if (avClient != null)
			avClient.unregisterCallback(this);
		super.onDestroy();
	}

	@Override
	public void onMediaScannerConnected() {
		// Scans the path that takeSnapshot saved just before it connected.
		mediaScanner.scanFile(snapshotPath, "image/*");
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The finally block disconnects and clears the scanner even if starting the viewer throws.
		try {
			if (openViewerAfterScan && uri != null)
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} finally {
			mediaScanner.disconnect();
			mediaScanner = null;
		}
	}

	// Session callbacks arrive on the session's threads and are handed to the UI handler.
	private void post(int what, int ch, boolean withChannel) {
		Message message = uiHandler.obtainMessage(what);
		// The channel is bundled only for per-channel callbacks; onStatus posts the bare code.
		if (withChannel)
			message.getData().putInt("avChannel", ch);
		uiHandler.sendMessage(message);
	}

	public void onStatus(Session session, int status) {
		// Callbacks from other sessions are ignored, since the callback may be shared.
		if (session == avClient)
			post(status, 0, false);
	}

	public void onProgress(Session session, int ch, int state) {
		if (session == avClient && ch == channel)
			post(state, ch, true);
	}

	/**
	 * Only the data type is forwarded; the payload bytes are not passed to the handler.
	 */
	public void onData(Session session, int ch, int type, byte[] data) {
		if (session == avClient)
			post(type, ch, true);
	}

	public void onFrameInfo(Session session, int ch, long bitrate, int fps, int online, int frames, int incomplete) {
		if (session == avClient && ch == channel) {
			// The statistics are stored in fields before message 99 is posted, so the handler
			// reads the values just set.
			videoBitRate = bitrate;
			videoFps = fps;
			frameCount = frames;
			incompleteFrameCount = incomplete;
			post(99, ch, true);
		}
	}

	public void onBitmap(Session session, int ch, Bitmap bitmap) {
		// Message 99 is posted only when the frame size changes, so an unchanged stream does not
		// flood the handler.
		if (session == avClient && ch == channel && (bitmap.getWidth() != frameWidth || bitmap.getHeight() != frameHeight)) {
			frameWidth = bitmap.getWidth();
			frameHeight = bitmap.getHeight();
			post(99, ch, true);
		}
	}
}
