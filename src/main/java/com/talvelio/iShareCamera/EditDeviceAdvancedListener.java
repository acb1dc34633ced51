/*
 * Opens the advanced settings screen for the device being edited, passing its identifiers as
 * extras and waiting for a result with request code 0.
 */
package com.talvelio.iShareCamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class EditDeviceAdvancedListener implements View.OnClickListener
{
    final EditDeviceActivity activity;

    EditDeviceAdvancedListener(EditDeviceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", activity.device.uuid);
        // Both dev_uuid and dev_uid carry device.uuid.
        bundle.putString("dev_uid", activity.device.uuid);
        bundle.putString("dev_sn", activity.device.serialNumber);
        Intent intent = new Intent();
        intent.setClass(activity, AdvancedSettingActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }
}
