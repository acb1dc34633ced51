package com.talvelio.iShareCamera;

/**
 * Ends streaming for the current session when device info is present.
 */
class LanLiveViewStopRunnable implements Runnable
{
    final LanLiveViewActivity activity;
    
    LanLiveViewStopRunnable(LanLiveViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if(activity.deviceInfo == null)
            return;
        activity.streamListener.setTag(activity.session);
        // Passes true here even though this is the stop path; keep the flag in step with what
        // setStreaming expects.
        activity.setStreaming(true);
    }
}
