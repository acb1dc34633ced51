/*
 * Places the channel ID in bytes 0 to 3 of an 8-byte array whose remaining bytes stay zero.
 */
package com.dorvonex.IOTC;

public class ConnectCodec {
	public static byte[] toBytes(int channelId) {
		byte[] connectBytes = new byte[8];
		System.arraycopy(ByteUtil.intToBytes(channelId), 0, connectBytes, 0,4);
		return connectBytes;
	}
}
