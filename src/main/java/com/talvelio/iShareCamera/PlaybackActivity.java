/*
 * Plays back a recorded camera event over the app's shared protocol session. onCreate reads the
 * device, channel, event and time range from the launching intent, finds the matching connection
 * in MainActivity.connections and the camera record in MainActivity.cameras, builds a
 * FrameProcessor on the connection's buffers, starts connectTask on a new thread and picks a
 * portrait or landscape layout. setStreamActive and togglePlayPause send a JSON stream request for
 * the event's start and end times through MainActivity.protocol. Camera callbacks are repackaged
 * as Messages for dataHandler. finishWithResult stops the channel and returns the event type and
 * uuid to the caller.
 */
package com.talvelio.iShareCamera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvonex.IOTC.CommandPacket;
import com.dorvonex.IOTC.DataHolder;
import com.dorvonex.IOTC.FrameBuffers;
import com.dorvonex.IOTC.FrameProcessor;
import com.dorvonex.IOTC.Monitor;
import com.dorvonex.IOTC.Session;
import com.dorvonex.IOTC.VideoCallback;

import java.util.List;

/**
 * 播放
 */
public class PlaybackActivity extends SherlockActivity implements VideoCallback {
	/**
	 * stateInit and stateStopped share the value 0, so any test against one also matches the
	 * other.
	 */
	private final int stateInit = 0;
	private final int stateStopped = 0;
	private final int statePlaying = 1;
	private final int statePaused = 2;
	/**
	 * onCreate sets stateReady once a connection is found; the play/pause menu item is added only
	 * in statePlaying or statePaused.
	 */
	private final int stateReady = 3;
	/**
	 * starttime and endtime come from the intent extras and are sent unchanged as START and END in
	 * every stream request.
	 */
	private long starttime;
	private long endtime;
	private int event_type;
	private String event_uuid;

	/**
	 * Captured once in onCreate, so every request from this screen carries the same nonce; for
	 * example, 12345 gives "ANDROID_12345".
	 */
	private long requestTime;

	/**
	 * Chooses the stream name (UDP_CS_TASK when true, UDP_P2P_TASK when false) and the PT value (2
	 * or 3) sent with LISTEN.
	 */
	private boolean usecloud = false;

	private String deviceSn;
	/**
	 * Stays -1 until onCreate copies the event_type extra; it is sent as ALARM.
	 */
	private int alertType = -1;
	Monitor monitor = null;
	private BitmapDrawable actionBarBackground;
	private BitmapDrawable actionBarSplitBackground;
	ProgressDialog progress;
	CameraDevice conn = null;
	CameraInfo devInfo = null;
	/**
	 * Starts at -1. finishWithResult tears down only a channel of 0 or more, and onFrameInfo and
	 * onBitmap accept only callbacks for this channel.
	 */
	int sessionChannel = -1;
	int playState = stateInit;
	
	private TextView eventTypeView;
	private TextView eventTimeView;
	TextView resolutionView;
	TextView frameRateView;
	TextView bitRateView;
	TextView frameCountView;
	TextView incompleteFrameCountView;
	int videoHeight;
	int videoWidth;
	/**
	 * Created in onCreate; setStreamActive registers it with the protocol while the stream is
	 * active and removes it when the stream stops.
	 */
	FrameProcessor streamListener = null;

	// ----
	private String devUuid;
	private String devUid;
	private String devNickname;
	int cameraChannel;
	String viewAccount;
	String viewPassword;

	DataHolder dh = null;
	private Handler statusHandler;
	private Handler dataHandler;
	String session;

	/**
	 * The two handlers and connectTask each hold this activity; onCreate runs connectTask on a new
	 * thread.
	 */
	public PlaybackActivity() {
		statusHandler = new PlaybackHandler(this);
		dataHandler = new PlaybackDataHandler(this);
		connectTask = new PlaybackInitTask(this);
	}

	Runnable connectTask;

	/**
	 * 设置横屏
	 */
	private void setupLandscapeLayout() {
		// Keeps the screen on and forces fullscreen before the landscape layout is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.playback_landscape);
		// Below API 14, the striped drawables loaded in onCreate are set to tile with REPEAT and
		// applied as the action bar backgrounds.
		if (Build.VERSION.SDK_INT < 14) {
			actionBarBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			getSupportActionBar().setBackgroundDrawable(actionBarBackground);

			actionBarSplitBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			getSupportActionBar().setSplitBackgroundDrawable(actionBarSplitBackground);
		}
		getSupportActionBar().setSubtitle(null);

		// Landscape shows no status text, so these fields are nulled; any code that writes
		// statistics must check them for null.
		eventTypeView = null;
		eventTimeView = null;
		resolutionView = null;
		frameRateView = null;
		bitRateView = null;
		frameCountView = null;
		incompleteFrameCountView = null;
		monitor = (Monitor) findViewById(android.R.attr.theme);
		monitor.setMaxZoom(3);
		// cameraChannel is -1 when the intent had no extras, and then no camera is attached.
		if (cameraChannel >= 0) {
			monitor.attachCamera(conn, cameraChannel);
		}
	}

