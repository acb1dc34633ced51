/*
 * Callback interface receiving DeviceEvent objects through its single onEvent method.
 */
package com.talvelio.iShareCamera.api;

import java.util.EventListener;

public interface DeviceEventListener extends EventListener {
	public abstract void onEvent(DeviceEvent ev);
}
