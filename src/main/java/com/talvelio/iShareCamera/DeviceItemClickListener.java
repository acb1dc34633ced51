/*
 * Handles a tap on a search result. It copies that device's uid, serial number and match ID onto
 * the activity, then either warns that the camera is not authorized or opens the password dialog.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.AdapterView;

class DeviceItemClickListener implements AdapterView.OnItemClickListener
{
    DeviceItemClickListener(AddDeviceMainHandler addDeviceMainHandler)
    {
        handler = addDeviceMainHandler;
    }
    
    public void onItemClick(AdapterView adapterview, View view, int position, long l)
    {
        // position indexes foundDevices directly, the same list the adapter displays.
        DeviceInfo deviceInfo = (DeviceInfo)handler.activity.foundDevices.get(position);
        handler.activity.uid = deviceInfo.uid;
        handler.activity.deviceSn = deviceInfo.serialNumber;
        handler.activity.matchId = deviceInfo.matchId;
        System.out.println((new StringBuilder("SN:")).append(handler.activity.deviceSn).toString());
        System.out.println((new StringBuilder("UID:")).append(handler.activity.uid).toString());
        System.out.println((new StringBuilder("g_MatchID:")).append(handler.activity.matchId).toString());
        // An empty serial number or match ID blocks the add, so the password dialog is never shown
        // for such a device.
        if(handler.activity.deviceSn.length() < 1 || handler.activity.matchId.length() < 1)
            MainActivity.showAlertDialog(handler.activity, handler.activity.getText(R.string.tips_warning), handler.activity.getText(R.string.msg_camera_not_authorized), handler.activity.getText(R.string.ok));
        else
            handler.activity.showPasswordDialog();
    }
    
    final AddDeviceMainHandler handler;
}
