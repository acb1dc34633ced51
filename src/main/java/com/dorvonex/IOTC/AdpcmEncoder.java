package com.dorvonex.IOTC;

/**
 * IMA ADPCM encoder for talk audio: 16-bit PCM in, 4 bits per sample out (first sample in the
 * low nibble), with the predictor and step index carried from chunk to chunk.
 */
class AdpcmEncoder {
	static final int[] INDEX_TABLE = { -1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8 };
	static final int[] STEP_TABLE = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34,
			37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230,
			253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166,
			1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428,
			4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289,
			16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767 };

	/** state[0] is the predicted sample, state[1] the step index. */
	static byte[] encode(short[] pcm, int[] state) {
		// An odd final sample is dropped: 321 samples give 160 bytes and encode only 320 of them.
		byte[] out = new byte[pcm.length / 2];
		int predicted = state[0];
		int index = state[1];
		for (int i = 0; i < out.length * 2; i++) {
			int step = STEP_TABLE[index];
			int diff = pcm[i] - predicted;
			int code = 0;
			if (diff < 0) {
				code = 8;
				diff = -diff;
			}
			// delta rebuilds the difference the decoder will compute from the code, so predicted
			// follows the decoder's value rather than the input.
			int delta = step >> 3;
			if (diff >= step) {
				code |= 4;
				diff -= step;
				delta += step;
			}
			if (diff >= step >> 1) {
				code |= 2;
				diff -= step >> 1;
				delta += step >> 1;
			}
			if (diff >= step >> 2) {
				code |= 1;
				delta += step >> 2;
			}
			predicted += ((code & 8) != 0) ? -delta : delta;
			predicted = predicted > 32767 ? 32767 : (predicted < -32768 ? -32768 : predicted);
			index += INDEX_TABLE[code];
			// The index stays within 0..88, the bounds of STEP_TABLE.
			index = index < 0 ? 0 : (index > 88 ? 88 : index);
			if ((i & 1) == 0)
				out[i >> 1] = (byte) code;
			else
				out[i >> 1] |= (byte) (code << 4);
		}
		// Saving the state lets the next chunk continue where this one ended.
		state[0] = predicted;
		state[1] = index;
		return out;
	}
}
