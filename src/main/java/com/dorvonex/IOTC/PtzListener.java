package com.dorvonex.IOTC;

import java.util.EventListener;

/**
 * Receives the PTZ commands of a Monitor.
 */
public interface PtzListener extends EventListener {
	/**
	 * Called from Monitor's gesture handling, on the thread that delivers its touch events.
	 */
	public void onPtzCommand(PtzCommand command);
}
