/*
 * Cancel button of the add-device password dialog: it cancels the activity's passwordDialog, the
 * same dialog the handler cancels after a successful add.
 */
package com.talvelio.iShareCamera;

import android.view.View;

class PasswordDialogCancelListener
    implements android.view.View.OnClickListener
{
    PasswordDialogCancelListener(AddDeviceMainActivity addDeviceMainActivity)
    {
        activity = addDeviceMainActivity;
    }
    
    public void onClick(View view)
    {
        activity.passwordDialog.cancel();
    }
    
    final AddDeviceMainActivity activity;
}
