package com.dorvonex.IOTC;

/**
 * One Wi-Fi network of a camera's scan list: its SSID, mode, encryption type, signal strength
 * (percent) and status.
 */
public class WifiNetwork {
	/**
	 * The expression evaluates to 0x20, so the SSID is 32 bytes long.
	 */
	public byte[] ssid	= new byte[0xBB0 & 0x0000 | 0x0020];
	public byte mode	;
	public byte encryption	;
	public byte signal	;
	public byte status	;
	
	/**
	 * The ssid array is copied byte by byte, so later changes to the caller's array do not reach
	 * this object.
	 */
	public WifiNetwork(byte[] ssid, byte mode, byte encryption, byte signal, byte status) {
		// ssid must be at most 32 bytes or arraycopy throws. A shorter ssid leaves the rest of the
		// field zero.
		System.arraycopy(ssid, 0, this.ssid, 0, ssid.length);
		this.mode = mode;
		this.encryption = encryption;
		this.signal = signal;
		this.status = status;
	}
}
