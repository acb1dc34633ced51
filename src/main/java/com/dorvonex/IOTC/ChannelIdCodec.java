/*
 * Writes the channel ID into the first four bytes of a zeroed 8-byte array, leaving the last four
 * zero.
 */
package com.dorvonex.IOTC;

public class ChannelIdCodec {
	public static byte[] toBytes(int channelId) {
		byte[] channelIdBytes = new byte[8];
		System.arraycopy(ByteUtil.intToBytes(channelId), 0, channelIdBytes, 0,4);
		return channelIdBytes;
	}
}
