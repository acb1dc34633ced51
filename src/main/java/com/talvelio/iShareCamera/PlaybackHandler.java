package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;

class PlaybackHandler extends Handler {

	final PlaybackActivity activity;
	
	PlaybackHandler(final PlaybackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		// 0x2711 marks playback started: state 1, the menu is rebuilt and the progress dialog
		// closes.
		if (msg.what == 0x2711) {
			activity.playState = 1;
			activity.invalidateOptionsMenu();
			
			activity.progress.dismiss();
		}
	}
}
