package com.talvelio.iShareCamera;

/**
 * Starts streaming for the current session when device info is present; onCreate runs it as the
 * connect task, and onPause/onRestart stop and restart the stream.
 */
class LiveViewConnectTask
    implements Runnable
{
    final LiveViewActivity activity;

    LiveViewConnectTask(LiveViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Without device info neither the tag nor the stream is touched.
        if(activity.deviceInfo == null)
            return;
        activity.streamListener.setTag(activity.sessionId);
        activity.setStreamEnabled(true);
    }
}
