/*
 * A camera session that receives its own callbacks and keeps a list of channel descriptors plus
 * alarm and recording state. Data of type 0x329 replaces the channel list and starts a channel for
 * each entry, while type 0x1fff updates the alarm and recording flags and an event counter. The
 * list is a synchronized list that the callback thread fills, disconnect clears, and getThumbnails
 * copies under its lock. The channel-flag queries treat a cleared bit as supported.
 */
package com.talvelio.iShareCamera;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.dorvonex.IOTC.ByteUtil;
import com.dorvonex.IOTC.ChannelInfo;
import com.dorvonex.IOTC.Session;
import com.dorvonex.IOTC.VideoCallback;

public class CameraDevice extends Session implements VideoCallback {
	
	public int status;
	
	private int eventCount = 0;
	private boolean alarmActive;
	private boolean recordingActive;
	/**
	 * Generated once per instance, so getUuid returns the same text for this object's lifetime but
	 * different text for each new instance.
	 */
	private UUID uuid = UUID.randomUUID();
	
	private List thumbnails = Collections.synchronizedList(new ArrayList());
	private String name, address, user, secret, serialNumber;
	
	public CameraDevice(String name, String address, String user, String password) {
		this.name = name;
		this.address = address;
		this.user = user;
		this.secret = password;
		
		// Registers this object so the session delivers onData and the other callbacks to it.
		registerCallback(this);
	}

	@Override
	public void disconnect() {
		super.disconnect();
		
		// Clears the channel list, so getThumbnails returns an empty array after disconnecting.
		thumbnails.clear();
	}
	
	@Override
	public void onStatus(final Session session, final int status) {
		
	}
	
	@Override
	public void onProgress(Session session, int amountReceived, int totalSize) {
		
	}

	@Override
	public void onData(final Session session, final int i, final int type, final byte[] data) {
		
		if (type == 0x329) {
			thumbnails.clear();
			if (data == null || data.length < 4)
				return;
			// The payload is a 4-byte count followed by 8-byte records. The count is capped at the
			// number of whole records present, so 30 bytes with a count of 5 give (30-4)/8 = 3
			// records.
			int messageCount = ByteUtil.bytesToInt(data, 0);
			int available = (data.length - 4) / 8;
			if (messageCount > available)
				messageCount = available;
			// Channels are listed only for index 0, and only when bit 0x800 of channel 0's flags
			// is clear; otherwise the list stays empty after the clear above.
			if (i == 0 && isStreamSupported(0)) {
				for (int offset = 0; offset < messageCount; offset++) {
					byte[] messageData = new byte[8];
					System.arraycopy(data, (offset * 8) + 4, messageData, 0, 8);
				
					ChannelInfo info = new ChannelInfo(messageData);
					thumbnails.add(info);
					
					// Each record's status value is passed as the channel to start, together with
					// the stored user and secret.
					session.startChannel(info.status, user, secret);
				}
			}
		} else if (type == 0x1fff) {
			// Event codes: 1/4 alarm start/stop, 3/6 recording start/stop
			if (data == null || data.length < 16)
				return;
			// The event code is the int at byte offset 12, which is why payloads shorter than 16
			// bytes are ignored.
			int value = ByteUtil.bytesToInt(data, 12);
			if (value == 1) {
				// The count rises only on the move into the alarm state, so repeated start events
				// before a stop count once.
				if (!alarmActive)
					eventCount++;
				
				alarmActive = true;
				
			} else if (value == 4) {
				alarmActive = false;
				
			} else if (value == 3) {
				// As with alarms, only the first start after a stop is counted.
				if (!recordingActive)
					eventCount++;
				
				recordingActive = true;
				
			} else if (value == 6) {
				recordingActive = false;
			}
		}
	}

	@Override
	public void onFrameInfo(final Session session, final int i, final long timestamp, final int frameType, final int size, final int flag, final int n4) {
		
	}

	@Override
	public void onBitmap(final Session session, final int i, final Bitmap bitmap) {
		
	}

	@Override
	public void setAddress(final String address) {
		super.setAddress(address);
		
		// Also kept locally so getAddress returns the last value set.
		this.address = address;
	}
	
	/**
	 * Returns a snapshot, taken under the list's lock so the callback thread cannot clear it
	 * between size and get.
	 */
	public ChannelInfo[] getThumbnails() {
		synchronized (thumbnails) {
			ChannelInfo[] array = new ChannelInfo[thumbnails.size()];
			for(int i = 0; i < array.length; i++)
				array[i] = (ChannelInfo) thumbnails.get(i);
			return array;
		}
	}
	
	public void resetEventCount() {
		eventCount = 0;
	}
	
	public boolean isAlarmSupported(int channel) {
		// Each query reads the channel's flag word, and a feature counts as supported when its bit
		// is clear; for example, flags of 0x80 make this return false.
		return (getChannelFlags(channel) & 0x80L) == 0;
	}
	
	public boolean isRecordSupported(int channel) {
		return (getChannelFlags(channel) & 0x100L) == 0;
	}
	
	public boolean isStreamSupported(int channel) {
		return (getChannelFlags(channel) & 0x800L) == 0;
	}
	
	public String getAddress() {
		return address;
	}
	
	public String getUuid() {
		return uuid.toString();
	}
	
	public String getSerialNumber() {
		return serialNumber;
	}
	
	public void setSerialNumber(String sn) {
		serialNumber = sn;
	}
}
