/*
 * Switches the live view to the channel picked from a list dialog. It stops display, listening and
 * speaking on the old channel, stores the position as the new channel, updates the action bar
 * subtitle, restarts the same activities on the new channel and closes the dialog. Listening and
 * speaking restart only if their flags were set.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ChannelSelectListener implements AdapterView.OnItemClickListener {
    final LiveViewActivity activity;
    private final AlertDialog dialog;

    ChannelSelectListener(LiveViewActivity activity,
	    AlertDialog dialog) {
	this.activity = activity;
	this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// Teardown must use the old channel, so it runs before channel is overwritten.
	activity.monitor.detachCamera();
	activity.avClient.stopShow(activity.channel);
	activity.avClient.stopListen(activity.channel);
	activity.avClient.stopSpeaking(activity.channel);
	System.out.println((new StringBuilder("OnSpinStreamItemSelected: ")) .append(position).toString());
	activity.channel = position;
	// The channel suffix appears only when channel 0 is connected and there is more than one
	// thumbnail; the label is one-based, so position 2 shows as CH3.
	if (activity.avClient != null && activity.avClient.isChannelConnected(0) && activity.avClient.getThumbnails().length > 1)
	    activity.getSupportActionBar().setSubtitle((new StringBuilder())
		    .append(activity.getText(R.string.dialog_LiveView)
			    .toString()).append(" : ").append(activity.deviceInfo.name)
		    .append(" - CH").append(activity.channel + 1).toString());
	else
	    activity.getSupportActionBar().setSubtitle((new StringBuilder()).append(
		    activity.getText(R.string.dialog_LiveView).toString())
		    .append(" : ").append(activity.deviceInfo.name).toString());
	activity.monitor.attachCamera(activity.avClient, activity.channel);
	activity.avClient.startShow(activity.channel);
	if (activity.listening) {
	    activity.avClient.startListen(activity.channel);
	    activity.startListening();
	}
	if (activity.speaking)
	    activity.avClient.startSpeaking(activity.channel, activity.audioListener);
	dialog.dismiss();
    }
}
