package com.dorvonex.IOTC;

import java.util.EventObject;

/**
 * A pan/tilt command that a Monitor gesture gives for the session shown in it.
 */
public class PtzCommand extends EventObject {
	private int sessionHandle;
	private int command;

	/**
	 * sessionHandle is Session.getHandle, so a listener can tell which session the command is for.
	 */
	public PtzCommand(Object source, int sessionHandle, int command) {
		super(source);
		this.sessionHandle = sessionHandle;
		this.command = command;
	}

	public int getCommand() {
		return command;
	}

	public int getSessionHandle() {
		return sessionHandle;
	}
}
