/*
 * Allocates a fresh zero-filled 8-byte array per call, unlike the shared scratch buffers.
 */
package com.dorvonex.IOTC;

public class ZeroBuffer8 {
	public static byte[] create() {
		return new byte[8];
	}
}
