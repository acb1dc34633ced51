/*
 * Returns one static 4-byte array shared by all callers, never a fresh one.
 */
package com.dorvonex.IOTC;

public class PayloadScratch {
	static byte[] buffer = new byte[4];

	public static byte[] get() {
		return buffer;
	}
}
