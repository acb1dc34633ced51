/*
 * Stand-in for the native audio decoder library's MP3 decoder (com.decoder.util.DecMp3): a plain
 * stand-in that decodes nothing (no stand-in camera sends MP3 audio; they send ADPCM).
 */
package com.decoder.util;

public class DecMp3 {

	/** Returns the PCM byte count written to out: none. */
	public static int Decode(byte[] in, int len, byte[] out) {
		return 0;
	}
}
