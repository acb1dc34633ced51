/*
 * Backs the LAN device list view with the static LanActivity.deviceList, so notifyDataSetChanged
 * calls elsewhere show changes made to that list. Each row shows the device's snapshot, name,
 * serial number and connection status. Each row also hides the play button unless the device is
 * online or LAN-online, and makes its event area open the action menu for that device. Row views
 * are recycled through a LanDeviceViewHolder kept in the view tag.
 */
package com.talvelio.iShareCamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class LanDeviceListAdapter extends BaseAdapter
{		
	final LanActivity activity;
	private LayoutInflater inflater;

	public LanDeviceListAdapter(LanActivity activity, Context context)
	{
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return LanActivity.deviceList.size();
	}

	public Object getItem(int position) {
		return LanActivity.deviceList.get(position);
	}

	/**
	 * The row index doubles as the id, so ids shift when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		LanDeviceViewHolder currentViewHolder = null;

		CameraInfo deviceInfo = (CameraInfo) LanActivity.deviceList.get(position);
		
		// A fresh row is inflated, and its child views are looked up once and cached in the
		// holder; recycled rows reuse the cached views.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.device_list, null);
			currentViewHolder = new LanDeviceViewHolder(this);
			
        	currentViewHolder.image = ((ImageView)convertView.findViewById(R.id.img));
            currentViewHolder.title = ((TextView)convertView.findViewById(R.id.title));
            currentViewHolder.info = ((TextView)convertView.findViewById(R.id.info));
            currentViewHolder.status = ((TextView)convertView.findViewById(R.id.status));
            
            currentViewHolder.eventLayout = (FrameLayout) convertView.findViewById(R.id.eventLayout);
            currentViewHolder.playButton = (ImageView) convertView.findViewById(R.id.play);
            
            convertView.setTag(currentViewHolder);
		} else {
			currentViewHolder = (LanDeviceViewHolder)convertView.getTag();
		}
		
		// Every field is rebound on each call, recycled rows included, so no value from a previous
		// device stays visible.
		if (currentViewHolder != null) {
			currentViewHolder.image.setImageBitmap(deviceInfo.snapshot);
			currentViewHolder.title.setText(deviceInfo.name);
			currentViewHolder.info.setText("SN:" + deviceInfo.serialNumber);
			currentViewHolder.status.setText(deviceInfo.connectionStatus);
			// DeviceClickListener uses this same online-or-LAN-online test to decide whether the
			// live view may open.
			currentViewHolder.playButton.setVisibility((deviceInfo.online || deviceInfo.isLanOnline()) ? View.VISIBLE : View.GONE);                        
			// A new listener is attached on each bind, so the event area always refers to the
			// device now in this row.
			currentViewHolder.eventLayout.setOnClickListener(new LanDeviceMenuClickListener(this, deviceInfo));                                                                 
        }   

		return convertView;		
	}
}
