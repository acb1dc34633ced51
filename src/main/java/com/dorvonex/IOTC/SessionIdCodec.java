/*
 * Stores the session ID in bytes 0-3 of a zeroed 8-byte array.
 */
package com.dorvonex.IOTC;

public class SessionIdCodec {
	public static byte[] toBytes(int sid) {
		byte[] sidBytes = new byte[8];
		System.arraycopy(ByteUtil.intToBytes(sid), 0, sidBytes, 0, 4);
		return sidBytes;
	}
}
