/*
 * Adapts the activity's list of Dropbox files to rows of the event_list layout. It reads
 * activity.events on each call, so a new list shows after notifyDataSetChanged. Each row shows the
 * motion-detection label and the file's modified time, and view holders cached in row tags let
 * recycled rows skip the view lookups.
 */
package com.talvelio.iShareCamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class EventDropboxListAdapter extends BaseAdapter 
{
    final EventDropboxListActivity activity;
    
    private Context context;
    private LayoutInflater inflater;
    
    public EventDropboxListAdapter(EventDropboxListActivity activity, Context context)
    {
        super();
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }
    
    @Override
    public int getCount()
    {
        return activity.events.size();
    }

    @Override
    public Object getItem(int position)
    {
        return activity.events.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Item ids are just positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paramViewGroup)
    {
        // getItem casts to CloudFile, so events must hold only CloudFile entries.
        CloudFile file = (CloudFile)getItem(position);
        EventDropboxViewHolder dropboxViewHolder;
        
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.event_list, null);
            dropboxViewHolder = new EventDropboxViewHolder(this);
            dropboxViewHolder.eventText = (TextView)convertView.findViewById(R.id.event);
            dropboxViewHolder.timeText = (TextView)convertView.findViewById(R.id.time);
            dropboxViewHolder.eventLayout = (FrameLayout)convertView.findViewById(R.id.eventLayout);
            // The clip marker is hidden for Dropbox rows.
            dropboxViewHolder.eventLayout.setVisibility(View.GONE);
            convertView.setTag(dropboxViewHolder);
        }
        else
        {
            dropboxViewHolder = (EventDropboxViewHolder)convertView.getTag();
        }
        
        // Every row gets the same label; the file's name is not shown.
        CharSequence orgText = context.getText(R.string.evttype_motion_detection);
        
        dropboxViewHolder.eventText.setText(orgText);
        
        long modifyTime = file.modifiedTime;
        // A time of zero or less shows no time, also in a reused row.
        if(modifyTime > 0)
        {
            // The default pattern and the device's time zone give a locale-dependent short date
            // and time.
            SimpleDateFormat sdf = new SimpleDateFormat();
            sdf.setTimeZone(TimeZone.getDefault());
            // format receives the long boxed as a Number, which DateFormat reads as milliseconds
            // since the epoch.
            String ptStr = sdf.format(modifyTime);
            dropboxViewHolder.timeText.setText(ptStr);
        }
        else
            dropboxViewHolder.timeText.setText("");
        return convertView;
    }
}
