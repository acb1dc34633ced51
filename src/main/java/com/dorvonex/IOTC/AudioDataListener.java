package com.dorvonex.IOTC;

import java.util.EventListener;

/**
 * Receives the talk audio a session records, to send it to the camera.
 */
public interface AudioDataListener extends EventListener {
	/**
	 * Called on the recording thread for each 40 ms chunk; time spent here delays the next read.
	 */
	public void onAudioData(AudioData data);
}
