/*
 * Builds a 24-byte command packet: command, channel ID and sequence as ints at offsets 0, 4 and 8,
 * then 8 payload bytes at offset 12.
 */
package com.dorvonex.IOTC;

public class CommandPacket{
	public static byte[] build(int command, int channelId, int sequence, byte[] payload) {
		byte[] commandPacket = new byte[PacketSizes.PACKET_HEADER_SIZE + PacketSizes.LONG_SIZE];
		
		System.arraycopy(ByteUtil.intToBytes(command),    0, commandPacket, 0, PacketSizes.INT_SIZE);
		System.arraycopy(ByteUtil.intToBytes(channelId),  0, commandPacket, 4, PacketSizes.INT_SIZE);
		System.arraycopy(ByteUtil.intToBytes(sequence),   0, commandPacket, 8, PacketSizes.INT_SIZE);
		// payload must hold at least 8 bytes or arraycopy throws, and bytes 20 to 23 of the packet
		// stay zero.
		System.arraycopy(payload,  0, commandPacket, PacketSizes.INT_SIZE * 3, PacketSizes.LONG_SIZE);
		
		return commandPacket;
	}
}
