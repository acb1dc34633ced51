/*
 * Caches the child views of one device-list row so LanDeviceListAdapter can rebind a recycled row
 * without repeating findViewById. The holder is stored as the row view's tag.
 */
package com.talvelio.iShareCamera;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class LanDeviceViewHolder
{
	
	final LanDeviceListAdapter adapter;
	public ImageView image;
	public TextView info;
	public TextView status;
	public TextView title;
	public FrameLayout eventLayout;
	public ImageView playButton;

	public LanDeviceViewHolder(LanDeviceListAdapter adapter) {
		this.adapter = adapter;
	}
}
