/*
 * Loads the camera's saved searches from search_history and lists them below five fixed header
 * rows: four preset ranges and a custom search. Taps go to SearchEventItemClickListener. The
 * custom dialog fills startCalendar, stopCalendar and eventType through its picker and spinner
 * listeners, and SearchConfirmListener reads them when OK is pressed.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lets the user pick the time range of an event search: four preset ranges, a custom range
 * dialog, or one of the camera's saved searches. The range goes back as the activity result
 * (event_type, start_time, stop_time in ms).
 */
public class SearchEventActivity extends SherlockActivity {

	/**
	 * Reset to 0 each time the custom dialog opens; EventTypeSelectedListener changes it.
	 */
	int eventType = 0;
	/**
	 * Key under which saved searches are read from search_history.
	 */
	String uid;

	/**
	 * Set when the custom search dialog opens; the end pickers write endCalendar and the confirm
	 * button reads stopCalendar, so the two are one object.
	 */
	Calendar startCalendar;
	Calendar stopCalendar;
	Calendar endCalendar;

	/** Saved searches; the adapter and the delete button use eventList, taps eventRecords. */
	List eventList = new ArrayList();
	List eventRecords = eventList;

	EventHistoryAdapter eventAdapter;
	Handler handler = new SearchEventHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_event);

		// The event-list screen passes dev_uid; the Dropbox screen only DeviceSN.
		Bundle extras = getIntent().getExtras();
		uid = extras.getString("dev_uid");
		// Falls back to the serial number, so searches saved from the Dropbox screen are keyed by
		// serial.
		if (uid == null)
			uid = extras.getString("DeviceSN");

		loadSearchHistory();

		ListView list = (ListView) findViewById(R.id.lstSearchEvent);
		int[] rows = { R.string.txtSearchLastHour, R.string.txtSearchLast6Hours,
				R.string.txtSearchLast12Hours, R.string.txtSearchLastDay, R.string.txtSearchCustom };
		// The headers take list positions 0 to 4, so the first saved search is at position 5.
		for (int i = 0; i < rows.length; i++) {
			TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, list, false);
			row.setText(rows[i]);
			list.addHeaderView(row);
		}
		eventAdapter = new EventHistoryAdapter(this, this);
		list.setAdapter(eventAdapter);
		list.setOnItemClickListener(new SearchEventItemClickListener(this));
	}

	private void loadSearchHistory() {
		// Opened and closed within this method, so no database handle outlives the load.
		SQLiteDatabase db = new DeviceDatabase(this).openReadableDatabase();
		Cursor cursor = db.query("search_history", new String[] {"_id", "search_event_type", "search_start_time", "search_stop_time"},
				"dev_uid = ?", new String[] {String.valueOf(uid)}, null, null, null);
		// Rows come in the database's own order, since the query has no ORDER BY.
		while (cursor.moveToNext()) {
			eventList.add(new EventRecord(this, cursor.getLong(0), cursor.getInt(1), cursor.getLong(2), cursor.getLong(3)));
		}
		cursor.close();
		db.close();
	}

	void showCustomSearchDialog() {
		View view = getLayoutInflater().inflate(R.layout.search_event_custom, null);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.txtSearchCustom).setView(view).create();

		eventType = 0;
		startCalendar = Calendar.getInstance();
		// Start and stop both begin at the current time, so the dialog opens on an empty range
		// that ends now.
		stopCalendar = endCalendar = Calendar.getInstance();
		// The formats are passed to the picker listeners, so the button texts they write match
		// these.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

		Button startDate = (Button) view.findViewById(R.id.btnStartDate);
		Button startTime = (Button) view.findViewById(R.id.btnStartTime);
		Button stopDate = (Button) view.findViewById(R.id.btnStopDate);
		Button stopTime = (Button) view.findViewById(R.id.btnStopTime);
		startDate.setText(dateFormat.format(startCalendar.getTime()));
		startTime.setText(timeFormat.format(startCalendar.getTime()));
		stopDate.setText(dateFormat.format(stopCalendar.getTime()));
		stopTime.setText(timeFormat.format(stopCalendar.getTime()));

		// The start date listener also gets the stop buttons and time format, so changing the
		// start can change the stop fields.
		startDate.setOnClickListener(new DatePickerClickListener(this,
				new StartDateSetListener(this, startDate, dateFormat, stopDate, stopTime, timeFormat)));
		startTime.setOnClickListener(new TimePickerClickListener(this,
				new StartTimeSetListener(this, startTime, timeFormat, stopTime)));
		stopDate.setOnClickListener(new DatePickerOnClickListener(this,
				new SearchEndDateSetListener(this, stopDate, dateFormat)));
		stopTime.setOnClickListener(new TimePickerOnClickListener(this,
				new EndTimeSetListener(this, stopTime, timeFormat)));

		((Spinner) view.findViewById(R.id.spnEventType)).setOnItemSelectedListener(new EventTypeSelectedListener(this));
		// Confirm and cancel both get the dialog so they can close it.
		view.findViewById(R.id.btnOK).setOnClickListener(new SearchConfirmListener(this, dialog));
		view.findViewById(R.id.btnCancel).setOnClickListener(new DialogCancelListener(this, dialog));
		dialog.show();
	}
}
