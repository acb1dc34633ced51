/*
 * Describes one recorded event: its type, start and end times, its read and clip flags, and a
 * random UUID made when the item is built.
 */
package com.talvelio.iShareCamera;

import java.util.UUID;

public class EventItem
{
    final EventListActivity activity;
    
    public EventItem(EventListActivity activity, int type, long time, long endtime)
    {
    	this.activity = activity;
        readState = 0;
        clipFlag = 0;
        // A new UUID is made for each instance, so two items built for the same event get
        // different ids.
        uuid = UUID.randomUUID();
        eventType = type;
        startTime = time;
        endTime = endtime;
    }
    
    public int eventType;
    /**
     * Not set by the constructor; it stays 0 unless assigned.
     */
    public long eventTime;
    public long startTime;
    public long endTime;
    public int flags;
    
    public String getUuid()
    {
        return uuid.toString();       
    }
    
    private UUID uuid;
    private int readState;
    private int clipFlag;
    
    public void setReadState(int in)
    {
        readState = in;
    }
    
    public int getReadState()
    {
        return readState;
    }
    
    public void setClipFlag(int in)
    {
        clipFlag = in;
    }
    
    public int getClipFlag()
    {
        return clipFlag;
    }
}
