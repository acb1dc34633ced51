/*
 * Parses one device reply to an event search on its own thread. A SearchLog reply replaces the
 * event list and sets the page count; a ListLog reply replaces or extends the list with one page.
 * Each item is a [time, flag] pair whose flag bytes give the type, clip bit and read bit. Results
 * reach the screen through activity.handler: the list change is posted first, then codes 100 to
 * 104 tell EventListHandler what to show. JSON errors and other exceptions are printed and send no
 * message.
 */
package com.talvelio.iShareCamera;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorvonex.IOTC.ByteUtil;

class EventListLogParser extends Thread 
{
    final EventListActivity activity;
    private String response;
    
    public EventListLogParser(EventListActivity activity, String message)
    {
        super();
        this.activity = activity;
        response = message;
    }
    
    @Override
    public void run()
    {
        String strMsg = response;
        
        try
        {
            JSONObject jsonObj = new JSONObject(strMsg.trim());
            String descript;
            
            // A reply without DESCRIPT, or with any other value, is ignored.
            if(jsonObj.has("DESCRIPT"))
            {
                descript = jsonObj.getString("DESCRIPT");
                
                if(descript.equalsIgnoreCase("SearchLog"))
                {
                    // getString turns a RESPONSE object into its JSON text, so only a plain
                    // "TIMEOUT" string matches here.
                    if(jsonObj.getString("RESPONSE").equalsIgnoreCase("TIMEOUT"))
                    {
                        activity.handler.sendEmptyMessage(101);
                        return;
                    }
                    
                    JSONObject Response = jsonObj.getJSONObject("RESPONSE");
                    JSONArray Items = Response.getJSONArray("ITEMS");
                    List<EventItem> workEvents = new ArrayList<EventItem>();
                    for(int i = 0; i < Items.length(); i ++)
                    {
                        JSONArray ItemA = Items.getJSONArray(i);
                        long timeRegion = ItemA.getLong(0);
                        int flag = ItemA.getInt(1);
                        // Every item ends 200 after its start, in the same units as the start.
                        long endTime = timeRegion + 200;
                        
                        // Items with a start of 0 or less are skipped and not counted.
                        if(timeRegion > 0)
                        {
                            int readState = 0;
                            int clipFlag = 0;
                            
                            byte[] alarmData;
                            int eventType;
                            // Byte 0 of the flag is the event type as a signed byte; bit 6 of byte
                            // 1 is the clip flag and bit 7 is the read state.
                            alarmData = ByteUtil.intToBytes(flag);
                        
                            eventType = alarmData[0];
                            // Example: if byte 1 is 0xC0, both shifts give -1 through sign
                            // extension, and the mask leaves 1 for each flag.
                            clipFlag = (alarmData[1] >> 6) & 0x01;
                            readState = (alarmData[1] >> 7) & 0x01;                   
                        
                            EventItem eventItem = new EventItem(activity, eventType, timeRegion, endTime);	
                            
                            eventItem.setReadState(readState);
                            eventItem.setClipFlag(clipFlag);
                            workEvents.add(eventItem);
                        }
                    }
                    
                    // The found events replace the list on the UI thread, before the messages below.
                    showEvents(workEvents, true);
                    // resultCount and the page fields are written on this thread before the
                    // messages below are sent, so the handler reads the new values.
                    activity.resultCount = workEvents.size();	
                    if(activity.resultCount < 1)
                    {
                        activity.totalPages = 0;	
                        activity.currentPage = 0;
                        activity.handler.sendEmptyMessage(102); //no events found
                        return;	
                    }
                    else
                    {
                        // 32 events per page
                        if(activity.resultCount % activity.searchResultLimit != 0)
                            activity.totalPages = (activity.resultCount / activity.searchResultLimit + 1);
                        else
                            activity.totalPages = (activity.resultCount / activity.searchResultLimit);
                        activity.currentPage = 0;
                        // 103 is queued before 100, so the count toast is shown before the list is
                        // rebuilt.
                        activity.handler.sendEmptyMessage(103);
                        activity.handler.sendEmptyMessage(100);
                    }
                }
                else if(descript.equalsIgnoreCase("ListLog"))	
                {
                    if(jsonObj.getString("RESPONSE").equalsIgnoreCase("TIMEOUT"))
                    {
                        activity.handler.sendEmptyMessage(101);	
                        return;	
                    }			
                    
                    boolean first;
                    // The check and the set happen as one step under the activity's lock. Of the
                    // replies racing on parser threads, only the first for a page is parsed; later
                    // ones are dropped until the handler or the "more" listener clears
                    // searchPending.
                    synchronized(activity)
                    {
                        first = !activity.searchPending;
                        activity.searchPending = true;
                    }
                    if(first)
                    {				
                        
                        List<EventItem> workEvents = new ArrayList<EventItem>();
                        int readState = 0;
                        int clipFlag = 0;
                        
                        JSONObject Response = jsonObj.getJSONObject("RESPONSE");
                        JSONArray Items = Response.getJSONArray("ITEMS");
                        byte[] alarmData;
                        for(int i = 0; i < Items.length(); i ++)
                        {
                            JSONArray ItemA = Items.getJSONArray(i);
                            long timeRegion = ItemA.getLong(0);
                            int flag = ItemA.getInt(1);
                            long endTime = timeRegion + 200;
                            
                            if(timeRegion > 0)
                            {
                                alarmData = ByteUtil.intToBytes(flag);
    
                                int eventType = alarmData[0];
                                clipFlag = (alarmData[1] >> 6) & 0x01;
                                readState = (alarmData[1] >> 7) & 0x01;                   
                                
                                EventItem eventItem = new EventItem(activity, eventType, timeRegion, endTime);	
                                eventItem.setReadState(readState);
                                eventItem.setClipFlag(clipFlag);			
                                
                                workEvents.add(eventItem);
                            }
                        }
                            
                        // Page 0 replaces the list; later pages are appended after the events
                        // already shown.
                        showEvents(workEvents, activity.currentPage < 1);
                        
                        // 100 rebuilds the list for a first page; 104 refreshes it and may remove
                        // the "more" footer.
                        if(activity.currentPage < 1)
                            activity.handler.sendEmptyMessage(100);
                        else
                            activity.handler.sendEmptyMessage(104);
                    }
                }
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            // Any other exception is also only printed, and the handler receives no message.
            e.printStackTrace();
        }


    }
    
    /**
     * Changes activity.events on the UI thread, where the adapter reads it; messages sent to the
     * handler after this call find the list changed.
     */
    private void showEvents(final List<EventItem> workEvents, final boolean replace)
    {
        // post queues the runnable on the handler's thread, ahead of any message sent after it.
        activity.handler.post(new Runnable()
        {
            public void run()
            {
                if(replace)
                    activity.events.clear();
                activity.events.addAll(workEvents);
            }
        });
    }
}
