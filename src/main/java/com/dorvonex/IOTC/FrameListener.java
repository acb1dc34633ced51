/*
 * Callback through which a frame source hands each FrameEvent to a consumer such as
 * FrameProcessor.
 */
package com.dorvonex.IOTC;

import java.util.EventListener;

public interface FrameListener extends EventListener {
	public void onFrame (FrameEvent event);
}
