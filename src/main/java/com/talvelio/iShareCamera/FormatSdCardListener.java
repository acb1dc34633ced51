/*
 * Confirm button of the format-SD-card prompt. It sends request 896 on channel 0 of the given
 * session, with the bytes SessionIdCodec makes from 0. It then saves the checkbox flag the same
 * way FormatCloseListener does and dismisses the dialog.
 */
package com.talvelio.iShareCamera;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.dorvonex.IOTC.Session;
import com.dorvonex.IOTC.SessionIdCodec;

class FormatSdCardListener implements View.OnClickListener {
    final MainActivity activity;
    private final Session ioTransport;
    private final CameraInfo device;
    private final CheckBox checkBox;
    private final AlertDialog dialog;
    
    FormatSdCardListener(MainActivity a, Session iotcSession, CameraInfo dev, CheckBox check, AlertDialog diag) {
        activity = a;
        ioTransport = iotcSession;
        device = dev;
        checkBox = check;
        dialog = diag;
    }
        
    @Override
    public void onClick(View v) {
        // The command is sent before the flag is saved, so it goes out whether or not the checkbox
        // is ticked.
        ioTransport.sendIOCtrl(0, 896, SessionIdCodec.toBytes(0));
            
        // The flag is kept in memory and in the database, where the row is found by
        // device.uid.
        device.askFormatSdcard = checkBox.isChecked();
        DeviceDatabase database = new DeviceDatabase(activity);
        database.updateFormatSdcardFlag(device.uid, device.askFormatSdcard);
            
        dialog.dismiss();
    }
}
