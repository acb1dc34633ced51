/*
 * Shows the live video of one camera, picked by the serial number in the launching intent, and
 * lets the user take snapshots, record to MP4, listen or talk, switch between the high and low
 * stream, and rotate the screen. onCreate finds the camera and its CameraInfo in LanActivity's
 * shared lists and picks the session string through updateConnectionMode. It then starts the
 * connect task on a new thread, attaches the Monitor view and schedules two timers. Session
 * callbacks store statistics in package-visible fields and only post messages to uiHandler. Stream
 * requests and parameter changes go through the static MainActivity.protocol with protocolHandle
 * and session, so session must be set before setStreaming or setFrameRate runs.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talvelio.iShareCamera.api.NetworkUtil;
import com.dorvonex.IOTC.ChannelInfo;
import com.dorvonex.IOTC.FrameProcessor;
import com.dorvonex.IOTC.Monitor;
import com.dorvonex.IOTC.Session;
import com.dorvonex.IOTC.VideoCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import wsc.MediaParser;

public class LanLiveViewActivity extends SherlockActivity implements
		MediaScannerConnection.MediaScannerConnectionClient, ViewSwitcher.ViewFactory, VideoCallback {

	private TextView doMessageText;
	private BitmapDrawable stripeDrawable;
	private BitmapDrawable splitStripeDrawable;
	/**
	 * Path of the most recently saved snapshot; onMediaScannerConnected scans this path once the
	 * scanner connects.
	 */
	String snapshotPath;
	MediaScannerConnection mediaScanner;
	private MyApp app;
	/**
	 * Protocol session key: first read from the "session" intent extra, then replaced by
	 * updateConnectionMode with the LAN or cloud session.
	 */
	String session;
	LanLiveViewStreamListener talkCallback;
	private LanLiveViewFrameListener recordListener;
	private Timer frameRateTimer;
	private Timer statusTimer;
	ProgressDialog connectingDialog;
	/**
	 * Stream statistics from onFrameInfo and onBitmap; they are read after a message with what 99
	 * is posted to uiHandler, and by setPortraitLayout when it rebuilds the views.
	 */
	int videoFps;
	long videoBitRate;
	private int onlineNum;
	int frameCount;
	int incompleteFrameCount;
	int videoWidth;
	int videoHeight;
	int cameraChannel;
	String deviceSn;
	TextView connStatusView;
	private TextView connModeView;
	TextView resolutionView;
	TextView frameRateView;
	TextView bitRateView;
	private TextView onlineCountView;
	TextView frameCountView;
	TextView incompleteFrameView;
	private RelativeLayout rootLayout;
	private LinearLayout doingLayout;
	/**
	 * Video view looked up again after each setContentView; the old instance is detached first so
	 * the camera is attached to only one Monitor.
	 */
	Monitor monitor = null;
	CameraDevice camera = null;
	CameraInfo deviceInfo = null;
	String connStatus = "";
	/**
	 * Audio state flags that drive the audio menu item and are restored in onResume;
	 * returnImageAndFinish also encodes them into camera.status.
	 */
	boolean listening = false;
	boolean speaking = false;
	private boolean recording = false;
	/**
	 * When true, onScanCompleted opens the scanned file in a viewer; the snapshot path sets it
	 * false so scanning only indexes the image.
	 */
	boolean viewAfterScan = false;
	FrameProcessor streamListener = null;
	private LanLiveViewPtzListener monitorListener = null;
	MediaParser mediaParser = new MediaParser();
	/**
	 * Native parser handle for the current recording; zero means none, and both places that
	 * deinitialize check for zero first.
	 */
	long recordHandle = 0;
	long lastFrameInterval = 0;
	private boolean hdCapable = false;
	private boolean landscape = false;
	/**
	 * Selects the stream: true requests stream type 2 and main-stream parameters, false requests
	 * type 3 and SUB1 parameters. Flipped by menu item 9.
	 */
	private boolean highStream = true;

	private final int statusIdle = 1;
	private final int statusConnecting = 2;
	private final int statusStreaming = 3;
	private final int statusFailed = 4;

	private boolean ready = false;
	/**
	 * Gates the snapshot, start-record and HD/LD menu items; item 9 clears it while the stream
	 * switches.
	 */
	boolean menuEnabled = false;
	boolean lanMode = false;
	/**
	 * True when the device firmware version compares equal to or above the threshold in onCreate;
	 * selects the higher frame rate and bitrate pairs in setFrameRate.
	 */
	private boolean newFirmware = false;

	long lastFrameRate = 0;

	/**
	 * Tasks and handlers are created with this activity; the tasks run on new threads (connectTask
	 * from onCreate, switchTask from menu item 9).
	 */
	Runnable switchTask = new ResolutionSwitchTask(this);
	private Handler uiHandler = new LanLiveViewHandler(this);

	Runnable connectTask = new LanLiveViewConnectTask(this);

	public Handler messageHandler = new LanLiveViewConnectHandler(this);

	/**
	 * LAN mode needs the device on the LAN and online there. It decides which identifier becomes
	 * the session key: LAN session in LAN mode, cloud session otherwise. Every later protocol call
	 * uses that session string.
	 */
	final void updateConnectionMode() {
		this.lanMode = this.deviceInfo.isOnLan()
				&& this.deviceInfo.isLanOnline();
		if (this.lanMode) {
			this.session = this.deviceInfo.getLanSession();
		} else {
			this.session = this.deviceInfo.session;
		}
	}

	// Sends video encoding parameters chosen by connection mode, network type and stream quality.
	void setFrameRate(long plannedRate) {
		System.out.println("Timer SetFrameRate:" + plannedRate);
		// Clamps the requested rate into 1..30; for example 45 becomes 30 and 0 or a negative
		// value becomes 1.
		if (plannedRate > 30L) {
			plannedRate = 30L;
		}
		if (plannedRate <= 0L) {
			plannedRate = 1L;
		}
		// In LAN mode, hdCapable devices get main-stream values when highStream is true and SUB1
		// values otherwise, and each has a newer-firmware pair; for example a high stream on newer
		// firmware sends FRAMERATE 24 and BITRATE 1500, on older firmware 12 and 720.
		if (lanMode) {
			String message;
			if (hdCapable) {
				if (!highStream) {
					if (newFirmware)
						message = String
								.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetSubVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"SUB1\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
										new Object[] { Integer.valueOf(30),
												Integer.valueOf(640) });
					else
						message = String
								.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetSubVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"SUB1\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
										new Object[] { Integer.valueOf(15),
												Integer.valueOf(320) });
				} else if (newFirmware)
					message = String
							.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetMainVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"MAIN\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
									new Object[] { Integer.valueOf(24),
											Integer.valueOf(1500) });
				else
					message = String
							.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetMainVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"MAIN\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
									new Object[] { Integer.valueOf(12),
											Integer.valueOf(720) });
			} else {
				// Devices without HD capability always get the SUB1 pair of 30 and 640 on the LAN.
				message = String
						.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetSubVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"SUB1\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
								new Object[] { Integer.valueOf(30),
										Integer.valueOf(640) });
			}
			System.out.println("Timer:" + message);
			MainActivity.protocol.wscProtocol_SendSessionMessage(
					MainActivity.protocolHandle, this.session, message, 0);
		} else {
			// Outside LAN mode the cap drops to 15, so a request of 30 becomes 15.
			if (plannedRate > 15L) {
				plannedRate = 15L;
			}
			// The network type chooses the table: 4 is logged as Wifi, 3 as 3G, and every other
			// value takes the default branch with the lowest values.
			int nwType = NetworkUtil.getNetworkType(this);

			switch (nwType) {
			case 4:
				// This declaration is in scope for every later case of the switch, so cases 3 and
				// default assign to it too; moving it into a block would break them.
				String message;
				if (hdCapable) {
					if (!highStream) {
						if (newFirmware)
							message = String
									.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetSubVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"SUB1\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
											new Object[] { Integer.valueOf(16),
													Integer.valueOf(256) });
						else
							message = String
									.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetSubVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"SUB1\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
											new Object[] { Integer.valueOf(15),
													Integer.valueOf(64) });
					} else if (newFirmware)
						message = String
								.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetMainVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"MAIN\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
										new Object[] { Integer.valueOf(16),
												Integer.valueOf(256) });
					else
						message = String
								.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetMainVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"MAIN\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
										new Object[] { Integer.valueOf(8),
												Integer.valueOf(128) });
				} else
					message = String
							.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetSubVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"SUB1\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
									new Object[] { Integer.valueOf(30),
											Integer.valueOf(100) });
				System.out.println("NetWorkType:Wifi");
				System.out.println("Timer:" + message);
				MainActivity.protocol.wscProtocol_SendSessionMessage(
						MainActivity.protocolHandle, this.session, message, 0);

				break;
			// The 3G branch builds exactly the same five frame rate and bitrate pairs as the Wifi
			// branch; only the log text differs.
			case 3:
				if (hdCapable) {
					if (!highStream) {
						if (newFirmware)
							message = String
									.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetSubVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"SUB1\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
											new Object[] { Integer.valueOf(16),
													Integer.valueOf(256) });
						else
							message = String
									.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetSubVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"SUB1\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
											new Object[] { Integer.valueOf(15),
													Integer.valueOf(64) });
					} else if (newFirmware)
						message = String
								.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetMainVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"MAIN\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
										new Object[] { Integer.valueOf(16),
												Integer.valueOf(256) });
					else
						message = String
								.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetMainVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"MAIN\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
										new Object[] { Integer.valueOf(8),
												Integer.valueOf(128) });
				} else
					message = String
							.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetSubVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"SUB1\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
									new Object[] { Integer.valueOf(30),
											Integer.valueOf(100) });
				System.out.println("NetWorkType:3G");
				System.out.println("Timer:" + message);
				MainActivity.protocol.wscProtocol_SendSessionMessage(
						MainActivity.protocolHandle, this.session, message, 0);

				break;
			// Lowest settings; for example an HD device on the main stream with older firmware
			// gets FRAMERATE 1 at BITRATE 64, and a non-HD device gets 10 at 64.
			default:

				if (hdCapable) {
					if (!highStream) {
						if (newFirmware)
							message = String
									.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetSubVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"SUB1\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
											new Object[] { Integer.valueOf(10),
													Integer.valueOf(64) });
						else
							message = String
									.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetSubVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"SUB1\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
											new Object[] { Integer.valueOf(5),
													Integer.valueOf(32) });
					} else if (newFirmware)
						message = String
								.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetMainVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"MAIN\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
										new Object[] { Integer.valueOf(2),
												Integer.valueOf(64) });
					else
						message = String
								.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetMainVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"MAIN\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
										new Object[] { Integer.valueOf(1),
												Integer.valueOf(64) });
				} else
					message = String
							.format("{\"MODULE\":\"PARAM\", \"DESCRIPT\":\"SetSubVedioPara\", \"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"AVM\" :{\"SUB1\" : {\"CBRVBR\" : 0, \"QUALITY\" : 1, \"FRAMERATE\" : %s, \"BITRATE\" : %s}}}}",
									new Object[] { Integer.valueOf(10),
											Integer.valueOf(64) });
				System.out.println("NetWorkType:other");
				System.out.println("Timer:" + message);
				MainActivity.protocol.wscProtocol_SendSessionMessage(
						MainActivity.protocolHandle, this.session, message, 0);
			}
		}
	}

	// Requests (or stops) the session stream and (un)registers the stream listener.
	void setStreaming(boolean flag) {
		// A missing view password is sent as an empty string so the format never writes the text
		// "null".
		String viewPwd;
		if (deviceInfo.viewPassword != null) {
			viewPwd = deviceInfo.viewPassword;
		} else {
			viewPwd = "";
		}
		// The stream name follows the connection mode: UDP_CS_TASK on the LAN, UDP_P2P_TASK
		// otherwise.
		String json = String
				.format("{\"STREAMNAME\":\"%s\",\"USER\":\"admin\",\"PASSWD\":\"%s\", \"PO\":\"0\"}",
				lanMode ? "UDP_CS_TASK" : "UDP_P2P_TASK", viewPwd);
		// Stream type is 2 for the high stream and 3 for the low stream; the last argument is 1 to
		// start and 0 to stop.
		MainActivity.protocol.wscProtocol_RequestSessionStream(
				MainActivity.protocolHandle, session, json,
				!highStream ? 3 : 2, 0, !flag ? 0 : 1);
		// The frame listener is added only when starting and removed only when stopping; when
		// streamListener is null the request is still sent but no listener changes.
		if (streamListener != null) {
			if (flag) {
				MainActivity.protocol.addRequestStreamListener(streamListener);
			} else {
				MainActivity.protocol
						.removeRequestStreamListener(streamListener);
			}
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90, overwriting any file at the path. Returns true
	 * only when compress, flush and close all finish; a null or empty path returns false without
	 * touching disk. On any exception it logs, shows a short toast, closes the stream and returns
	 * false, and the snapshot menu item retries up to three times.
	 */
	private boolean saveBitmap(String path, Bitmap bitmap) {
		if (path == null || path.length() <= 0)
			return false;
		FileOutputStream fileoutputstream = null;
		try {
			fileoutputstream = new FileOutputStream(path, false);
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90,
					fileoutputstream);
			fileoutputstream.flush();
			fileoutputstream.close();
			return true;
		} catch (Exception exception) {
			System.out
					.println((new StringBuilder("saveImage(.): "))
							.append(exception.getMessage()).toString());
			Toast.makeText(
					this,
					(new StringBuilder(
							"Save image file fail.error:")).append(
							exception.getMessage()).toString(), 0).show();
			if (fileoutputstream != null)
				try {
					fileoutputstream.close();
				} catch (IOException ioexception) {
					ioexception.printStackTrace();
				}
		}
		return false;
	}

	/**
	 * The file is named from the current time with 24-hour HH fields, e.g.
	 * 2024-03-05_14_07_09.mp4, under Record/<deviceSn>/. Recording stops only when recordListener
	 * is removed and the handle is deinitialized, as done in menu item 7 and in onDestroy.
	 */
	private void startRecording() {
		Date date = new Date();
		SimpleDateFormat simpledateformat = new SimpleDateFormat(
				"yyyy-MM-dd_HH_mm_ss");
		String fileName = (new StringBuilder(
				String.valueOf(simpledateformat.format(date)))).append(".mp4")
				.toString();
		String path = (new StringBuilder(
				String.valueOf(Environment.getExternalStorageDirectory()
						.getPath()))).append("/").append("iShareCamera")
				.append("/Record/").append(deviceSn).append("/").toString();
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		path = (new StringBuilder(String.valueOf(path))).append(fileName).toString();
		// The parser handle is tied to the full file path; a zero handle is later skipped by the
		// deinitialize checks.
		recordHandle = mediaParser.wscMediaParser_Initialize(path, 0);
		// One listener is reused across recordings; each new recording resets its wait-for-I-frame
		// flag before it is registered on the shared protocol.
		if (recordListener == null)
			recordListener = new LanLiveViewFrameListener(this);
		recordListener.setWaitingForIFrame(true);
		MainActivity.protocol.addRequestStreamListener(recordListener);
	}

	private void setLandscapeLayout() {
		// Keeps the screen on and forces fullscreen before setContentView replaces the whole view
		// tree.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.live_view_landscape);
		// Below API 14 the striped action bar backgrounds are tiled by hand before they are set.
		if (Build.VERSION.SDK_INT < 14) {
			stripeDrawable.setTileModeXY(
					android.graphics.Shader.TileMode.REPEAT,
					android.graphics.Shader.TileMode.REPEAT);
			getSupportActionBar().setBackgroundDrawable(stripeDrawable);
			splitStripeDrawable.setTileModeXY(
					android.graphics.Shader.TileMode.REPEAT,
					android.graphics.Shader.TileMode.REPEAT);
			getSupportActionBar().setSplitBackgroundDrawable(
					splitStripeDrawable);
		}
		getSupportActionBar().setSubtitle(
				(new StringBuilder(
						String.valueOf(
								getText(R.string.dialog_LiveView).toString()))
						.append(" : ").append(deviceInfo.name).toString()));
		// The landscape layout has no statistics views, so the old references are dropped; any
		// code that updates them must check for null.
		connStatusView = null;
		connModeView = null;
		resolutionView = null;
		frameRateView = null;
		bitRateView = null;
		onlineCountView = null;
		frameCountView = null;
		incompleteFrameView = null;
		// setContentView created a new Monitor, so the previous one is detached and the new one
		// gets the camera, channel, a 3x zoom limit and monitorListener for PTZ and gestures.
		if (monitor != null)
			monitor.detachCamera();

		monitor = (Monitor) findViewById(android.R.attr.theme);
		monitor.setMaxZoom(3F);
		monitor.attachCamera(camera, cameraChannel);
		monitor.setOnPtzListener(monitorListener);
		monitor.setOnGestureListener(monitorListener);
	}

	/**
	 * Shows the status overlay and its text, then invalidates the root layout so the change is
	 * drawn.
	 */
	private void showStatusMessage(String message) {
		doingLayout.setVisibility(View.VISIBLE);
		doMessageText.setVisibility(View.VISIBLE);
		doMessageText.setText(message);
		rootLayout.invalidate();
	}

	private void setPortraitLayout() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.live_view_portrait);
		if (Build.VERSION.SDK_INT < 14) {
			stripeDrawable.setTileModeXY(
					android.graphics.Shader.TileMode.REPEAT,
					android.graphics.Shader.TileMode.REPEAT);
			getSupportActionBar().setBackgroundDrawable(stripeDrawable);
			splitStripeDrawable.setTileModeXY(
					android.graphics.Shader.TileMode.REPEAT,
					android.graphics.Shader.TileMode.REPEAT);
			getSupportActionBar().setSplitBackgroundDrawable(
					splitStripeDrawable);
		}
		getSupportActionBar().setSubtitle(
				(new StringBuilder(
						String.valueOf(
								getText(R.string.dialog_LiveView).toString()))
						.append(" : ").append(deviceInfo.name).toString()));
		// The portrait layout brings new statistic views, so every reference is looked up again.
		connStatusView = (TextView) findViewById(R.id.txtConnectionStatus);
		connModeView = (TextView) findViewById(R.id.txtConnectionMode);
		resolutionView = (TextView) findViewById(R.id.txtResolution);
		frameRateView = (TextView) findViewById(R.id.txtFrameRate);
		bitRateView = (TextView) findViewById(R.id.txtBitRate);
		onlineCountView = (TextView) findViewById(R.id.txtOnlineNumber);
		frameCountView = (TextView) findViewById(R.id.txtFrameCount);
		incompleteFrameView = (TextView) findViewById(R.id.txtIncompleteFrameCount);
		// New views start empty, so the stored connection status, mode, online count and
		// resolution are written back; the online count is shown as the device count plus one.
		connStatusView.setText(connStatus);
		String s = lanMode ? getString(R.string.connmode_lan)
				: getString(R.string.connmode_p2p);
		connModeView.setText(s);
		if (onlineCountView != null)
			onlineCountView.setText(String
					.valueOf(deviceInfo.getOnlineCount() + 1));
		// Resolution text comes from the last bitmap size, for example 1280 and 720 give
		// "1280x720"; it reads "0x0" until onBitmap has seen a frame.
		if (resolutionView != null)
			resolutionView
					.setText((new StringBuilder(String.valueOf(String
							.valueOf(videoWidth)))).append("x").append(
							String.valueOf(videoHeight)).toString());
		if (monitor != null)
			monitor.detachCamera();

		monitor = (Monitor) findViewById(android.R.attr.theme);
		monitor.setMaxZoom(3F);
		monitor.attachCamera(camera, cameraChannel);
		monitor.setOnPtzListener(monitorListener);
		monitor.setOnGestureListener(monitorListener);
		System.out.println((new StringBuilder("DecFirstFrameTime:"))
				.append(camera.firstFrameDecodeTime).toString());
	}

	/**
	 * Builds "M" + year + month + day + "_" + hour + minute + second + ".jpg", with each field
	 * after the year zero-padded to two digits. Calendar months start at 0, hence the +1, so March
	 * gives "03" and hour 9 gives "09".
	 */
	static String buildSnapshotFileName() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = 1 + calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		calendar.get(Calendar.MILLISECOND);
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append('M');
		stringbuffer.append(year);
		if (month < 10)
			stringbuffer.append('0');
		stringbuffer.append(month);
		if (day < 10)
			stringbuffer.append('0');
		stringbuffer.append(day);
		stringbuffer.append('_');
		if (hour < 10)
			stringbuffer.append('0');
		stringbuffer.append(hour);
		if (minute < 10)
			stringbuffer.append('0');
		stringbuffer.append(minute);
		if (second < 10)
			stringbuffer.append('0');
		stringbuffer.append(second);
		stringbuffer.append(".jpg");
		return stringbuffer.toString();
	}

	/**
	 * Only MEDIA_MOUNTED counts; any other storage state, including mounted read-only, returns
	 * false.
	 */
	static boolean isSdCardMounted() {
		String s = Environment.getExternalStorageState();
		return s.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Saves the last decoded frame as LastImage/<deviceSn>.png, stops audio and display on the
	 * camera, and returns the serial number, PNG bytes and channel to the caller with RESULT_OK
	 * before finishing.
	 */
	private void returnImageAndFinish() {
		String dirPath = (new StringBuilder(
				String.valueOf(Environment.getExternalStorageDirectory()
						.getPath()))).append("/").append("iShareCamera")
				.append("/LastImage/").toString();
		System.out.println("strSavePath:" + dirPath);
		File dir = new File(dirPath);
		if (!dir.exists())
			dir.mkdirs();
		Bitmap bitmap = camera.getLastFrame(cameraChannel);
		File file1 = new File((new StringBuilder(String.valueOf(dirPath)))
				.append(deviceSn).append(".png").toString());
		try {
			BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(
					new FileOutputStream(file1));
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 80,
					bufferedoutputstream);
			bufferedoutputstream.flush();
			bufferedoutputstream.close();
		} catch (FileNotFoundException filenotfoundexception) {
			filenotfoundexception.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		// The bytes returned to the caller are compressed separately from the file written above,
		// so a failed file write still returns a snapshot.
		byte byte0[] = DeviceDatabase.compressToPng(bitmap);
		if (monitor != null)
			monitor.detachCamera();
		if (camera != null) {
			// Audio state is handed back through camera.status: 1 listening, 2 speaking, 0
			// neither; listening wins if both flags are set.
			if (listening)
				camera.status = 1;
			else if (speaking)
				camera.status = 2;
			else
				camera.status = 0;
			// The callback is unregistered before the stop calls, so this activity gets no further
			// session callbacks while it finishes.
			camera.unregisterCallback(this);
			camera.stopSpeaking(cameraChannel);
			camera.stopListen(cameraChannel);
			camera.stopShow(cameraChannel);
		}
		Bundle bundle = new Bundle();
		bundle.putString("dev_sn", deviceSn);
		bundle.putByteArray("snapshot", byte0);
		bundle.putInt("camera_channel", cameraChannel);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	final void startListening() {
		System.out.println("startListen");
		// The frame listener is tagged with the current session before listening starts.
		streamListener.setTag(session);
		this.camera.startListen(this.cameraChannel);
	}

	final void stopListening() {
		this.camera.stopListen(this.cameraChannel);
	}

	@Override
	public void onStatus(Session session, int status) {
		// Callbacks arrive for every session the callback is registered on, so identity with this
		// activity's camera filters them; the status is forwarded as the message what.
		if (camera == session) {
			Bundle bundle = new Bundle();
			Message message = uiHandler.obtainMessage();
			message.what = status;
			message.setData(bundle);
			uiHandler.sendMessage(message);
		}
	}

	@Override
	public void onProgress(Session session, int avIndex, int progress) {
		// Only progress for this camera and channel is forwarded; the progress value becomes the
		// message what and the channel goes in the bundle.
		if (camera == session && avIndex == cameraChannel) {
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", avIndex);
			Message message = uiHandler.obtainMessage();
			message.what = progress;
			message.setData(bundle);
			uiHandler.sendMessage(message);
		}
	}

	@Override
	public void onData(Session session, int avIndex, int type, byte data[]) {
		// The data type is posted as the message what; only the camera is checked here, not the
		// channel.
		if (camera == session) {
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", avIndex);
			bundle.putByteArray("data", data);
			Message message = uiHandler.obtainMessage();
			message.what = type;
			uiHandler.sendMessage(message);
		}
	}

	@Override
	public void onFrameInfo(Session camera, int avIndex, long bitrate, int fps, int onlineNum, int frameCount, int incompleteFrameCount) {
		// Statistics are stored in fields first, then message 99 is posted, so whatever handles 99
		// reads the new values.
		if (this.camera == camera && avIndex == cameraChannel) {
			this.videoFps = fps;
			this.videoBitRate = bitrate;
			this.onlineNum = onlineNum;
			this.frameCount = frameCount;
			this.incompleteFrameCount = incompleteFrameCount;
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", avIndex);
			Message message = uiHandler.obtainMessage();
			message.what = 99;
			message.setData(bundle);
			uiHandler.sendMessage(message);
		}
	}

	@Override
	public void onBitmap(Session session, int avIndex, Bitmap bitmap) {
		// Message 99 is posted only when the frame size changes, for example from 640x360 to
		// 1280x720; the sizes start at 0, so the first frame always posts.
		if (camera == session && avIndex == cameraChannel) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (width != videoWidth || height != videoHeight) {
				videoWidth = width;
				videoHeight = height;
				uiHandler.sendEmptyMessage(99);
			}
		}
	}

	public void openVideo(String path) {
		// A path that is empty after trimming starts nothing.
		if (path.trim().length() > 0) {
			Intent intent = buildVideoIntent(path);
			startActivity(intent);
		}
	}

	public Intent buildVideoIntent(String path) {
		Intent i = null;
		i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("oneshot", 0);
		i.putExtra("configchange", 0);
		Uri uri = Uri.fromFile(new File(path));
		i.setDataAndType(uri, "video/*");
		return i;
	}

	@Override
	public View makeView() {
		return new TextView(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 99 looks up the Monitor again and reattaches the camera and channel on
		// return.
		case 99:
			monitor = (Monitor) findViewById(android.R.attr.theme);
			monitor.setMaxZoom(3F);
			monitor.attachCamera(camera, cameraChannel);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The portrait layout is set first so the overlay views below can be found before the
		// final orientation is applied.
		setContentView(R.layout.live_view_portrait);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		connectingDialog = new ProgressDialog(this);
		connectingDialog.setMessage(getString(R.string.connecting));
		connectingDialog.show();

		rootLayout = ((RelativeLayout) findViewById(R.id.rlAll));
		doingLayout = ((LinearLayout) findViewById(R.id.llDoing));
		doMessageText = ((TextView) findViewById(R.id.txtDoMsg));

		stripeDrawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.bg_striped);
		splitStripeDrawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.bg_striped_split_img);
		app = (MyApp) getApplicationContext();

		// The extras must carry "session", "conn_status", "camera_channel" and "DeviceSN";
		// hdCapable is derived from the serial number alone.
		Bundle bundle = getIntent().getExtras();
		session = bundle.getString("session");
		connStatus = bundle.getString("conn_status");
		cameraChannel = bundle.getInt("camera_channel");
		deviceSn = bundle.getString("DeviceSN");
		hdCapable = NetworkUtil.isHdCapable(deviceSn);

		// Created before any layout call, because both layout methods hand monitorListener to the
		// new Monitor.
		monitorListener = new LanLiveViewPtzListener(this);

		// The camera and its CameraInfo are looked up by serial number, ignoring case. If either
		// is missing, the activity finishes before any listener or timer is created.
		for (CameraDevice d : (List<CameraDevice>) LanActivity.sessionList) {
			if (deviceSn.equalsIgnoreCase(d.getSerialNumber())) {
				camera = d;
				break;
			}
		}

		if (camera != null) {
			for (CameraInfo d : (List<CameraInfo>) LanActivity.deviceList) {
				if (deviceSn.equalsIgnoreCase(d.serialNumber)) {
					deviceInfo = d;
					break;
				}
			}

			if (deviceInfo == null) {
				finish();
				return;
			}
			// The camera's handler is pointed at this activity; onDestroy clears it only if it
			// still points here.
			camera.setHandler(uiHandler);
			// updateConnectionMode overwrites lanMode right away with the stricter
			// on-LAN-and-online test and sets session to match.
			lanMode = deviceInfo.isOnLan();
			updateConnectionMode();

			newFirmware = CameraInfo.compareVersion(deviceInfo.getVersion(), "2.1.9.1") >= 0;

			// The audio track codec and buffers are wired into a new FrameProcessor only once;
			// setStreaming and startListening use this listener.
			if (streamListener == null) {
				camera.getAudioTrack(cameraChannel).setCodec(141);
				streamListener = new FrameProcessor();
				streamListener.setAudioTrack(camera.getAudioTrack(cameraChannel));
				streamListener.setBuffers(camera.getBuffers());
			}
			talkCallback = new LanLiveViewStreamListener(this);
			// The connect task runs on its own thread so onCreate can finish without waiting for
			// it.
			new Thread(connectTask).start();

			// Rotations 0 and 2 are portrait and 1 and 3 are landscape.
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			int rotation = display.getOrientation();

			if ((rotation == 0) || (rotation == 2)) {
				setPortraitLayout();
			} else {
				setLandscapeLayout();
			}

			// Registers for session callbacks and starts decoding this channel for display.
			if (camera != null) {
				camera.registerCallback(this);
				camera.startShow(cameraChannel);
			}
			View view = LayoutInflater.from(this).inflate(
					R.layout.two_way_audio, null);
			((RadioGroup) view.findViewById(R.id.radioAudio)).setOnCheckedChangeListener(new LanLiveViewAudioModeListener(this, view));
			if (onlineCountView != null)
				onlineCountView.setText(String.valueOf(deviceInfo.getOnlineCount() + 1));
			// The frame-rate task first runs after 3 s and then every 3 s; the session watch task
			// first runs after 10 s and then every 3 s. Both run on timer threads and are
			// cancelled in onDestroy.
			frameRateTimer = new Timer();
			frameRateTimer.scheduleAtFixedRate(new LanLiveViewFrameRateTask(this), 3000L, 3000L);
			statusTimer = new Timer();
			statusTimer.scheduleAtFixedRate(new LanLiveViewSessionWatchTask(this), 10000L, 3000L);
			showStatusMessage(getString(R.string.connecting));
			// Landscape is forced whatever the initial rotation, replacing the layout chosen
			// above; landscape is set true so menu item 8 toggles from the right state.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setLandscapeLayout();
			landscape = true;
		} else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids: 2 snapshot, 7 record, 4 audio, 9 HD/LD, 8 screen; show-as-action 1 places each
		// in the action bar if there is room. The snapshot icon shows whether the channel is
		// ready.
		menu.add(0, 2, 2, getText(R.string.txtSnapshot)).setEnabled(menuEnabled).setIcon(
				camera != null && camera.isChannelReady(cameraChannel) ? R.drawable.ic_menu_snapshot : R.drawable.ic_menu_snapshot_inverse)
				.setShowAsAction(1);
		// The stop-record item ignores menuEnabled, so a running recording can always be stopped.
		if (!recording)
			menu.add(0, 7, 3, getText(R.string.txtStartRecord)).setEnabled(
					menuEnabled).setIcon(R.drawable.ic_menu_record).setShowAsAction(
					1);
		else
			menu.add(0, 7, 3, getText(R.string.txtCloseRecord)).setIcon(
					R.drawable.ic_menu_record_inverse).setShowAsAction(1);

		// When both listening and speaking are true, none of these branches matches and no audio
		// item is added.
		if (!listening && !speaking) {
			menu.add(0, 4, 6, getText(R.string.txtMute))
					.setIcon(R.drawable.ic_menu_mute).setShowAsAction(1);
		} else if (listening && !speaking) {
			menu.add(0, 4, 6, getText(R.string.txtListening))
					.setIcon(R.drawable.ic_menu_speaker).setShowAsAction(1);
		} else if (!listening && speaking) {
			menu.add(0, 4, 6, getText(R.string.txtSpeaking))
					.setIcon(R.drawable.ic_menu_microphone)
					.setShowAsAction(1);
		}
		// The HD/LD item appears only for hdCapable devices, and its label shows the stream
		// currently in use.
		if (hdCapable)
			if (highStream)
				menu.add(0, 9, 5, getText(R.string.txtHD)).setEnabled(menuEnabled).setIcon(R.drawable.ic_menu_hd).setShowAsAction(1);
			else
				menu.add(0, 9, 5, getText(R.string.txtLD)).setEnabled(menuEnabled).setIcon(R.drawable.ic_menu_sd).setShowAsAction(1);
		menu.add(0, 8, 4, getText(R.string.txtChangeScreen))
				.setIcon(R.drawable.ic_menu_screen).setShowAsAction(1);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Timers are cancelled first so their tasks stop before listeners and the parser are
		// released.
		if (statusTimer != null)
			statusTimer.cancel();
		if (frameRateTimer != null)
			frameRateTimer.cancel();
		System.out.println("start close");
		if (streamListener != null) {
			System.out.println("removeRequestStreamListener");
			MainActivity.protocol
					.removeRequestStreamListener(streamListener);
		}
		if (recordListener != null)
			MainActivity.protocol
					.removeRequestStreamListener(recordListener);
		// The parser is deinitialized here only while a recording is running, matching the stop
		// path of menu item 7.
		if (recording && recordHandle != 0)
			mediaParser.wscMediaParser_Deinitialize(recordHandle);
		// The shared camera lets go of this screen, however it ends; a handler that a newer
		// screen already set stays.
		if (camera != null) {
			camera.unregisterCallback(this);
			if (camera.getHandler() == uiHandler)
				camera.setHandler(null);
		}
		System.out.println("end onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		default:
			break;

		// Any exception from returnImageAndFinish is swallowed, so the
		// default back handling still runs.
		case KeyEvent.KEYCODE_BACK:
			try {
				returnImageAndFinish();
			} catch (Exception exception) {
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMediaScannerConnected() {
		// Called once the scanner connects; the scan result comes back in onScanCompleted, which
		// disconnects it.
		mediaScanner.scanFile(snapshotPath, "image/*");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		Bitmap bitmap = null;
		switch (menuitem.getItemId()) {
		// Item 1 shows a dialog offering to view snapshots or videos; RecordSnapshotMenuListener
		// handles the choice and closes the dialog.
		case 1:
			ArrayList arraylist = new ArrayList();
			arraylist.add(getText(R.string.ctxViewSnapshot).toString());
			arraylist.add(getText(R.string.txtViewVideo).toString());
			ArrayAdapter arrayadapter = new ArrayAdapter(this,
					android.R.layout.simple_list_item_1, arraylist);
			AlertDialog alertdialog = (new android.app.AlertDialog.Builder(this))
					.create();
			alertdialog.setTitle(null);
			alertdialog.setIcon(null);
			ListView listview = new ListView(this);
			listview.setAdapter(arrayadapter);
			listview.setOnItemClickListener(new RecordSnapshotMenuListener(this,
					alertdialog));
			alertdialog.setView(listview);
			alertdialog.setCanceledOnTouchOutside(true);
			alertdialog.show();
			break;
		case 2:
			// No snapshot is taken until the camera reports the channel ready.
			if (camera == null || !camera.isChannelReady(cameraChannel))
				break;
			if (isSdCardMounted()) {
				File file = new File((new StringBuilder(String.valueOf(Environment
						.getExternalStorageDirectory().getAbsolutePath())))
						.append("/").append("iShareCamera").append("/Snapshot/")
						.toString());
				File file1 = new File((new StringBuilder(String
						.valueOf(file.getAbsolutePath()))).append("/")
						.append(deviceSn).toString());
				if (!file.exists())
					try {
						file.mkdirs();
					} catch (SecurityException securityexception) {
						super.onOptionsItemSelected(menuitem);
					}
				if (!file1.exists()) {
					try {
						file1.mkdirs();
					} catch (SecurityException securityexception1) {
						super.onOptionsItemSelected(menuitem);
					}
				}
				// Final path is Snapshot/<deviceSn>/<buildSnapshotFileName()> under external
				// storage.
				String s = (new StringBuilder(String.valueOf(file1.getAbsoluteFile())))
						.append("/").append(buildSnapshotFileName()).toString();
				if (camera != null)
					bitmap = camera.getLastFrame(cameraChannel);
				if (bitmap == null)
					Toast.makeText(this, "frame is null", 0).show();
				if (bitmap != null) {
					boolean flag = false;
					int j = 0;
					// Up to three save attempts; the loop stops at the first success.
					do {
						flag = saveBitmap(s, bitmap);
						j++;
					} while (!flag && j < 3);
					if (flag) {
						Toast.makeText(this,
								getText(R.string.tips_snapshot_ok), 0).show();
						// Any previous scanner is disconnected before a new one is created, so
						// only one scan is pending for the latest snapshot.
						snapshotPath = s;
						viewAfterScan = false;
						if (mediaScanner != null)
							mediaScanner.disconnect();
						mediaScanner = new MediaScannerConnection(this, this);
						mediaScanner.connect();
					} else {
						Toast.makeText(this,
								getText(R.string.tips_snapshot_failed), 0).show();
					}
				} else {
					Toast.makeText(this,
							getText(R.string.tips_snapshot_failed), 0).show();
				}
			} else {
				Toast.makeText(this,
						getText(R.string.tips_no_sdcard).toString(), 0).show();
			}
			break;
		// Lists the camera's channel thumbnails in an undimmed dialog; StreamChannelListener
		// handles the selection.
		case 3:
			AlertDialog alertdialog1 = (new android.app.AlertDialog.Builder(this))
					.create();
			ListView listview1 = new ListView(this);
			alertdialog1.setView(listview1);
			alertdialog1.setCanceledOnTouchOutside(true);
			alertdialog1.getWindow().getAttributes().dimAmount = 0F;
			ArrayAdapter arrayadapter1 = new ArrayAdapter(this,
					android.R.layout.simple_list_item_1);
			ChannelInfo achannelinfo[] = camera.getThumbnails();
			int j1 = 0;
			for (int k1 = achannelinfo.length; j1 < k1; j1++) {
				ChannelInfo channelinfo = achannelinfo[j1];
				arrayadapter1.add(channelinfo);
			}

			listview1.setAdapter(arrayadapter1);
			listview1
					.setOnItemClickListener(new StreamChannelListener(this,
							alertdialog1));
			alertdialog1.show();
			break;
		// Offers mute, listen and speak; AudioMenuClickListener applies the choice.
		case 4:
			ArrayList arraylist1 = new ArrayList();
			arraylist1.add(getText(R.string.txtMute).toString());
			arraylist1.add(getText(R.string.txtListen).toString());
			arraylist1.add(getText(R.string.txtSpeak).toString());
			ArrayAdapter arrayadapter2 = new ArrayAdapter(this,
					android.R.layout.simple_list_item_1, arraylist1);
			AlertDialog alertdialog2 = (new android.app.AlertDialog.Builder(this))
					.create();
			alertdialog2.setTitle(null);
			alertdialog2.setIcon(null);
			ListView listview2 = new ListView(this);
			listview2.setAdapter(arrayadapter2);
			listview2.setOnItemClickListener(new AudioMenuClickListener(this,
					alertdialog2));
			alertdialog2.setView(listview2);
			alertdialog2.setCanceledOnTouchOutside(true);
			alertdialog2.show();
			break;
		// Toggles listening on the camera, then flips the flag and rebuilds the menu so its icon
		// matches.
		case 5:
			if (!listening) {
				camera.startListen(cameraChannel);
				startListening();
			} else {
				camera.stopListen(cameraChannel);
				stopListening();
			}
			listening = !listening;
			invalidateOptionsMenu();
			break;
		// Speaking uses talkCallback from onCreate; the flag flips whether starting or stopping.
		case 6:
			if (!speaking)
				camera.startSpeaking(cameraChannel, talkCallback);
			else
				camera.stopSpeaking(cameraChannel);
			speaking = !speaking;
			invalidateOptionsMenu();
			break;
		case 7:
			// recording is set only after startRecording returns, and only when storage is
			// mounted; otherwise a toast is shown and the state is unchanged.
			if (!recording) {
				if (isSdCardMounted()) {
					startRecording();
					recording = true;
					Toast.makeText(
							this,
							getText(R.string.start_record_video),
							0).show();
				} else {
					Toast.makeText(this,
							getText(R.string.tips_no_sdcard).toString(), 0)
							.show();
				}
			} else {
				// The record listener is removed before the parser handle is deinitialized, so it
				// is out of the stream path when the handle is released.
				MainActivity.protocol
						.removeRequestStreamListener(recordListener);
				if (recordHandle != 0)
					mediaParser.wscMediaParser_Deinitialize(recordHandle);
				recording = false;
				Toast.makeText(this,
						getText(R.string.stop_record_video),
						0).show();
			}
			invalidateOptionsMenu();
			break;
		case 8:
			// Toggles between the orientations, rebuilding the layout each time; landscape flips
			// afterwards to track the new state.
			if (landscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setPortraitLayout();
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setLandscapeLayout();
			}
			landscape = !landscape;
			break;
		case 9:
			// Disables the menu and shows the busy dialog, stops display and the current stream,
			// then flips highStream before switchTask starts so the task sees the new stream
			// choice.
			menuEnabled = false;
			invalidateOptionsMenu();
			connectingDialog.setMessage(getString(R.string.msg_doing));
			connectingDialog.show();
			camera.stopShow(cameraChannel);
			setStreaming(false);
			if (streamListener != null)
				MainActivity.protocol
						.removeRequestStreamListener(streamListener);
			highStream = !highStream;
			(new Thread(switchTask)).start();
			break;
		}
		// Every item, handled or not, also passes to the superclass.
		return super.onOptionsItemSelected(menuitem);
	}

	@Override
	protected void onPause() {
		// Stops audio, display and the network stream and detaches the Monitor while the activity
		// is not in the foreground.
		super.onPause();
		if (camera != null) {
			camera.stopSpeaking(cameraChannel);
			camera.stopListen(cameraChannel);
			camera.stopShow(cameraChannel);
		}
		if (monitor != null)
			monitor.detachCamera();
		setStreaming(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Requests the stream again when the activity comes back from stopped; onResume then
		// restarts display and audio.
		setStreaming(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reattaches the view and restarts display, and restarts listening or speaking only if
		// those flags were set when the activity paused.
		if (monitor != null)
			monitor.attachCamera(camera, cameraChannel);
		if (camera != null) {
			camera.startShow(cameraChannel);
			if (listening) {
				camera.startListen(cameraChannel);
				startListening();
			}
			if (speaking)
				camera.startSpeaking(cameraChannel, talkCallback);
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// Opens the scanned file only when viewAfterScan is set and the scanner returned a URI;
		// the finally block always disconnects and clears the scanner, even if starting the viewer
		// throws.
		try {
			if (viewAfterScan && uri != null) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(uri);
				startActivity(i);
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
	}
}
