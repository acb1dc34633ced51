/*
 * Stand-in for the native audio decoder library's G.726 decoder (com.decoder.util.DecG726): a
 * plain stand-in that gives silence of the decoded length (G.726-32: one 16-bit sample for each
 * 4-bit code) in out and that length in count[0] (no stand-in camera sends G.726 audio).
 */
package com.decoder.util;

public class DecG726 {

	public static int g726_decode(byte[] in, long len, byte[] out, long[] count) {
		int bytes = (int) Math.min(len * 4, out.length);
		for (int i = 0; i < bytes; i++)
			out[i] = 0;
		count[0] = bytes;
		return 0;
	}
}
