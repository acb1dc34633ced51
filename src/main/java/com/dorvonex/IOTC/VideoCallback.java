/*
 * Receives per-session events: status changes, per-channel speed, raw data by channel and type,
 * frame statistics such as bitrate and fps, and decoded bitmaps.
 */
package com.dorvonex.IOTC;

import android.graphics.Bitmap;

public interface VideoCallback
{	
	public void onStatus (Session session, int status);
	public void onProgress(Session session, int ch, int speed);
	public void onData (Session session, int ch, int type, byte[] data);
	public void onFrameInfo(Session session, int ch, long bitrate, int fps, int onlineNum, int frameCount, int incompleteFrameCount);
	public void onBitmap(Session session, int ch, Bitmap bmp);
}
