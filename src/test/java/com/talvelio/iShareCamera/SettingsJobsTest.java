/*
 * Drives the camera settings screen and the firmware upgrade screen under Robolectric as a user
 * would, then checks what the screens show and what reached the camera record that Cameras.bySn
 * returns. Every test starts in setUp, which gives MainActivity a new Protocol, restores the
 * seeded state through TestApp.startStandIns and logs in as demo, so no test sees changes made by
 * another. openSettings walks from the camera list to the settings screen and polls until loaded
 * reports every panel filled. waitForToast and TestApp.run pump the main looper in real time, so
 * replies posted by background threads are handled before the assertions read them.
 */
package com.talvelio.iShareCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talvelio.iShareCamera.api.CloudApi;

import standin.Cameras;
import wsc.Protocol;
import standin.Cloud;

/**
 * Jobs of the camera settings screen (opened from the camera list through the edit screen) and of
 * the firmware upgrade, run with the stand-in cloud and cameras.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Serial of the camera at list position 0, which openSettings opens;
	 * openingSettingsFillsEveryPanelFromTheCamera asserts that the screen shows this serial.
	 */
	static final String SN = "ISC1000001";

	MainActivity main;

	@Before
	public void setUp() {
		// Screens left open by earlier tests stay listeners of the old protocol object.
		MainActivity.protocol = new Protocol();
		// Reset comes before logging in, so a password or setting changed by an earlier test, such
		// as door2024, is not what this test sees.
		TestApp.startStandIns();
		// loginAsDemo destroys the activities TestApp built earlier and disconnects every
		// CameraDevice in MainActivity.connections before launching again.
		main = TestApp.loginAsDemo();
	}

	/**
	 * Resolves a string resource, so toast and label checks compare against the app's own text
	 * rather than a literal.
	 */
	static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	/**
	 * Reads one object from the camera's live settings tree, for example setting("AVM", "VIDEO")
	 * for FLIP and MIRROR. A missing group makes optJSONObject return null, and the chained call
	 * then throws NullPointerException.
	 */
	static JSONObject setting(String group, String key) {
		return Cameras.bySn(SN).settings.optJSONObject(group).optJSONObject(key);
	}

	/**
	 * Polls up to 500 rounds of TestApp.run(20), at least about 10 s. showedToast matches any
	 * toast shown so far, not only the latest, so a toast shown earlier in the same test also
	 * counts unless ShadowToast.reset is called first.
	 */
	static void waitForToast(int res) {
		for (int i = 0; i < 500 && !ShadowToast.showedToast(text(res)); i++)
			TestApp.run(20);
		assertTrue(text(res), ShadowToast.showedToast(text(res)));
	}

	/**
	 * Looks the id up in the dialog, not the activity; an id missing from the dialog gives a
	 * NullPointerException.
	 */
	static void type(Dialog dialog, int id, String value) {
		((EditText) dialog.findViewById(id)).setText(value);
	}

	/**
	 * The screen fills its panels from several camera replies, so all must be in: the Wi-Fi list,
	 * a capacity above zero, every spinner enabled, prevMotion, prevAlarm and prevDropbox at zero
	 * or more, upgradeInfo set, and the vendor name shown.
	 */
	static boolean loaded(AdvancedSettingActivity settings) {
		return settings.wifiListLoaded && settings.sdCardCapacity > 0 && settings.videoFlipSpinner.isEnabled()
				&& settings.videoQualitySpinner.isEnabled() && settings.environmentSpinner.isEnabled()
				&& settings.recordingSpinner.isEnabled() && settings.prevMotion >= 0 && settings.prevAlarm >= 0
				&& settings.prevDropbox >= 0 && settings.upgradeInfo != null
				&& "Stand-in".equals(settings.venderNameText.getText().toString());
	}

	/** Camera list → long press on CAM1 → Edit → Advanced; returns the settings screen once filled. */
	AdvancedSettingActivity openSettings() {
		ListView list = (ListView) main.findViewById(R.id.lstCameraList);
		// Calls the listener directly with position 0; no real view or row id is passed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Item 0 of the long-press dialog is Edit, which starts the edit screen.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// waitForStarted pumps the looper until the camera list has started its next activity;
		// open then builds and resumes that activity.
		Activity edit = TestApp.open(TestApp.waitForStarted(main));
		edit.findViewById(R.id.btnAdvanced).performClick();
		// The cast fails if Advanced starts anything other than AdvancedSettingActivity.
		AdvancedSettingActivity settings = (AdvancedSettingActivity) TestApp.open(TestApp.waitForStarted(edit));
		// Up to 500 rounds of 20 ms for every camera reply to arrive.
		for (int i = 0; i < 500 && !loaded(settings); i++)
			TestApp.run(20);
		assertTrue(loaded(settings));
		// Lets callbacks already posted run before the test starts changing widgets.
		TestApp.run(50);
		return settings;
	}

	@Test
	public void openingSettingsFillsEveryPanelFromTheCamera() {
		AdvancedSettingActivity s = openSettings();
		assertEquals("HomeNet", s.wifiSsidText.getText().toString());
		assertEquals(text(R.string.tips_wifi_connected), s.wifiStatusText.getText().toString());
		// These are spinner positions, not camera values; the save test shows that quality
		// position 0 is stored as VIDEOFORMAT 1.
		assertEquals(2, s.videoQualitySpinner.getSelectedItemPosition());
		assertEquals(0, s.videoFlipSpinner.getSelectedItemPosition());
		assertEquals(0, s.environmentSpinner.getSelectedItemPosition());
		assertEquals(1, s.recordingSpinner.getSelectedItemPosition());
		assertTrue(s.motionCheckBox.isChecked());
		assertFalse(s.emailCheckBox.isChecked());
		assertFalse(s.dropboxCheckBox.isChecked());
		assertEquals("demo@example.com", s.emailToEdit.getText().toString());
		assertEquals("IPCAM-100", s.deviceModelText.getText().toString());
		assertEquals("7600 MB", s.storageTotalText.getText().toString());
		assertEquals("5100 MB", s.storageFreeText.getText().toString());
		assertEquals(View.VISIBLE, s.formatSdPanel.getVisibility());
		assertEquals(SN, ((TextView) s.findViewById(R.id.txtDeviceSN)).getText().toString());
		assertEquals("M1000001", ((TextView) s.findViewById(R.id.txtMatchID)).getText().toString());
		// The seeded firmware is older than the latest release, so the upgrade is offered; after
		// upgrading, the firmware test sees msg_no_upgrade instead.
		assertEquals(text(R.string.msg_request_upgrade), s.upgradeInfoText.getText().toString());
		assertEquals(View.VISIBLE, s.upgradeButton.getVisibility());
	}

	@Test
	public void saveSendsTheChangesToTheCameraAndConfirms() throws Exception {
		AdvancedSettingActivity s = openSettings();
		// Dropbox upload without a linked account sends the user to link it first.
		s.dropboxCheckBox.setChecked(true);
		// Checking the box starts DropboxActivity at once; getNextStartedActivity also removes
		// that intent from the shadow's queue.
		assertEquals(DropboxActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.findViewById(R.id.btnOK).performClick();
		assertEquals(text(R.string.msg_dropbox_must_authorize), ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		// Unchecked again so the later OK is not refused for the missing link.
		s.dropboxCheckBox.setChecked(false);
		// Nothing is applied while the phone is on a camera's own access point.
		TestApp.setPhoneOnCameraAp(true);
		s.findViewById(R.id.btnOK).performClick();
		assertEquals(text(R.string.msg_connect_camera_ap), ShadowToast.getTextOfLatestToast());
		// Back on the home Wi-Fi for the save that is meant to succeed.
		TestApp.setPhoneOnCameraAp(false);

		// Worked mapping: quality position 0 becomes VIDEOFORMAT 1 and streamQuality 1, flip
		// position 3 sets both FLIP and MIRROR to 1, and recording position 2 becomes recordMode
		// 2.
		s.videoQualitySpinner.setSelection(0);
		s.videoFlipSpinner.setSelection(3);
		s.environmentSpinner.setSelection(1);
		s.recordingSpinner.setSelection(2);
		s.motionCheckBox.setChecked(false);
		s.findViewById(R.id.btnOK).performClick();
		waitForToast(R.string.msg_camera_settings_save_succ);
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		// Read from Cameras, not from the screen, so the checks prove the values reached the
		// camera.
		JSONObject avm = Cameras.bySn(SN).settings.getJSONObject("AVM");
		assertEquals(1, avm.getInt("VIDEOFORMAT"));
		assertEquals(1, avm.getJSONObject("VIDEO").getInt("FLIP"));
		assertEquals(1, avm.getJSONObject("VIDEO").getInt("MIRROR"));
		assertEquals(0, avm.getJSONObject("MOTION").getInt("EN"));
		assertEquals(1, Cameras.bySn(SN).streamQuality);
		assertEquals(2, Cameras.bySn(SN).recordMode);
	}

	@Test
	public void cancelAndBackLeaveTheCameraUnchanged() throws Exception {
		// Snapshot of the whole settings JSON as text; any key changed by Cancel or Back would
		// change this string.
		String before = Cameras.bySn(SN).settings.toString();
		AdvancedSettingActivity s = openSettings();
		s.environmentSpinner.setSelection(1);
		s.motionCheckBox.setChecked(false);
		s.findViewById(R.id.btnCancel).performClick();
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());

		s = openSettings();
		s.videoFlipSpinner.setSelection(2);
		// onKeyDown is called directly; the upgrade test instead goes through dispatchKeyEvent.
		s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(s.isFinishing());
		// Gives any request the finished screen might still send time to reach the camera before
		// comparing.
		TestApp.run(300);
		assertEquals(before, Cameras.bySn(SN).settings.toString());
	}

	@Test
	public void cameraPasswordIsCheckedThenChangedOnCameraCloudAndDatabase() {
		AdvancedSettingActivity s = openSettings();
		s.findViewById(R.id.btnModifySecurityCode).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// A wrong old password is checked against the camera's current password, cam1pass, before
		// new and confirm are compared.
		type(d, R.id.edtOldPassword, "wrong");
		type(d, R.id.edtNewPassword, "door2024");
		type(d, R.id.edtConfirmPassword, "door2024");
		d.findViewById(R.id.btnOK).performClick();
		assertEquals(text(R.string.tips_old_password_is_wrong), ShadowToast.getTextOfLatestToast());
		type(d, R.id.edtOldPassword, "cam1pass");
		type(d, R.id.edtConfirmPassword, "door2025");
		d.findViewById(R.id.btnOK).performClick();
		assertEquals(text(R.string.tips_new_passwords_do_not_match), ShadowToast.getTextOfLatestToast());
		type(d, R.id.edtConfirmPassword, "door2024");
		d.findViewById(R.id.btnOK).performClick();
		// After the dialog's OK only the camera has door2024; the cloud and the local database
		// change only through the screen's own OK below.
		waitForToast(R.string.msg_change_pwd_succ);
		assertEquals("door2024", Cameras.bySn(SN).password());

		// While the account password is changed on another phone, the cloud refuses the change.
		CloudApi cloud = new CloudApi();
		// A separate CloudApi changes the account password, as another phone would.
		assertTrue(cloud.modifyPassword("demo", "demo123", "other123").isSuccess());
		s.findViewById(R.id.btnOK).performClick();
		waitForToast(R.string.tips_modify_camera_password_fail);
		// The refused change leaves the device's viewPassword at the old value.
		assertEquals("cam1pass", s.device.viewPassword);
		// With the account password restored, the same OK now succeeds.
		assertTrue(cloud.modifyPassword("demo", "other123", "demo123").isSuccess());
		s.findViewById(R.id.btnOK).performClick();
		waitForToast(R.string.tips_modify_camera_password_succ);
		assertTrue(s.isFinishing());
		Intent result = shadowOf(s).getResultIntent();
		assertTrue(result.getBooleanExtra("change_password", false));
		assertEquals("door2024", result.getStringExtra("new_password"));
		// Only this camera's binding takes the new password; the account's other camera keeps
		// cam2pass.
		for (Iterator i = Cloud.camerasOf("demo").iterator(); i.hasNext();) {
			Cloud.Binding b = (Cloud.Binding) i.next();
			assertEquals(b.sn.equals(SN) ? "door2024" : "cam2pass", b.viewPassword);
		}
		// Reads the app's local device table directly, by serial.
		Cursor row = new DeviceDatabase(s).openReadableDatabase().query("device", new String[] { "view_pwd" },
				"device_sn = ?", new String[] { SN }, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals("door2024", row.getString(0));
		row.close();
	}

	@Test
	public void turnedSettingsScreenNoLongerTakesCameraReplies() {
		AdvancedSettingActivity s = openSettings();
		// Position 0 differs from the camera's value at position 2, so a reply handled by this
		// instance would set it back.
		s.videoQualitySpinner.setSelection(0);
		// Turning the phone makes a new screen, which asks the camera again.
		s.recreate();
		// Waits up to 100 rounds for the position to move; it must still be 0, so the instance s
		// held here did not apply the reply to the new request.
		for (int i = 0; i < 100 && s.videoQualitySpinner.getSelectedItemPosition() == 0; i++)
			TestApp.run(20);
		assertEquals(0, s.videoQualitySpinner.getSelectedItemPosition());
	}

	@Test
	public void wifiListShowsTheCameraNetworksAndJoinsOne() throws Exception {
		AdvancedSettingActivity s = openSettings();
		s.findViewById(R.id.btnManageWiFiNetworks).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		Spinner ssids = (Spinner) d.findViewById(R.id.spinWiFiSSID);
		assertEquals(3, ssids.getCount());
		assertEquals("Neighbour", ssids.getItemAtPosition(1));
		ssids.setSelection(1);
		// Selecting posts the item-selected callback; the looper run lets it fill the security and
		// signal fields for the chosen network.
		TestApp.run(50);
		assertEquals("WPA AES", ((TextView) d.findViewById(R.id.txtWiFiSecurity)).getText().toString());
		assertEquals("45 %", ((TextView) d.findViewById(R.id.txtWiFiSignal)).getText().toString());
		// The double quote checks that the password reaches the camera whole.
		type(d, R.id.edtWiFiPassword, "neighbour\"pass");
		d.findViewById(R.id.btnOK).performClick();
		// SSID and connecting status are shown at once, before the camera's success toast.
		assertEquals("Neighbour", s.wifiSsidText.getText().toString());
		assertEquals(text(R.string.tips_wifi_connecting), s.wifiStatusText.getText().toString());
		waitForToast(R.string.msg_set_wifi_succ);
		JSONObject wifi = setting("NETWORK", "WIFI");
		assertEquals("Neighbour", wifi.getString("ESSID"));
		assertEquals("neighbour\"pass", wifi.getString("PASSWD"));
	}

	@Test
	public void formatSdCardAsksFirstThenEmptiesTheCard() {
		assertFalse(Cameras.bySn(SN).recordings.isEmpty());
		AdvancedSettingActivity s = openSettings();
		s.findViewById(R.id.btnFormatSDCard).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Negative cancels; the run gives any stray request time to reach the camera, and the
		// recordings must still be there.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestApp.run(300);
		assertFalse(Cameras.bySn(SN).recordings.isEmpty());
		s.findViewById(R.id.btnFormatSDCard).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast(R.string.tips_format_sdcard_success);
		assertTrue(Cameras.bySn(SN).recordings.isEmpty());
	}

	@Test
	public void flipAndMirrorButtonsTurnTheImage() throws Exception {
		AdvancedSettingActivity s = openSettings();
		// Starting from the seeded values, flip gives FLIP 1 and MIRROR 0; the mirror press then
		// gives FLIP 0 and MIRROR 1, so it also clears FLIP.
		s.findViewById(R.id.btnFlip).performClick();
		waitForToast(R.string.msg_set_filp_mirror_succ);
		assertEquals(1, setting("AVM", "VIDEO").getInt("FLIP"));
		assertEquals(0, setting("AVM", "VIDEO").getInt("MIRROR"));
		// Without the reset the next waitForToast would match the first toast at once.
		ShadowToast.reset();
		s.findViewById(R.id.btnMirror).performClick();
		waitForToast(R.string.msg_set_filp_mirror_succ);
		assertEquals(0, setting("AVM", "VIDEO").getInt("FLIP"));
		assertEquals(1, setting("AVM", "VIDEO").getInt("MIRROR"));
		// Flip and mirror are applied directly and leave the screen open, unlike OK.
		assertFalse(s.isFinishing());
	}

	@Test
	public void smtpDialogChecksSendsATestMailAndSaves() throws Exception {
		AdvancedSettingActivity s = openSettings();
		// Mail settings stay disabled while the seeded email option is off.
		assertFalse(s.emailSettingButton.isEnabled());
		s.emailCheckBox.setChecked(true);
		s.emailSettingButton.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("smtp.example.com", ((EditText) d.findViewById(R.id.smtp_server)).getText().toString());
		assertEquals("25", ((EditText) d.findViewById(R.id.smtp_port)).getText().toString());
		assertEquals("cam1", ((EditText) d.findViewById(R.id.smtp_user)).getText().toString());
		// An empty user makes Test show an alert instead of sending.
		type(d, R.id.smtp_user, "");
		d.findViewById(R.id.btnTest).performClick();
		assertEquals(text(R.string.tips_server_etcinfo_empty),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		type(d, R.id.smtp_user, "cam1@example.com");
		d.findViewById(R.id.btnTest).performClick();
		// The latest dialog is now the one showing the test-mail state.
		Dialog wait = ShadowDialog.getLatestDialog();
		TextView state = (TextView) wait.findViewById(R.id.txt_testmail);
		// Waits up to 600 rounds while s.task, the sending thread, is alive; the loop also ends
		// when task is null.
		for (int i = 0; i < 600 && s.task != null && s.task.isAlive(); i++)
			TestApp.run(20);
		// Lets the thread's last post update the text and close the dialog.
		TestApp.run(50);
		assertEquals(text(R.string.tips_testemail_ok), state.getText().toString());
		assertFalse(wait.isShowing());

		d.findViewById(R.id.btnOK).performClick();
		waitForToast(R.string.msg_set_email_succ);
		JSONObject email = setting("NETWORK", "EMAIL");
		assertEquals("smtp://smtp.example.com", email.getString("SERVER"));
		assertEquals("cam1@example.com", email.getString("SENDER"));
		assertEquals("demo@example.com", email.getString("RECIEVER"));
	}

	@Test
	public void testMailReportsFailureWhenTheCameraCannotSend() {
		AdvancedSettingActivity s = openSettings();
		s.emailCheckBox.setChecked(true);
		s.emailSettingButton.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Unlike the previous test, the seeded fields are sent unchanged, and the send is expected
		// to fail.
		d.findViewById(R.id.btnTest).performClick();
		TextView state = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_testmail);
		for (int i = 0; i < 600 && s.task != null && s.task.isAlive(); i++)
			TestApp.run(20);
		TestApp.run(50);
		assertEquals(text(R.string.tips_testemail_failure), state.getText().toString());
	}

	@Test
	public void cameraWithoutMailServerGetsTheAccountSender() throws Exception {
		// Blanks the camera's own server, user and port before the screen reads them.
		setting("NETWORK", "EMAIL").put("SERVER", "").put("USER", "").put("PORT", 0);
		AdvancedSettingActivity s = openSettings();
		// helper.smtpServer starts empty and is filled later; the loop waits up to 250 rounds of
		// 20 ms.
		for (int i = 0; i < 250 && s.helper.smtpServer.length() == 0; i++)
			TestApp.run(20);
		s.emailCheckBox.setChecked(true);
		s.emailSettingButton.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// With the camera's fields blank, the dialog shows the account's sender settings instead.
		assertEquals("smtp.videoservice.example", ((EditText) d.findViewById(R.id.smtp_server)).getText().toString());
		assertEquals("25", ((EditText) d.findViewById(R.id.smtp_port)).getText().toString());
		assertEquals("alerts@videoservice.example", ((EditText) d.findViewById(R.id.smtp_user)).getText().toString());
		assertEquals("alertmail", ((EditText) d.findViewById(R.id.smtp_passwd)).getText().toString());
	}

	@Test
	public void firmwareCheckOffersTheUpgradeAndShowsItsProgress() {
		AdvancedSettingActivity s = openSettings();
		// The button starts UpgradeActivity with the current and latest versions; each extra joins
		// two versions with ##.
		s.upgradeButton.performClick();
		Intent intent = shadowOf(s).getNextStartedActivity();
		assertEquals("2.1.9.5##3.0.5", intent.getStringExtra("CVer"));
		assertEquals("3.0.8##2.1.9.8", intent.getStringExtra("LVer"));
		UpgradeActivity upgrade = (UpgradeActivity) TestApp.open(intent);
		assertEquals(SN, ((TextView) upgrade.findViewById(R.id.tvDevSN)).getText().toString());
		// Back during the upgrade asks first; Cancel stays on the screen.
		upgrade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both down and up are sent, so the upgrade screen's Back handling runs and shows its
		// confirm dialog.
		upgrade.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(upgrade.isFinishing());
		boolean sawProgress = false;
		// Polls up to 1000 rounds; sawProgress is set if any round catches a middle percent whose
		// status text is txt_upgrading filled with that percent, such as 45%.
		for (int i = 0; i < 1000 && upgrade.percent < 100; i++) {
			TestApp.run(20);
			sawProgress |= upgrade.percent > 0 && upgrade.percent < 100
					&& upgrade.statusView.getText().toString().equals(String.format(text(R.string.txt_upgrading), upgrade.percent + "%"));
		}
		TestApp.run(50);
		assertTrue(sawProgress);
		assertEquals(100, upgrade.progressBar.getProgress());
		assertEquals(text(R.string.txt_upgrade_ok), upgrade.statusView.getText().toString());
		assertEquals("2.1.9.8", Cameras.bySn(SN).version);
		assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());

		// Hands the upgrade's result intent back to the settings screen, as Android does on
		// return.
		shadowOf(s).receiveResult(intent, Activity.RESULT_OK, shadowOf(upgrade).getResultIntent());
		assertEquals(View.GONE, s.upgradeButton.getVisibility());
		assertEquals(text(R.string.msg_no_upgrade), s.upgradeInfoText.getText().toString());
		assertEquals("2.1.9.8", s.device.getVersion());
		// The upgraded camera is up to date.
		s = openSettings();
		assertEquals(text(R.string.msg_no_upgrade), s.upgradeInfoText.getText().toString());
		assertEquals(View.GONE, s.upgradeButton.getVisibility());
	}
}
