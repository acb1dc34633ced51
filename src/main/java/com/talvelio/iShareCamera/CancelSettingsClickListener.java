package com.talvelio.iShareCamera;

import android.view.View;

class CancelSettingsClickListener
    implements android.view.View.OnClickListener
{
    CancelSettingsClickListener(AdvancedSettingActivity advancedsettingactivity)
    {
        activity = advancedsettingactivity;
    }
    
    public void onClick(View view)
    {
        // Settings are applied with false, without the Dropbox check.
        activity.applySettings(false);
    }
    
    final AdvancedSettingActivity activity;
}
