/*
 * Caches a result row's label view so DeviceListAdapter can reuse the row without looking the view
 * up again.
 */
package com.talvelio.iShareCamera;

import android.widget.TextView;

public final class DeviceViewHolder
{
    public DeviceViewHolder(DeviceListAdapter devicelistadapter)
    {
        adapter = devicelistadapter;
    }
    
    public TextView label;
    final DeviceListAdapter adapter;
}
