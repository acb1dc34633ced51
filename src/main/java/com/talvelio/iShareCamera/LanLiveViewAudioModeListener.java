/*
 * Switches two-way audio for LanLiveViewActivity when the speaker or microphone radio button is
 * checked, and keeps the activity's listening and speaking flags in step with what was started on
 * the current camera channel.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.RadioGroup;

class LanLiveViewAudioModeListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // The speaker choice only takes effect when the current channel is ready. Otherwise
        // nothing changes, and both flags keep their old values.
        if(checkedId == rootView.findViewById(R.id.radioSpeaker).getId())
        {
            if(activity.camera.isChannelReady(activity.cameraChannel))
            {
                activity.camera.stopSpeaking(activity.cameraChannel);
                activity.camera.startListen(activity.cameraChannel);
                activity.startListening();
                activity.listening = true;
                activity.speaking = false;
            }
        } else
        if(checkedId == rootView.findViewById(R.id.radioMicrophone).getId())
        {
            // The microphone choice has no readiness check. Listening is stopped before speaking
            // starts with the activity's talk callback, so only one direction is active after this
            // branch.
            activity.camera.stopListen(activity.cameraChannel);
            activity.camera.startSpeaking(activity.cameraChannel, activity.talkCallback);
            activity.stopListening();
            activity.listening = false;
            activity.speaking = true;
            return;
        }
    }

    final LanLiveViewActivity activity;
    private final View rootView;

    LanLiveViewAudioModeListener(LanLiveViewActivity activity, View rootView)
    {
        this.activity = activity;
        this.rootView = rootView;
    }
}
