/*
 * Runnable that tags PlaybackActivity's stream listener with the current session and turns the
 * stream on. It does nothing while devInfo is null.
 */
package com.talvelio.iShareCamera;

class PlaybackInitTask implements Runnable {
	final PlaybackActivity playbackActivity;

	PlaybackInitTask(PlaybackActivity activity) {
		this.playbackActivity = activity;
	}

	@Override
	public void run() {
		if (this.playbackActivity.devInfo != null) {
			this.playbackActivity.streamListener.setTag(this.playbackActivity.session);
			this.playbackActivity.setStreamActive(true);
		}
	}
}
