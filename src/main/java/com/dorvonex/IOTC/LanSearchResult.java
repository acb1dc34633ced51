package com.dorvonex.IOTC;

/**
 * A camera that Session.searchLan found on the LAN: its UID, IP address and port.
 */
public class LanSearchResult {
	/**
	 * uid and address hold the default-charset bytes of the reported strings, with no terminator.
	 */
	public byte[] uid;
	public byte[] address;
	public int port;
}
