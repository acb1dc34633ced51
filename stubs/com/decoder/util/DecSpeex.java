/*
 * Stand-in for the native audio decoder library's Speex decoder (com.decoder.util.DecSpeex): hands
 * on to the JSpeex decoder (com.tianscar.javasound:javasound-speex), narrowband at 8 kHz mono.
 */
package com.decoder.util;

import java.io.StreamCorruptedException;

import org.xiph.speex.SpeexDecoder;

public class DecSpeex {

	private static SpeexDecoder decoder;

	/** Decodes one Speex frame in[0..len) into out; returns the sample count written. */
	public static synchronized int Decode(byte[] in, int len, short[] out) {
		if (decoder == null) {
			decoder = new SpeexDecoder();
			decoder.init(0, 8000, 1, false);
		}
		try {
			decoder.processData(in, 0, len);
		} catch (StreamCorruptedException e) {
			return 0;
		}
		return decoder.getProcessedData(out, 0);
	}
}
