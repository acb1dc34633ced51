/*
 * Stand-in for the native audio decoder library's IMA ADPCM decoder (com.decoder.util.DecADPCM):
 * decodes for real (standin.ImaAdpcm), 4-bit codes low nibble first into 16-bit little-endian
 * PCM, keeping the decoder state from one call to the next as one audio stream.
 */
package com.decoder.util;

import standin.ImaAdpcm;

public class DecADPCM {

	private static final ImaAdpcm decoder = new ImaAdpcm();

	/** Decodes len bytes of in into out (4 PCM bytes a byte, as far as out holds); returns the PCM byte count. */
	public static int Decode(byte[] in, int len, byte[] out) {
		return decoder.decode(in, len, out);
	}
}
