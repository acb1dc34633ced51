/*
 * Shows the activity's EventItem list as rows of the event_list layout. Each row has the
 * event-type text, a start-to-end time span, a clip marker, and bold or grey text for unread or
 * read events. Every view property is set on each call, because recycled rows keep the values from
 * their earlier position.
 */
package com.talvelio.iShareCamera;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class EventListAdapter extends BaseAdapter
{
    final EventListActivity activity;
    private LayoutInflater inflater;
    
    public EventListAdapter(EventListActivity activity, Context context)
    {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paramViewGroup)
    {
        EventItem item = (EventItem)getItem(position);
        EventListViewHolder eventListViewHolder;
        
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.event_list, null);
            eventListViewHolder = new EventListViewHolder(this);
            eventListViewHolder.eventText = (TextView)convertView.findViewById(R.id.event);
            eventListViewHolder.timeText = (TextView)convertView.findViewById(R.id.time);
            eventListViewHolder.eventLayout = (FrameLayout)convertView.findViewById(R.id.eventLayout);
            convertView.setTag(eventListViewHolder);
        }
        else
        {
            eventListViewHolder = (EventListViewHolder)convertView.getTag();
        }
        
        // getEventTypeText maps the type code to display text, using the activity as the context.
        String event = MainActivity.getEventTypeText(activity, item.eventType, false);
        
        eventListViewHolder.eventText.setText(event);
        // Times are shifted back by 8 hours before formatting
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Example: a startTime of 1000 becomes 1,000,000 ms before the shift. An end time of 0 or
        // less shows the current time, formatted without the shift.
        eventListViewHolder.timeText.setText(sdf.format(item.startTime * 1000L - 28800000L) + "-" + (item.endTime > 0 ? sdf.format(item.endTime * 1000L - 28800000L) : sdf.format(System.currentTimeMillis())));
        
        // The clip marker shows only for events with a clip.
        eventListViewHolder.eventLayout.setVisibility(item.getClipFlag() != 0 ? View.VISIBLE : View.GONE);
        // Unread items, with read state 0, are bold and black; read items are normal weight and
        // grey.
        if(item.getReadState() == 0)
        {
            eventListViewHolder.eventText.setTypeface(null, Typeface.BOLD);
            eventListViewHolder.eventText.setTextColor(0xff000000);
        }
        else
        {
            eventListViewHolder.eventText.setTypeface(null, Typeface.NORMAL);
            eventListViewHolder.eventText.setTextColor(0xff999999);
        }
        return convertView;
    }
    
    @Override
    public boolean isEnabled(int position)
    {
        // With no events no position is enabled, so taps do nothing.
        return activity.events.size() == 0 ? false:super.isEnabled(position);
    }
}
