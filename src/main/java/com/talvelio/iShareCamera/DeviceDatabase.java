/*
 * Reads and writes the "device" and "search_history" SQLite tables through DeviceDatabaseHelper.
 * Each method except openReadableDatabase opens a database, runs one insert, update, delete or
 * query and closes it again before returning. Devices are addressed by row _id, by dev_uid or by
 * device_sn, depending on the method. Static helpers turn a Bitmap into PNG bytes for the snapshot
 * column and decode such bytes back at reduced size.
 */
package com.talvelio.iShareCamera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class DeviceDatabase {

	/**
	 * Owns the SQLite file; receives this instance so the helper can call back into it.
	 */
	private DeviceDatabaseHelper helper;

	
	public DeviceDatabase(Context context)
	{
		helper = new DeviceDatabaseHelper(this, context);
	}
	
	/**
	 * Decodes at sample size 2, so each side is halved: a stored 640x480 PNG comes back as
	 * 320x240.
	 */
	public static Bitmap decodeBitmap(byte[] snapshot)
	{
		ByteArrayInputStream stream = new ByteArrayInputStream(snapshot);
		BitmapFactory.Options opts = createDecodeOptions(2);
		return BitmapFactory.decodeStream(stream, null, opts);
	}
	
	/**
	 * A sampleSize of 2 or more makes the decoder skip pixels, dividing width and height by that
	 * number.
	 */
	public static BitmapFactory.Options createDecodeOptions(int sampleSize)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable    = true;  
	    opts.inInputShareable = true;	    
	    opts.inSampleSize = sampleSize;
	    return opts;
	}
	
	/**
	 * Returns null for a null or recycled bitmap, so callers can write null into the snapshot
	 * column; PNG is lossless, so the quality argument 0 is ignored.
	 */
	public static byte[] compressToPng(Bitmap bitmap)
	{
		byte [] snapshot = null;
		if( bitmap != null && !bitmap.isRecycled() )
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
			snapshot = stream.toByteArray();				
		}
		return snapshot;
	}
	
	/**
	 * Returns the new row id; insertOrThrow raises SQLException instead of returning -1 on
	 * failure.
	 */
	public long insertSearchHistory(String dev_uid, int event_type, long start_time, long stop_time) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
	    values.put("dev_uid", dev_uid);	    
	    values.put("search_event_type", event_type);
	    values.put("search_start_time", start_time);
	    values.put("search_stop_time", stop_time);
	    long id = db.insertOrThrow("search_history", null, values);
		db.close();
		return id;
	}
	
	/**
	 * Returns the new device row's _id, which the update methods below use to find the row again.
	 */
	public long insertDevice(String nickname, String dev_uid, String dev_name, String dev_pwd, String view_acc, String view_pwd, int event_notification, int camera_channel, String device_sn, String matchid, String session) {
		SQLiteDatabase db = helper.getWritableDatabase();
	    ContentValues values = new ContentValues();	    
	    values.put("dev_nickname", nickname);
	    values.put("dev_uid", dev_uid);
	    values.put("dev_name", dev_name);
	    values.put("dev_pwd", dev_pwd);
	    values.put("view_acc", view_acc);
	    values.put("view_pwd", view_pwd);
	    values.put("event_notification", event_notification);
	    values.put("camera_channel", camera_channel);
	    values.put("device_sn", device_sn);
	    values.put("matchid", matchid);
	    values.put("session", session);   
	    long id = db.insertOrThrow("device", null, values);
		db.close();
		return id;
	}
	
	/**
	 * The caller receives an open database and must close it; no other method here leaves one
	 * open.
	 */
	public SQLiteDatabase openReadableDatabase() {
		return helper.getReadableDatabase();
	}
	
	public void deleteSearchHistory(long id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereClause = "_id = " + id;
    	db.delete("search_history", whereClause, null);
		db.close();		
	}
	
	/**
	 * Changes only the nickname and viewing password; all other columns keep their values.
	 */
	public void updateNicknameAndViewPwd(long id, String nickname, String view_pwd) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
	    values.put("dev_nickname", nickname);	    
	    values.put("view_pwd", view_pwd);
	    String whereClause = "_id = '" + id + "'";
    	db.update("device", values, whereClause, null);		
		db.close();			
	}
	
	public void updateSessionInfo(long id, String nickname, String view_pwd, String device_sn, String matchid, String session) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
	    values.put("dev_nickname", nickname);	    
	    values.put("view_pwd", view_pwd);
	    values.put("device_sn", device_sn);
	    values.put("matchid", matchid);
	    // SQLite matches column names case-insensitively, so "Session" writes the same column
	    // insertDevice fills as "session".
	    values.put("Session", session);
	    String whereClause = "_id = '" + id + "'";
    	db.update("device", values, whereClause, null);		
		db.close();
	}
		
	/**
	 * Rewrites every column insertDevice sets except session; snapshot and ask_format_sdcard are
	 * left untouched.
	 */
	public void updateDevice(long id, String dev_uid, String nickname, String dev_name, String dev_pwd, String view_acc, String view_pwd, int event_notification, int camera_channel, String device_sn, String matchid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
	    values.put("dev_uid", dev_uid);
	    values.put("dev_nickname", nickname);
	    values.put("dev_name", dev_name);
	    values.put("dev_pwd", dev_pwd);
	    values.put("view_acc", view_acc);
	    values.put("view_pwd", view_pwd);
	    values.put("event_notification", event_notification);
	    values.put("camera_channel", camera_channel);
	    values.put("device_sn", device_sn);
	    values.put("matchid", matchid);
	    String whereClause = "_id = '" + id + "'";
    	db.update("device", values, whereClause, null);		
		db.close();
	}
	
	/**
	 * Removes every row with this serial number, not just one.
	 */
	public void deleteDeviceBySn(String device_sn) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereClause = "device_sn" + " = ?";
    	db.delete("device", whereClause, new String[] {String.valueOf(device_sn)});
		db.close();
	}
	
	/**
	 * Updates every row that has this dev_uid.
	 */
	public void updateCameraChannel(String dev_uid, int camera_channel)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
	    values.put("camera_channel", camera_channel);	 	        
	    String whereClause = "dev_uid" + " = ?";
    	db.update("device", values, whereClause, new String[] {String.valueOf(dev_uid)});
		db.close();
	}
	
	public void updateFormatSdcardFlag(String dev_uid, boolean askFormat)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
	    // Stored as 1 or 0 because SQLite has no boolean type; getFormatSdcardFlag reads it back
	    // as nonzero.
	    values.put("ask_format_sdcard", askFormat ? 1 : 0);	 	        
	    String whereClause = "dev_uid" + " = ?";
    	db.update("device", values, whereClause, new String[] {String.valueOf(dev_uid)});
		db.close();
	}
	
	/**
	 * Whether to ask again about formatting the SD card; true when no row says otherwise.
	 */
	public boolean getFormatSdcardFlag(String dev_uid)
	{
		boolean askFormat = true;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("device", new String[] {"ask_format_sdcard"}, "dev_uid" + " = ?", new String[] {String.valueOf(dev_uid)}, null, null, null);
		// Only the first matching row is read; with no row, or a NULL column, the default true
		// stays.
		if(cursor.moveToNext() && !cursor.isNull(0))
		{
			askFormat = cursor.getInt(0) != 0;
		}
		cursor.close();
		db.close();
		return askFormat;
	}
	
	public void updateSnapshot(String device_sn, byte [] snapshot)
	{		
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("snapshot", snapshot);	    
		String whereClause = "device_sn" + " = ?";
		db.update("device", values, whereClause, new String[] {String.valueOf(device_sn)});		
		db.close();
	}
	
	public long getDeviceIdBySn(String device_sn)
	{
		long id = -1;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("device", new String[] {"_id"}, "device_sn" + " = ?", new String[] {String.valueOf(device_sn)}, null, null, null);
		// With several rows sharing a serial number the last one read wins; -1 means no row
		// matched.
		while(cursor.moveToNext())
		{
			id = cursor.getLong(0);
		}
		cursor.close(); 
		db.close();
		
		return id;
	}
	
	public void deleteAllDevices()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		// An empty where clause makes delete remove every row in the table.
		String whereClause = "";
		db.delete("device", whereClause, null);
		db.close();
	}
	
	public byte [] getSnapshotBySn(String device_sn)
	{
		byte [] snapshotBytes = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("device", new String[] {"snapshot"}, "device_sn" + " = ?", new String[] {String.valueOf(device_sn)}, null, null, null);
		// As in getDeviceIdBySn, the last matching row wins; null when no row matches or the
		// column is NULL.
		while(cursor.moveToNext())
		{
			snapshotBytes = cursor.getBlob(0);
		}
		cursor.close(); 
		db.close();
		   	
		return snapshotBytes;
	}
	
	/**
	 * The clause is used as given with no bound arguments, so any values must already be written
	 * into it.
	 */
	public void deleteDevicesWhere(String whereClause)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("device", whereClause, null);
		db.close();
	}
}
