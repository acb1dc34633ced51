/*
 * Finishes the camera-password update on the handler's thread. Code 1 saves the password to the
 * device record and the DeviceDatabase, then closes the screen. Code 0 shows a failure toast.
 * Every message dismisses the progress dialog.
 */
package com.talvelio.iShareCamera;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PasswordResultHandler extends Handler
{
    PasswordResultHandler(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }
    
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1: 
            // The stored password becomes newPassword only when a change was confirmed in the
            // dialog; otherwise it is rewritten unchanged.
            activity.device.viewPassword = AdvancedSettingActivity.changePassword ? AdvancedSettingActivity.newPassword : activity.device.viewPassword;
            DeviceDatabase devicedatabase = new DeviceDatabase(activity);
            // The whole record is rewritten, with two fixed empty strings and admin as the
            // account.
            devicedatabase.updateDevice(activity.device.id, activity.device.uid, activity.device.name, "", "", "admin", activity.device.viewPassword, activity.device.eventNotification, activity.device.cameraChannel, activity.device.serialNumber, activity.device.matchId);
            activity.finishWithResult();
            Toast.makeText(activity, activity.getText(R.string.tips_modify_camera_password_succ).toString(), 1).show();
            break;

        case 0:
            Toast.makeText(activity, activity.getText(R.string.tips_modify_camera_password_fail).toString(), 1).show();
            break;
        }
        activity.progressDialog.dismiss();
    }
    
    final AdvancedSettingActivity activity;
}
