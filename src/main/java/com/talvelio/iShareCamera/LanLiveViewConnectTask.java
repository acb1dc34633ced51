package com.talvelio.iShareCamera;

/**
 * Starts streaming for the current session when device info is present; onCreate runs it as the
 * connect task, and onPause/onRestart stop and restart the stream.
 */
class LanLiveViewConnectTask implements Runnable
{
    final LanLiveViewActivity activity;
    
    LanLiveViewConnectTask(LanLiveViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if(activity.deviceInfo == null)
            return;
        // The tag is set before setStreaming(true), so the listener already holds the session when
        // the stream begins.
        activity.streamListener.setTag(activity.session);
        activity.setStreaming(true);
    }
}
