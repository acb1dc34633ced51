/*
 * Stand-in for the native audio decoder library's MP3 decoder (com.decoder.util.DecMp3): hands
 * on to the JLayer decoder (javazoom:jlayer) and gives 16-bit little-endian PCM.
 */
package com.decoder.util;

import java.io.ByteArrayInputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

public class DecMp3 {

	private static final Decoder decoder = new Decoder();

	/** Decodes the MP3 frames in in[0..len) into out; returns the PCM byte count written. */
	public static synchronized int Decode(byte[] in, int len, byte[] out) {
		int n = 0;
		try {
			Bitstream stream = new Bitstream(new ByteArrayInputStream(in, 0, len));
			Header header;
			while ((header = stream.readFrame()) != null) {
				SampleBuffer pcm = (SampleBuffer) decoder.decodeFrame(header, stream);
				short[] samples = pcm.getBuffer();
				for (int i = 0; i < pcm.getBufferLength() && n + 1 < out.length; i++) {
					out[n++] = (byte) samples[i];
					out[n++] = (byte) (samples[i] >> 8);
				}
				stream.closeFrame();
			}
		} catch (JavaLayerException e) {
			// a broken frame ends the decoding; what was decoded stays
		}
		return n;
	}
}
