package com.dorvonex.IOTC;

/**
 * The queues of one session: video frames for the decoder, and audio frames, which FrameProcessor
 * puts on audioQueue and AudioDecodeThread takes from it.
 */
public class FrameBuffers {
	public final FrameQueue videoQueue = new FrameQueue();
	public final FrameQueue audioQueue = new FrameQueue();

	/**
	 * Empties both queues at once, dropping every frame not yet taken.
	 */
	public void clear() {
		videoQueue.clear();
		audioQueue.clear();
	}
}
