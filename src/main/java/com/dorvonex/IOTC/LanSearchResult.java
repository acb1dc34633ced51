package com.dorvonex.IOTC;

/**
 * A camera that Session.searchLan found on the LAN: its UID, IP address and port.
 */
public class LanSearchResult {
	public byte[] header;
	public byte[] body;
	public int length;
}
