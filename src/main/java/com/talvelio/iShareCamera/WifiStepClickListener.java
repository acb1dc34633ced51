package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens the Wi-Fi setup steps; their result comes back under request code 0x01.
 */
class WifiStepClickListener
    implements android.view.View.OnClickListener
{
    /**
     * Button handler on the add-camera screen that starts the Wi-Fi setup.
     */
    WifiStepClickListener(AddDeviceMainActivity addDeviceMainActivity)
    {
        activity = addDeviceMainActivity;
    }
    
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, AddDeviceByWifiActivity.class);
        // The Wi-Fi screen writes its result into the extras it was started with, so they must exist.
        intent.putExtras(new Bundle());
        // The result is told apart by request code 0x01.
        activity.startActivityForResult(intent, 0x01);
    }
    
    final AddDeviceMainActivity activity;
}
