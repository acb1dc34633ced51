/*
 * Restarts the live stream. It marks the activity as streaming and waits one second. It then adds
 * the stream listener again if there is one, starts showing and resumes the stream on the
 * activity's channel, and sends message 1 to the activity's message handler.
 */
package com.talvelio.iShareCamera;

class ResolutionSwitchTask implements Runnable {
	
	final LanLiveViewActivity activity;

	ResolutionSwitchTask(LanLiveViewActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.setStreaming(true);

		try {
			// An interrupted sleep is only logged, and the restart continues.
			java.lang.Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// 影像監聽者
		if (activity.streamListener != null) {
    		MainActivity.protocol.addRequestStreamListener(activity.streamListener);
		}						
		
		activity.camera.startShow(activity.cameraChannel);
		activity.camera.resumeStream();
		
		activity.messageHandler.sendEmptyMessage(1);
	}
}
