/*
 * Ends the device edit by calling finishEdit(true) when its view is clicked.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class EditDeviceToggleOnListener implements View.OnClickListener
{
    final EditDeviceActivity activity;

    EditDeviceToggleOnListener(EditDeviceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finishEdit(true);
    }
}
