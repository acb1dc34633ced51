/*
 * Byte sizes used for packet layouts: int 4, long 8 and header 16.
 */
package com.dorvonex.IOTC;

public class PacketSizes {
	public static final int INT_SIZE		= 4;
	public static final int LONG_SIZE		= 8;
	
	public static final int PACKET_HEADER_SIZE			= 0x10;
}
