/*
 * Save button handler: applies the settings with applySettings(true). It does not save when the
 * phone is on the camera's access point, where it only shows a toast, or when validateDropbox
 * returns false.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.Toast;
import com.talvelio.iShareCamera.api.NetworkUtil;

class SaveSettingsClickListener
    implements android.view.View.OnClickListener
{
    SaveSettingsClickListener(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View view)
    {
        if(NetworkUtil.isCameraApConnected(activity))
        {
            Toast.makeText(activity, activity.getText(R.string.msg_connect_camera_ap), 0).show();
        } else
        {
            if(activity.validateDropbox())
                activity.applySettings(true);
        }
    }
    
    final AdvancedSettingActivity activity;
}
