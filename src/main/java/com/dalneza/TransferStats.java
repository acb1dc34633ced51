/*
 * Total and used byte counts start at zero, with a new StatusInfo.
 */
package com.dalneza;

public class TransferStats {

	public StatusInfo info = new StatusInfo();
	
	public long totalBytes;
	
	public long usedBytes;
	
	public TransferStats(){
		totalBytes = 0L;
		usedBytes = 0L;
	}
}
