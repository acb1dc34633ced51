/*
 * Filters frames for the event list. Only frames tagged with the activity's session and arriving
 * while searchBlocked is set are decoded and passed to a new EventListLogParser thread.
 */
package com.talvelio.iShareCamera;

import com.dorvonex.IOTC.FrameEvent;
import com.dorvonex.IOTC.FrameListener;

public class EventListMessageListener implements FrameListener
{
    final EventListActivity activity;
    
    public EventListMessageListener(EventListActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onFrame(FrameEvent event) 
    {
        if(!event.getTag().equals(activity.session))
            return;
        
        if (activity.searchBlocked == false) {
            return;
        }
        
        byte[] raw = event.getRaw();
        // new String(byte[]) decodes with the platform default charset.
        String msgFromPeer = new String(raw);
        
        System.out.println("Msg:" + msgFromPeer);
        
        new EventListLogParser(activity, msgFromPeer).start();
    }

   
}
