/*
 * Wraps a byte array, and getData hands back the held array itself rather than a copy.
 */
package com.dorvonex.IOTC;

public class DataHolder {
	private byte[] data;

	public byte[] getData() {
		return data;
	}
}
