/*
 * IMA ADPCM (4 bits a sample, low nibble first, 16-bit little-endian PCM), the audio coding the
 * stand-in cameras (standin.ShadowProtocol) send and take, and that the stand-in for the native
 * decoder library (com.decoder.util.DecADPCM) decodes. One object keeps one direction's state.
 */
package standin;

public class ImaAdpcm {

	private static final int[] INDEX_TABLE = { -1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8 };

	private static final int[] STEP_TABLE = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34,
			37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
			337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878,
			2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493,
			10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767 };

	private int predictor;
	private int index;

	/** Decodes one code, updating the state, and returns the sample. */
	private int step(int code) {
		int step = STEP_TABLE[index];
		int diff = step >> 3;
		if ((code & 4) != 0)
			diff += step;
		if ((code & 2) != 0)
			diff += step >> 1;
		if ((code & 1) != 0)
			diff += step >> 2;
		if ((code & 8) != 0)
			predictor -= diff;
		else
			predictor += diff;
		if (predictor > 32767)
			predictor = 32767;
		else if (predictor < -32768)
			predictor = -32768;
		index += INDEX_TABLE[code & 15];
		if (index < 0)
			index = 0;
		else if (index > 88)
			index = 88;
		return predictor;
	}

	/** Decodes len bytes of in into out (4 bytes of PCM a byte); returns the PCM byte count. */
	public synchronized int decode(byte[] in, int len, byte[] out) {
		int o = 0;
		for (int i = 0; i < len && i < in.length && o + 3 < out.length; i++) {
			int b = in[i] & 0xFF;
			int s = step(b & 15);
			out[o++] = (byte) s;
			out[o++] = (byte) (s >> 8);
			s = step(b >> 4);
			out[o++] = (byte) s;
			out[o++] = (byte) (s >> 8);
		}
		return o;
	}

	/** Encodes samples (an even count) into samples.length / 2 bytes. */
	public synchronized byte[] encode(short[] samples) {
		byte[] out = new byte[samples.length / 2];
		for (int i = 0; i < out.length * 2; i++) {
			int diff = samples[i] - predictor;
			int code = 0;
			if (diff < 0) {
				code = 8;
				diff = -diff;
			}
			int step = STEP_TABLE[index];
			if (diff >= step) {
				code |= 4;
				diff -= step;
			}
			if (diff >= step >> 1) {
				code |= 2;
				diff -= step >> 1;
			}
			if (diff >= step >> 2)
				code |= 1;
			step(code);
			if ((i & 1) == 0)
				out[i / 2] = (byte) code;
			else
				out[i / 2] |= (byte) (code << 4);
		}
		return out;
	}
}
