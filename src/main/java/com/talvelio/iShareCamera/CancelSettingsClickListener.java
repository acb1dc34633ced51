/*
 * Cancel button handler: calls applySettings with false, the counterpart of the save button's
 * applySettings(true).
 */
package com.talvelio.iShareCamera;

import android.view.View;

class CancelSettingsClickListener
    implements android.view.View.OnClickListener
{
    CancelSettingsClickListener(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View view)
    {
        activity.applySettings(false);
    }
    
    final AdvancedSettingActivity activity;
}