	/**
	 * Starts or stops the show on conn, then sends the stream request and the LISTEN operation for
	 * the session. It also adds or removes streamListener, so frames reach the listener only while
	 * the stream is active. devInfo must be non-null here.
	 */
	final void setStreamActive(boolean active) {

		if (conn != null) {
			if (active) {
				// The handler is set before startShow so that status messages from the new show
				// reach this screen.
				conn.setHandler(statusHandler);
				conn.startShow(cameraChannel);
			} else {
				conn.stopShow(cameraChannel);
			}
		}

		// 查找需要播放的程序
		String literal_streamname;
		if (usecloud) {
			literal_streamname = "UDP_CS_TASK";
		} else {
			literal_streamname = "UDP_P2P_TASK";
		}
		String literal_user = "admin";
		String literal_password;
		if (devInfo.viewPassword != null) {
			literal_password = devInfo.viewPassword;
		}
		String literal_nonce = "ANDROID_" + requestTime;
		String literal_channel = "0";
		String literal_alarm = String.valueOf(alertType);

		// The PASSWD field takes viewPassword from the intent extras. With usecloud false,
		// requestTime 12345, alertType 2, start 100 and end 200, the result is
		// {"STREAMNAME":"UDP_P2P_TASK",…,"PO":{"NONCE":"ANDROID_12345","CH":0,"START":100,"END":200,"ALARM":2,"SECT":13}}.
		String sessionToken = String.format("{\"STREAMNAME\":\"%s\",\"USER\":\"%s\",\"PASSWD\":\"%s\",\"PO\":{\"NONCE\":\"%s\",\"CH\":%s,\"START\":%d,\"END\":%d,\"ALARM\":%s,\"SECT\":13}}",
				literal_streamname, literal_user, viewPassword, literal_nonce, literal_channel, starttime, endtime, literal_alarm);

		System.out.println(sessionToken);
		System.out.println(session);
		// The last argument is 1 when starting and 0 when stopping.
		MainActivity.protocol.wscProtocol_RequestSessionStream(MainActivity.protocolHandle, session, sessionToken, 10, 0, active?1:0);

		// For example, with active true and usecloud false this gives
		// {"OPERATION":{"NAME":"LISTEN"},"PT":3,"SSRC":0,"CMD":1}.
		String operation = String.format("{\"OPERATION\":{\"NAME\":\"LISTEN\"},\"PT\":%s,\"SSRC\":0,\"CMD\":%s}",
				usecloud?"2":"3", active?"1":"0");

		MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, session, operation, 2);

