package com.talvelio.iShareCamera;

import android.view.View;

class CancelClickListener
    implements android.view.View.OnClickListener
{
    CancelClickListener(AddDeviceMainActivity addDeviceMainActivity)
    {
        activity = addDeviceMainActivity;
    }
    
    /**
     * Closes only the password dialog; the activity stays open so another camera can be picked.
     */
    public void onClick(View view)
    {
        activity.passwordDialog.cancel();
    }
    
    final AddDeviceMainActivity activity;
}
