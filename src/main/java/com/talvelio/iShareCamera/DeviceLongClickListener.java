/*
 * On a long press, selects the device and the session at the same row position and opens the
 * device action menu. Both static lists are bounds-checked because they are indexed in parallel. A
 * position beyond either one returns false, reporting the press as not consumed.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.AdapterView;

//Longclick listener 處理
class DeviceLongClickListener implements AdapterView.OnItemLongClickListener
{		
	final LanActivity activity;

	DeviceLongClickListener(LanActivity activity)
	{
		super();
		this.activity = activity;
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{	    	
		boolean handled = true;
		
		if (position < LanActivity.deviceList.size() && position < LanActivity.sessionList.size()) {
			// 區網
			activity.currentSession = (CameraDevice) LanActivity.sessionList.get(position);
			activity.currentDevice = (CameraInfo) LanActivity.deviceList.get(position);			
			// setupMenu is called before createDialog, so the dialog is built after the menu is
			// prepared for the new selection.
			activity.setupMenu();
			activity.actionMenu.createDialog("").show();

		} else {
			handled = false;			
		}
		return handled;
	}
}
