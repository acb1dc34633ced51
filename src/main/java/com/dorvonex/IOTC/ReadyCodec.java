/*
 * Puts the channel ID in the first four bytes of a zeroed 8-byte array.
 */
package com.dorvonex.IOTC;

public class ReadyCodec {
	public static byte[] toBytes(int channelId) {
		byte[] readyBytes = new byte[8];
		System.arraycopy(ByteUtil.intToBytes(channelId), 0, readyBytes, 0,4);
		return readyBytes;
	}
}
