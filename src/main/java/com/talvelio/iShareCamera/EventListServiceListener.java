/*
 * Hands each service message, whatever its session, to a new EventListLogParser thread; discovery
 * callbacks do nothing.
 */
package com.talvelio.iShareCamera;

import wsc.IServiceListener;

public class EventListServiceListener implements IServiceListener
{
    final EventListActivity activity;
    
    public EventListServiceListener(EventListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void discoveryCallback(int result, String services) 
    {
    }

    @Override
    public void sendMessageCallback(String session, String strMsg) 
    {
        new EventListLogParser(activity, strMsg).start();
    }
}
