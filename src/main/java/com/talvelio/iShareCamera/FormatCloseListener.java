/*
 * Close button of the format-SD-card prompt. It saves the checkbox as the camera's askFormatSdcard
 * flag, in memory and in the database row found by uid, and dismisses the dialog without sending
 * any command. While the flag is false, MessageHandler does not show the prompt for that camera.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

class FormatCloseListener implements View.OnClickListener {
    final MainActivity activity;
    private final CameraInfo device;
    private final CheckBox checkBox;
    private final AlertDialog dialog;
    
    FormatCloseListener(MainActivity a, CameraInfo dev, CheckBox check, AlertDialog diag) {
        activity = a;
        device = dev;
        checkBox = check;
        dialog = diag;
    }
    
    @Override
    public void onClick(View v) {
        device.askFormatSdcard = checkBox.isChecked();
        DeviceDatabase dbase = new DeviceDatabase(activity);
        dbase.updateFormatSdcardFlag(device.uid, device.askFormatSdcard);
        
        dialog.dismiss();
    }
}
