package com.talvelio.iShareCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dropbox.client2.DropboxAPI;

import standin.Cameras;

/**
 * Jobs of the event screens: the event menu, the camera's event list with its pages, the search
 * screen, playback of a clip, the Dropbox event list and the snapshot photos.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {

	static final String SN = "ISC1000001";

	/**
	 * Camera list activity from the login; pickCameraMenu reads its list and the intents it
	 * starts.
	 */
	MainActivity main;

	@Before
	public void setUp() {
		TestApp.startStandIns();
		main = TestApp.loginAsDemo();
	}

	/** Long-presses CAM1 in the camera list and picks the menu row at this position. */
	Intent pickCameraMenu(int row) {
		ListView list = (ListView) main.findViewById(R.id.lstCameraList);
		int position = 0;
		// No bound check: if SN is not among MainActivity.cameras the loop runs past the end and
		// throws IndexOutOfBoundsException.
		while (!SN.equals(MainActivity.cameras.get(position).serialNumber))
			position++;
		// The position doubles as the item id, and no row view is passed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(row);
		// Lets the chosen row's work run before reading; the result is null when the row started
		// nothing, as the snapshot test expects without an SD card.
		TestApp.run(20);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Opens the event menu of CAM1 and taps its SD-card button; returns the event list once loaded. */
	EventListActivity openEventList() {
		// Camera menu row 3 opens EventMainActivity.
		EventMainActivity menu = (EventMainActivity) TestApp.open(pickCameraMenu(3));
		menu.findViewById(R.id.btnSDCardEvent).performClick();
		EventListActivity list = (EventListActivity) TestApp.open(shadowOf(menu).getNextStartedActivity());
		waitForSearch(list);
		return list;
	}

	static void waitForSearch(EventListActivity list) {
		// Done when searchBlocked is false and the progress dialog is hidden, or after 250 rounds;
		// nothing is asserted here, so callers check the counts.
		for (int i = 0; i < 250 && (list.searchBlocked || list.progressDialog.isShowing()); i++)
			TestApp.run(20);
	}

	@Test
	public void eventMenuOpensTheSdCardOrTheDropboxList() {
		EventMainActivity menu = (EventMainActivity) TestApp.open(pickCameraMenu(3));
		menu.findViewById(R.id.btnSDCardEvent).performClick();
		// Both event-menu buttons pass CAM1's serial as the DeviceSN extra.
		Intent sd = shadowOf(menu).getNextStartedActivity();
		assertEquals(EventListActivity.class.getName(), sd.getComponent().getClassName());
		assertEquals(SN, sd.getStringExtra("DeviceSN"));
		menu.findViewById(R.id.btnDropboxEvent).performClick();
		Intent dropbox = shadowOf(menu).getNextStartedActivity();
		assertEquals(EventDropboxListActivity.class.getName(), dropbox.getComponent().getClassName());
		assertEquals(SN, dropbox.getStringExtra("DeviceSN"));
	}

	@Test
	public void eventListShowsTheCameraEventsOfTheLastTwoHoursAndMorePages() {
		EventListActivity list = openEventList();
		// CAM1 logged motion 12 and 75 min ago (with clips), an I/O alarm 41 and a motion end 103
		// min ago; older events are out of range.
		assertEquals(4, list.adapter.getCount());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			EventItem item = (EventItem) list.events.get(i);
			View row = list.adapter.getView(i, null, list.eventList);
			TextView event = (TextView) row.findViewById(R.id.event);
			// Unread rows are drawn in opaque black; the playback test checks that a read row
			// turns 0xff999999.
			assertEquals(0xff000000, event.getCurrentTextColor());
			// The clip area of a row is visible exactly when its eventType is 1.
			assertEquals(item.eventType == 1, row.findViewById(R.id.eventLayout).getVisibility() == View.VISIBLE);
			// Each row adds its event text, its time and ";", so the loop below can look each
			// event up as a substring.
			shown.append(event.getText()).append(((TextView) row.findViewById(R.id.time)).getText()).append(";");
		}
		for (Iterator i = Cameras.bySn(SN).events.iterator(); i.hasNext();) {
			long[] e = (long[]) i.next();
			// 7200000 ms is two hours, the range the list opens with.
			boolean inRange = e[0] > System.currentTimeMillis() - 7200000L;
			// e[0] is the time in ms and e[1] the type; dividing and multiplying by 1000 drops the
			// milliseconds (1234567 becomes 1234000) to match the shown seconds. Events inside the
			// range must appear and older ones must not.
			String text = MainActivity.getEventTypeText(list, (int) e[1], false) + sdf.format(e[0] / 1000 * 1000);
			assertEquals(text, inRange, shown.indexOf(text) >= 0);
		}

		// More than one page: the "more" footer asks for the next page and appends it.
		for (int i = 0; i < 40; i++)
			Cameras.bySn(SN).addEvent(1);
		// The stop is one second ahead so the events just added fall inside the range; with 40 new
		// events plus the 4 earlier ones, 44 rows are listed and a "more" footer is present.
		searchAgain(list, System.currentTimeMillis() - 7200000L, System.currentTimeMillis() + 1000, 0);
		assertEquals(44, list.adapter.getCount());
		assertEquals(1, list.eventList.getFooterViewsCount());
		// The footer's click loads another page, adding 12 rows, after which no footer remains.
		list.loadMoreView.performClick();
		waitForSearch(list);
		assertEquals(44 + 12, list.adapter.getCount());
		assertEquals(0, list.eventList.getFooterViewsCount());

		// A range without events lists none.
		searchAgain(list, System.currentTimeMillis() - 20 * 86400000L, System.currentTimeMillis() - 19 * 86400000L, 0);
		assertEquals(0, list.adapter.getCount());
		assertEquals(list.getString(R.string.tips_search_event_no_result), ShadowToast.getTextOfLatestToast());
	}

	/** Hands the list a search screen result, as the search screen does. */
	static void searchAgain(EventListActivity list, long start, long stop, int type) {
		// Carries the same extras the search screen returns: start_time, stop_time and event_type.
		Intent result = new Intent();
		result.putExtra("start_time", start);
		result.putExtra("stop_time", stop);
		result.putExtra("event_type", type);
		Intent request = new Intent(list, SearchEventActivity.class);
		// receiveResult only delivers to a request that was started for a result, so the request
		// is started first with request code 1.
		list.startActivityForResult(request, 1);
		shadowOf(list).receiveResult(request, Activity.RESULT_OK, result);
		waitForSearch(list);
	}

	/**
	 * Request intent of the latest search screen, set by openSearch and matched by receiveResult.
	 */
	Intent searchRequest;

	/** Opens the search screen from the event list's menu. */
	SearchEventActivity openSearch(EventListActivity list) {
		// Menu item 0 of the event list starts the search screen for a result.
		shadowOf(list).clickMenuItem(0);
		searchRequest = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(SearchEventActivity.class.getName(), searchRequest.getComponent().getClassName());
		return (SearchEventActivity) TestApp.open(searchRequest);
	}

	static void clickRow(ListView view, int position) {
		// Positions use the ListView's own numbering, which counts header rows; the event-list
		// callers pass row + 1 for that.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, view.getItemIdAtPosition(position));
	}

	@Test
	public void searchPresetRangeRequeriesTheEventList() {
		EventListActivity list = openEventList();
		SearchEventActivity search = openSearch(list);
		long before = System.currentTimeMillis();
		// Row 0 is a preset whose start is about an hour back (3600000 ms, within 5 s) with event
		// type 0.
		clickRow((ListView) search.findViewById(R.id.lstSearchEvent), 0);
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		long start = result.getLongExtra("start_time", 0);
		assertTrue(Math.abs(before - 3600000L - start) < 5000);
		assertEquals(0, result.getIntExtra("event_type", -1));

		shadowOf(list).receiveResult(searchRequest, Activity.RESULT_OK, result);
		// The reply is parsed off the UI thread; the shown list changes only on the UI thread.
		for (int i = 0; i < 250 && !list.handler.hasMessages(100); i++)
			TestApp.sleep(20);
		assertEquals(4, list.adapter.getCount());
		waitForSearch(list);
		// The last hour holds the motion 12 min ago and the I/O alarm 41 min ago.
		assertEquals(2, list.adapter.getCount());
	}

	@Test
	public void customSearchIsCheckedSavedPickedAgainAndDeleted() {
		EventListActivity list = openEventList();
		SearchEventActivity search = openSearch(list);
		// Row 4 opens the custom-range dialog.
		clickRow((ListView) search.findViewById(R.id.lstSearchEvent), 4);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Button stopDate = (Button) dialog.findViewById(R.id.btnStopDate);
		Button stopTime = (Button) dialog.findViewById(R.id.btnStopTime);

		// A start moved past the stop pushes the stop along; a stop before the start is refused.
		Calendar start = Calendar.getInstance();
		// A start one day ahead lies past the current stop, so the stop date must follow it;
		// picking today for the stop afterwards is refused and the stop stays on the later day.
		start.add(Calendar.DAY_OF_MONTH, 1);
		dialog.findViewById(R.id.btnStartDate).performClick();
		pickDate(start);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()), stopDate.getText().toString());
		dialog.findViewById(R.id.btnStopDate).performClick();
		pickDate(Calendar.getInstance());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()), stopDate.getText().toString());

		// Back to a range of the last three hours, motion events only.
		start = Calendar.getInstance();
		// The new range runs from three hours back to one minute ahead, so the motion event 170
		// min old falls inside it.
		start.add(Calendar.HOUR_OF_DAY, -3);
		dialog.findViewById(R.id.btnStartDate).performClick();
		pickDate(start);
		dialog.findViewById(R.id.btnStartTime).performClick();
		pickTime(start);
		Calendar stop = Calendar.getInstance();
		stop.add(Calendar.MINUTE, 1);
		dialog.findViewById(R.id.btnStopDate).performClick();
		pickDate(stop);
		dialog.findViewById(R.id.btnStopTime).performClick();
		pickTime(stop);
		assertEquals(new SimpleDateFormat("HH:mm").format(stop.getTime()), stopTime.getText().toString());
		Spinner type = (Spinner) dialog.findViewById(R.id.spnEventType);
		// The listener is called directly with position 1, which the result then carries as
		// event_type 1.
		type.getOnItemSelectedListener().onItemSelected(type, null, 1, 1);
		dialog.findViewById(R.id.btnOK).performClick();
		Intent result = shadowOf(search).getResultIntent();
		assertEquals(1, result.getIntExtra("event_type", -1));
		shadowOf(list).receiveResult(searchRequest, Activity.RESULT_OK, result);
		waitForSearch(list);
		// The motion events 12, 75 and 170 min ago.
		assertEquals(3, list.adapter.getCount());

		// The search was saved: the next search screen lists it, and tapping it returns its range.
		search = openSearch(list);
		ListView rows = (ListView) search.findViewById(R.id.lstSearchEvent);
		assertEquals(1, search.eventAdapter.getCount());
		// The saved search follows the fixed rows, at list position 5, and returns its stored
		// range and type.
		clickRow(rows, 5);
		assertEquals(result.getLongExtra("start_time", 0), shadowOf(search).getResultIntent().getLongExtra("start_time", -1));
		assertEquals(result.getLongExtra("stop_time", 0), shadowOf(search).getResultIntent().getLongExtra("stop_time", -1));
		assertEquals(1, shadowOf(search).getResultIntent().getIntExtra("event_type", -1));

		// Deleting it removes it from the screen and from the database.
		search = openSearch(list);
		// The delete icon acts on a row view taken straight from eventAdapter; TestApp.run(50)
		// lets the removal finish.
		search.eventAdapter.getView(0, null, rows).findViewById(R.id.ivDelete).performClick();
		TestApp.run(50);
		assertEquals(0, search.eventAdapter.getCount());
		assertEquals(0, openSearch(list).eventAdapter.getCount());
	}

	static void pickDate(Calendar c) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is 0-based, as the picker expects, so the value passes unchanged; the
		// positive button hands the date to the dialog's listener.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.run(0);
	}

	static void pickTime(Calendar c) {
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// HOUR_OF_DAY gives the 24-hour value the picker takes.
		picker.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.run(0);
	}

	@Test
	public void playingAnEventClipShowsItsPicturesPausesAndMarksItRead() {
		EventListActivity list = openEventList();
		int row = 0;
		// First row whose event has a clip; if none has one, the loop runs past the end and
		// throws.
		while (((EventItem) list.events.get(row)).getClipFlag() == 0)
			row++;
		clickRow(list.eventList, row + 1);
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());
		// Built directly rather than through TestApp.open, so the test can pause, resume and
		// finally destroy it.
		ActivityController controller = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
		PlaybackActivity playback = (PlaybackActivity) controller.get();
		// playState is 1 once playback runs; menu item 0 switches it to 2 and back to 1.
		for (int i = 0; i < 500 && playback.playState != 1; i++)
			TestApp.run(20);
		assertEquals(1, playback.playState);
		assertFalse(playback.progress.isShowing());
		// After a further 500 ms-worth of TestApp.run, the monitor view must draw a non-black
		// picture.
		TestApp.run(500);
		assertTrue(shows(playback.monitor));

		shadowOf(playback).clickMenuItem(0);
		assertEquals(2, playback.playState);
		shadowOf(playback).clickMenuItem(0);
		assertEquals(1, playback.playState);
		// Back from another screen, the picture moves on again.
		controller.pause();
		TestApp.run(300);
		// The paused frame is compared by reference, so any newly delivered bitmap counts as
		// moving on.
		Bitmap paused = playback.conn.getLastFrame(playback.cameraChannel);
		controller.resume();
		for (int i = 0; i < 300 && playback.conn.getLastFrame(playback.cameraChannel) == paused; i++)
			TestApp.run(20);
		assertTrue(playback.conn.getLastFrame(playback.cameraChannel) != paused);

		// Back finishes the screen with a result; delivering that result to the list greys the
		// played row.
		playback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(playback.isFinishing());
		shadowOf(list).receiveResult(intent, shadowOf(playback).getResultCode(), shadowOf(playback).getResultIntent());
		TextView event = (TextView) list.adapter.getView(row, null, list.eventList).findViewById(R.id.event);
		assertEquals(0xff999999, event.getCurrentTextColor());
		controller.pause().stop().destroy();
	}

	@Test
	public void playbackWithoutTheCameraSessionCloses() {
		// The event list outlives a new start of the app (as Android brings it back), whose
		// camera sessions are new ones.
		Intent events = pickCameraMenu(3);
		main = TestApp.loginAsDemo();
		EventMainActivity menu = (EventMainActivity) TestApp.open(events);
		menu.findViewById(R.id.btnSDCardEvent).performClick();
		EventListActivity list = (EventListActivity) TestApp.open(shadowOf(menu).getNextStartedActivity());
		waitForSearch(list);
		int row = 0;
		while (((EventItem) list.events.get(row)).getClipFlag() == 0)
			row++;
		clickRow(list.eventList, row + 1);
		Activity playback = TestApp.open(shadowOf(list).getNextStartedActivityForResult().intent);
		// The playback screen finishes at once instead of playing.
		assertTrue(playback.isFinishing());
	}

	/** Whether the view draws a picture (some pixel that is not black or empty). */
	static boolean shows(View view) {
		// Math.max keeps both sides at least 1, since createBitmap rejects a zero size; a view not
		// yet laid out is drawn into a 1x1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		for (int x = 0; x < bitmap.getWidth(); x += 7)
			for (int y = 0; y < bitmap.getHeight(); y += 7)
				if ((bitmap.getPixel(x, y) & 0xffffff) != 0)
					return true;
		return false;
	}

	@Test
	public void dropboxEventListDownloadsAndOpensTheCameraClips() throws Exception {
		// The download target is external storage, which must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(DropboxAPI.localFolder(), SN);
		delete(folder);
		EventMainActivity menu = (EventMainActivity) TestApp.open(pickCameraMenu(3));
		menu.findViewById(R.id.btnDropboxEvent).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();

		// Not linked: the screen opens the Dropbox login; its own button links this screen.
		ActivityController controller = Robolectric.buildActivity(EventDropboxListActivity.class, intent).setup();
		EventDropboxListActivity dropbox = (EventDropboxListActivity) controller.get();
		assertEquals(DropboxActivity.class.getName(), shadowOf(dropbox).getNextStartedActivity().getComponent().getClassName());
		// The screen's own login button, then pause and resume, leave it linked with the button
		// gone.
		dropbox.findViewById(R.id.btnLoginDropbox).performClick();
		controller.pause().resume();
		assertTrue(dropbox.linked);
		assertEquals(View.GONE, dropbox.findViewById(R.id.btnLoginDropbox).getVisibility());

		// The camera gets the token pair and stores its clips in Dropbox.
		SharedPreferences prefs = dropbox.getSharedPreferences("iCloudCam_ShareName", 0);
		String msg = "{\"DESCRIPT\":\"SetDropbox\",\"MODULE\":\"PARAM\",\"OPERATION\":{\"NAME\":\"SETP\"},\"PARAMETER\":{\"NETWORK\":{\"DROPBOX\":{\"EN\":1,\"ACCESS\":\""
				+ prefs.getString("ACCESS_KEY", "") + "\",\"SECURITY\":\"" + prefs.getString("ACCESS_SECRET", "") + "\"}}}}";
		MainActivity.protocol.wscProtocol_SendSessionMessage(MainActivity.protocolHandle, MainActivity.getDeviceAddressBySn(SN), msg, 0);
		for (int i = 0; i < 300 && countClips(folder) < 3; i++)
			TestApp.run(20);
		// A day folder also holds a file with a short name, which is no clip.
		assertTrue(new File(folder.listFiles()[0], "a.txt").createNewFile());

		dropbox = (EventDropboxListActivity) TestApp.open(intent);
		for (int i = 0; i < 300 && dropbox.events.size() < 3; i++)
			TestApp.run(20);
		// The clips 12, 75 and 170 min old.
		assertEquals(3, dropbox.events.size());
		ListView rows = dropbox.eventList;
		// Adapter position 0 is the header row, so position 1 shows events.get(0).
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals(dropbox.getString(R.string.evttype_motion_detection), ((TextView) first.findViewById(R.id.event)).getText().toString());
		CloudFile clip = (CloudFile) dropbox.events.get(0);
		// The time is formatted with SimpleDateFormat's default pattern from the file's
		// modifiedTime.
		assertEquals(new SimpleDateFormat().format(clip.modifiedTime), ((TextView) first.findViewById(R.id.time)).getText().toString());

		clickRow(rows, 1);
		Intent view = null;
		// The download runs in the background; the view intent appears only once it has finished.
		for (int i = 0; i < 300 && view == null; i++) {
			TestApp.run(20);
			view = shadowOf(dropbox).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/*", view.getType());
		File local = new File(view.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "iShareCamera/Video/" + clip.name), local);
		assertEquals(new File(folder, clip.name).length(), local.length());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(100, progress.getProgress());

		// The header row plays nothing.
		clickRow(rows, 0);
		TestApp.run(20);
		assertNull(shadowOf(dropbox).getNextStartedActivity());

		// A complete local copy opens at once, without a new download.
		clickRow(rows, 1);
		TestApp.run(20);
		assertEquals(local.getPath(), shadowOf(dropbox).getNextStartedActivity().getData().getPath());
		// The same dialog object shows that no new progress dialog appeared for the second open.
		assertTrue(progress == ShadowDialog.getLatestDialog());
	}

	/** Empties the camera's Dropbox folder, which other tests in this JVM may have filled. */
	static void delete(File file) {
		// listFiles returns null for a plain file or a missing path, ending the recursion;
		// children go first because File.delete does not remove a non-empty directory.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		file.delete();
	}

	static int countClips(File folder) {
		int n = 0;
		File[] days = folder.listFiles();
		// Sums the .mp4 files across the day folders; a missing folder counts 0.
		for (int i = 0; days != null && i < days.length; i++)
			n += days[i].list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith(".mp4");
				}
			}).length;
		return n;
	}

	@Test
	public void snapshotPhotosShowAsThumbnailsAndOpenInTheViewer() throws Exception {
		// Without an SD card there is nothing to browse.
		assertNull(pickCameraMenu(4));
		assertEquals(main.getString(R.string.tips_no_sdcard), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = pickCameraMenu(4);
		assertEquals(PhotoThumbnailsActivity.class.getName(), intent.getComponent().getClassName());
		// No snapshots yet.
		Activity none = TestApp.open(intent);
		// With no photos the grid is absent and txtNoPhoto appears somewhere in the view tree.
		assertNull(none.findViewById(R.id.PhoneImageGrid));
		assertTrue(texts(none.getWindow().getDecorView()).contains(none.getString(R.string.txtNoPhoto)));

		// The "path" extra names the snapshot folder; the two 64x48 pictures are red and blue.
		File dir = new File(intent.getStringExtra("path"));
		for (int i = 0; i < 2; i++) {
			Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			picture.eraseColor(i == 0 ? 0xffff0000 : 0xff0000ff);
			FileOutputStream out = new FileOutputStream(new File(dir, "M20240101_12000" + i + ".jpg"));
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		PhotoThumbnailsActivity photos = (PhotoThumbnailsActivity) TestApp.open(intent);
		GridView grid = (GridView) photos.findViewById(R.id.PhoneImageGrid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent viewer = shadowOf(photos).getNextStartedActivity();
		// The viewer is started with the clicked cell's path as its "filename" extra.
		assertEquals(photos.photoPaths.get(1), viewer.getStringExtra("filename"));
		PhotoViewerActivity photo = (PhotoViewerActivity) TestApp.open(viewer);
		ImageView image = (ImageView) ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Shown at 32 pixels wide, half the stored width; the red channel at the centre is checked
		// within 30 to allow for JPEG loss, branching on the name because the grid order is not
		// assumed.
		assertEquals(32, shown.getWidth());
		int expected = viewer.getStringExtra("filename").endsWith("0.jpg") ? 0xff : 0;
		assertEquals(expected, Color.red(shown.getPixel(16, 12)), 30);

		// A camera-size photo is decoded reduced for its 120x90 cell.
		FileOutputStream out = new FileOutputStream(new File(dir, "M20240101_120002.jpg"));
		// A 1280x960 picture must decode at between one and two times the 120-pixel cell width;
		// for example, reducing by 8 gives 160.
		Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		photos = (PhotoThumbnailsActivity) TestApp.open(intent);
		grid = (GridView) photos.findViewById(R.id.PhoneImageGrid);
		int big = photos.photoPaths.indexOf(intent.getStringExtra("path") + "/M20240101_120002.jpg");
		ImageView cell = (ImageView) grid.getAdapter().getView(big, null, grid);
		int width = ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth();
		assertTrue(width >= 120 && width < 240);
	}

	static String texts(View view) {
		// Collects the text of every TextView depth-first, one child per line; leaves that are not
		// text add an empty line.
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder b = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			b.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
		return b.toString();
	}

	@Test
	public void eventListNeedsAConnectedCamera() {
		EventMainActivity menu = (EventMainActivity) TestApp.open(pickCameraMenu(3));
		menu.findViewById(R.id.btnSDCardEvent).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// The camera list is paused behind these screens, as Android pauses it: its LAN discovery
		// stops, and what was under way ends before the camera drops off the network.
		main.paused = true;
		TestApp.run(1500);
		CameraInfo cam = null;
		for (int i = 0; i < MainActivity.cameras.size(); i++)
			if (SN.equals(MainActivity.cameras.get(i).serialNumber))
				cam = MainActivity.cameras.get(i);
		// Both the online flag and the LAN state are cleared, so the SD-card button refuses with
		// msg_no_session and starts nothing.
		cam.online = false;
		cam.setLanOnline(false);
		menu.findViewById(R.id.btnSDCardEvent).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals(menu.getString(R.string.msg_no_session), ShadowToast.getTextOfLatestToast());
		// A list opened for it (as from an event notification) says so and stops waiting.
		EventListActivity list = (EventListActivity) TestApp.open(intent);
		assertEquals(menu.getString(R.string.msg_no_session), ShadowToast.getTextOfLatestToast());
		assertFalse(list.progressDialog.isShowing());
	}
}
