/*
 * Exercises both live view screens, the cloud one reached from MainActivity's camera list and the
 * LAN one reached from LanActivity, through shared helpers that take either screen as a plain
 * Activity. Each test opens its screen with openCloudLiveView or openLanLiveView. Both tap the row
 * holding SN until a start intent appears, then wait until the first frame enables menu item 2.
 * The tests then click menu items by id and check the effects on files in external storage, on
 * toasts, on menu titles and on the Cameras record for SN. camera, lastFrame and session read the
 * matching field of whichever screen type they get.
 */
package com.talvelio.iShareCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.view.Menu;
import com.dorvonex.IOTC.Monitor;

import standin.Cameras;

/**
 * Live view jobs: the cloud screen opened from the camera list and the LAN screen opened from the
 * LAN list, with the stand-in cameras streaming.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

	/**
	 * Serial number of the one camera every test here drives. List rows, storage folders and
	 * Cameras records are all looked up by it.
	 */
	static final String SN = "ISC1000001";

	/** The camera list the cloud live view was opened from. */
	static MainActivity main;

	@Before
	public void setUp() {
		// Snapshot and recording write to external storage, so it is reported as mounted before
		// each test. withoutStorageSnapshotAndRecordingTellTheUser overrides this later.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestApp.startStandIns();
	}

	/** Logs in, taps CAM1 in the camera list once it is ready, and opens the live view it starts. */
	static LiveViewActivity openCloudLiveView() {
		main = TestApp.loginAsDemo();
		int position = 0;
		// Linear search for the row holding SN. It assumes the camera is in MainActivity.cameras;
		// if it is missing, the get call throws IndexOutOfBoundsException and the test fails.
		while (!SN.equals(MainActivity.cameras.get(position).serialNumber))
			position++;
		ListView list = (ListView) main.findViewById(R.id.lstCameraList);
		Intent intent = null;
		// The row may not open anything until the camera is ready, so the click is retried every
		// 100 ms, up to 100 times (about 10 s), until an intent shows up.
		for (int i = 0; i < 100 && intent == null; i++) {
			list.performItemClick(null, position, position);
			TestApp.run(100);
			intent = shadowOf(main).getNextStartedActivity();
		}
		assertNotNull("the camera list opened no live view", intent);
		// main stays set here so that backReturnsTheLastImage can hand the live view's result back
		// to this same camera list.
		return (LiveViewActivity) waitForVideo(TestApp.open(intent));
	}

	/** Runs the looper until the first decoded frame enabled the menu (15 s at most). */
	static Activity waitForVideo(Activity view) {
		// Item 2 is the snapshot item. It counts as the video-ready signal because the screen
		// enables it only after a frame has been decoded. The wait is 150 rounds of 100 ms.
		for (int i = 0; i < 150 && !menu(view).findItem(2).isEnabled(); i++)
			TestApp.run(100);
		return view;
	}

	/** The options menu as the screen builds it now. */
	static Menu menu(Activity view) {
		// A fresh RoboMenu is filled on every call, so each check sees the enabled flags and
		// titles the screen would build at that moment, not a cached menu.
		Menu menu = new MenuWrapper(new RoboMenu(view));
		((com.actionbarsherlock.app.SherlockActivity) view).onCreateOptionsMenu(menu);
		return menu;
	}

	static void clickMenu(Activity view, int id) {
		shadowOf(view).clickMenuItem(id);
		// The 50 ms run lets work that the click posted to the looper finish before any assertion.
		TestApp.run(50);
	}

	/** Picks a row of the list dialog the screen shows last. */
	static void pickRow(int row) {
		// Relies on the list dialog opened by the preceding clickMenu being the latest dialog. The
		// row index is passed as both position and id.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) shadowOf(dialog).getView();
		list.performItemClick(null, row, row);
		TestApp.run(50);
	}

	/**
	 * Folder under external storage for one kind of file of SN, such as Snapshot or Record. It may
	 * not exist yet.
	 */
	static File folder(String kind) {
		return new File(Environment.getExternalStorageDirectory(), "iShareCamera/" + kind + "/" + SN);
	}

	@Test
	public void cloudLiveViewConnectsAndShowsVideo() {
		LiveViewActivity view = openCloudLiveView();
		// Once video is showing, both the snapshot item (2) and the record item (7) must be
		// enabled.
		assertTrue(menu(view).findItem(2).isEnabled());
		assertTrue(menu(view).findItem(7).isEnabled());
		assertFalse(view.connectingDialog.isShowing());
		assertEquals(view.getString(R.string.connstus_connected), view.connectionStatus);
		// The video view is looked up under this attribute id, the same way in every test here.
		Monitor monitor = (Monitor) view.findViewById(android.R.attr.theme);
		Bitmap drawn = Bitmap.createBitmap(monitor.getWidth(), monitor.getHeight(), Bitmap.Config.ARGB_8888);
		monitor.draw(new Canvas(drawn));
		int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
		drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
		// A sorted copy puts the smallest and largest pixel values at the two ends. If they
		// differ, the monitor drew more than one colour, so a uniform blank view fails the check.
		int[] sorted = pixels.clone();
		Arrays.sort(sorted);
		assertTrue("the monitor shows no picture", sorted[0] != sorted[sorted.length - 1]);
	}

	@Test
	public void rotateShowsStatusAndStatisticsInPortrait() {
		rotate(openCloudLiveView());
	}

	@Test
	public void lanRotateShowsStatusAndStatisticsInPortrait() {
		rotate(openLanLiveView());
	}

	static void rotate(Activity view) {
		// Item 8 toggles the orientation. 1 is SCREEN_ORIENTATION_PORTRAIT, and the second click
		// at the end expects 0, SCREEN_ORIENTATION_LANDSCAPE.
		clickMenu(view, 8);
		assertEquals(1, view.getRequestedOrientation());
		TextView bitRate = (TextView) view.findViewById(R.id.txtBitRate);
		// The statistics fill in only after the next update, so the loop waits up to 5 s for the
		// bit-rate text.
		for (int i = 0; i < 50 && bitRate.getText().length() == 0; i++)
			TestApp.run(100);
		assertEquals(view.getString(R.string.connstus_connected),
				((TextView) view.findViewById(R.id.txtConnectionStatus)).getText().toString());
		// 320x240 is the resolution of the main stream, which matches the 320 px snapshot width
		// checked in snapshot.
		assertEquals("320x240", ((TextView) view.findViewById(R.id.txtResolution)).getText().toString());
		assertTrue(((TextView) view.findViewById(R.id.txtBitRate)).getText().toString().endsWith("Kbps"));
		// A frame rate above zero shows frames are being counted. parseInt also fails the test if
		// the field holds anything other than a plain number.
		assertTrue(Integer.parseInt(((TextView) view.findViewById(R.id.txtFrameRate)).getText().toString()) > 0);
		clickMenu(view, 8);
		assertEquals(0, view.getRequestedOrientation());
		// In landscape the status views are not in the layout at all, so their lookup gives null,
		// while the video view remains.
		assertEquals(null, view.findViewById(R.id.txtConnectionStatus));
		assertNotNull(view.findViewById(android.R.attr.theme));
	}

	/** The camera session a live view shows. */
	static CameraDevice camera(Activity view) {
		// Cloud screens keep their session in avClient and LAN screens in camera. Any other
		// Activity type fails with ClassCastException.
		return view instanceof LiveViewActivity ? ((LiveViewActivity) view).avClient : ((LanLiveViewActivity) view).camera;
	}

	/** The picture last decoded for the channel a live view shows. */
	static Bitmap lastFrame(Activity view) {
		// The channel is read from the screen's own field, so the frame is the one for the channel
		// actually being shown.
		return camera(view).getLastFrame(view instanceof LiveViewActivity ? ((LiveViewActivity) view).channel
				: ((LanLiveViewActivity) view).cameraChannel);
	}

	@Test
	public void snapshotSavesJpegAndTells() throws Exception {
		snapshot(openCloudLiveView());
	}

	@Test
	public void lanSnapshotSavesJpegAndTells() throws Exception {
		snapshot(openLanLiveView());
	}

	static void snapshot(Activity view) throws Exception {
		// Item 2 is the snapshot. The toast assertion right after it needs the save to have
		// completed within clickMenu's 50 ms run.
		clickMenu(view, 2);
		assertEquals(view.getString(R.string.tips_snapshot_ok), ShadowToast.getTextOfLatestToast());
		File[] files = folder("Snapshot").listFiles();
		// Exactly one file is expected, so the folder must have been empty before this test.
		assertEquals(1, files.length);
		// The name is an M, eight digits, an underscore, six digits and .jpg. Anything else in the
		// folder fails the match.
		assertTrue(files[0].getName().matches("M\\d{8}_\\d{6}\\.jpg"));
		byte[] jpeg = Files.readAllBytes(files[0].toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// Decoding the bytes proves the file is a readable image. The 320 width shows the frame
		// was saved at full main-stream size.
		assertEquals(320, saved.getWidth());
	}

	@Test
	public void recordingTwiceMakesPlayableMp4s() throws Exception {
		recordTwice(openCloudLiveView());
	}

	@Test
	public void lanRecordingTwiceMakesPlayableMp4s() throws Exception {
		recordTwice(openLanLiveView());
	}

	static int count(File[] files) {
		// File.listFiles returns null when the folder does not exist yet, so null counts as zero
		// files.
		return files == null ? 0 : files.length;
	}

	/** Records twice; each MP4 under Record/<SN>/ starts at a key frame, so its frames decode. */
	static void recordTwice(Activity view) throws Exception {
		for (int i = 0; i < 2; i++) {
			// Item 7 toggles recording: odd clicks start it, even clicks stop it, with a toast for
			// each.
			clickMenu(view, 7);
			assertEquals(view.getString(R.string.start_record_video), ShadowToast.getTextOfLatestToast());
			// The file begins at the stream's next key frame; then a second of video follows.
			for (int wait = 0; wait < 100 && count(folder("Record").listFiles()) <= i; wait++)
				TestApp.run(100);
			// One more second of stream after the file appears, so each file holds more than a
			// single frame.
			TestApp.run(1000);
			clickMenu(view, 7);
			assertEquals(view.getString(R.string.stop_record_video), ShadowToast.getTextOfLatestToast());
			// Waits 1.1 s after stopping before the next recording. This gives the finished file
			// time to be closed and keeps the second file from taking the same second in its name.
			TestApp.run(1100);
		}
		File[] files = folder("Record").listFiles();
		assertEquals(2, files.length);
		for (int i = 0; i < files.length; i++) {
			// Two successful getNativeFrame calls per file show that at least two frames decode,
			// which requires each file to begin at a key frame.
			FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(files[i]));
			assertNotNull(files[i].getName(), grab.getNativeFrame());
			assertNotNull(files[i].getName(), grab.getNativeFrame());
		}
	}

	@Test
	public void audioMenuListensTalksAndMutes() {
		audio(openCloudLiveView());
	}

	@Test
	public void lanAudioMenuListensTalksAndMutes() {
		audio(openLanLiveView());
	}

	static void audio(Activity view) {
		// The track is fetched before the menu is used, so the later checks see the same
		// AudioTrack object.
		AudioTrack track = camera(view).getAudioTrack(0);
		clickMenu(view, 4);
		// Rows of the audio dialog, as asserted here: 0 mutes, 1 listens and 2 talks. Each choice
		// changes the title of menu item 4.
		pickRow(1);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
		assertEquals(view.getString(R.string.txtListening), menu(view).findItem(4).getTitle().toString());
		clickMenu(view, 4);
		pickRow(2);
		assertEquals(view.getString(R.string.txtSpeaking), menu(view).findItem(4).getTitle().toString());
		// talkSamples counts the audio the camera receives. Growth over 1.5 s shows talk audio is
		// flowing from the phone.
		long before = Cameras.bySn(SN).talkSamples;
		TestApp.run(1500);
		assertTrue("the camera heard no talk audio", Cameras.bySn(SN).talkSamples > before);
		clickMenu(view, 4);
		pickRow(0);
		assertFalse(track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
		assertEquals(view.getString(R.string.txtMute), menu(view).findItem(4).getTitle().toString());
		before = Cameras.bySn(SN).talkSamples;
		TestApp.run(500);
		// After muting, half a second passes with an unchanged count, so sending has stopped and
		// nothing arrives late.
		assertEquals(before, Cameras.bySn(SN).talkSamples);
	}

	@Test
	public void hdLdSwitchRequestsTheSubStream() {
		hdLd(openCloudLiveView());
	}

	@Test
	public void lanHdLdSwitchRequestsTheSubStream() {
		hdLd(openLanLiveView());
	}

	static void hdLd(Activity view) {
		// Item 9 is titled HD while the main stream is shown, and LD after the switch.
		assertEquals(view.getString(R.string.txtHD), menu(view).findItem(9).getTitle().toString());
		clickMenu(view, 9);
		// The switch disables the snapshot item until the new stream decodes a frame, so
		// waitForVideo doubles as a wait for the sub-stream.
		assertFalse(menu(view).findItem(2).isEnabled());
		waitForVideo(view);
		// The sub-stream is 160 px wide against the main stream's 320. The loop waits up to 5 s
		// for a frame of that width.
		for (int i = 0; i < 50 && lastFrame(view).getWidth() != 160; i++)
			TestApp.run(100);
		assertEquals(160, lastFrame(view).getWidth());
		assertEquals(view.getString(R.string.txtLD), menu(view).findItem(9).getTitle().toString());
	}

	@Test
	public void ptzGestureSendsThePtzCommand() {
		ptz(openCloudLiveView());
	}

	@Test
	public void lanPtzGestureSendsThePtzCommand() {
		ptz(openLanLiveView());
	}

	static void ptz(Activity view) {
		Monitor monitor = (Monitor) view.findViewById(android.R.attr.theme);
		int before = Cameras.bySn(SN).panX;
		long t = SystemClock.uptimeMillis();
		// A horizontal drag from x 100 to x 300 at a fixed y of 200, with events 10 ms apart, is a
		// rightward swipe. The camera's panX must grow.
		monitor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		monitor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
		monitor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 200, 0));
		TestApp.run(500);
		assertTrue("the camera did not pan right", Cameras.bySn(SN).panX > before);
	}

	/** The frame rate of CAM1's main stream in its settings. */
	static int mainFrameRate() throws Exception {
		// Reads the frame rate the camera stores for its main stream, under AVM, MAIN, FRAMERATE.
		return Cameras.bySn(SN).settings.getJSONObject("AVM").getJSONObject("MAIN").getInt("FRAMERATE");
	}

	@Test
	public void timersSetFrameRateAndFollowTheSessionKey() throws Exception {
		timers(openCloudLiveView());
	}

	@Test
	public void lanTimersSetFrameRateAndFollowTheSessionKey() throws Exception {
		// A two-digit part makes a newer firmware, which takes the new stream profiles.
		Cameras.bySn(SN).version = "2.1.10";
		// The version must be set before the LAN list is opened for the screen to pick the new
		// stream profiles.
		timers(openLanLiveView());
	}

	/** The session key a live view streams with. */
	static String session(Activity view) {
		return view instanceof LiveViewActivity ? ((LiveViewActivity) view).sessionId : ((LanLiveViewActivity) view).session;
	}

	static void timers(Activity view) throws Exception {
		// One of the screen's timers sets the main stream's frame rate to 24. The loop polls the
		// camera's settings for up to 10 s.
		for (int i = 0; i < 100 && mainFrameRate() != 24; i++)
			TestApp.run(100);
		assertEquals(24, mainFrameRate());
		// The camera network renews the camera's LAN session: the watch task follows its new key.
		String old = session(view);
		// Removing and inserting the same session makes the protocol issue a new key for the
		// camera. The screen's session field must then change within 15 s.
		String address = "192.168.0.101:32145|32146|80";
		MainActivity.protocol.wscProtocol_RemoveSession(MainActivity.protocolHandle, address);
		MainActivity.protocol.wscProtocol_InsertSession(MainActivity.protocolHandle, address, "admin", "cam1pass");
		for (int i = 0; i < 150 && old.equals(session(view)); i++)
			TestApp.run(100);
		assertFalse(old.equals(session(view)));
		// Two seconds to reconnect with the new key. After that, a different Bitmap object one
		// second later shows frames still arrive under the new session.
		TestApp.run(2000);
		Bitmap before = lastFrame(view);
		TestApp.run(1000);
		assertNotSame(before, lastFrame(view));
	}

	@Test
	public void backReturnsTheLastImage() {
		LiveViewActivity view = openCloudLiveView();
		// Back on the cloud screen must finish it with RESULT_OK and a nonempty PNG of the last
		// frame in the snapshot extra.
		view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(view.isFinishing());
		Intent result = shadowOf(view).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		assertTrue(result.getByteArrayExtra("snapshot").length > 0);
		// The camera list takes the image as the camera's thumbnail.
		view.deviceInfo.snapshot = null;
		// Clearing the thumbnail first makes the assertNotNull below prove that onActivityResult,
		// with request code 1, set it from the returned image.
		main.onActivityResult(1, Activity.RESULT_OK, result);
		assertNotNull(view.deviceInfo.snapshot);
	}

	/** Opens the LAN list from the login screen and taps CAM1 once it is ready; returns its live view. */
	static LanLiveViewActivity openLanLiveView() {
		// The user gave the LAN camera its password before (LAN screen, change password).
		RuntimeEnvironment.getApplication().getSharedPreferences("iCloudCam_ShareName", 0).edit()
				.putString(SN + "_pwd", "cam1pass").commit();
		// The password must be stored in preferences before the LAN list reads it. Otherwise the
		// session would not be accepted.
		LoginActivity login = TestApp.launch();
		login.findViewById(R.id.txtViewLocalList).performClick();
		// The local-list link starts LanActivity at once, so its intent is already waiting.
		LanActivity lan = (LanActivity) TestApp.open(shadowOf(login).getNextStartedActivity());
		ListView list = (ListView) lan.findViewById(R.id.lstCameraList);
		Intent intent = null;
		for (int i = 0; i < 100 && intent == null; i++) {
			TestApp.run(100);
			// Each round runs the looper and clicks whichever rows currently hold SN. The LAN list
			// fills as cameras are found, so its position is not fixed.
			for (int p = 0; p < LanActivity.deviceList.size(); p++)
				if (SN.equals(((CameraInfo) LanActivity.deviceList.get(p)).serialNumber))
					list.performItemClick(null, p, p);
			intent = shadowOf(lan).getNextStartedActivity();
		}
		assertNotNull("the LAN list opened no live view", intent);
		return (LanLiveViewActivity) waitForVideo(TestApp.open(intent));
	}

	@Test
	public void lanLiveViewConnectsAndReturnsTheLastImage() {
		LanLiveViewActivity view = openLanLiveView();
		assertTrue(menu(view).findItem(2).isEnabled());
		assertFalse(view.connectingDialog.isShowing());
		assertEquals(view.getString(R.string.connstus_connected), view.connStatus);
		view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent result = shadowOf(view).getResultIntent();
		assertEquals(SN, result.getStringExtra("dev_sn"));
		assertTrue(result.getByteArrayExtra("snapshot").length > 0);
		// Back on the LAN screen also writes the last frame as SN.png under LastImage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "iShareCamera/LastImage/" + SN + ".png").exists());
	}

	@Test
	public void withoutStorageSnapshotAndRecordingTellTheUser() {
		LiveViewActivity view = openCloudLiveView();
		// Storage is removed only after the screen is open, so the video is already running when
		// the menu items are tried.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		clickMenu(view, 2);
		assertEquals(view.getString(R.string.tips_no_sdcard), ShadowToast.getTextOfLatestToast());
		// Resetting the toasts keeps the second assertion from passing on the snapshot's toast.
		ShadowToast.reset();
		clickMenu(view, 7);
		assertEquals(view.getString(R.string.tips_no_sdcard), ShadowToast.getTextOfLatestToast());
		// A refused recording leaves the item titled for starting, and the snapshot folder was
		// never created.
		assertEquals(view.getString(R.string.txtStartRecord), menu(view).findItem(7).getTitle().toString());
		assertFalse(folder("Snapshot").exists());
	}

	/** Long-presses CAM1 in the camera list and picks its recordings. */
	static VideoRecordActivity openRecordList() {
		MainActivity main = TestApp.loginAsDemo();
		int position = 0;
		while (!SN.equals(MainActivity.cameras.get(position).serialNumber))
			position++;
		ListView cameras = (ListView) main.findViewById(R.id.lstCameraList);
		// The listener is called directly with a null view. Item 5 of the resulting dialog is the
		// recordings entry, as longPressMenuOpensTheCameraScreens also checks.
		cameras.getOnItemLongClickListener().onItemLongClick(cameras, null, position, position);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(5);
		TestApp.run(20);
		return (VideoRecordActivity) TestApp.open(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void recordedVideoListWithoutFilesSaysSo() {
		VideoRecordActivity records = openRecordList();
		assertEquals(0, ((ListView) records.findViewById(R.id.lstRecordList)).getAdapter().getCount());
		assertEquals(records.getString(R.string.tips_no_video_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordedVideoListShowsTheFilesAndPlaysOne() throws Exception {
		// Empty files are enough, because the list is built from file names alone.
		folder("Record").mkdirs();
		new File(folder("Record"), "2026-01-02_03_04_05.mp4").createNewFile();
		new File(folder("Record"), "2026-02-03_13_14_15.mp4").createNewFile();
		VideoRecordActivity records = openRecordList();
		ListView list = (ListView) records.findViewById(R.id.lstRecordList);
		assertEquals(2, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title);
		// The later of the two names sorts first, and its underscores are shown as a space between
		// date and time and colons within the time.
		assertEquals("2026-02-03 13:14:15", first.getText().toString());
		// Row 1 is therefore the earlier file. The play intent hands it to any video viewer by its
		// path.
		list.performItemClick(null, 1, 1);
		Intent play = shadowOf(records).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertTrue(play.getData().getPath().endsWith("/Record/" + SN + "/2026-01-02_03_04_05.mp4"));
	}
}
