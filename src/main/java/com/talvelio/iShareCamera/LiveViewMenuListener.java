package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Audio menu: 0 turns all audio off, 1 listens, 2 talks.
 */
class LiveViewMenuListener
    implements android.widget.AdapterView.OnItemClickListener
{
    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(activity.avClient == null)
            return;
        if(i == 1)
        {
            // Listening stops outgoing audio first, so only one direction is active.
            activity.avClient.j(activity.channel);
            activity.avClient.k(activity.channel);
            activity.startListening();
            activity.listening = true;
            activity.speaking = false;
        } else
        if(i == 2)
        {
            activity.avClient.l(activity.channel);
            activity.avClient.a(activity.channel, activity.audioListener);
            activity.stopListening();
            activity.listening = false;
            activity.speaking = true;
        } else
        if(i == 0)
        {
            // Stops both directions and clears both flags.
            activity.avClient.l(activity.channel);
            activity.avClient.j(activity.channel);
            activity.speaking = false;
            activity.listening = activity.speaking;
        }
        dialog.dismiss();
        activity.invalidateOptionsMenu();
    }

    final LiveViewActivity activity;
    private final AlertDialog dialog;

    LiveViewMenuListener(LiveViewActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
}
