/*
 * Plays a Dropbox event clip when its row is tapped. A local copy in the Video folder of external
 * storage is played directly if its size matches the cloud file; otherwise a DownloadTask fetches
 * it and is given the activity's handler.
 */
package com.talvelio.iShareCamera;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import com.talvelio.iShareCamera.api.DownloadTask;

class EventDropboxItemClickListener implements AdapterView.OnItemClickListener
{
    final EventDropboxListActivity activity;
    
    EventDropboxItemClickListener(EventDropboxListActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // Position is shifted by one for the list's header row, which plays nothing.
        if(position < 1)
            return;
        CloudFile file = (CloudFile)activity.events.get(position - 1);
        
        String localName = file.name;
        
        long fileSize = file.size;
        
        // Example: a cloud file named a.mp4 maps to <external storage>/iShareCamera/Video/a.mp4.
        String localFile = android.os.Environment.getExternalStorageDirectory().getPath() + "/iShareCamera/Video" + "/" + localName;
        
        File lFile = new File(localFile);
        
        // Download unless a complete local copy already exists
        if(!lFile.exists() || lFile.length() != fileSize)
        {
            new DownloadTask(activity, activity.dropboxApi, activity.devicePath, localName, fileSize, activity.handler).execute();
        }
        else
        {
            // Message 1 with the path makes the list handler play the file.
            Message msg = new Message();
            msg.obj = localFile;
            msg.what = 1;
            activity.handler.sendMessage(msg);
        }
    }
}
