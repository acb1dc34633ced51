/*
 * Enables streaming, waits one second, and registers the stream listener with the protocol when
 * one exists. It then shows and resumes the current channel and posts message 1.
 */
package com.talvelio.iShareCamera;

class LiveViewStartRunnable implements Runnable
{
    final LiveViewActivity activity;

    LiveViewStartRunnable(LiveViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.setStreamEnabled(true);
        // The sleep blocks whichever thread runs this for one second; if interrupted, it prints
        // the trace and carries on.
        try{Thread.sleep(1000);}
        catch(InterruptedException ex){ex.printStackTrace();}
        if(activity.streamListener!=null)
        	MainActivity.protocol.addRequestStreamListener(activity.streamListener);
        activity.avClient.startShow(activity.channel);
        activity.avClient.resumeStream();
        activity.messageHandler.sendEmptyMessage(1);
    }
}
