/*
 * Holds a 21-byte key block, a 17-byte nonce block and one flags byte.
 */
package com.dorvonex.IOTC;

public class ControlBlock {
	public byte[] keyBlock 		= new byte[21];
	public byte[] nonceBlock	= new byte[17];
	public byte flags			;
}
