package com.talvelio.iShareCamera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Runs on the UI thread and shows the playback statistics (message 99) that PlaybackActivity
 * gathers from the session; each view may be absent in the landscape layout.
 */
class PlaybackDataHandler extends Handler {

	final PlaybackActivity activity;

	PlaybackDataHandler(final PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();

		switch (msg.what) {
		// Resolution comes from activity fields, the rest from the bundle; a missing key reads as
		// 0.
		case 99:
			if (activity.resolutionView != null)
				activity.resolutionView.setText(activity.videoWidth + "x" + activity.videoHeight);
			if (activity.frameRateView != null)
				activity.frameRateView.setText(String.valueOf(data.getInt("videoFPS")));
			if (activity.bitRateView != null)
				activity.bitRateView.setText(data.getLong("videoBPS") + "Kbps");
			if (activity.frameCountView != null)
				activity.frameCountView.setText(String.valueOf(data.getInt("frameCount")));
			if (activity.incompleteFrameCountView != null)
				activity.incompleteFrameCountView.setText(String.valueOf(data.getInt("inCompleteFrameCount")));
			break;
		}
		// Reached for every message, 99 included.
		super.handleMessage(msg);
	}
}
