/*
 * Binds the shared camera list to rows, pairing the CameraInfo at each position with the
 * CameraDevice at the same index of MainActivity.connections. Each row is inflated once and reused
 * through a ViewHolder stored as the view's tag. Each bind attaches a fresh
 * CameraMenuClickListener for that pair.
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

class CameraListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	final MainActivity activity;
	
	public CameraListAdapter(final MainActivity activity, Context context) {
		this.activity = activity;
		
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// connections is indexed by the same position in getView, so it must hold at least as many
		// entries as cameras.
		return MainActivity.cameras.size();
	}

	@Override
	public Object getItem(int position) {
		return MainActivity.cameras.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CameraInfo device = (CameraInfo) MainActivity.cameras.get(position);
		final CameraDevice connection = (CameraDevice) MainActivity.connections.get(position);
		
		View view;
		// If either entry at this position is null, no row is built and null is returned.
		if (device == null || connection == null)
			view = null;
		else {
			ViewHolder holder;
			// A recycled row already carries its holder in its tag, so the findViewById lookups
			// run only for freshly inflated rows.
			if (convertView == null) {
				view = inflater.inflate(R.layout.device_list, null);
				
				holder = new ViewHolder(this);
				holder.icon = (ImageView) view.findViewById(R.id.img);
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.info = (TextView) view.findViewById(R.id.info);
				holder.status = (TextView) view.findViewById(R.id.status);
				holder.eventLayout = (FrameLayout) view.findViewById(R.id.eventLayout);
				holder.playButton = (ImageView) view.findViewById(R.id.play);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			if (holder != null) {
				holder.icon.setImageBitmap(device.snapshot);
				holder.title.setText(device.name);
				holder.info.setText("SN:" + device.serialNumber);
				holder.status.setText(device.connectionStatus);
				// The play button can show only when the password is accepted; in every other case
				// it is hidden.
				if (device.isPasswordAccepted()) {
					// The play button shows only once the password is accepted, for devices alive or
					// online on the LAN.
					holder.playButton.setVisibility(device.online || device.isLanOnline() ? View.VISIBLE : View.GONE);
				} else
					holder.playButton.setVisibility(View.GONE);
				// A new listener is set on every bind, so a recycled row opens the menu for its
				// current camera, not for the one it showed before.
				holder.eventLayout.setOnClickListener(new CameraMenuClickListener(this, device, connection));
			}
		}
		return view;
	}
}
