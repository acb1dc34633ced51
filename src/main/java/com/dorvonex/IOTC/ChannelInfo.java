/*
 * Parses channel and status as two shorts at offsets 0 and 2, and toString labels the channel
 * one-based, so channel 0 prints as CH1.
 */
package com.dorvonex.IOTC;

public class ChannelInfo {
	public int channel;
	public int status;
	
	public ChannelInfo(byte[] data) {
	    channel = ByteUtil.bytesToShort(data, 0);
	    status = ByteUtil.bytesToShort(data, 2);
	}
	
	public String toString() {
	    return "CH" + String.valueOf(channel + 1);
	}
}
