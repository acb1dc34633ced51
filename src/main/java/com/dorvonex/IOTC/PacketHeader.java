package com.dorvonex.IOTC;

/**
 * Builds a 16-byte packet header: index at offset 0 (2 bytes), key frame flag at 2,
 * type at 3, number at 4 and group at 12 (4 bytes); the other bytes stay zero.
 */
public class PacketHeader {
	/**
	 * av_index is copied as 2 bytes and group as 4. Bytes 5 to 11 and 1 to 3 beyond the given
	 * fields stay zero.
	 */
	public static byte[] buildHeader(short av_index, byte keyFrame, byte type, byte no, int group) {
		byte[] header = new byte[PacketSizes.PACKET_HEADER_SIZE];
		byte[] ch = ByteUtil.shortToBytes(av_index);
	    byte[] grp = ByteUtil.intToBytes(group);
		System.arraycopy(ch, 0, header, 0, 2);
	    header[2] = keyFrame;
	    header[3] = type;
	    header[4] = no;
	    System.arraycopy(grp, 0, header, 12, PacketSizes.INT_SIZE);

	    return header;
	}
}
