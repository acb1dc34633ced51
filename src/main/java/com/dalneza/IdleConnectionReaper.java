/*
 * Background thread that waits checkInterval seconds, closes expired connections and any idle
 * longer than idleTimeout seconds, and repeats until its manager's pool is empty. The static
 * instance, changed under the class lock, lets ensureRunning start a reaper only when none is
 * recorded. The thread clears that field itself when it returns or is interrupted.
 */
package com.dalneza;

import java.util.concurrent.TimeUnit;

/**
 * Periodically closes expired and idle connections; stops once the pool is empty.
 */
class IdleConnectionReaper extends Thread{
	private final int checkInterval;
	private final int idleTimeout;
	private final IdleConnManager manager;
	private static IdleConnectionReaper instance = null;
	
	public IdleConnectionReaper(IdleConnManager aManager, int anIdleTimeout, int anInterval){
		manager = aManager;
		idleTimeout = anIdleTimeout;
		checkInterval = anInterval;
	}
	
	/**
	 * While a reaper is recorded, later calls do nothing, and their manager and timing arguments
	 * are ignored.
	 */
	synchronized public static void ensureRunning(IdleConnManager aManager, int anIdleTimeout, int anInterval){
		if(instance == null){
			instance =  new IdleConnectionReaper(aManager, anIdleTimeout, anInterval);
			instance.start();
		}
		 
	}
	
	@Override
	public void run(){
		try{
			while(true){
				synchronized(this){
					// Seconds become milliseconds: an interval of 30 gives wait(30000).
					wait(checkInterval * 1000);
				}
				 manager.closeExpiredConnections();
				 manager.closeIdleConnections(idleTimeout, TimeUnit.SECONDS);
				 // This uses the same class lock as ensureRunning, so clearing instance cannot
				 // interleave with a check-and-start there.
				 synchronized(IdleConnectionReaper.class){
					 if(manager.getConnectionsInPool() == 0){
						 instance = null;
						 return;
					 }
				 }
			}
		}
		catch(InterruptedException e){
			instance = null;
		}
	}
}
