/*
 * Moves the live view to the stream channel picked in a dialog. It detaches the monitor and stops
 * video and audio on the old channel, then switches cameraChannel to the row position and retitles
 * the action bar. Finally it reattaches the monitor, restarts the show, and restarts any audio
 * that the listening and speaking flags call for.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class StreamChannelListener
    implements android.widget.AdapterView.OnItemClickListener
{

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.monitor.detachCamera();
        activity.camera.stopShow(activity.cameraChannel);
        activity.camera.stopListen(activity.cameraChannel);
        activity.camera.stopSpeaking(activity.cameraChannel);
        System.out.println((new StringBuilder("OnSpinStreamItemSelected: ")).append(position).toString());
        // The row position is used directly as the channel number.
        activity.cameraChannel = position;
        // The channel suffix is added only when channel 0 is connected and the camera reports more
        // than one thumbnail. It is one-based, so row 1 shows CH2.
        if(activity.camera!=null && activity.camera.isChannelConnected(0) && activity.camera.getThumbnails().length>1)
            activity.getSupportActionBar().setSubtitle((new StringBuilder()).append(activity.getText(R.string.dialog_LiveView).toString()).append(" : ").append(activity.deviceInfo.name).append(" - CH").append(activity.cameraChannel+1).toString());
        else
            activity.getSupportActionBar().setSubtitle((new StringBuilder()).append(activity.getText(R.string.dialog_LiveView).toString()).append(" : ").append(activity.deviceInfo.name).toString());

        activity.monitor.attachCamera(activity.camera, activity.cameraChannel);
        activity.camera.startShow(activity.cameraChannel);
        // Listening and speaking are restarted independently, so both can resume when both flags
        // are set.
        if(activity.listening)
        {
            activity.camera.startListen(activity.cameraChannel);
            activity.startListening();
        }
        if(activity.speaking)
            activity.camera.startSpeaking(activity.cameraChannel, activity.talkCallback);
        dialog.dismiss();
    }

    final LanLiveViewActivity activity;
    private final AlertDialog dialog;

    StreamChannelListener(LanLiveViewActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
}
