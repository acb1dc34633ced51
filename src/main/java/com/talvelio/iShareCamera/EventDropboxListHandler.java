/*
 * Carries results back to the Dropbox event list on the UI thread: message 1 plays the local file
 * path in obj, and message 2 installs a new list of cloud files.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class EventDropboxListHandler extends Handler
{
    final EventDropboxListActivity activity;
    
    EventDropboxListHandler(EventDropboxListActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 1:
            String strPath = msg.obj.toString();
            activity.playVideo(strPath);
            break;
            
        case 2:
            // A null list leaves events unchanged and searchInProgress still set.
            if(msg.obj != null)
            {
                activity.events = (List<CloudFile>) msg.obj;
                // The adapter is attached again before the refresh, so the list view reads the new
                // events.
                activity.eventList.setAdapter(activity.adapter);
                activity.adapter.notifyDataSetChanged();
                activity.searchInProgress = false;
            }
        }
    }
}
