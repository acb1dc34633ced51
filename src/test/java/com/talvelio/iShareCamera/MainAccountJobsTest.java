/*
 * Covers the splash delay, login, registration, password recovery and account screens, then the
 * camera list's jobs: status, live view launch, sync, long-press menu, removal, add and edit
 * results, options menu, SD card prompt, cloud settings push and alarm notifications. Most tests
 * start with TestApp.loginAsDemo and read MainActivity's static cameras and connections lists,
 * which the login fills. Results of child screens are fed back with receiveResult, as the system
 * would deliver them. Cameras and Cloud give the other side's view of each change. Asynchronous
 * replies are awaited by polling loops that run the looper in small steps with a bounded count.
 */
package com.talvelio.iShareCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.talvelio.iShareCamera.api.CloudApi;

import standin.Cameras;
import standin.Cloud;

/**
 * Jobs of the start, the account screens and the camera list, run from the app's start with the
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MainAccountJobsTest {

	@Before
	public void setUp() {
		TestApp.startStandIns();
	}

	/**
	 * Resolves a string resource against the test application, so expected texts follow the app's
	 * own resources.
	 */
	private static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	/**
	 * Name of the preferences file the app keeps the saved login and link keys in.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("iCloudCam_ShareName", Context.MODE_PRIVATE);
	}

	/**
	 * Fails the test if waitForStarted finds no started activity; otherwise opens the one it
	 * finds.
	 */
	private static Activity open(Activity from) {
		Intent next = TestApp.waitForStarted(from);
		assertNotNull(next);
		return TestApp.open(next);
	}

	/**
	 * Polls up to 500 times with 20 ms runs, about 10 s in all, for a toast with exactly this
	 * text.
	 */
	private static void waitForToast(String expected) {
		for (int i = 0; i < 500 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++)
			TestApp.run(20);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startShowsSplashThenLoginAfterTwoSecondsThenHalfASecond() throws Exception {
		// firstLaunch is static, so it is forced to TRUE to give the first splash its long delay
		// regardless of earlier tests.
		Field first = SplashScreenActivity.class.getDeclaredField("firstLaunch");
		first.setAccessible(true);
		first.set(null, Boolean.TRUE);
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertNotNull(splash.findViewById(android.R.attr.label));
		// At 1.9 s nothing has started; by 2.1 s the login screen has. That brackets the first
		// delay at about two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The next splash starts nothing within 0.4 s but does by 0.6 s, so its delay is about
		// half a second.
		Activity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertNull(shadowOf(again).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNotNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void loginRestoresSavedUserAndForgetsItWhenRememberMeIsOff() {
		// Saved credentials must be in preferences before launch for the login screen to prefill
		// its fields.
		prefs().edit().putString("SHARE_UserName", "demo").putString("SHARE_Password", "demo123").commit();
		LoginActivity login = TestApp.launch();
		assertEquals("demo", ((EditText) login.findViewById(R.id.edtUsername)).getText().toString());
		assertEquals("demo123", ((EditText) login.findViewById(R.id.edtPassword)).getText().toString());

		// The check toggles remember-me from on to off. After the login succeeds, both keys are
		// saved as empty strings rather than removed.
		login.findViewById(R.id.imgCheck).performClick();
		assertFalse(login.rememberMe);
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(open(login) instanceof MainActivity);
		assertEquals("", prefs().getString("SHARE_UserName", null));
		assertEquals("", prefs().getString("SHARE_Password", null));
	}

	@Test
	public void loginOpensCameraListMirroredInDatabase() {
		// Cleared first, so the saved name checked below was written by this login.
		prefs().edit().clear().commit();
		MainActivity main = TestApp.loginAsDemo();
		assertEquals("demo", main.app.getUserName());
		assertEquals("demo", prefs().getString("SHARE_UserName", null));
		assertEquals(2, MainActivity.cameras.size());
		assertEquals(2, MainActivity.connections.size());
		ListView list = (ListView) main.findViewById(R.id.lstCameraList);
		// The list adapter reports one row more than the two cameras.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Front Door", MainActivity.cameras.get(0).name);
		assertEquals("ISC1000002", MainActivity.cameras.get(1).serialNumber);
		// Both serials must have rows in the local device database after login.
		DeviceDatabase db = new DeviceDatabase(main);
		assertTrue(db.getDeviceIdBySn("ISC1000001") > 0);
		assertTrue(db.getDeviceIdBySn("ISC1000002") > 0);
	}

	@Test
	public void wrongPasswordAndUnknownUserFail() {
		LoginActivity login = TestApp.launch();
		TestApp.typeLogin(login, "demo", "wrong");
		waitForToast(text(R.string.msg_login_fail));
		assertNull(shadowOf(login).getNextStartedActivity());
		ShadowToast.reset();
		TestApp.typeLogin(login, "nobody", "demo123");
		waitForToast(text(R.string.msg_login_fail));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void replyWithAnIncompleteCameraEntryFailsTheLogin() throws Exception {
		LoginActivity login = TestApp.launch();
		// The screen's own listener is unhooked, so the real reply never reaches it. The crafted
		// reply is then passed to the same listener directly.
		Field field = LoginActivity.class.getDeclaredField("networkListener");
		field.setAccessible(true);
		wsc.IServiceListener listener = (wsc.IServiceListener) field.get(login);
		MainActivity.protocol.removeListener(listener);
		TestApp.typeLogin(login, "demo", "demo123");
		// The server answers SUCCESS, but its camera entry lacks the other keys.
		listener.discoveryCallback(0, "{\"RESPONSE\":\"SUCCESS\",\"DEVICE\":[{\"UUID\":\"ISCUID00000000000001\"}]}");
		waitForToast(text(R.string.msg_login_fail));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void secondLoginTapWhileTheFirstRunsIsIgnored() {
		LoginActivity login = TestApp.launch();
		TestApp.typeLogin(login, "demo", "demo123");
		// A second tap before the first attempt has ended starts nothing.
		TestApp.typeLogin(login, "demo", "other");
		assertTrue(open(login) instanceof MainActivity);
		// The first attempt's password is the one kept, so the second tap changed nothing.
		assertEquals("demo123", login.app.getPassword());
	}

	@Test
	public void emptyFieldsWarn() {
		LoginActivity login = TestApp.launch();
		TestApp.typeLogin(login, "", "demo123");
		// Empty fields are caught at once, so no wait is needed for either toast.
		assertEquals(text(R.string.msg_must_username), ShadowToast.getTextOfLatestToast());
		TestApp.typeLogin(login, "demo", "");
		assertEquals(text(R.string.msg_must_password), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginTimesOutWhenDiscoveryNeverAnswers() throws Exception {
		LoginActivity login = TestApp.launch();
		// With the listener unhooked no reply arrives, and the 200 ms timeout ends the attempt
		// with a toast and a closed progress dialog.
		Field listener = LoginActivity.class.getDeclaredField("networkListener");
		listener.setAccessible(true);
		MainActivity.protocol.removeListener((wsc.IServiceListener) listener.get(login));
		login.timeoutMillis = 200;
		TestApp.typeLogin(login, "demo", "demo123");
		waitForToast(text(R.string.msg_login_timeout));
		assertFalse(login.progressDialog.isShowing());
	}

	@Test
	public void noNetworkOffersNetworkSettingsAndLocalListOpensLanScreen() {
		LoginActivity login = TestApp.launch();
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the login show a dialog instead of trying.
		shadowOf(cm).setActiveNetworkInfo(null);
		TestApp.typeLogin(login, "demo", "demo123");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.txtNoNetworkConnection), shadowOf(dialog).getMessage().toString());
		// The positive button opens the system settings. The idle lets the click's posted work
		// start that activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.SETTINGS", shadowOf(login).getNextStartedActivity().getAction());

		login.findViewById(R.id.txtViewLocalList).performClick();
		assertEquals(LanActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerCreatesAccountThenLoginFillsTheName() {
		LoginActivity login = TestApp.launch();
		login.findViewById(R.id.btnCreateAccount).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = (RegisterActivity) TestApp.open(intent);
		((EditText) register.findViewById(R.id.edtUsername)).setText("bob");
		((EditText) register.findViewById(R.id.edtPassword)).setText("bob123");
		((EditText) register.findViewById(R.id.edtConfirmPassword)).setText("bob123");
		((EditText) register.findViewById(R.id.edtEmail)).setText("bob+cams@example.com");
		register.findViewById(R.id.btnRegister).performClick();
		waitForToast(text(R.string.msg_register_succ));
		assertEquals("bob+cams@example.com", Cloud.emailOf("bob"));
		assertTrue(register.isFinishing());
		// Hands the register screen's result to login by hand, the same intent used to start it,
		// so the name field gets filled.
		shadowOf(login).receiveResult(intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertEquals("bob", ((EditText) login.findViewById(R.id.edtUsername)).getText().toString());

		TestApp.typeLogin(login, "bob", "bob123");
		assertTrue(open(login) instanceof MainActivity);
		// A fresh account has no cameras.
		assertEquals(0, MainActivity.cameras.size());
	}

	@Test
	public void registerRefusesTakenUserAndMismatchedPassword() {
		// Built directly, since no login screen is needed to test refusals.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.edtUsername)).setText("demo");
		((EditText) register.findViewById(R.id.edtPassword)).setText("pass12");
		((EditText) register.findViewById(R.id.edtConfirmPassword)).setText("pass13");
		((EditText) register.findViewById(R.id.edtEmail)).setText("new@example.com");
		register.findViewById(R.id.btnRegister).performClick();
		// A mismatch is rejected locally with an immediate toast. The taken name needs the
		// server's reply, hence the wait below.
		assertEquals(text(R.string.msg_password_confirm_error), ShadowToast.getTextOfLatestToast());
		((EditText) register.findViewById(R.id.edtConfirmPassword)).setText("pass12");
		register.findViewById(R.id.btnRegister).performClick();
		waitForToast(text(R.string.error_msg_user_exist));
		assertFalse(register.isFinishing());
	}

	@Test
	public void forgotPasswordSucceedsOnlyWhenUserAndEmailMatch() {
		LoginActivity login = TestApp.launch();
		login.findViewById(R.id.txtForgotPwd).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		ForgotPasswordActivity forgot = (ForgotPasswordActivity) TestApp.open(intent);
		((EditText) forgot.findViewById(R.id.edtUsername)).setText("demo");
		((EditText) forgot.findViewById(R.id.edtEmail)).setText("alice@example.com");
		// A name and email pair that the server does not match fails and keeps the screen open.
		forgot.findViewById(R.id.btnReset).performClick();
		waitForToast(text(R.string.msg_reset_password_fail));
		assertFalse(forgot.isFinishing());

		((EditText) forgot.findViewById(R.id.edtEmail)).setText("demo@example.com");
		// With the matching email the reset succeeds, the screen finishes, and its result fills
		// the user name on login.
		forgot.findViewById(R.id.btnReset).performClick();
		waitForToast(text(R.string.msg_reset_password_succ));
		assertTrue(forgot.isFinishing());
		shadowOf(login).receiveResult(intent, shadowOf(forgot).getResultCode(), shadowOf(forgot).getResultIntent());
		assertEquals("demo", ((EditText) login.findViewById(R.id.edtUsername)).getText().toString());
	}

	@Test
	public void cameraListShowsConnectedStatusAndTapOpensLiveView() throws Exception {
		// Changing camera 2's own admin password before login makes the stored one wrong, so its
		// status must show a wrong password.
		Cameras.bySn("ISC1000002").settings.getJSONObject("USER").getJSONObject("admin").put("PASSWD", "changed");
		MainActivity main = TestApp.loginAsDemo();
		CameraInfo cam = MainActivity.cameras.get(0);
		// Waits up to 10 s for camera 1 to be found on the LAN, online there and online overall.
		for (int i = 0; i < 200 && !(cam.isOnLan() && cam.isLanOnline() && cam.online); i++)
			TestApp.run(50);
		assertEquals("192.168.0.101", cam.getLanAddress());
		assertTrue(cam.getLanSession().length() > 0);
		assertEquals(text(R.string.connstus_connected), cam.connectionStatus);

		ListView list = (ListView) main.findViewById(R.id.lstCameraList);
		list.getOnItemClickListener().onItemClick(list, null, 0, 0);
		Intent live = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveViewActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("ISC1000001", live.getStringExtra("DeviceSN"));
		assertEquals("ISCUID00000000000001", live.getStringExtra("dev_uid"));
		// The live view is handed the LAN session found for the camera, along with its stored
		// password.
		assertEquals(cam.getLanSession(), live.getStringExtra("session"));
		assertEquals("cam1pass", live.getStringExtra("view_pwd"));

		assertEquals(text(R.string.connstus_wrong_password), MainActivity.cameras.get(1).connectionStatus);
		// Tapping the camera with the wrong password only shows a failure toast and starts
		// nothing.
		list.getOnItemClickListener().onItemClick(list, null, 1, 1);
		assertEquals(text(R.string.msg_connect_fail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void syncingAgainEndsTheEarlierSessionsAndDestroyEndsTheTimer() throws Exception {
		MainActivity main = TestApp.loginAsDemo();
		CameraDevice first = (CameraDevice) MainActivity.connections.get(0);
		for (int i = 0; i < 200 && !first.isSessionConnected(); i++)
			TestApp.run(20);
		// A second sync replaces the connections. The first session must be closed within half a
		// second and the new one at index 0 must connect.
		main.syncCameras();
		TestApp.run(500);
		assertFalse(first.isSessionConnected());
		CameraDevice again = (CameraDevice) MainActivity.connections.get(0);
		for (int i = 0; i < 200 && !again.isSessionConnected(); i++)
			TestApp.run(20);
		assertTrue(again.isSessionConnected());

		// refreshTimer is private, so it is read by reflection.
		Field timer = MainActivity.class.getDeclaredField("refreshTimer");
		timer.setAccessible(true);
		TestApp.launch();
		// After the new launch, java.util.Timer throws IllegalStateException on schedule once it
		// is cancelled. A schedule that succeeds falls through to the AssertionError.
		try {
			((java.util.Timer) timer.get(main)).schedule(new java.util.TimerTask() {
				public void run() {
				}
			}, 1000);
			throw new AssertionError("the destroyed camera list's timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	/**
	 * Opens the long-press menu of row 0 and clicks the item at position.
	 */
	private static void chooseMenuItem(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.lstCameraList);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
	}

	@Test
	public void longPressMenuOpensTheCameraScreens() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = TestApp.loginAsDemo();
		// Items 0 to 5 of the long-press menu open these screens in this order.
		Class[] screens = { EditDeviceActivity.class, BaiduSetting.class, DropboxSetting.class, EventMainActivity.class,
				PhotoThumbnailsActivity.class, VideoRecordActivity.class };
		for (int i = 0; i < screens.length; i++) {
			chooseMenuItem(main, i);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Item 4 passes a path rather than a serial, and that path ends with the serial too.
			String sn = i == 4 ? next.getStringExtra("path") : next.getStringExtra("DeviceSN");
			assertTrue(screens[i].getSimpleName(), sn.endsWith("ISC1000001"));
		}
	}

	@Test
	public void editResultRefreshesStatusFromTheCloud() throws Exception {
		MainActivity main = TestApp.loginAsDemo();
		CameraInfo cam = MainActivity.cameras.get(1);
		Cameras.bySn("ISC1000002").settings.getJSONObject("USER").getJSONObject("admin").put("PASSWD", "changed");
		chooseMenuItem(main, 0);
		// An OK edit result with an empty intent is enough to make the list refresh this camera's
		// status.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		String wrong = text(R.string.connstus_wrong_password);
		// Polls up to 200 times with 10 ms runs until both the status text and the password flag
		// show the rejection.
		for (int i = 0; i < 200 && !(wrong.equals(cam.connectionStatus) && !cam.isPasswordAccepted()); i++)
			TestApp.run(10);
		assertEquals(wrong, cam.connectionStatus);
		assertFalse(cam.isPasswordAccepted());
	}

	@Test
	public void removeCameraUnbindsItFromAccountListAndDatabase() throws Exception {
		// A snapshot file is created so that removal can be seen deleting the camera's snapshot
		// folder.
		File snapshots = new File(Environment.getExternalStorageDirectory(), "iShareCamera/Snapshot/ISC1000001");
		snapshots.mkdirs();
		new FileOutputStream(new File(snapshots, "shot.jpg")).close();
		MainActivity main = TestApp.loginAsDemo();
		// While the phone is on the camera's access point, removal is refused with a toast and the
		// list keeps both cameras.
		TestApp.setPhoneOnCameraAp(true);
		chooseMenuItem(main, 6);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The idle lets the confirm button's posted work run before its toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.msg_connect_camera_ap), ShadowToast.getTextOfLatestToast());
		assertEquals(2, MainActivity.cameras.size());

		TestApp.setPhoneOnCameraAp(false);
		CameraDevice removed = (CameraDevice) MainActivity.connections.get(0);
		chooseMenuItem(main, 6);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast(text(R.string.msg_remove_camera_succ));
		// A status the removed camera's session sent just before it was closed arrives late.
		main.onStatus(removed, 2);
		shadowOf(Looper.getMainLooper()).idle();
		// The late status must not bring the removed camera back; one camera and one connection
		// remain.
		assertEquals(1, MainActivity.cameras.size());
		assertEquals(1, MainActivity.connections.size());
		assertEquals("Garden", MainActivity.cameras.get(0).name);
		// A lookup below 1 means the serial is no longer in the database.
		assertTrue(new DeviceDatabase(main).getDeviceIdBySn("ISC1000001") < 1);
		assertFalse(snapshots.exists());
		// The cloud no longer lists it: a new login shows one camera.
		TestApp.loginAsDemo();
		assertEquals(1, MainActivity.cameras.size());
	}

	@Test
	public void addAndLiveViewResultsUpdateTheList() {
		MainActivity main = TestApp.loginAsDemo();
		// Menu item id 1 opens the add screen, whose intent is reused below to deliver the result.
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, 1, 0, 0, ""));
		Intent add = shadowOf(main).getNextStartedActivity();
		// These extras carry what the add screen returns for a new camera.
		Intent added = new Intent().putExtra("dev_nickname", "Porch").putExtra("dev_uid", "ISCUID00000000000003")
				.putExtra("view_acc", "admin").putExtra("view_pwd", "cam3pass").putExtra("dev_sn", "ISC1000003")
				.putExtra("dev_match", "M1000003").putExtra("camera_channel", 0);
		shadowOf(main).receiveResult(add, Activity.RESULT_OK, added);
		TestApp.run(100);
		assertEquals(text(R.string.tips_add_camera_ok), ShadowToast.getTextOfLatestToast());
		// The new camera gives three cameras and three connections, and gets a database row.
		assertEquals(3, MainActivity.cameras.size());
		assertEquals(3, MainActivity.connections.size());
		assertTrue(new DeviceDatabase(main).getDeviceIdBySn("ISC1000003") > 0);

		CameraInfo cam = MainActivity.cameras.get(0);
		for (int i = 0; i < 200 && !cam.online; i++)
			TestApp.run(50);
		ListView list = (ListView) main.findViewById(R.id.lstCameraList);
		list.getOnItemClickListener().onItemClick(list, null, 0, 0);
		Intent live = shadowOf(main).getNextStartedActivity();
		android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		// The returned image is 64 wide, and the camera keeps a 32-wide thumbnail, half the width.
		// The returned channel 1 replaces the camera's channel.
		Intent back = new Intent().putExtra("dev_uuid", cam.uuid).putExtra("dev_uid", cam.uid)
				.putExtra("snapshot", DeviceDatabase.compressToPng(shot)).putExtra("camera_channel", 1);
		shadowOf(main).receiveResult(live, Activity.RESULT_OK, back);
		assertEquals(1, cam.cameraChannel);
		assertEquals(32, cam.snapshot.getWidth());
	}

	@Test
	public void addResultOfAListedCameraRenamesItInTheCloud() {
		MainActivity main = TestApp.loginAsDemo();
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, 1, 0, 0, ""));
		// Returns an already listed serial, so the camera is renamed in place rather than added as
		// a third.
		Intent added = new Intent().putExtra("dev_nickname", "Back Yard").putExtra("dev_uid", "ISCUID00000000000002")
				.putExtra("view_acc", "admin").putExtra("view_pwd", "cam2pass").putExtra("dev_sn", "ISC1000002")
				.putExtra("dev_match", "M1000002").putExtra("camera_channel", 0);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, added);
		TestApp.run(500);
		assertEquals(2, MainActivity.cameras.size());
		assertEquals("Back Yard", MainActivity.cameras.get(1).name);
		// A new login reads the list back from the server, so the name stuck there too.
		TestApp.loginAsDemo();
		assertEquals("Back Yard", MainActivity.cameras.get(1).name);
	}

	@Test
	public void optionsMenuOpensScreensAndAbout() {
		MainActivity main = TestApp.loginAsDemo();
		// Menu ids 1, 4, 5 and 6 start these screens in order.
		int[] ids = { 1, 4, 5, 6 };
		Class[] screens = { AddDeviceMainActivity.class, AccountActivity.class, DropboxActivity.class, BaiduActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.onOptionsItemSelected(new ActionMenuItem(main, 0, ids[i], 0, 0, ""));
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Id 2 shows a dialog with the version text instead of starting a screen.
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, 2, 0, 0, ""));
		TextView version = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtVersion);
		assertTrue(version.getText().toString().contains("1.0.0"));

		// Back is consumed and asks for confirmation, so the list does not finish.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(text(R.string.msg_exit_alert), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(main.isFinishing());
	}

	@Test
	public void unformattedSdCardPromptsAndFormats() {
		// A negative disk total marks camera 1's card as unformatted.
		Cameras.bySn("ISC1000001").diskTotal = -1;
		TestApp.loginAsDemo();
		AlertDialog prompt = null;
		for (int i = 0; i < 200 && prompt == null; i++) {
			// Polls up to 200 times with 20 ms runs for a dialog that holds the format button.
			TestApp.run(20);
			if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnFormatSDCard) != null)
				prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		}
		assertNotNull(prompt);
		((CheckBox) prompt.findViewById(R.id.chbShowTipsFormatSDCard)).setChecked(false);
		// The tips box is unchecked first, so this camera's prompt is turned off for later starts.
		prompt.findViewById(R.id.btnFormatSDCard).performClick();
		waitForToast(text(R.string.tips_format_sdcard_success));

		// Not asked again: a new unformatted card brings no prompt at the next start.
		Cameras.bySn("ISC1000001").diskTotal = -1;
		TestApp.loginAsDemo();
		TestApp.run(1500);
		Dialog latest = ShadowDialog.getLatestDialog();
		// After the next start, either no dialog has opened since the earlier prompt or the newest
		// one lacks the format button.
		assertTrue(latest == prompt || latest.findViewById(R.id.btnFormatSDCard) == null);
	}

	@Test
	public void dropboxLinkOfTheAccountIsPushedToTheCameras() throws Exception {
		// The link is stored on the server for the account before login, so the login's sync has
		// something to push.
		assertTrue(new CloudApi().saveDropboxInfo("demo", "demo123", "tok1", "sec1", true, "").isSuccess());
		TestApp.loginAsDemo();
		JSONObject dropbox = null;
		// Polls camera 2's settings for up to 4 s until the access key from the link appears.
		for (int i = 0; i < 200 && (dropbox == null || !"tok1".equals(dropbox.optString("ACCESS"))); i++) {
			TestApp.run(20);
			dropbox = Cameras.bySn("ISC1000002").settings.getJSONObject("NETWORK").getJSONObject("DROPBOX");
		}
		assertEquals("tok1", dropbox.getString("ACCESS"));
		assertEquals("sec1", dropbox.getString("SECURITY"));
		// The access key is also kept in preferences.
		assertEquals("tok1", prefs().getString("ACCESS_KEY", null));
	}

	@Test
	public void motionAlarmShowsEventNotification() {
		MainActivity main = TestApp.loginAsDemo();
		CameraInfo cam = MainActivity.cameras.get(1);
		// The alarm text is passed straight into the protocol's message callback under camera 2's
		// session.
		MainActivity.protocol.OnMessageCallback(cam.session,
				"{\"SESSION\":\"" + cam.session + "\",\"RESPONSE\":{\"DESCRIPT\":\"Motion Alarm has been triggered\"}}");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits up to 2 s for notification id 1, then checks that tapping it opens camera 2's
		// event list.
		for (int i = 0; i < 100 && shadowOf(nm).getNotification(1) == null; i++)
			TestApp.run(20);
		assertNotNull(shadowOf(nm).getNotification(1));
		Intent events = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(EventListActivity.class.getName(), events.getComponent().getClassName());
		assertEquals("ISC1000002", events.getStringExtra("DeviceSN"));
	}

	@Test
	public void accountScreenShowsDetailsAndChangesEmailAndPassword() {
		MainActivity main = TestApp.loginAsDemo();
		// The account's email arrives after login, so the loop waits until it is nonempty before
		// opening the screen.
		for (int i = 0; i < 100 && main.app.getEmail().length() == 0; i++)
			TestApp.run(20);
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, 4, 0, 0, ""));
		AccountActivity account = (AccountActivity) TestApp.open(shadowOf(main).getNextStartedActivity());
		assertTrue(((TextView) account.findViewById(R.id.txtUserName)).getText().toString().endsWith("demo"));
		assertTrue(((TextView) account.findViewById(R.id.txtEmail)).getText().toString().endsWith("demo@example.com"));

		// Tapping the email opens a dialog. Its OK button sends the new address, which the app
		// then holds.
		account.findViewById(R.id.txtEmail).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtEmail)).setText("demo2@example.com");
		dialog.findViewById(R.id.btnOK).performClick();
		waitForToast(text(R.string.msg_email_change_succ));
		assertEquals("demo2@example.com", main.app.getEmail());

		((EditText) account.findViewById(R.id.edtOldPassword)).setText("demo123");
		((EditText) account.findViewById(R.id.edtNewPassword)).setText("demo456");
		((EditText) account.findViewById(R.id.edtConfirmPassword)).setText("demo456");
		// A successful change finishes the screen and saves the new password in preferences.
		account.findViewById(R.id.btnModifyPwd).performClick();
		waitForToast(text(R.string.msg_save_login_password_succ));
		assertTrue(account.isFinishing());
		assertEquals("demo456", prefs().getString("SHARE_Password", null));

		// The next login screen is prefilled with the new password and logs in with it, so the
		// server accepted the change.
		LoginActivity login = TestApp.launch();
		assertEquals("demo456", ((EditText) login.findViewById(R.id.edtPassword)).getText().toString());
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(open(login) instanceof MainActivity);
	}

}
