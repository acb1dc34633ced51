/*
 * Stand-in for the native audio decoder library's Speex decoder (com.decoder.util.DecSpeex): a
 * plain stand-in that gives one 20 ms frame of silence (160 samples) for each frame (no stand-in
 * camera sends Speex audio; they send ADPCM).
 */
package com.decoder.util;

public class DecSpeex {

	public static int Decode(byte[] in, int len, short[] out) {
		int samples = Math.min(160, out.length);
		for (int i = 0; i < samples; i++)
			out[i] = 0;
		return samples;
	}
}
