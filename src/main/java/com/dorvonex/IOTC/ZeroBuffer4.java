/*
 * Returns a new zero-filled 4-byte array on each call, never a shared one.
 */
package com.dorvonex.IOTC;

public class ZeroBuffer4 {
	public static byte[] create() {
		return new byte[4];
	}
}
