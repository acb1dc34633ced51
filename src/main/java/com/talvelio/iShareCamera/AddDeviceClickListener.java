package com.talvelio.iShareCamera;

import android.content.Intent;
import android.view.View;

/**
 * Opens the manual add screen; its result comes back under request code 0x01.
 */
class AddDeviceClickListener
    implements android.view.View.OnClickListener
{
    AddDeviceClickListener(AddDeviceMainActivity addDeviceMainActivity)
    {
        activity = addDeviceMainActivity;
    }
    
    public void onClick(View view)
    {
        // Request code 0x01 must match the value the result handler checks to recognise this
        // screen's result.
        activity.startActivityForResult(new Intent(activity, AddDeviceActivity.class), 0x01);
    }
    
    final AddDeviceMainActivity activity;
}
