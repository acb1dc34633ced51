package com.talvelio.iShareCamera;

/**
 * Ends streaming for the current session when device info is present.
 */
class LiveViewStopRunnable
    implements Runnable
{
    final LiveViewActivity activity;

    LiveViewStopRunnable(LiveViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if(activity.deviceInfo == null)
            return;
        activity.streamListener.setTag(activity.sessionId);
        // Passes true on this stop path; keep it in step with setStreamEnabled.
        activity.setStreamEnabled(true);
    }
}
