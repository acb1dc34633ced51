/*
 * Holds one camera row's child views so CameraListAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.talvelio.iShareCamera;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	
	final CameraListAdapter adapter;
	
	public ImageView icon, playButton;
	public TextView title, info, status;
	public FrameLayout eventLayout;
	
	public ViewHolder(final CameraListAdapter adapter) {
		this.adapter = adapter;
	}
}
