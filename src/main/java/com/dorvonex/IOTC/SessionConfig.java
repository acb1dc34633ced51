package com.dorvonex.IOTC;

public class SessionConfig {
	/**
	 * The expression evaluates to 0x20, so the key is 32 bytes long.
	 */
	public byte[] key	= new byte[0xBB0 & 0x0000 | 0x0020];
	public byte mode	;
	public byte index	;
	public byte codec	;
	public byte profile	;
	
	public SessionConfig(byte[] buf, byte mode, byte index, byte codec, byte profile) {
		// buf must be at most 32 bytes or arraycopy throws. A shorter buf leaves the rest of the
		// key zero.
		System.arraycopy(buf, 0, key, 0, buf.length);
		this.mode = mode;
		this.index = index;
		this.codec = codec;
		this.profile = profile;
	}
}
