/*
 * Feeds the discovery results to the add-device list. It reads the activity's foundDevices on
 * every call rather than keeping a copy, so count and items follow that list. getView reuses rows
 * through a DeviceViewHolder stored as the row's tag and labels each row with Camera and the
 * device address.
 */
package com.talvelio.iShareCamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class DeviceListAdapter extends BaseAdapter
{
    public DeviceListAdapter(AddDeviceMainActivity addDeviceMainActivity, Context context)
    {
        activity = addDeviceMainActivity;
        inflater = LayoutInflater.from(context);
    }
    
    public int getCount()
    {
        return activity.foundDevices.size();
    }
    
    public Object getItem(int i)
    {
        return activity.foundDevices.get(i);
    }
    
    public long getItemId(int i)
    {
        // The item ID is simply the position.
        return (long)i;
    }
    
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        DeviceInfo deviceinfo = (DeviceInfo)getItem(i);
        DeviceViewHolder deviceviewholder;
        // A new row is inflated only when no recycled view is offered; otherwise its cached holder
        // is reused, which skips findViewById.
        if(view == null)
        {
            view = inflater.inflate(R.layout.search_device_result, null);
            deviceviewholder = new DeviceViewHolder(this);
            deviceviewholder.label = (TextView)view.findViewById(R.id.uid);
            view.setTag(deviceviewholder);
        } else
        {
            deviceviewholder = (DeviceViewHolder)view.getTag();
        }
        deviceviewholder.label.setText((new StringBuilder("Camera ")).append(deviceinfo.address).toString());
        return view;
    }
    
    final AddDeviceMainActivity activity;
    private LayoutInflater inflater;
}
