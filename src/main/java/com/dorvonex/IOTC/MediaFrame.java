package com.dorvonex.IOTC;

/**
 * One queued media frame: a 24-byte descriptor (codec at 0, flags at 2, timestamp at 12, width
 * at 16, height at 20) and its payload.
 */
public class MediaFrame {
	public long frameNo;
	public byte state;
	public byte[] head;
	public byte[] data;
	private int length;

	/**
	 * length is the payload size; VideoThread reads at most that many bytes of data.
	 */
	public MediaFrame(long frameNo, byte state, byte[] head, byte[] data, int length) {
		this.frameNo = frameNo;
		this.state = state;
		this.head = head;
		this.data = data;
		this.length = length;
	}

	public short getCodec() {
		return ByteUtil.bytesToShort(head, 0);
	}

	public byte getFlags() {
		return head[2];
	}

	public int getLength() {
		return length;
	}

	public long getTimestamp() {
		// Read unsigned, so timestamps past 2^31 stay positive.
		return ByteUtil.bytesToLong(head, 12);
	}

	public boolean isKeyFrame() {
		return (head[2] & 0x01) == 0x01;
	}

	/**
	 * The sample rate kept in the flags' upper bits: 0 is 8000 Hz, 1 11025, 2 12000, 3 16000,
	 * 4 22050, 5 24000, 6 32000, 7 44100, 8 48000.
	 */
	public static int rateOf(byte flags) {
		int[] rates = { 8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000 };
		// Bits 2 and up index the table: flags 0x0C give index 3, 16000 Hz. Indexes past the table
		// fall back to 8000.
		int i = (flags & 0xFF) >>> 2;
		return i < rates.length ? rates[i] : 8000;
	}
}
