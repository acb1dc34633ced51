package com.dorvonex.IOTC;

/**
 * Little-endian conversions between numbers and byte arrays, as the camera's binary structures
 * lay them out.
 */
public class ByteUtil {

	public static byte[] intToBytes(int value) {
		byte[] b = new byte[4];
		b[0] = (byte) value;
		b[1] = (byte) (value >>> 8);
		b[2] = (byte) (value >>> 16);
		b[3] = (byte) (value >>> 24);
		return b;
	}

	public static byte[] shortToBytes(short value) {
		byte[] b = new byte[2];
		b[0] = (byte) value;
		b[1] = (byte) (value >>> 8);
		return b;
	}

	public static short bytesToShort(byte[] b, int offset) {
		// The & 0xFF keeps a negative byte from sign-extending over the upper bits: {0x34, 0x12}
		// gives 0x1234.
		return (short) ((b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8));
	}

	public static int bytesToInt(byte[] b, int offset) {
		return (b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8)
				| ((b[offset + 2] & 0xFF) << 16) | ((b[offset + 3] & 0xFF) << 24);
	}

	/**
	 * Reads the 4 bytes at offset as an unsigned value: the stream header keeps the payload
	 * length right after its 4-byte timestamp.
	 */
	public static long bytesToLong(byte[] b, int offset) {
		// Masking to 32 bits keeps large values positive: four 0xFF bytes give 4294967295, not -1.
		return bytesToInt(b, offset) & 0xFFFFFFFFL;
	}
}
