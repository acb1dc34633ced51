/*
 * Watches the shared LAN device list for a change in the session this camera should use. Nothing
 * happens until the first frame has set menuEnabled. After that, each entry whose serial number
 * matches deviceSn, ignoring case, yields a session key. On a change, the task stops streaming,
 * stores the new session and LAN mode, and posts message 4 to the activity's message handler.
 */
package com.talvelio.iShareCamera;

import java.util.Iterator;
import java.util.TimerTask;

class LanLiveViewSessionWatchTask extends TimerTask
{
    final LanLiveViewActivity activity;

    LanLiveViewSessionWatchTask(LanLiveViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if(!activity.menuEnabled)
            return;
        for(Iterator iterator = LanActivity.deviceList.iterator(); iterator.hasNext();)
        {
            CameraInfo deviceinfo2_item = (CameraInfo)iterator.next();
            if(activity.deviceSn.equalsIgnoreCase(deviceinfo2_item.serialNumber))
            {
                // Server mode needs it on the LAN and online there; the session key is then the
                // LAN session, otherwise the cloud session.
                boolean isServer = deviceinfo2_item.isOnLan() && deviceinfo2_item.isLanOnline();
                String session = isServer ? deviceinfo2_item.getLanSession() : deviceinfo2_item.session;
                // A null session from the list never equals the current one, so it counts as a
                // change.
                if(!activity.session.equals(session))
                {
                    System.out.println(new StringBuilder("Session Change session:")
                            .append(activity.session).append("-->").append(session).append(" isLan:").append(activity.lanMode)
                            .append("-->").append(deviceinfo2_item.isOnLan()).toString());
                    // Streaming is stopped before the session field is replaced.
                    activity.setStreaming(false);
                    activity.session = session;
                    activity.lanMode = isServer;
                    activity.messageHandler.sendEmptyMessage(4);
                }
            }
        }
    }
}
