/*
 * Holds the three views of one Dropbox event row, stored in the row's tag so recycled rows skip
 * findViewById.
 */
package com.talvelio.iShareCamera;

import android.widget.FrameLayout;
import android.widget.TextView;

public final class EventDropboxViewHolder
{
    final EventDropboxListAdapter adapter;
    
    public EventDropboxViewHolder(EventDropboxListAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    public TextView eventText;
    public TextView timeText;
    public FrameLayout eventLayout;
}
