/*
 * Watches MainActivity's camera list for a change in the session this camera should use. Nothing
 * happens until the first frame has set menuEnabled. After that, each entry whose serial number
 * matches deviceSn, ignoring case, yields a session key. On a change, the task disables streaming,
 * stores the new session ID and LAN flag, and posts message 4 to the activity's message handler.
 */
package com.talvelio.iShareCamera;

import java.util.Iterator;
import java.util.TimerTask;

class LiveViewSessionWatchTask extends TimerTask
{
    final LiveViewActivity activity;

    LiveViewSessionWatchTask(LiveViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if(!activity.menuEnabled)
            return;
        for(Iterator iterator = MainActivity.cameras.iterator(); iterator.hasNext();)
        {
            CameraInfo deviceinfo2_item = (CameraInfo)iterator.next();
            if(activity.deviceSn.equalsIgnoreCase(deviceinfo2_item.serialNumber))
            {
                // Server mode needs it on the LAN and online; the key is then its LAN session, else
                // the cloud session.
                boolean isServer = deviceinfo2_item.isOnLan() && deviceinfo2_item.isLanOnline();
                String session = isServer ? deviceinfo2_item.getLanSession() : deviceinfo2_item.session;
                // A null session from the list never equals the current ID, so it counts as a
                // change.
                if(!activity.sessionId.equals(session))
                {
                    System.out.println(new StringBuilder("Session Change session:")
                            .append(activity.sessionId).append("-->").append(session).append(" isLan:").append(activity.isLan)
                            .append("-->").append(deviceinfo2_item.isOnLan()).toString());
                    // Streaming is disabled before sessionId is replaced.
                    activity.setStreamEnabled(false);
                    activity.sessionId = session;
                    activity.isLan = isServer;
                    activity.messageHandler.sendEmptyMessage(4);
                }
            }
        }
    }
}
