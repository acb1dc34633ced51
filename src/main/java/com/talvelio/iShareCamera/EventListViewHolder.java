/*
 * Holds the three views of one event row, kept in the row's tag so recycled rows reuse them.
 */
package com.talvelio.iShareCamera;

import android.widget.FrameLayout;
import android.widget.TextView;

final class EventListViewHolder
{
    final EventListAdapter adapter;
    
    EventListViewHolder(EventListAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    public TextView eventText;
    public TextView timeText;
    public FrameLayout eventLayout;
}
