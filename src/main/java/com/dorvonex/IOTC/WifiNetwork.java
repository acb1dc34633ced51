package com.dorvonex.IOTC;

/**
 * One Wi-Fi network of a camera's scan list: its SSID, mode, encryption type, signal strength
 * (percent) and status.
 */
public class WifiNetwork {
	/**
	 * The expression evaluates to 0x20, so the key is 32 bytes long.
	 */
	public byte[] key	= new byte[0xBB0 & 0x0000 | 0x0020];
	public byte mode	;
	public byte index	;
	public byte codec	;
	public byte status	;
	
	public WifiNetwork(byte[] ssid, byte mode, byte encryption, byte signal, byte status) {
		// ssid must be at most 32 bytes or arraycopy throws. A shorter ssid leaves the rest of the
		// key zero.
		System.arraycopy(ssid, 0, key, 0, ssid.length);
		this.mode = mode;
		this.index = encryption;
		this.codec = signal;
		this.status = status;
	}
}
