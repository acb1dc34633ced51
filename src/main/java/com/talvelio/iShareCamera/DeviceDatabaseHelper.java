/*
 * Creates the schema of device.db the first time the database is opened, and keeps a reference to
 * the DeviceDatabase that constructs it.
 */
package com.talvelio.iShareCamera;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the camera database and creates its two tables: the cameras of the list and the saved
 * event searches.
 */
class DeviceDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "device.db";
	/**
	 * onUpgrade is empty, so raising this number would open the database without changing any
	 * table.
	 */
	private static final int DATABASE_VERSION = 1;

	final DeviceDatabase database;

	DeviceDatabaseHelper(DeviceDatabase outer, Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		database = outer;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ask_format_sdcard is 1 on any insert that leaves it out; the other flag columns have no
		// default and read as null.
		db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_nickname TEXT, dev_uid TEXT, dev_name TEXT, dev_pwd TEXT, view_acc TEXT, view_pwd TEXT, event_notification INTEGER, camera_channel INTEGER, device_sn TEXT, matchid TEXT, session TEXT, snapshot BLOB, ask_format_sdcard INTEGER DEFAULT 1)");
		// Rows are linked to a camera only through dev_uid text, with no foreign key, and the
		// start and stop times are stored as integers.
		db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid TEXT, search_event_type INTEGER, search_start_time INTEGER, search_stop_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
