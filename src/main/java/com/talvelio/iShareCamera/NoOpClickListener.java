/*
 * A click listener whose onClick does nothing, so attaching it makes a click have no effect.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class NoOpClickListener
    implements android.view.View.OnClickListener
{
    NoOpClickListener(AddDeviceMainActivity addDeviceMainActivity)
    {
        activity = addDeviceMainActivity;
    }
    
    public void onClick(View view)
    {
    }
    
    final AddDeviceMainActivity activity;
}
