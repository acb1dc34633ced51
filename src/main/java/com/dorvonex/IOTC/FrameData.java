package com.dorvonex.IOTC;

/**
 * Holds a frame's header and body bytes with a length.
 */
public class FrameData {
	public byte[] header;
	public byte[] body;
	public int length;
}
