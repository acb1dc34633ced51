/*
 * Keeps the email and Dropbox alarm options tied to the motion checkbox.
 */
package com.talvelio.iShareCamera;

import android.view.View;
import android.widget.CompoundButton;

class MotionCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    MotionCheckListener(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }
    
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(isChecked)
        {
            activity.emailCheckBox.setEnabled(true);
            activity.dropboxCheckBox.setEnabled(true);
        } else
        {
            // Unchecking disables and clears email and Dropbox and hides the email address
            // layouts. Checking only re-enables the two boxes, leaving them unchecked and the
            // layouts hidden.
            activity.emailCheckBox.setEnabled(false);
            activity.dropboxCheckBox.setEnabled(false);
            activity.emailCheckBox.setChecked(false);
            activity.dropboxCheckBox.setChecked(false);
            activity.emailToLayout.setVisibility(View.GONE);
            activity.emailCcLayout.setVisibility(View.GONE);
        }
    }
    
    final AdvancedSettingActivity activity;
}
