package com.dorvonex.IOTC;

/**
 * The queues of one session: video frames for the decoder, and audio frames, which FrameProcessor
 * puts on extraQueue and AudioDecodeThread takes from queue (one queue under both names).
 */
public class FrameBuffers {
	public final FrameQueue videoQueue = new FrameQueue();
	public final FrameQueue queue = new FrameQueue();
	public final FrameQueue extraQueue = queue;

	public void clear() {
		videoQueue.clear();
		queue.clear();
	}
}
