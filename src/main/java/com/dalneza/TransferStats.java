package com.dalneza;

public class TransferStats {

	public StatusInfo info = new StatusInfo();
	
	public long startTime;
	
	public long endTime;
	
	public TransferStats(){
		startTime = 0L;
		endTime = 0L;
	}
}
