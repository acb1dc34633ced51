/*
 * Handles the audio menu of LiveViewActivity. The chosen row sets listen-only, talk-only or all
 * audio off on the current channel and updates the listening and speaking flags to match. The
 * dialog is then closed and the options menu refreshed.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class LiveViewAudioMenuListener
    implements android.widget.AdapterView.OnItemClickListener
{
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // With no client, the tap is ignored and the dialog stays open.
        if(activity.avClient == null)
            return;
        if(position == 1)
        {
            activity.avClient.stopSpeaking(activity.channel);
            activity.avClient.startListen(activity.channel);
            activity.startListening();
            activity.listening = true;
            activity.speaking = false;
        } else
        if(position == 2)
        {
            activity.avClient.stopListen(activity.channel);
            activity.avClient.startSpeaking(activity.channel, activity.audioListener);
            activity.stopListening();
            activity.listening = false;
            activity.speaking = true;
        } else
        if(position == 0)
        {
            // Row 0 stops both directions. Listening is assigned from the just-cleared speaking
            // flag, which leaves both flags false.
            activity.avClient.stopListen(activity.channel);
            activity.avClient.stopSpeaking(activity.channel);
            activity.speaking = false;
            activity.listening = activity.speaking;
        }
        // Rows other than 0, 1 and 2 reach this point with no change to audio.
        dialog.dismiss();
        activity.invalidateOptionsMenu();
    }

    final LiveViewActivity activity;
    private final AlertDialog dialog;

    LiveViewAudioMenuListener(LiveViewActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
}
