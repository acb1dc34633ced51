/*
 * Feeds AddDeviceActivity's deviceList to a list view, one row per DeviceSearchResult showing its
 * UID and IP. Count and items are read from the activity's list on each call, with no copy kept
 * here. Row views are recycled, and a SearchResultViewHolder stored in each row's tag saves
 * repeating the findViewById lookups.
 */
package com.talvelio.iShareCamera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class SearchResultAdapter extends BaseAdapter{
    final AddDeviceActivity activity;
    
    private LayoutInflater inflater;

    public SearchResultAdapter(AddDeviceActivity activity, LayoutInflater inflater) {
        super();
        this.activity = activity;
        this.inflater = inflater;
    }
    
    @Override
    public int getCount() {
        return activity.deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View item, ViewGroup viewGroup) {
        DeviceSearchResult deviceItem = (DeviceSearchResult)getItem(position);
        SearchResultViewHolder viewHolder = null; 
        
        // A null item means there is no recycled row: inflate one and attach a new holder;
        // otherwise reuse the holder kept in the tag.
        if (item == null) {
            item = inflater.inflate(R.layout.search_device_result, null);
            viewHolder = new SearchResultViewHolder(this);
            viewHolder.uidView = (TextView) item.findViewById(R.id.uid);
            viewHolder.ipView = (TextView) item.findViewById(R.id.ip);
            item.setTag(viewHolder);
        } else {
            viewHolder = (SearchResultViewHolder) item.getTag();
        }
        viewHolder.uidView.setText(deviceItem.uid);
        viewHolder.ipView.setText(deviceItem.ip);        
        return item;
    }
}
