/*
 * A FIFO of MediaFrame objects whose public methods all synchronize on the queue instance. The
 * size counter is kept in step with the list by every add and remove. dequeue returns null instead
 * of waiting when nothing is held.
 */
package com.dorvonex.IOTC;

import java.util.LinkedList;

class FrameQueue { 
	private volatile LinkedList frames = new LinkedList(); 
	private volatile int size = 0; 

	public synchronized int getSize() { 
		return size; 
	} 

	public synchronized void enqueue(MediaFrame frame) { 
		// Once more than 1500 frames are held, the head is removed whatever its kind, then non-key
		// frames are removed until a key frame leads. For example, K P P K P loses K, P and P and
		// stops at the second K. With no later key frame, the whole queue is emptied.
		if (size > 1500) {
			boolean needdrop = true;
			while (!frames.isEmpty()) {
				MediaFrame temp = (MediaFrame)frames.get(0);
				if (needdrop) {
					if (temp.isKeyFrame()) {
						System.out.println("drop I frame");
						frames.removeFirst();
						size--;
					}else {
						System.out.println("drop p frame");
						frames.removeFirst();
						size--;
					}
				} else {
					if (temp.isKeyFrame()) {
						break;
					} else {
						System.out.println("drop p frame");
						frames.removeFirst();
						size--;
					}
				}				
				needdrop = false;
			}
		}
		frames.addLast(frame); 
		size++; 
	} 

	public synchronized MediaFrame dequeue() { 
		if (size == 0) return null; 

		MediaFrame frame = (MediaFrame)frames.removeFirst(); 
		size--; 

		return frame; 
	} 

	public synchronized void clear() { 
		if (!frames.isEmpty()) frames.clear(); 
		size = 0; 
	}

	/**
	 * Returns false both for an empty queue and for a non-key head, so callers need getSize to
	 * tell the two apart.
	 */
	public synchronized boolean headIsKeyFrame() {
		if (frames != null && !frames.isEmpty()) {
			MediaFrame frame = (MediaFrame)frames.get(0);
			return frame.isKeyFrame();
		}
		
		return false;
	}
}
