/*
 * Opens the camera context menu for one row. On click it stores the row's CameraInfo and
 * CameraDevice on the activity as the selected pair, then shows the menu dialog.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class CameraMenuClickListener implements View.OnClickListener {

	private final CameraInfo device;
	private final CameraDevice camera;
	
	final CameraListAdapter adapter;
	
	CameraMenuClickListener(final CameraListAdapter adapter, final CameraInfo device, final CameraDevice camera) {
		this.adapter = adapter;
		
		this.device = device;
		this.camera = camera;
	}

	@Override
	public void onClick(View view) {
		
		// Both values are set before the menu is shown, so its actions act on this row's camera.
		adapter.activity.selectedCamera = device;
		adapter.activity.pendingConnection = camera;
		adapter.activity.showContextMenu();
		
		adapter.activity.contextMenu.createDialog("").show();
	}
}