		System.out.println(operation);
		// streamListener is null only when onCreate returned before creating it.
		if (streamListener != null) {
			if (active) {
				MainActivity.protocol.addRequestStreamListener(streamListener);
			} else {
				MainActivity.protocol.removeRequestStreamListener(streamListener);
			}
		}
	}

	/**
	 * 播放竖屏界面
	 */
	private void setupPortraitLayout() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.playback_portrait);
		if (Build.VERSION.SDK_INT < 14) {
			actionBarBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			getSupportActionBar().setBackgroundDrawable(actionBarBackground);

			actionBarSplitBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			getSupportActionBar().setSplitBackgroundDrawable(actionBarSplitBackground);
		}
		getSupportActionBar().setSubtitle(getText(R.string.dialog_Playback).toString() + " : " + devNickname);
		eventTypeView = (TextView) findViewById(R.id.txtEventType);
		eventTimeView = (TextView) findViewById(R.id.txtEventTime);
		resolutionView = (TextView) findViewById(R.id.txtResolution);
		frameRateView = (TextView) findViewById(R.id.txtFrameRate);
		bitRateView = (TextView) findViewById(R.id.txtBitRate);
		frameCountView = (TextView) findViewById(R.id.txtFrameCount);
		incompleteFrameCountView = (TextView) findViewById(R.id.txtIncompleteFrameCount);
		eventTypeView.setText(MainActivity.getEventTypeText(this, event_type, false));
		monitor = (Monitor) findViewById(android.R.attr.theme);
		monitor.setMaxZoom(3);
		if (cameraChannel >= 0) {
			monitor.attachCamera(conn, cameraChannel);
		}
	}

	/**
	 * 关闭数据流，拿回数据
	 */
	private void finishWithResult() {

		if (null != monitor) {
			monitor.detachCamera();
		}
		// Teardown runs only for an opened channel: listen, show and the channel are stopped in
		// that order, and then IO control 794 is sent, built by CommandPacket from cameraChannel
		// and dh's data.
		if (null != conn && sessionChannel >= 0) {
			conn.stopListen(sessionChannel);
			conn.stopShow(sessionChannel);
			conn.stopChannel(sessionChannel);
			conn.sendIOCtrl(0, 794,
					CommandPacket.build(cameraChannel, 1, 0, dh.getData()));
		}

		// The caller receives RESULT_OK with the event_type and event_uuid it passed in.
		Bundle conData = new Bundle();
		conData.putInt("event_type", event_type);
		conData.putString("event_uuid", event_uuid);
		Intent intent = new Intent();
		intent.putExtras(conData);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Flips playing and paused; any other state, such as stateReady (3), becomes statePlaying. The
	 * request adds "CMD":0 and always passes 1 as the last argument. It does not touch the show on
	 * conn or streamListener.
	 */
	private void togglePlayPause() {
		if (playState == statePlaying) {
			playState = statePaused;
		} else {
			playState = statePlaying;
		}

		// 查找需要播放的程序
		String literal_streamname;
		if (usecloud) {
			literal_streamname = "UDP_CS_TASK";
		} else {
			literal_streamname = "UDP_P2P_TASK";
		}
		String literal_user = "admin";
		String literal_password;
		if (devInfo.viewPassword != null) {
			literal_password = devInfo.viewPassword;
		}
		String literal_nonce = "ANDROID_" + requestTime;
		String literal_channel = "0";
		String literal_alarm = String.valueOf(alertType);

		String sessionToken = String.format("{\"STREAMNAME\":\"%s\",\"USER\":\"%s\",\"PASSWD\":\"%s\",\"PO\":{\"NONCE\":\"%s\",\"CH\":%s,\"START\":%d,\"END\":%d,\"ALARM\":%s,\"SECT\":13,\"CMD\":0}}",
				literal_streamname, literal_user, viewPassword, literal_nonce, literal_channel, starttime, endtime, literal_alarm);

		System.out.println(sessionToken);
		System.out.println(session);
		MainActivity.protocol.wscProtocol_RequestSessionStream(MainActivity.protocolHandle, session, sessionToken, 10, 0, 1);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：关闭数据流并返回结果
		switch (keyCode) {
		// The stream is torn down and the result set before super runs its default back handling.
		case KeyEvent.KEYCODE_BACK:
			finishWithResult();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 0 is the Play item from onCreateOptionsMenu; invalidateOptionsMenu rebuilds the
		// menu so the icon follows the new playState.
		if (item.getItemId() == 0) {
			togglePlayPause();
			invalidateOptionsMenu();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// monitor is always set when conn is non-null, because the layout setup in onCreate runs
		// after the null-conn return.
		if (null != conn) {
			conn.stopListen(sessionChannel);
			conn.stopShow(sessionChannel);
			conn.stopChannel(sessionChannel);
			monitor.detachCamera();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the picture that onPause stopped and detached; on the first resume the show
		// is already started or about to be, and attaching again is harmless.
		if (null != conn) {
			conn.startShow(cameraChannel);
			if (cameraChannel >= 0) {
				monitor.attachCamera(conn, cameraChannel);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The stream request is withdrawn and streamListener removed before the channel teardown
		// in finishWithResult.
		setStreamActive(false);
		finishWithResult();
		// The shared connection lets go of this screen; a handler that a newer screen already
		// set stays.
		if (conn != null) {
			conn.unregisterCallback(this);
			if (conn.getHandler() == statusHandler)
				conn.setHandler(null);
		}
	}

	/**
	 * Status and progress callbacks are ignored by this screen.
	 */
	@Override
	public void onStatus(Session device, int id) {

	}

	@Override
	public void onProgress(Session device, int id, int progress) {

	}

	@Override
	public void onData(Session session2, int channel, int what, byte[] data) {
		// Only callbacks from this screen's connection are forwarded. Unlike onFrameInfo, any
		// channel passes, and the callback's what code becomes the message's what.
		if (conn == session2) {
			Bundle b = new Bundle();
			b.putInt("sessionChannel", channel);
			b.putByteArray("data", data);

			Message msg = new Message();
			msg.what = what;
			msg.setData(b);

			dataHandler.sendMessage(msg);
		}

	}

	@Override
	public void onFrameInfo(Session session2, int channel, long bitRate, int fps, int onlineNum,
			int frameCount, int incompleteFrameCount) {
		if (conn == session2) {
			// Frame statistics for the open channel are packed under message code 99 for
			// dataHandler.
			if (channel == sessionChannel) {
				Bundle b = new Bundle();
				b.putInt("sessionChannel", channel);
				b.putInt("videoFPS", fps);
				b.putLong("videoBPS", bitRate);
				b.putInt("frameCount", frameCount);
				b.putInt("inCompleteFrameCount", incompleteFrameCount);

				Message msg = dataHandler.obtainMessage();
				msg.what = 99;
				msg.setData(b);

				dataHandler.sendMessage(msg);
			}
		}

	}

	@Override
	public void onBitmap(Session session2, int channel, Bitmap bmp) {
		if (conn == session2 && channel == sessionChannel) {
			// A null bitmap leaves the last known width and height in place.
			if (bmp != null) {
				videoWidth = bmp.getWidth();
				videoHeight = bmp.getHeight();
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The monitor is detached first because both layout setups look it up again and reattach
		// it. An orientation that is neither landscape nor portrait leaves the monitor detached.
		if (monitor != null) {
			monitor.detachCamera();
		}
		Configuration c = getResources().getConfiguration();
		if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setupLandscapeLayout();
		} else if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setupPortraitLayout();
		}
	}

	/**
	 * 初始化
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This portrait layout is replaced later in onCreate by the layout chosen from the display
		// rotation.
		setContentView(R.layout.playback_portrait);
		// The casts require both drawables to be bitmaps; the layout setups use them below API 14.
		actionBarBackground = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
		actionBarSplitBackground = (BitmapDrawable) getResources().getDrawable(
				R.drawable.bg_striped_split_img);
		Bundle conData = this.getIntent().getExtras();
		// Only the first group of extras checks for null; from the session on, a missing extras
		// bundle throws.
		devUid = conData != null ? conData.getString("dev_uid") : "";
		devUuid = conData != null ? conData.getString("dev_uuid") : "";
		devNickname = conData != null ? conData.getString("dev_nickname") : "";
		cameraChannel = conData != null ? conData.getInt("camera_channel") : -1;
		viewAccount = conData != null ? conData.getString("view_acc") : "";
		viewPassword = conData != null ? conData.getString("view_pwd") : "";
		event_type = conData != null ? conData.getInt("event_type") : -1;
		event_uuid = conData != null ? conData.getString("event_uuid") : null;

		// The session read here is overwritten below from devInfo.
		this.session = conData.getString("session");
		this.deviceSn = conData.getString("device_sn");
		this.starttime = conData.getLong("starttime");
		this.endtime = conData.getLong("endtime");
		this.alertType = conData.getInt("event_type");
		progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.msg_doing));

		requestTime = System.currentTimeMillis();
		System.out.println("mCameraChannel:" + cameraChannel);

		// conn stays null when no connection matches devUuid; without it there is nothing to play,
		// so the activity finishes before the stream listener setup below.
		for (final CameraDevice c : (List<CameraDevice>) MainActivity.connections) {
			if (devUuid.equalsIgnoreCase(c.getUuid())) {
				conn = c;
				conn.registerCallback(this);
				conn.resetEventCount();
				break;
			}
		}

		// devInfo stays null if no camera's serial number matches deviceSn.
		for (CameraInfo tmpDev : (List<CameraInfo>) MainActivity.cameras) {
			if (deviceSn.equalsIgnoreCase(tmpDev.serialNumber)) {
				this.devInfo = tmpDev;
				break;
			}
		}

		// The cloud path is used only when the device is both on the LAN and online there;
		// the session then becomes the LAN session, otherwise its cloud session.
		usecloud = devInfo.isOnLan() && devInfo.isLanOnline();
		
		session = usecloud?devInfo.getLanSession():devInfo.session;

		if (conn == null) {
			finish();
			return;
		}
		// The listener is fed from the connection's buffers and this channel's audio track; null
		// buffers are only logged.
		if (streamListener == null) {
			final FrameBuffers buffers = conn.getBuffers();
			if (buffers == null) {
				System.out.println("ch == null");
			}
			streamListener = new FrameProcessor();
			streamListener.setBuffers(buffers);
			streamListener.setAudioTrack(conn.getAudioTrack(cameraChannel));
		}

		// The dialog is shown before connectTask starts on its own thread.
		progress.show();
		new Thread(connectTask).start();

		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		final int orientation = display.getOrientation();
		// Rotations 0 and 180 use portrait; 90 and 270 use landscape.
		if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
			setupPortraitLayout();
		} else {
			setupLandscapeLayout();
		}
		// conn is always non-null here, because of the earlier return.
		if (conn != null) {
			playState = stateReady;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In statePaused the item shows the play icon, and in statePlaying the pause icon; in any
		// other state no item is added.
		if (playState == statePaused || playState == statePlaying) {
			int id = R.drawable.ic_menu_pause_inverse;

			if (playState == stateInit || playState == statePaused) {
				id = R.drawable.ic_menu_play;
			} else if (playState == statePlaying)
				id = R.drawable.ic_menu_pause;

			// Id 0 is the id onOptionsItemSelected checks for.
			menu.add(0, 0, 0, "Play").setIcon(id)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onCreateOptionsMenu(menu);
	}
}
