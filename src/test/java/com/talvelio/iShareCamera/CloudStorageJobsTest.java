package com.talvelio.iShareCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.dalneza.Fetcher;
import com.dropbox.client2.DropboxAPI;
import com.talvelio.iShareCamera.api.ApiResult;
import com.talvelio.iShareCamera.api.CloudApi;
import com.talvelio.iShareCamera.api.DropboxInfo;

import standin.Cameras;
import wsc.Protocol;

/**
 * Jobs of the Dropbox and Baidu screens: linking the account, its token on the phone, the cloud
 * and the cameras, and the per-camera upload switches.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageJobsTest {

	/**
	 * Camera whose NETWORK settings cameraSetting reads; the second camera, ISC1000002, is only
	 * checked directly once.
	 */
	static final String SN = "ISC1000001";

	MainActivity main;
	/**
	 * Raw list of ActivityController, appended to by open and walked in opening order by tearDown.
	 */
	List controllers = new ArrayList();

	@Before
	public void setUp() {
		// Screens left open by earlier tests stay listeners of the old protocol object.
		MainActivity.protocol = new Protocol();
		TestApp.startStandIns();
		main = TestApp.loginAsDemo();
	}

	/** The screens end as Android ends them, so their listeners leave the shared protocol. */
	@After
	public void tearDown() {
		// pause, stop, destroy is the order Android uses, so each screen's own teardown code runs
		// as it would on a device.
		for (int i = 0; i < controllers.size(); i++)
			((ActivityController) controllers.get(i)).pause().stop().destroy();
	}

	static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("iCloudCam_ShareName", Context.MODE_PRIVATE);
	}

	/**
	 * Polls up to 500 rounds of TestApp.run(20), stopping as soon as the toast has been shown; if
	 * it never appears, the assert fails with the expected text as its message.
	 */
	static void waitForToast(String expected) {
		for (int i = 0; i < 500 && !ShadowToast.showedToast(expected); i++)
			TestApp.run(20);
		assertTrue(expected, ShadowToast.showedToast(expected));
	}

	/**
	 * optJSONObject returns null for a missing key, so callers chaining getInt or optString on the
	 * result throw NullPointerException when the camera has no such section.
	 */
	static JSONObject cameraSetting(String key) {
		return Cameras.bySn(SN).settings.optJSONObject("NETWORK").optJSONObject(key);
	}

	/** Opens the screen an options-menu item or a camera menu row starts, keeping its controller. */
	ActivityController open(Intent intent) throws Exception {
		// Only explicit intents work here: the class comes from the intent's component.
		Class cls = Class.forName(intent.getComponent().getClassName());
		ActivityController controller = Robolectric.buildActivity(cls, intent);
		// setup runs the screen through create, start and resume, so its first checks (toasts,
		// remark text) have already begun when the test reads it.
		controller.setup();
		controllers.add(controller);
		return controller;
	}

	ActivityController fromOptions(int item) throws Exception {
		// Only the item id is set on the synthetic menu item; the started intent is then read back
		// from main's shadow.
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, item, 0, 0, ""));
		return open(shadowOf(main).getNextStartedActivity());
	}

	ActivityController fromCameraMenu(int row) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.lstCameraList);
		// Long-presses the row at position 0, whichever camera is listed first; the press should
		// leave a menu dialog, whose row is clicked next.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(row);
		return open(shadowOf(main).getNextStartedActivity());
	}

	/** The user leaves for the sign-in page and comes back. */
	static void returnTo(ActivityController controller) {
		// This lifecycle sequence makes the screen run its restart and resume code, where the
		// returned sign-in is picked up.
		controller.pause().stop().restart().start().resume();
	}

	/** Options menu → Dropbox → Link; returns the screen once the token is saved. */
	DropboxActivity linkDropbox() throws Exception {
		ActivityController controller = fromOptions(5);
		DropboxActivity dropbox = (DropboxActivity) controller.get();
		// With no token stored, the screen toasts not-set and shows setButton, which starts the
		// sign-in.
		waitForToast(text(R.string.msg_dropbox_fail_not_set));
		assertEquals(View.VISIBLE, dropbox.setButton.getVisibility());
		dropbox.setButton.performClick();
		returnTo(controller);
		waitForToast(text(R.string.msg_dropbox_reauth_succ));
		return dropbox;
	}

	@Test
	public void dropboxLinkAndUnlinkReachPhoneCloudAndCameras() throws Exception {
		DropboxActivity dropbox = linkDropbox();
		// The saved token pair lives under ACCESS_KEY and ACCESS_SECRET.
		String key = prefs().getString("ACCESS_KEY", null);
		String secret = prefs().getString("ACCESS_SECRET", null);
		assertNotNull(key);
		assertEquals(text(R.string.msg_dropbox_authorized), dropbox.remarkText.getText().toString());
		// The cloud record for demo/demo123 must hold the same key and secret as the phone.
		ApiResult cloud = new CloudApi().getDropboxInfo("demo", "demo123");
		assertEquals(key, ((DropboxInfo) cloud.getData()).getToken());
		assertEquals(secret, ((DropboxInfo) cloud.getData()).getTokenSecret());
		// Cameras receive the token asynchronously, so this polls up to 250 rounds before
		// asserting.
		for (int i = 0; i < 250 && !key.equals(cameraSetting("DROPBOX").optString("ACCESS")); i++)
			TestApp.run(20);
		assertEquals(key, cameraSetting("DROPBOX").optString("ACCESS"));
		// Each camera gets the token in its own message: the second may come a little later.
		for (int i = 0; i < 250 && !secret.equals(Cameras.bySn("ISC1000002").settings.getJSONObject("NETWORK").getJSONObject("DROPBOX").optString("SECURITY")); i++)
			TestApp.run(20);
		assertEquals(secret, Cameras.bySn("ISC1000002").settings.getJSONObject("NETWORK").getJSONObject("DROPBOX").getString("SECURITY"));
		// Linking only hands out the token; EN stays 0, so uploads remain off until a per-camera
		// switch turns them on.
		assertEquals(0, cameraSetting("DROPBOX").getInt("EN"));

		// Unlinking clears the phone's key, disables the cloud record and empties ACCESS on the
		// camera.
		dropbox.deleteButton.performClick();
		waitForToast(text(R.string.msg_dropbox_del_succ));
		assertNull(prefs().getString("ACCESS_KEY", null));
		assertFalse(((DropboxInfo) new CloudApi().getDropboxInfo("demo", "demo123").getData()).isEnabled());
		// optString yields "" for a missing key as well, so the loop ends whether ACCESS was
		// blanked or removed.
		for (int i = 0; i < 250 && cameraSetting("DROPBOX").optString("ACCESS").length() > 0; i++)
			TestApp.run(20);
		assertEquals("", cameraSetting("DROPBOX").optString("ACCESS"));
	}

	@Test
	public void perCameraDropboxSwitchAsksToLinkFirstThenUploadsClips() throws Exception {
		// Camera menu row 2 opens DropboxSetting; with no token it toasts must_authorize and
		// starts DropboxActivity, which is read from the application's shadow.
		ActivityController first = fromCameraMenu(2);
		assertEquals(text(R.string.msg_dropbox_must_authorize), ShadowToast.getTextOfLatestToast());
		assertEquals(DropboxActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		linkDropbox();
		// Back from linking, the first screen lets the user switch upload.
		returnTo(first);
		assertTrue(((DropboxSetting) first.get()).findViewById(R.id.chkDropbox).isEnabled());
		DropboxSetting setting = (DropboxSetting) fromCameraMenu(2).get();
		CheckBox box = (CheckBox) setting.findViewById(R.id.chkDropbox);
		// A fresh setting screen enables its checkbox only once the camera's current setting has
		// loaded.
		for (int i = 0; i < 250 && !box.isEnabled(); i++)
			TestApp.run(20);
		// Unchecked because linking left EN at 0.
		assertFalse(box.isChecked());
		box.setChecked(true);
		setting.findViewById(R.id.btnSave).performClick();
		waitForToast(text(R.string.dropbox_set_succ));
		// Saving writes EN 1 and the phone's ACCESS_KEY into the camera's DROPBOX section.
		assertEquals(1, cameraSetting("DROPBOX").getInt("EN"));
		assertEquals(prefs().getString("ACCESS_KEY", null), cameraSetting("DROPBOX").getString("ACCESS"));
		long[] clip = (long[]) Cameras.bySn(SN).recordings.get(0);
		File day = new File(DropboxAPI.localFolder(), SN + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date(clip[0])));
		// day.list() is null until the folder exists, so both null and empty keep the loop
		// waiting.
		for (int i = 0; i < 500 && (day.list() == null || day.list().length == 0); i++)
			TestApp.run(20);
		assertTrue(day.list().length > 0);
	}

	@Test
	public void baiduSignInQuotaLogoutAndRemove() throws Exception {
		// Item 6 opens BaiduActivity; with no token its remark reads not-set once the first check
		// has run.
		ActivityController controller = fromOptions(6);
		BaiduActivity baidu = (BaiduActivity) controller.get();
		TestApp.run(50);
		assertEquals(text(R.string.msg_baidu_fail_not_set), baidu.remarkText.getText().toString());
		// Signing in stores BAIDU_ACCESS_KEY, sets the remark to authorized and shows the delete
		// button.
		baidu.setButton.performClick();
		TestApp.run(50);
		String token = prefs().getString("BAIDU_ACCESS_KEY", null);
		assertNotNull(token);
		assertEquals(text(R.string.msg_baidu_authorized), baidu.remarkText.getText().toString());
		assertEquals(View.VISIBLE, baidu.deleteButton.getVisibility());

		// Opening the screen again checks the stored token with a quota request.
		baidu = (BaiduActivity) fromOptions(6).get();
		// This second screen is polled until busy turns true; busy is still true when the remark
		// already reads authorized.
		for (int i = 0; i < 250 && !baidu.busy; i++)
			TestApp.run(20);
		assertTrue(baidu.busy);
		assertEquals(text(R.string.msg_baidu_authorized), baidu.remarkText.getText().toString());

		// Signing in again ends the old token first.
		baidu.resetButton.performClick();
		// The reset toasts "Logout true" and stores a different token; the Fetcher checks below
		// show the old token now fails and the new one answers with status 0.
		waitForToast("Logout true");
		String newToken = prefs().getString("BAIDU_ACCESS_KEY", null);
		assertNotNull(newToken);
		assertFalse(token.equals(newToken));
		Fetcher quota = new Fetcher();
		quota.setAccessToken(token);
		assertFalse(quota.fetch().info.status == 0);
		quota.setAccessToken(newToken);
		assertEquals(0, quota.fetch().info.status);
		// A token that was logged out shows as expired.
		prefs().edit().putString("BAIDU_ACCESS_KEY", token).commit();
		BaiduActivity expired = (BaiduActivity) fromOptions(6).get();
		for (int i = 0; i < 250 && expired.progressDialog.isShowing(); i++)
			TestApp.run(20);
		assertEquals(text(R.string.msg_baidu_token_not_login), expired.remarkText.getText().toString());

		// The delete goes through the screen opened first; it clears the key and shows setButton
		// again.
		baidu.deleteButton.performClick();
		waitForToast(text(R.string.msg_baidu_del_succ));
		assertNull(prefs().getString("BAIDU_ACCESS_KEY", null));
		assertEquals(View.VISIBLE, baidu.setButton.getVisibility());
	}

	@Test
	public void perCameraBaiduSwitchAsksToSignInThenSetsTheCamera() throws Exception {
		// Camera menu row 1 opens BaiduSetting, which, with no token, asks in a dialog whether to
		// sign in.
		BaiduSetting setting = (BaiduSetting) fromCameraMenu(1).get();
		TestApp.run(50);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.msg_baidu_must_authorize), shadowOf(ask).getMessage().toString());
		// Declining repeats the message as a toast and leaves the checkbox disabled.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestApp.run(50);
		assertEquals(text(R.string.msg_baidu_must_authorize), ShadowToast.getTextOfLatestToast());
		CheckBox box = (CheckBox) setting.findViewById(R.id.chkBaidu);
		assertFalse(box.isEnabled());

		// Accepting signs in on the spot; the checkbox turns enabled but stays unchecked until the
		// user switches it.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast(text(R.string.msg_baidu_authorized));
		assertTrue(box.isEnabled());
		assertFalse(box.isChecked());
		box.setChecked(true);
		// Saving writes EN 1 and the phone's BAIDU_ACCESS_KEY into the camera's BAIDU section.
		setting.findViewById(R.id.btnSave).performClick();
		waitForToast(text(R.string.baidu_set_succ));
		assertEquals(1, cameraSetting("BAIDU").getInt("EN"));
		assertEquals(prefs().getString("BAIDU_ACCESS_KEY", null), cameraSetting("BAIDU").getString("ACCESS"));
	}
}
