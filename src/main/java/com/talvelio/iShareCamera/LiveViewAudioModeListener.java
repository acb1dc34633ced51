/*
 * Switches two-way audio for LiveViewActivity when the speaker or microphone radio button is
 * checked, and keeps the activity's listening and speaking flags in step with what was started on
 * the client channel.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.RadioGroup;

class LiveViewAudioModeListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if(checkedId == rootView.findViewById(R.id.radioSpeaker).getId())
        {
            // The speaker choice only takes effect when the channel is ready. Otherwise nothing
            // changes, and both flags keep their old values.
            if(activity.avClient.isChannelReady(activity.channel))
            {
                activity.avClient.stopSpeaking(activity.channel);
                activity.avClient.startListen(activity.channel);
                activity.startListening();
                activity.listening = true;
                activity.speaking = false;
            }
        } else
        if(checkedId == rootView.findViewById(R.id.radioMicrophone).getId())
        {
            // The microphone choice has no readiness check. Listening stops before speaking starts
            // with the activity's audio listener, so only one direction is active afterwards.
            activity.avClient.stopListen(activity.channel);
            activity.avClient.startSpeaking(activity.channel, activity.audioListener);
            activity.stopListening();
            activity.listening = false;
            activity.speaking = true;
            return;
        }
    }

    final LiveViewActivity activity;
    private final View rootView;

    LiveViewAudioModeListener(LiveViewActivity activity, View rootView)
    {
        this.activity = activity;
        this.rootView = rootView;
    }
}
