/*
 * Ends the device edit by calling finishEdit(false) when its view is clicked.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class EditDeviceToggleOffListener implements View.OnClickListener
{
    final EditDeviceActivity activity;

    EditDeviceToggleOffListener(EditDeviceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finishEdit(false);
    }
}
