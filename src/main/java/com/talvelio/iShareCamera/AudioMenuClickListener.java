/*
 * Handles a tap in the live view's audio-mode list: position 0 turns off both listening and
 * speaking, 1 listens only, and 2 speaks only. It drives the camera on the activity's channel and
 * mirrors the choice in the activity's listening and speaking flags. It then closes the dialog and
 * rebuilds the options menu so the menu reflects the new state.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class AudioMenuClickListener implements AdapterView.OnItemClickListener
{
	final LanLiveViewActivity activity;
	private final AlertDialog dialog;

	AudioMenuClickListener(LanLiveViewActivity activity, AlertDialog dialog)
	{
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// With no camera yet, the tap is ignored and the dialog stays open.
		if (activity.camera == null) {
			return;
		}

		// Each branch stops the opposite direction before starting the one wanted, so at most one
		// audio direction is running at a time.
		if (position == 1) {
			// 只有聆聽
			activity.camera.stopSpeaking(activity.cameraChannel);
			activity.camera.startListen(activity.cameraChannel);
			
			activity.startListening();
			activity.listening = true;
			activity.speaking = false;
		} else if (position == 2) { 
			// 只有發言
			activity.camera.stopListen(activity.cameraChannel);
			activity.camera.startSpeaking(activity.cameraChannel, activity.talkCallback);
			
			activity.stopListening();
			activity.listening = false;
			activity.speaking = true;
		} else if (position == 0) {
			// 無
			activity.camera.stopListen(activity.cameraChannel);
			activity.camera.stopSpeaking(activity.cameraChannel);
			activity.listening = activity.speaking = false;
		}

		// Any other position changes nothing, but it still closes the dialog and refreshes the
		// menu.
		dialog.dismiss();
		activity.invalidateOptionsMenu();
	}
}
