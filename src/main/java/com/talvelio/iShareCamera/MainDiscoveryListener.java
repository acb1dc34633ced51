/*
 * Hands discovery and session callbacks to worker threads, so parsing runs off the callback's
 * thread. Method 1 goes to DeviceAddressThread, method 0 to DeviceInfoUpdateThread and method 2 to
 * DeviceStatusThread, and session messages go to SessionMessageThread.
 */
package com.talvelio.iShareCamera;

import wsc.IServiceListener;

public class MainDiscoveryListener implements IServiceListener {
	
	final MainActivity activity;
	
	public MainDiscoveryListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void discoveryCallback(final int method, final String message) {
		// Any other method value is ignored.
		if( method == 1 ) {
			// Received device addresses
			DeviceAddressThread thread = new DeviceAddressThread( activity, message );
			thread.start();
		} else if( method == 0 ) {
			// Received device info
			DeviceInfoUpdateThread thread = new DeviceInfoUpdateThread( activity, message );
			thread.start();
		} else if( method == 2 ) {
			// Received session status
			DeviceStatusThread thread = new DeviceStatusThread( activity, message );
			thread.start();
		}
	}
	
	@Override
	public void sendMessageCallback(final String sessionName, final String message) {
		SessionMessageThread thread = new SessionMessageThread(activity,  sessionName, message );
		thread.start();
	}
}
