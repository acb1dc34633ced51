package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;

import com.dorvonex.IOTC.Session;

class PlaybackHandler extends Handler {

	final PlaybackActivity activity;
	
	PlaybackHandler(final PlaybackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		// The first frame marks playback started: state 1, the menu is rebuilt and the progress dialog
		// closes.
		if (msg.what == Session.MSG_FIRST_FRAME) {
			activity.playState = 1;
			activity.invalidateOptionsMenu();
			
			activity.progress.dismiss();
		}
	}
}
