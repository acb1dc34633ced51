/*
 * Robolectric tests that drive the camera-adding flows through real screens from login onward:
 * choosing a camera found on the LAN, typing one in by hand, scanning its code, and the Wi-Fi
 * setup that hands a camera the home network, plus the LAN-only camera list and the edit screen.
 * Each test begins after setUp prepares TestApp, then clicks through activities; a started screen
 * is followed with TestApp.waitForStarted and TestApp.open, and results travel back up through
 * returnResult from the deepest child to the camera list. Asynchronous work is awaited by loops
 * that call TestApp.run(20) until a condition holds or a round limit runs out, and each loop is
 * followed by an assertion of that same condition, so a timeout fails there. Outcomes are checked
 * on the screens, in MainActivity's static lists, in the device database and in the Cameras and
 * Cloud records.
 */
package com.talvelio.iShareCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.Cameras;
import standin.Cloud;

import com.talvelio.iShareCamera.api.DeviceApi;

/**
 * Jobs of adding cameras (LAN list, manual, QR code, Wi-Fi setup), the LAN screen and editing a
 * camera, run from the app's start with the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {

	/** The Wi-Fi setup screen, driven through its pause and restart. */
	private ActivityController wifiScreen;

	/**
	 * Runs before every test, so each one starts from the same camera and account setup whatever
	 * the test before it changed.
	 */
	@Before
	public void setUp() {
		TestApp.startStandIns();
		// Tests that need the phone on a camera's access point switch this on themselves; the
		// default here is the home network.
		TestApp.setPhoneOnCameraAp(false);
	}

	/**
	 * Only the Wi-Fi setup screen is built with a controller, so only it has to be taken down
	 * here; the other screens are opened through TestApp.
	 */
	@After
	public void tearDown() {
		// Null in every test that never called openWifiScreen; the pause, stop, destroy order
		// follows the activity lifecycle, which must pass through pause and stop before destroy.
		if (wifiScreen != null)
			wifiScreen.pause().stop().destroy();
	}

	/**
	 * Looks up the app's string resource, so assertions compare against whatever text the app
	 * shows rather than a copy typed into the test.
	 */
	private static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	/**
	 * Fails at once when the screen started nothing; otherwise the started intent is turned into a
	 * running activity by TestApp.open.
	 */
	private static Activity open(Activity from) {
		Intent next = TestApp.waitForStarted(from);
		assertNotNull(next);
		return TestApp.open(next);
	}

	/** Hands a finished screen's result back to the screen that started it, as Android would. */
	private static void returnResult(Activity parent, Activity child) {
		// Polls for at most 500 rounds of TestApp.run(20) because the child may finish only after
		// background work, such as a cloud reply, completes.
		for (int i = 0; i < 500 && !child.isFinishing(); i++)
			TestApp.run(20);
		assertTrue(child.isFinishing());
		// The child's own intent stands for the request that launched it, so the parent's
		// onActivityResult receives the child's code and data for it.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void waitForToast(String expected) {
		// The latest toast is compared, not any toast, so an earlier message on screen does not
		// end the wait.
		for (int i = 0; i < 500 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++)
			TestApp.run(20);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads the message of the most recent AlertDialog; a test calls this right after a click, so
	 * an older dialog would give the wrong text.
	 */
	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Buttons are disabled while their work runs; waiting for them to come back on is how the
	 * tests tell a search or request has ended.
	 */
	private static void waitEnabled(View view) {
		for (int i = 0; i < 500 && !view.isEnabled(); i++)
			TestApp.run(20);
		assertTrue(view.isEnabled());
	}

	/**
	 * Sets the field directly; no key events are sent, so only the text content matters to the
	 * screen that reads it.
	 */
	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** The list footer row of the camera list opens the add screen, which searches the LAN. */
	private static AddDeviceMainActivity openAddScreen(MainActivity main) {
		// The list has one row per camera and a footer after them, so position cameras.size() is
		// the footer: with two cameras it is position 2.
		ListView list = (ListView) main.findViewById(R.id.lstCameraList);
		list.getOnItemClickListener().onItemClick(list, null, MainActivity.cameras.size(), 0);
		AddDeviceMainActivity add = (AddDeviceMainActivity) open(main);
		// The refresh button is enabled again only when the first LAN search has ended, so the
		// returned screen already holds its results.
		waitEnabled(add.findViewById(R.id.btnRefresh));
		return add;
	}

	/**
	 * Linear search of the shared camera list by exact serial number; null when the camera is not
	 * listed, which the polling loop in assertRegistered relies on.
	 */
	private static CameraInfo camera(String sn) {
		for (int i = 0; i < MainActivity.cameras.size(); i++)
			if (MainActivity.cameras.get(i).serialNumber.equals(sn))
				return MainActivity.cameras.get(i);
		return null;
	}

	/**
	 * The comparison starts from the wanted serial, so a connection whose serial is still null is
	 * skipped instead of failing.
	 */
	private static CameraDevice connection(String sn) {
		for (int i = 0; i < MainActivity.connections.size(); i++)
			if (sn.equals(((CameraDevice) MainActivity.connections.get(i)).getSerialNumber()))
				return (CameraDevice) MainActivity.connections.get(i);
		return null;
	}

	/**
	 * Walks the account's camera bindings as held by Cloud and returns the one for this serial, or
	 * null; the tests use null to show a refused camera was not bound.
	 */
	private static Cloud.Binding binding(String user, String sn) {
		for (Iterator i = Cloud.camerasOf(user).iterator(); i.hasNext();) {
			Cloud.Binding b = (Cloud.Binding) i.next();
			if (b.sn.equals(sn))
				return b;
		}
		return null;
	}

	/** The added camera is in the camera list, the database and the account on the cloud. */
	private static void assertRegistered(MainActivity main, String sn, String name) {
		// Registration reaches the camera list only after the result is handed back, so this waits
		// up to 100 rounds for the row to appear.
		for (int i = 0; i < 100 && camera(sn) == null; i++)
			TestApp.run(20);
		// The demo account starts with two cameras, so one added camera makes three; a duplicate
		// row would make this fail.
		assertEquals(3, MainActivity.cameras.size());
		assertEquals(name, camera(sn).name);
		// The database gives a positive id only for a stored serial, so this proves the camera was
		// written locally as well as listed.
		assertTrue(new DeviceDatabase(main).getDeviceIdBySn(sn) > 0);
		assertEquals(name, binding("demo", sn).name);
	}

	/**
	 * Of the LAN cameras only ISC1000003 is listed, with its address in the row text, so cameras
	 * already on the account are left out of the results.
	 */
	@Test
	public void addScreenListsNewLanCamerasAndRefreshes() {
		MainActivity main = TestApp.loginAsDemo();
		AddDeviceMainActivity add = openAddScreen(main);
		ListView found = (ListView) add.findViewById(R.id.lstSearchResult);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("ISC1000003", ((DeviceInfo) found.getAdapter().getItem(0)).serialNumber);
		TextView row = (TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.uid);
		assertEquals("Camera 192.168.0.103", row.getText().toString());

		// On the camera's access point that camera is found too, at 192.168.1.1, and left out.
		TestApp.setPhoneOnCameraAp(true);
		// During a refresh the list is hidden and the button disabled; both come back when the
		// search ends.
		Button refresh = (Button) add.findViewById(R.id.btnRefresh);
		refresh.performClick();
		assertEquals(View.GONE, found.getVisibility());
		assertFalse(refresh.isEnabled());
		waitEnabled(refresh);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals(View.VISIBLE, found.getVisibility());
	}

	/**
	 * Picking a found camera opens a dialog filled with a proposed name; saving with the camera's
	 * password ends the add screen and the camera list takes over.
	 */
	@Test
	public void addFoundCameraRegistersItWithItsSession() {
		MainActivity main = TestApp.loginAsDemo();
		AddDeviceMainActivity add = openAddScreen(main);
		((ListView) add.findViewById(R.id.lstSearchResult)).performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.edtName);
		assertEquals("Camera1", name.getText().toString());
		((EditText) dialog.findViewById(R.id.edtPassword)).setText("cam3pass");
		dialog.findViewById(R.id.btnSave).performClick();
		returnResult(main, add);
		assertRegistered(main, "ISC1000003", "Camera1");
		// The UID comes from the LAN search result, not from the user, so this checks it travelled
		// through the save.
		assertEquals("ISCUID00000000000003", camera("ISC1000003").uid);
		// The camera list creates a connection for the new camera; it reaches the connected state
		// only with the password typed in the dialog.
		CameraDevice session = connection("ISC1000003");
		for (int i = 0; i < 200 && !session.isSessionConnected(); i++)
			TestApp.run(20);
		assertTrue(session.isSessionConnected());
	}

	/**
	 * Two refusals in turn: a name the account already uses, then a serial another account owns;
	 * the screen stays open after each.
	 */
	@Test
	public void addFoundCameraShowsTheCloudRefusals() {
		MainActivity main = TestApp.loginAsDemo();
		AddDeviceMainActivity add = openAddScreen(main);
		ListView found = (ListView) add.findViewById(R.id.lstSearchResult);
		found.performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtName)).setText("Garden");
		dialog.findViewById(R.id.btnSave).performClick();
		// The name Garden is refused before the camera is bound, so the user can retry from the
		// same screen.
		waitForToast(text(R.string.device_name_exist));
		assertFalse(add.isFinishing());

		// Binding the camera to another account on Cloud first makes the demo account's own
		// request for it fail.
		assertTrue(new DeviceApi().insertDevice("alice", "alice123", "ISC1000003", "M1000003", "Porch", "cam3pass").isSuccess());
		found.performItemClick(null, 0, 0);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnSave).performClick();
		waitForToast(text(R.string.msg_camera_exist));
		assertFalse(add.isFinishing());
		// The refused camera is not bound to the demo account at all.
		assertEquals(null, binding("demo", "ISC1000003"));
	}

	/**
	 * The add-device button of the LAN add screen opens the manual entry screen.
	 */
	private static AddDeviceActivity openManualScreen(AddDeviceMainActivity add) {
		add.findViewById(R.id.btnAddDevice).performClick();
		return (AddDeviceActivity) open(add);
	}

	/**
	 * The manual screen proposes the same default name as the found-camera dialog; all four fields
	 * are filled before OK.
	 */
	@Test
	public void manualAddRegistersTheCamera() {
		MainActivity main = TestApp.loginAsDemo();
		AddDeviceMainActivity add = openAddScreen(main);
		AddDeviceActivity manual = openManualScreen(add);
		assertEquals("Camera1", ((EditText) manual.findViewById(R.id.edtNickName)).getText().toString());
		type(manual, R.id.edtNickName, "Porch");
		type(manual, R.id.edtSN, "ISC1000003");
		type(manual, R.id.edtMatch, "M1000003");
		type(manual, R.id.edtSecurityCode, "cam3pass");
		manual.findViewById(R.id.btnOK).performClick();
		// The success toast is shown before the screen finishes, so waiting for it also waits for
		// the cloud reply.
		waitForToast(text(R.string.tips_add_camera_ok));
		// Two results travel back: the manual screen to the add screen, then the add screen to the
		// camera list.
		returnResult(add, manual);
		returnResult(main, add);
		assertRegistered(main, "ISC1000003", "Porch");
		// The security code typed on the manual screen becomes the camera's view password.
		assertEquals("cam3pass", camera("ISC1000003").viewPassword);
	}

	/**
	 * Each click checks one missing field at a time in the order name, serial, match id, so each
	 * assertion sees the first gap left.
	 */
	@Test
	public void manualAddChecksItsFieldsAndShowsTheCloudRefusal() {
		MainActivity main = TestApp.loginAsDemo();
		AddDeviceActivity manual = openManualScreen(openAddScreen(main));
		View ok = manual.findViewById(R.id.btnOK);
		type(manual, R.id.edtNickName, "");
		ok.performClick();
		assertEquals(text(R.string.tips_camera_name), alertMessage());
		type(manual, R.id.edtNickName, "Porch");
		ok.performClick();
		assertEquals(text(R.string.tips_camera_sn), alertMessage());
		type(manual, R.id.edtSN, "ISC1000003");
		ok.performClick();
		assertEquals(text(R.string.tips_camera_matchid), alertMessage());
		// A lowercase form of a serial already on the account is refused as existing, without a
		// cloud request.
		type(manual, R.id.edtSN, "isc1000001");
		type(manual, R.id.edtMatch, "M1000001");
		ok.performClick();
		assertEquals(text(R.string.msg_camera_exist), alertMessage());
		type(manual, R.id.edtSN, "ISC1000003");
		// A match id that does not belong to the serial is refused by Cloud, shown as a toast, and
		// nothing is bound.
		type(manual, R.id.edtMatch, "M9999999");
		ok.performClick();
		waitForToast(text(R.string.msg_camera_not_authorized));
		assertFalse(manual.isFinishing());
		assertEquals(null, binding("demo", "ISC1000003"));
	}

	/**
	 * Registering an activity for the SCAN action makes the package manager report a scanner, so
	 * the button starts the scan instead of offering a download.
	 */
	@Test
	public void scanOnTheManualScreenFillsTheSerialFromTheBarcodeScanner() {
		ResolveInfo scanner = new ResolveInfo();
		scanner.isDefault = true;
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN"), scanner);
		MainActivity main = TestApp.loginAsDemo();
		AddDeviceActivity manual = openManualScreen(openAddScreen(main));
		manual.findViewById(R.id.btnScan).performClick();
		// The started intent is read back to check the scan request asks for QR codes.
		Intent scan = shadowOf(manual).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		assertEquals("QR_CODE_MODE", scan.getStringExtra("SCAN_MODE"));
		// The scanner's result carries the text in SCAN_RESULT, which becomes the serial field.
		shadowOf(manual).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ISC1000003"));
		assertEquals("ISC1000003", ((EditText) manual.findViewById(R.id.edtSN)).getText().toString());
	}

	/**
	 * With no scanner installed, the button offers to download one; the download needs mounted
	 * storage.
	 */
	@Test
	public void scanWithoutBarcodeScannerOffersItsDownloadAndInstall() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = TestApp.loginAsDemo();
		AddDeviceActivity manual = openManualScreen(openAddScreen(main));
		manual.findViewById(R.id.btnScan).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.tips_no_barcode_scanner), shadowOf(offer).getMessage().toString());
		// Accepting the offer downloads the scanner and starts an ACTION_VIEW intent with the APK
		// MIME type, which asks Android to install the file.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = TestApp.waitForStarted(manual);
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data path points at the downloaded file, so it can be read back
		// from disk.
		File apk = new File(install.getData().getPath());
		assertTrue(apk.getName().startsWith("BarcodeScanner"));
		// The download is the stand-in's APK, a zip archive.
		assertEquals("PK", new String(java.nio.file.Files.readAllBytes(apk.toPath()), 0, 2, "ISO-8859-1"));
		// Without storage the offer ends in the code's toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// A second offer, now with storage removed, ends in the no-storage toast rather than an
		// install.
		manual.findViewById(R.id.btnScan).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Up to 100 rounds, as the toast follows the download attempt.
		for (int i = 0; i < 100 && !text(R.string.tips_no_sdcard).equals(ShadowToast.getTextOfLatestToast()); i++)
			TestApp.run(20);
		assertEquals(text(R.string.tips_no_sdcard), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The manual screen's search opens its own dialog; the adapter of the add screen is kept first
	 * to check later that this search leaves it alone.
	 */
	@Test
	public void lanSearchOnTheManualScreenFillsTheSerialWithThePickedCamera() {
		MainActivity main = TestApp.loginAsDemo();
		AddDeviceMainActivity add = openAddScreen(main);
		Object listed = add.resultList.getAdapter();
		AddDeviceActivity manual = openManualScreen(add);
		manual.findViewById(R.id.btnSearch).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView results = (ListView) dialog.findViewById(R.id.lstSearchResult);
		// The dialog opens at once; the search fills it when the LAN answers.
		assertEquals(0, results.getAdapter().getCount());
		// Unlike the add screen, this dialog lists all three LAN cameras, including those already
		// on the account.
		for (int i = 0; i < 250 && results.getAdapter().getCount() < 3; i++)
			TestApp.run(20);
		assertEquals(3, results.getAdapter().getCount());
		View row = results.getAdapter().getView(2, null, results);
		assertEquals("ISCUID00000000000003", ((TextView) row.findViewById(R.id.uid)).getText().toString());
		// Row 2 is the new camera: the dialog shows its UID and its LAN address.
		assertEquals("192.168.0.103", ((TextView) row.findViewById(R.id.ip)).getText().toString());
		// On the camera's access point a refresh finds that camera too.
		TestApp.setPhoneOnCameraAp(true);
		dialog.findViewById(R.id.btnRefresh).performClick();
		for (int i = 0; i < 250 && results.getAdapter().getCount() < 4; i++)
			TestApp.run(20);
		assertEquals(4, results.getAdapter().getCount());
		// Picking row 2 puts that row's UID, not its serial, into the serial field and closes the
		// dialog.
		results.performItemClick(null, 2, 2);
		assertEquals("ISCUID00000000000003", ((EditText) manual.findViewById(R.id.edtSN)).getText().toString());
		assertFalse(dialog.isShowing());
		// The add screen behind keeps the list of its own search.
		TestApp.run(100);
		// Same adapter object as before, so neither the dialog's search nor its refresh touched
		// the add screen's list.
		assertTrue(listed == add.resultList.getAdapter());
	}

	/** The phone's current Wi-Fi network name. */
	private static void setPhoneWifi(String ssid) {
		// Builds the connection info reported by the Wi-Fi manager; NetworkUtil.getWifiSsid reads
		// the SSID from this and strips any surrounding quotes.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(info);
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * Built with a controller instead of TestApp.open, so joinCameraAp can pause and restart the
	 * screen as a trip to the settings would.
	 */
	private AddDeviceByWifiActivity openWifiScreen(AddDeviceMainActivity add) {
		add.findViewById(R.id.btnOpenWifiStep).performClick();
		wifiScreen = Robolectric.buildActivity(AddDeviceByWifiActivity.class, shadowOf(add).getNextStartedActivity()).setup();
		return (AddDeviceByWifiActivity) wifiScreen.get();
	}

	/** From step 2, the user joins the camera's access point in the settings and comes back. */
	private PostWifiPasswordActivity joinCameraAp(AddDeviceByWifiActivity wifi) {
		// The screen sends the user to the system settings to join the camera's access point by
		// hand.
		wifi.findViewById(R.id.btnOpenWifiSet).performClick();
		assertEquals("android.settings.SETTINGS", shadowOf(wifi).getNextStartedActivity().getAction());
		wifiScreen.pause().stop();
		TestApp.setPhoneOnCameraAp(true);
		setPhoneWifi("IPCAM-1004");
		// Coming back on the camera's access point makes the screen start its work at once, shown
		// by the busy layout.
		wifiScreen.restart().resume();
		assertEquals(View.VISIBLE, visibility(wifi, R.id.llDoing));
		Intent postIntent = TestApp.waitForStarted(wifi);
		// The home network name is the one the phone had before joining the camera, HomeNet here;
		// the serial and match id come from the camera at the access point, IPCAM-1004.
		assertEquals("HomeNet", postIntent.getStringExtra("SSID"));
		assertEquals("ISC1000004", postIntent.getStringExtra("DeviceSN"));
		assertEquals("M1000004", postIntent.getStringExtra("MatchID"));
		// The next step asks for the home Wi-Fi password.
		return (PostWifiPasswordActivity) TestApp.open(postIntent);
	}

	/**
	 * Walks the whole Wi-Fi setup: step 1 and back, joining the camera's access point, sending the
	 * home password, then confirming on step 4.
	 */
	@Test
	public void wifiSetupGivesTheCameraTheHomeWifiAndRegistersIt() {
		setPhoneWifi("HomeNet");
		MainActivity main = TestApp.loginAsDemo();
		AddDeviceMainActivity add = openAddScreen(main);
		AddDeviceByWifiActivity wifi = openWifiScreen(add);
		// Continue and back swap the visible step layout, and only one step is visible at a time.
		wifi.findViewById(R.id.btnContinue).performClick();
		assertEquals(View.VISIBLE, visibility(wifi, R.id.llStep2));
		assertEquals(View.GONE, visibility(wifi, R.id.llStep1));
		wifi.findViewById(R.id.btnPre).performClick();
		assertEquals(View.VISIBLE, visibility(wifi, R.id.llStep1));
		assertEquals(View.GONE, visibility(wifi, R.id.llStep2));
		wifi.findViewById(R.id.btnContinue).performClick();
		PostWifiPasswordActivity post = joinCameraAp(wifi);
		assertTrue(((TextView) post.findViewById(R.id.txtStep3)).getText().toString().contains("HomeNet"));
		EditText pass = (EditText) post.findViewById(R.id.edtPassword);
		CheckBox show = (CheckBox) post.findViewById(R.id.cbViewPwd);
		// The checkbox switches the password field between shown and hidden text.
		show.setChecked(true);
		assertTrue(pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		show.setChecked(false);
		assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
		type(post, R.id.edtPassword, "homepass");
		// A confirmation that differs by one character is refused with a toast, and the send
		// button stays enabled for another try.
		type(post, R.id.edtConfirmPassword, "homepas");
		post.findViewById(R.id.btnPost).performClick();
		assertEquals(text(R.string.msg_password_confirm_error), ShadowToast.getTextOfLatestToast());
		assertTrue(post.findViewById(R.id.btnPost).isEnabled());
		type(post, R.id.edtConfirmPassword, "homepass");
		post.findViewById(R.id.btnPost).performClick();
		// While the password goes to the camera, the send button is disabled.
		assertFalse(post.findViewById(R.id.btnPost).isEnabled());
		Intent stepIntent = TestApp.waitForStarted(post);
		assertEquals(text(R.string.msg_input_wifi_password_succ), ShadowToast.getTextOfLatestToast());
		// The camera's stored settings now hold the home network name under NETWORK, WIFI, ESSID.
		assertEquals("HomeNet", Cameras.bySn("ISC1000004").settings.optJSONObject("NETWORK").optJSONObject("WIFI").optString("ESSID"));

		// The camera joins the home Wi-Fi; so does the phone, and Confirm registers the camera.
		AddDeviceByWifiStep4 step4 = (AddDeviceByWifiStep4) TestApp.open(stepIntent);
		// The phone leaves the camera's access point and rejoins HomeNet, as when the camera moves
		// to the home network.
		TestApp.setPhoneOnCameraAp(false);
		setPhoneWifi("HomeNet");
		step4.findViewById(R.id.btnConfirm).performClick();
		assertFalse(step4.findViewById(R.id.btnConfirm).isEnabled());
		// Four results travel back in order, from step 4 up to the camera list; each waits for its
		// child to finish.
		returnResult(post, step4);
		returnResult(wifi, post);
		returnResult(add, wifi);
		returnResult(main, add);
		// The camera is registered under the access point's SSID, IPCAM-1004, as its name.
		assertRegistered(main, "ISC1000004", "IPCAM-1004");
		// With the factory password the app keeps for it, the new camera's row connects.
		String connected = text(R.string.connstus_connected);
		// Up to 500 rounds for the new row's connection to report connected.
		for (int i = 0; i < 500 && !connected.equals(camera("ISC1000004").connectionStatus); i++)
			TestApp.run(20);
		assertEquals(connected, camera("ISC1000004").connectionStatus);
	}

	/**
	 * The camera keeps its access point when it cannot join the home Wi-Fi, so the phone stays on
	 * it and step 4 reports that rather than registering.
	 */
	@Test
	public void wrongHomeWifiPasswordLeavesThePhoneOnTheCameraApAndStepFourSaysSo() {
		setPhoneWifi("HomeNet");
		AddDeviceByWifiActivity wifi = openWifiScreen(openAddScreen(TestApp.loginAsDemo()));
		wifi.findViewById(R.id.btnContinue).performClick();
		PostWifiPasswordActivity post = joinCameraAp(wifi);
		// A password with a quote in it reaches the camera's settings unchanged.
		type(post, R.id.edtPassword, "wrong\"pass");
		type(post, R.id.edtConfirmPassword, "wrong\"pass");
		post.findViewById(R.id.btnPost).performClick();
		AddDeviceByWifiStep4 step4 = (AddDeviceByWifiStep4) open(post);
		assertEquals("wrong\"pass", Cameras.bySn("ISC1000004").settings.optJSONObject("NETWORK").optJSONObject("WIFI").optString("PASSWD"));
		// The camera cannot join the home Wi-Fi, so its access point stays and so does the phone.
		View confirm = step4.findViewById(R.id.btnConfirm);
		confirm.performClick();
		// Waits up to 4000 rounds, eight times the usual limit, because step 4 gives up only after
		// a longer wait for the phone to change networks.
		for (int i = 0; i < 4000 && !confirm.isEnabled(); i++)
			TestApp.run(20);
		assertEquals(text(R.string.msg_no_change_ap_alert), alertMessage());
		assertEquals(View.GONE, visibility(step4, R.id.llDoing));
		assertFalse(step4.isFinishing());
		// Nothing is registered on the cloud when step 4 ends this way.
		assertEquals(null, binding("demo", "ISC1000004"));
	}

	/**
	 * Losing the camera's access point before sending makes the send fail: the button comes back,
	 * the busy layout hides, and no next step opens.
	 */
	@Test
	public void wifiPasswordThatTheCameraDoesNotTakeLeavesTheScreenToRetry() {
		setPhoneWifi("HomeNet");
		AddDeviceByWifiActivity wifi = openWifiScreen(openAddScreen(TestApp.loginAsDemo()));
		wifi.findViewById(R.id.btnContinue).performClick();
		PostWifiPasswordActivity post = joinCameraAp(wifi);
		// The phone drops off the camera's access point before the camera answers.
		TestApp.setPhoneOnCameraAp(false);
		type(post, R.id.edtPassword, "homepass");
		type(post, R.id.edtConfirmPassword, "homepass");
		View send = post.findViewById(R.id.btnPost);
		send.performClick();
		waitEnabled(send);
		assertEquals(text(R.string.msg_input_wifi_password_fail), alertMessage());
		assertEquals(View.GONE, visibility(post, R.id.llDoing));
		assertEquals(null, shadowOf(post).getNextStartedActivity());
	}

	/**
	 * Going back while on the camera's access point asks before leaving; accepting shows a toast,
	 * opens the settings so the user can leave that network, and finishes the screen.
	 */
	@Test
	public void leavingWifiSetupOnTheCameraApSendsTheUserToTheWifiSettings() {
		setPhoneWifi("HomeNet");
		AddDeviceByWifiActivity wifi = openWifiScreen(openAddScreen(TestApp.loginAsDemo()));
		TestApp.setPhoneOnCameraAp(true);
		wifi.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.msg_exit_ap_setting_alert), shadowOf(exit).getMessage().toString());
		assertFalse(wifi.isFinishing());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the work that the dialog button posted run before the results are checked.
		TestApp.run(50);
		assertEquals(text(R.string.msg_connect_camera_ap), ShadowToast.getTextOfLatestToast());
		assertEquals("android.settings.SETTINGS", shadowOf(wifi).getNextStartedActivity().getAction());
		assertTrue(wifi.isFinishing());
	}

	/**
	 * The LAN list works without login: each row connects with a stored or default password, which
	 * fails for Camera3 until the user sets its own.
	 */
	@Test
	public void lanScreenChangesACameraPasswordAndOpensItsLiveView() {
		LoginActivity login = TestApp.launch();
		login.findViewById(R.id.txtViewLocalList).performClick();
		LanActivity lan = (LanActivity) open(login);
		ListView list = (ListView) lan.findViewById(R.id.lstCameraList);
		for (int i = 0; i < 500 && list.getAdapter().getCount() < 3; i++)
			TestApp.run(20);
		assertEquals(3, list.getAdapter().getCount());
		CameraInfo cam3 = (CameraInfo) list.getAdapter().getItem(2);
		assertEquals("Camera3", cam3.name);
		assertEquals("ISC1000003", cam3.serialNumber);
		// The default password is not the camera's: it is not ready, and a tap says so.
		String wrong = text(R.string.connstus_wrong_password);
		for (int i = 0; i < 500 && !wrong.equals(cam3.connectionStatus); i++)
			TestApp.run(20);
		assertEquals(wrong, cam3.connectionStatus);
		// A tap on a row that is not connected shows a failure toast and opens nothing.
		list.performItemClick(null, 2, 2);
		assertEquals(text(R.string.msg_connect_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(lan).getNextStartedActivity());

		// Long press, then item 0 of its menu, opens the password dialog for that row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtPassword)).setText("cam3pass");
		dialog.findViewById(R.id.btnOK).performClick();
		assertEquals(text(R.string.connstus_connecting), cam3.connectionStatus);
		// The new password is saved in shared preferences under the serial followed by _pwd, so
		// the list can use it again next time.
		assertEquals("cam3pass", lan.getSharedPreferences("iCloudCam_ShareName", Context.MODE_PRIVATE).getString("ISC1000003_pwd", null));
		String connected = text(R.string.connstus_connected);
		for (int i = 0; i < 500 && !connected.equals(cam3.connectionStatus); i++)
			TestApp.run(20);
		assertEquals(connected, cam3.connectionStatus);

		// Once connected, a tap opens the LAN live view with the row's serial, UID, session and
		// password.
		list.performItemClick(null, 2, 2);
		Intent live = shadowOf(lan).getNextStartedActivity();
		assertEquals(LanLiveViewActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("ISC1000003", live.getStringExtra("DeviceSN"));
		assertEquals("ISCUID00000000000003", live.getStringExtra("dev_uid"));
		assertEquals(cam3.getLanSession(), live.getStringExtra("session"));
		assertEquals("cam3pass", live.getStringExtra("view_pwd"));
		// Back from the live view, the row takes its last picture and channel.
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// The live view answers with the serial, a PNG snapshot and the channel last watched; the
		// row is found by serial.
		shadowOf(lan).receiveResult(live, Activity.RESULT_OK, new Intent().putExtra("dev_sn", "ISC1000003")
				.putExtra("snapshot", DeviceDatabase.compressToPng(shot)).putExtra("camera_channel", 1));
		assertEquals(1, cam3.cameraChannel);
		assertNotNull(cam3.snapshot);

		// Left and opened again, the screen keeps one session per row.
		lan.finish();
		login.findViewById(R.id.txtViewLocalList).performClick();
		list = (ListView) open(login).findViewById(R.id.lstCameraList);
		for (int i = 0; i < 500 && list.getAdapter().getCount() < 3; i++)
			TestApp.run(20);
		// Three sessions for three rows after leaving and opening the screen again, so the second
		// opening added none to the shared list.
		assertEquals(3, LanActivity.sessionList.size());
	}

	/**
	 * Long press on the first camera, then item 0 of its menu, opens the edit screen.
	 */
	private static EditDeviceActivity openEditScreen(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.lstCameraList);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		return (EditDeviceActivity) open(main);
	}

	/**
	 * The camera's admin password is changed in its settings first, so its connection can only
	 * come back once the edit saves the new one.
	 */
	@Test
	public void editCameraSavesNameAndPasswordAndReconnects() throws Exception {
		// The camera's password was changed on the camera; the app still has the old one.
		Cameras.bySn("ISC1000001").settings.getJSONObject("USER").getJSONObject("admin").put("PASSWD", "newpass");
		MainActivity main = TestApp.loginAsDemo();
		CameraDevice session = connection("ISC1000001");
		EditDeviceActivity edit = openEditScreen(main);
		EditText uid = (EditText) edit.findViewById(R.id.edtUID);
		assertEquals("ISCUID00000000000001", uid.getText().toString());
		// The UID is shown but cannot be edited.
		assertFalse(uid.isEnabled());
		assertEquals("Front Door", ((EditText) edit.findViewById(R.id.edtNickName)).getText().toString());
		View ok = edit.findViewById(R.id.btnOK);
		type(edit, R.id.edtNickName, "garden");
		ok.performClick();
		// The lowercase form of an existing name is refused with an alert before the length check.
		assertEquals(text(R.string.device_name_exist), alertMessage());
		type(edit, R.id.edtNickName, "P");
		ok.performClick();
		// A one-letter name is refused by the length check with a toast, and the screen stays
		// open.
		assertEquals(text(R.string.msg_device_name_len_error), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		type(edit, R.id.edtNickName, "Porch & Gate");
		type(edit, R.id.edtSecurityCode, "newpass");
		// Standard output is captured during the save so the test can search what was printed; the
		// finally block puts it back even if the wait fails.
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(log, true));
		try {
			ok.performClick();
			waitForToast(text(R.string.tips_edit_camera_ok));
		} finally {
			System.setOut(out);
		}
		// The new security code is not written to the log.
		assertFalse(log.toString().contains("newpass"));
		returnResult(main, edit);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Cloud holds the new name, with its ampersand, and the new view password.
		assertEquals("Porch & Gate", binding("demo", "ISC1000001").name);
		assertEquals("newpass", binding("demo", "ISC1000001").viewPassword);
		// The list row takes the new name only after the result is handed back and processed.
		TestApp.run(500);
		assertEquals("Porch & Gate", camera("ISC1000001").name);
		// The connection reconnects with the new password and so reaches the connected state.
		for (int i = 0; i < 200 && !session.isSessionConnected(); i++)
			TestApp.run(20);
		assertTrue(session.isSessionConnected());
	}

	/**
	 * The advanced button is enabled once the screen is ready; the settings screen it opens gets
	 * the serial, and its result can carry a new password.
	 */
	@Test
	public void editAdvancedOpensTheCameraSettingsAndTakesItsNewPassword() {
		MainActivity main = TestApp.loginAsDemo();
		EditDeviceActivity edit = openEditScreen(main);
		View advanced = edit.findViewById(R.id.btnAdvanced);
		waitEnabled(advanced);
		advanced.performClick();
		Intent settings = shadowOf(edit).getNextStartedActivity();
		assertEquals(AdvancedSettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("ISC1000001", settings.getStringExtra("dev_sn"));
		shadowOf(edit).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("need_reconnect", true)
				.putExtra("change_password", true).putExtra("new_password", "newpass"));
		// A result with change_password set puts new_password into the security code field.
		assertEquals("newpass", ((EditText) edit.findViewById(R.id.edtSecurityCode)).getText().toString());
		// Back reconnects the camera; the closed screen hears no more of its session.
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestApp.destroy(edit);
		// The button is disabled by hand after the screen is destroyed; if the closed screen still
		// reacted to the reconnect, it would be enabled again and the last assertion would fail.
		advanced.setEnabled(false);
		CameraDevice session = connection("ISC1000001");
		for (int i = 0; i < 200 && !session.isSessionConnected(); i++)
			TestApp.run(20);
		assertTrue(session.isSessionConnected());
		assertFalse(advanced.isEnabled());
	}
}
