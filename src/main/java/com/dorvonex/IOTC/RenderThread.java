/*
 * Redraws the monitor's bitmap onto its surface about every 33 ms, filling the canvas black and
 * scaling the bitmap into destRect. A null or recycled bitmap skips only the draw, and the loop
 * continues until stopRendering clears running.
 */
package com.dorvonex.IOTC;

import android.graphics.Canvas;
import android.graphics.Color;

class RenderThread extends Thread {
	final Monitor monitor;
	private boolean running = false;
	private Object lock = new Object();

	RenderThread(Monitor monitor) {
		this.monitor = monitor;
	}

	public void stopRendering() {
		running = false;
		// notify cuts the current timed wait short, so the loop sees running is false without
		// waiting out the 33 ms.
		try {
			synchronized (this.lock) {
				this.lock.notify();
			}
		} catch (Exception e) {
		}
	}

	public void run() {
		running = true; 
		while(running) { 
			if (null != monitor.bitmap && !monitor.bitmap.isRecycled()) 
			{ 
				Canvas canvas = null; 
				try { 
					canvas = monitor.surfaceHolder.lockCanvas(); 
					if (canvas != null) { 
						canvas.drawColor(Color.BLACK); 
						canvas.drawBitmap(monitor.bitmap, null, monitor.destRect, null); 
					} 
				} catch (Exception e) { 
					e.printStackTrace(); 
				} finally { 
					// Unlocking in finally releases the canvas even when drawing throws.
					if (canvas != null) { 
						monitor.surfaceHolder.unlockCanvasAndPost(canvas); 
					} 
				} 
			} 

			try {
				synchronized (this.lock) {
					this.lock.wait(33);//wait for draw
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}


		System.out.println("===ThreadRender exit===");
	} 
}
