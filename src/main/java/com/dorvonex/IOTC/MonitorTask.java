package com.dorvonex.IOTC;

/**
 * Posts a single PtzCommand with code 0x00 (stop) for the monitor's connection handle.
 */
class MonitorTask implements Runnable{
	final Monitor monitor;

	MonitorTask(Monitor monitor) {
		this.monitor = monitor;
	}

	public void run() {
		// Does nothing when there is no connection, the channel is negative or no callback is set.
		if (null != monitor.connection && monitor.channel >= 0) {
			if (null != monitor.callback) {
				PtzCommand command = new PtzCommand(this, monitor.connection.getHandle(), 0x00);
				monitor.post(monitor, command);
			}
		}
	}
}
