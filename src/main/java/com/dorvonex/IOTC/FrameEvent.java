/*
 * Carries one received frame to listeners with its tag, channel and type, splitting the raw bytes
 * at construction into a fixed 16-byte header and the payload that follows it. Only the first
 * length bytes of raw count, clamped to raw's actual size, so a null raw or a short frame leaves a
 * zero-filled header and an empty payload.
 */
package com.dorvonex.IOTC;

import java.util.EventObject;

public class FrameEvent extends EventObject {
	private int channel		= -1;
	private int type		= -1;
	private int length		= -1;
	private byte[] raw		= null;
	private byte[] header	= null;
	private byte[] payload	= null;
	private final int headerSize = 16;
	private String tag		= "";

	public FrameEvent(Object source, String tag, int channel, int type, byte[] raw,
			int length) {
		super(source);
		this.tag = tag;
		this.channel = channel;
		this.type = type;
		this.raw = raw;
		this.length = length;

		// Example: raw of 100 bytes with length 40 gives available 40, header from bytes 0-15 and
		// a 24-byte payload from offset 16.
		int available = (raw == null) ? 0 : Math.max(0, Math.min(length, raw.length));
		int payloadLength = Math.max(0, available - headerSize);
		// The header is always 16 bytes, even when fewer are available, so readers can index fixed
		// offsets such as 4 to 11 without going out of range.
		this.header = new byte[headerSize];
		this.payload = new byte[payloadLength];
		
		if (raw != null) {
			System.arraycopy(raw, 0, this.header, 0, Math.min(available, headerSize));
			if (payloadLength > 0)
				System.arraycopy(raw, headerSize, this.payload, 0, payloadLength);
		}
	}
	
	public String getTag() {
		return this.tag;
	}

	/**
	 * Returns the array passed to the constructor, not a copy.
	 */
	public byte[] getRaw() {
		return raw;
	}

	public int getChannel() {
		return channel;
	}

	public int getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public byte[] getHeader() {
		return header;
	}

	public byte[] getPayload() {
		return payload;
	}	
}
